package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

    /**
     * Whether the app with package name pkg is installed.
     */
    public static boolean checkPackage(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
