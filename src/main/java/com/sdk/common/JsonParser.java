package com.sdk.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads iFlytek's dictation results.
 */
public class JsonParser {

	/**
	 * Joins the words of one result: for each entry of "ws", the "w" of its first "cw".
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
