/*
 * Persists an FPUser as one JSON string in the "fp_user_pref" file, alongside a token and a
 * registration id kept under their own keys. getUser parses that string back, and saveUser(null)
 * wipes the whole file, token and registration id included.
 */
package com.evnerex.footprint.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.utils.util.JsonUtil;

public class FPUserPrefUtils {

    private static final String USERPRENAME = "fp_user_pref";
    private SharedPreferences userPref;
    private SharedPreferences.Editor userEditor;

    public FPUserPrefUtils(Context mContext) {
        userPref = mContext.getApplicationContext().getSharedPreferences(USERPRENAME, Context.MODE_PRIVATE);
        userEditor = userPref.edit();
    }

    public void saveUser(FPUser user) {
        if (user == null) {
            userEditor.clear();
            userEditor.commit();
        } else {
            userEditor.putString("fpuser", JsonUtil.getJsonStr(user));
            userEditor.commit();
        }
    }

    public FPUser getUser() {
        String json = userPref.getString("fpuser", "");
        FPUser user = new FPUser();
        // With nothing stored, the fresh FPUser is returned without parsing, so callers get an
        // empty object.
        if (!"".equals(json)) {
            user = JsonUtil.getMode(json, FPUser.class);
        }
        return user;
    }

    /**
     * Written outside the JSON, so saving a user leaves the token unchanged.
     */
    public void saveToken(String token) {
        userEditor.putString("token", token);
        userEditor.commit();
    }
    public String getToken() {
        return userPref.getString("token", "");
    }

    public void saveRegistrationId(String registrationId) {
        userEditor.putString("registrationId", registrationId);
        userEditor.commit();
    }
    public String getRegistrationId() {
        return userPref.getString("registrationId", "");
    }
}
