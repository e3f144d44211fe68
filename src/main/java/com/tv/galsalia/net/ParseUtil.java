/*
 * Reads the two common status fields from a reply and catches every parse error, so callers get a
 * default instead of an exception.
 */
package com.tv.galsalia.net;

import org.json.JSONObject;

/**
 * 解析接口返回的通用字段：error_code（1 为成功）与 error_msg
 */
public class ParseUtil {

	/**
	 * @return error_code；没有该字段或不是JSON时返回 -1
	 */
	public static int parseErrCode(String json) {
		try {
			// A missing key, a non-numeric value or text that is not JSON all fall through to -1.
			return new JSONObject(json).getInt("error_code");
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * @return error_msg；没有或为空时返回 def
	 */
	public static String parseErrMsg(String json, String def) {
		try {
			String msg = new JSONObject(json).optString("error_msg", "");
			if (msg.length() > 0) {
				return msg;
			}
		} catch (Exception e) {
		}
		return def;
	}
}
