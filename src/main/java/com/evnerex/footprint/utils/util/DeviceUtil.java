/*
 * Reads device details from Android system services: the telephony device id with a generated
 * fallback, the line-one phone number, and the version code of an APK archive on disk. getIMEI
 * asks TelephonyManager first and only falls to getVirtualIMEI on a null or empty answer.
 * getVirtualIMEI may build a new id and hand it to the preference save helper, and
 * DEFAULT_RANDOM_DEVICE_ID is the last resort.
 */
package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.Random;

public class DeviceUtil {

    private static final String DEFAULT_RANDOM_DEVICE_ID = "0000000000000000";
    private static final String SHAREDPREFERENCES_RANDOM_DEVICE_ID = "randomdeviceid";
    private static final String RANDOM_DEVICE_ID = "random_device_id";

    private void saveDeviceIdToSharedpreference(Context context,long deviceId) {
    }


    private String getDeviceIdFromSharedpreference(Context context) {
        return "";
    }

    /**
     * Returns the stored id unchanged unless it equals DEFAULT_RANDOM_DEVICE_ID. In that case it
     * builds a new numeric id, saves it and returns it as a decimal string.
     */
    public String getVirtualIMEI(Context context) {

        String deviceidString = getDeviceIdFromSharedpreference(context);
        if (deviceidString != null
                && deviceidString.equals(DEFAULT_RANDOM_DEVICE_ID)) {
            long randomDeviceid = SystemClock.elapsedRealtime();

            try {
                Random rand = new Random();
                long randomLong = rand.nextLong();
                // Math.abs(Long.MIN_VALUE) is still negative, so that one draw is rejected to keep
                // the added part non-negative.
                while (randomLong==Long.MIN_VALUE) {
                    randomLong = rand.nextLong();
                }
                randomDeviceid = randomDeviceid
                        + Math.abs(randomLong);
                saveDeviceIdToSharedpreference(context,randomDeviceid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached when the try block throws, so the caller still gets an id built from
            // the elapsed time alone.
            deviceidString = String.valueOf(randomDeviceid);

        }
        return deviceidString;
    }

    /**
     * A null or empty telephony id falls back to getVirtualIMEI, and a null from that falls back
     * to DEFAULT_RANDOM_DEVICE_ID, so a null is never returned.
     */
    public String getIMEI(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        if (IMEI == null || "".equals(IMEI)) {
            IMEI = this.getVirtualIMEI(mContext);
            if (IMEI == null) {
                IMEI = DEFAULT_RANDOM_DEVICE_ID;
            }
        }

        return IMEI;
    }

    /**
     * Reads the archive at archiveFilePath without installing it and returns its versionCode, or 1
     * when the package manager can't parse the file.
     */
    public int getUninstallAPKInfo(Context ctx, String archiveFilePath) {
        String versionName = null;
        int versionCode = 1;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pakinfo = pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_ACTIVITIES);
        if (pakinfo != null) {
            ApplicationInfo appinfo = pakinfo.applicationInfo;
            versionName = pakinfo.versionName;
            versionCode = pakinfo.versionCode;
            pm.getApplicationIcon(appinfo);// 得到图标信息
            String appName = (String) pm.getApplicationLabel(appinfo);// 得到应用程序的label
            String packageName = appinfo.packageName; // 安装包名信息
        }
        return versionCode;
    }


    /**
     * Returns the line-one number from TelephonyManager, turning a null into "".
     */
    public static String getNativePhoneNumber(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String NativePhoneNumber = telephonyManager.getLine1Number();
        if (NativePhoneNumber == null || "".equals(NativePhoneNumber)) {
            NativePhoneNumber = "";
        }
        return NativePhoneNumber;
    }
}
