/*
 * Caches topic-related strings and one boolean in the private "gz_topic_pref" file, with one key
 * per getter and setter pair. Getters return "" when nothing was saved, or false for the boolean.
 * Each setter commits at once through the editor made in the constructor.
 */
package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TopicPrefUtils {

	private static final String GUZHITOPIC = "gz_topic_pref";
	private SharedPreferences topicPref;
	private SharedPreferences.Editor topicEditor;
	private Context mContext;

	public TopicPrefUtils(Context mContext) {
		this.mContext = mContext;
		topicPref = mContext.getSharedPreferences(GUZHITOPIC, Context.MODE_PRIVATE);
		topicEditor = topicPref.edit();
	}

	public String getNearByTopicData() {

		return topicPref.getString("nearbydata", "");
	}

	public void setNearByTopicData(String data) {
		topicEditor.putString("nearbydata", data);
		topicEditor.commit();
	}

	public String getMyTopicData() {

		return topicPref.getString("mydata", "");
	}

	public void setMyTopicData(String data) {
		topicEditor.putString("mydata", data);
		topicEditor.commit();
	}

	/**
	 * Reads the "likeme" key, which setAtMeData also writes; the key is not named after the
	 * method.
	 */
	public String getAtMeData() {

		return topicPref.getString("likeme", "");
	}

	public void setAtMeData(String data) {
		topicEditor.putString("likeme", data);
		topicEditor.commit();
	}

	public String getTopicChannel() {

		return topicPref.getString("topicchannel", "");
	}

	/**
	 * Writes the "topicchannel" key that getTopicChannel reads.
	 */
	public void seTopicChannel(String data) {
		topicEditor.putString("topicchannel", data);
		topicEditor.commit();
	}

	public Boolean getTopicYuehei() {

		// The boxed result is never null, because a false default is given.
		return topicPref.getBoolean("topicyuehei", false);
	}

	/**
	 * A null argument throws NullPointerException when it is unboxed for putBoolean.
	 */
	public void setTopicYuehei(Boolean b) {
		topicEditor.putBoolean("topicyuehei", b);
		topicEditor.commit();
	}

	public String getMessage() {

		return topicPref.getString("message", "");
	}

	public void setMessage(String message) {
		topicEditor.putString("message", message);
		topicEditor.commit();
	}

}
