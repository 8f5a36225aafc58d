/*
 * Reads the "code" and "msg" fields of a JSON reply string with org.json. isSuccess compares the
 * code with ResultCode.SUCCESS. As a side effect, it logs the user out through the application
 * instance when the code is 120.
 */
package com.evnerex.footprint.utils.util;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.api.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * Parses jsonStr twice, once for the logout check and once for the returned result.
	 */
	public static boolean isSuccess(String jsonStr) {

		if (getResultCode(jsonStr) == 120) {
			GuZhiApplication.getInstance().logout();
		}
		return getResultCode(jsonStr) == ResultCode.SUCCESS;
	}

	public static int getResultCode(String jsonStr) {
		// Stays -2 when jsonStr, null included, doesn't parse as a JSON object; optInt gives 0
		// when "code" is absent or not a number.
		int resultCode = -2;
		try {
			JSONObject jsonObject = new JSONObject("" + jsonStr);
			resultCode = jsonObject.optInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultCode;
	}



	public static String getResultMsg(String jsonStr) {
		// Returned when parsing fails or "msg" is absent. As in getResultCode, null becomes "null".
		String resultMsg = "json解析错误";
		try {
			JSONObject jsonObject = new JSONObject("" + jsonStr);
			resultMsg = jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultMsg;
	}



}
