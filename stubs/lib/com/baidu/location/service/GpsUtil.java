// Stand-in for the Baidu location sample's GpsUtil: whether the device's location is switched on.
package com.baidu.location.service;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    /** True when the GPS or the network location provider is enabled. */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
