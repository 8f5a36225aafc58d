/*
 * Holds user options in the private "gz_option_pref" file: background update, vibrate, sound,
 * earpiece-or-speaker mode, a search flag, and a string set stored under "groupimid". One instance
 * is shared process-wide through getInstance, and every setter commits through the single editor
 * it creates. Boolean getters default to true, except getModel, which defaults to false.
 */
package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class OptionPrefUtil {

	public static final String KEY_MODEL = "model";

	public static final String KEY_SOUND = "sound";

	public static final String KEY_ViIBRATE = "vibrate";

	public static final String KEY_BBUPDATE = "bbupdate";

	public static final String KEY_SEARCH = "search";

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private static final String PREFERENCES_NAME = "gz_option_pref";
	private Context mContext;

	/**
	 * Created on the first getInstance call and kept for the rest of the process. Later calls
	 * ignore their context, so the first context passed is the one held.
	 */
	private static OptionPrefUtil instance;

	private OptionPrefUtil(Context mContext) {
		this.mContext = mContext;
		sharedPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public static OptionPrefUtil getInstance(Context mContext) {
		if (instance == null) {
			instance = new OptionPrefUtil(mContext);
		}
		return instance;
	}

	// 设置后台更新设置
	public void setBbupdate(boolean bbupdate) {
		editor.putBoolean(KEY_BBUPDATE, bbupdate);
		editor.commit();
	}

	// 获取当前后台更新设置
	public boolean getBbupdate() {
		return sharedPreferences.getBoolean(KEY_BBUPDATE, true);
	}

	// 获取当前震动提醒状态
	public boolean getVibrate() {
		return sharedPreferences.getBoolean(KEY_ViIBRATE, true);
	}

	// 设置震动提醒开关状态
	public void setVibrate(boolean vibrate) {
		editor.putBoolean(KEY_ViIBRATE, vibrate);
		editor.commit();
	}

	// 设置声音提醒开关状态
	public void setSound(boolean sound) {
		editor.putBoolean(KEY_SOUND, sound);
		editor.commit();
	}

	// 获取当前声音提醒状态
	public boolean getSound() {
		return sharedPreferences.getBoolean(KEY_SOUND, true);
	}

	// 获取电话听筒或扬声器模式
	public boolean getModel() {
		// False until setModel(true) is called. MediaPlayerUtil plays through the loudspeaker when
		// this is false and through the earpiece when it is true.
		return sharedPreferences.getBoolean(KEY_MODEL, false);
	}

	// 设置电话听筒或扬声器模式
	public void setModel(boolean model) {
		editor.putBoolean(KEY_MODEL, model);
		editor.commit();
	}

	// 获取潜水设置
	public boolean getSearch() {
		return sharedPreferences.getBoolean(KEY_SEARCH, true);
	}

	// 设置潜水设置
	public void setSearch(boolean search) {
		editor.putBoolean(KEY_SEARCH, search);
		editor.commit();
	}


	private static final String KEY_GROUP_MESSAGE = "groupimid";

	/**
	 * Returns a new empty set when nothing was stored. Android expects the returned set not to be
	 * modified, so change a copy and pass it to setUnRemindImdids.
	 */
	public Set<String> getUnRemindImgids() {
		return sharedPreferences.getStringSet(KEY_GROUP_MESSAGE,
				new HashSet<String>());
	}

	/**
	 * Replaces the whole stored set rather than adding to it.
	 */
	public void setUnRemindImdids(Set<String> values) {
		editor.putStringSet(KEY_GROUP_MESSAGE, values);
		editor.commit();
	}

}
