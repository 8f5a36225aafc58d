package com.evnerex.footprint.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks at start for the runtime permissions the app needs: location for the school list,
 * storage for pictures and voice files, camera, microphone and the device id.
 */
public class PermissionsDelegate {

    private static final int REQUEST_CODE = 10;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    private final Activity activity;

    /**
     * Built in a field initializer of the activity, so it only keeps the reference.
     */
    public PermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always goes through the system request, which answers onRequestPermissionsResult at once
     * when everything is granted already.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    public boolean resultGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
