/*
 * Stores the push registration id in its own preference file, "fp_push_pref", so it survives
 * FPUserPrefUtils.saveUser(null) clearing the user file. Each save commits at once;
 * getRegistrationId returns "" when none is stored.
 */
package com.evnerex.footprint.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefUtils {

    private static final String USERPRENAME = "fp_push_pref";
    private SharedPreferences userPref;
    private SharedPreferences.Editor userEditor;

    public PushPrefUtils(Context mContext) {
        userPref = mContext.getApplicationContext().getSharedPreferences(USERPRENAME, Context.MODE_PRIVATE);
        userEditor = userPref.edit();
    }

    public void saveRegistrationId(String registrationId) {
        userEditor.putString("registrationId", registrationId);
        userEditor.commit();
    }
    public String getRegistrationId() {
        return userPref.getString("registrationId", "");
    }

}
