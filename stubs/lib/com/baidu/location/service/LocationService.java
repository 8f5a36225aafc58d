// Stand-in for the Baidu location sample's LocationService: a location device that reports the
// position set by the system properties "footprint.lat" and "footprint.lon" (decimal degrees;
// default Tian'anmen, Beijing) and "footprint.addr" (the address text). start() delivers one fix
// to every registered listener on the main thread.
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;

    public LocationService(Context context) {
    }

    public void registerListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    /** The stand-in device has one mode. */
    public void setLocationOption(LocationClientOption option) {
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private void report() {
        BDLocation location = new BDLocation(BDLocation.TypeGpsLocation,
                Double.parseDouble(System.getProperty("footprint.lat", "39.9087")),
                Double.parseDouble(System.getProperty("footprint.lon", "116.3975")),
                System.getProperty("footprint.addr", "北京市东城区东长安街"), "");
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
