/*
 * Reads single fields from an org.json object and falls back to the caller's default instead of
 * throwing.
 */
package com.galsalia.SDK.utils;

import org.json.JSONObject;

/**
 * 读JSON字段，没有该字段、值为null或类型不符时返回默认值
 */
public class JSONUitls {

	public static String getString(JSONObject obj, String key, String def) {
		// isNull is true for a missing key and for a JSON null; without it, optString would return
		// the text "null".
		if (obj.isNull(key)) {
			return def;
		}
		return obj.optString(key, def);
	}

	public static int getInt(JSONObject obj, String key, int def) {
		return obj.optInt(key, def);
	}
}
