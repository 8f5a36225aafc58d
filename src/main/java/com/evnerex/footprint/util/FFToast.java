/*
 * Builds a centred toast and shows it later; the Toast sits in a static field, so show() on any
 * instance displays the most recently made toast.
 */
package com.evnerex.footprint.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class FFToast {

    private static Toast toast;
    public static FFToast makeText(Context context, CharSequence text, int duration) {
        FFToast result = new FFToast();
        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return result;
    }

    public void show() {
        toast.show();
    }
}
