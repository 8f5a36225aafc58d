/*
 * A process-wide singleton that keeps a list of activities, adding on addActivity and removing on
 * removeActivity. The list holds strong references.
 */
package com.evnerex.footprint.utils.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, in the order they were created.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice stores it twice, and removeActivity then drops only one
        // of the copies.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
