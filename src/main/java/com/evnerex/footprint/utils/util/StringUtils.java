/*
 * Looks up a string resource through the application instance, so callers need no Context.
 */
package com.evnerex.footprint.utils.util;

import com.evnerex.footprint.GuZhiApplication;

public class StringUtils {

    public static String getString(int resId) {
        return GuZhiApplication.getInstance().getString(resId);
    }
}
