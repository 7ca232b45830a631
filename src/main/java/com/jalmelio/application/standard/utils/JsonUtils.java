package com.jalmelio.application.standard.utils;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the old servers' answers: {"code": n, "data": ...}, code 0 meaning success.
 */
public class JsonUtils {

	/** GET the URL's body as text; null when the request fails. */
	public static String getContent(String url) {
		return JalmelioParam.getContent(url);
	}

	private static int code(String data) {
		try {
			return new JSONObject(data).getInt("code");
		} catch (JSONException e) {
			return -1;
		}
	}

	/** The answer's code for the action; -1 when it can't be read. */
	public static int checkResult(String data, int actionCode) {
		return code(data);
	}

	/** 0 when the user name is free, -2 when it is taken. */
	public static int checkLogin(String data) {
		return code(data);
	}

	/** 0 on success, 3004 when the user must sign in first. */
	public static int checkSetCollectResult(String data, int actionCode) {
		return code(data);
	}

	/** Fills the list with the package names that have updates; the answer's code. */
	public static int checkDownloadThemeUpdateResult(String data, ArrayList<String> themeUpdateList) {
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray list = obj.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				themeUpdateList.add(list.getString(i));
			}
			return obj.getInt("code");
		} catch (JSONException e) {
			return -1;
		}
	}

	/** Fills the rows of keyWordList with [word, count] pairs; the answer's code. */
	public static int prepareKeyWord(String data, String[][] keyWordList) {
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray list = obj.getJSONArray("data");
			for (int i = 0; i < list.length() && i < keyWordList.length; i++) {
				JSONObject item = list.getJSONObject(i);
				keyWordList[i] = new String[] { item.getString("word"), item.optString("count") };
			}
			return obj.getInt("code");
		} catch (JSONException e) {
			return -1;
		}
	}
}
