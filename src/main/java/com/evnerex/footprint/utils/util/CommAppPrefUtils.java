/*
 * Keeps a few app-wide values in the "gz_wel_pref" preferences file: two URLs, a guide flag, a
 * next-update time and a down flag. Every setter writes through the one editor made in the
 * constructor and commits at once, and getters fall back to fixed defaults for keys never written.
 */
package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CommAppPrefUtils {


    private static final String WELPREF = "gz_wel_pref";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public CommAppPrefUtils(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(WELPREF,
                Context.MODE_APPEND);
        editor = sharedPreferences.edit();
    }

    public void save(String url) {
        editor.putString("url", url);
        editor.commit();
    }

    public String get() {
        return sharedPreferences.getString("url", "");
    }

    public void clear() {
        // Writes an empty string instead of removing the key, so get() returns "" either way.
        save("");
    }

    public void saveLinkUrl(String linkUrl) {
        editor.putString("linkurl", linkUrl);
        editor.commit();
    }

    public String getLinkUrl() {
        return sharedPreferences.getString("linkurl", "");
    }

    /**
     * Only ever writes false, so isGuide() is true until the first call and false after it.
     */
    public void saveGuide() {
        editor.putBoolean("guide", false);
        editor.commit();
    }

    public boolean isGuide() {
        return sharedPreferences.getBoolean("guide", true);
    }

    public void saveNextUpdateTime(long time) {
        editor.putLong("updatetime", time);
        editor.commit();
    }

    public long getNextUpdateTime() {
        return sharedPreferences.getLong("updatetime", 0);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     */
    public void saveDown(Boolean down) {
        editor.putBoolean("down", down);
        editor.commit();
    }

    public boolean isDown() {
        return sharedPreferences.getBoolean("down", false);
    }




}
