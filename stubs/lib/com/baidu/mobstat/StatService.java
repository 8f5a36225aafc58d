// Stand-in for Baidu Mobile Statistics' StatService: no analytics here, so page events are dropped.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
