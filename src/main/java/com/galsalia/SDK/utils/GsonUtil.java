/*
 * Wraps one shared Gson instance to turn JSON into objects and back. Both fromJson overloads turn
 * Gson's unchecked JsonParseException into the checked SDException, so callers must handle
 * malformed or mismatched JSON.
 */
package com.galsalia.SDK.utils;

import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON与对象互转（Gson）
 */
public class GsonUtil {

	/**
	 * One instance serves every call; Gson instances can be shared across threads.
	 */
	private static final Gson gson = new Gson();

	/**
	 * @param type 如 new TypeToken&lt;ArrayList&lt;Bean&gt;&gt;(){}.getType()
	 * @throws SDException JSON格式与类型不符
	 */
	public static <T> T fromJson(String json, Type type) throws SDException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new SDException(e);
		}
	}

	/**
	 * @throws SDException JSON格式与类型不符
	 */
	public static <T> T fromJson(String json, Class<T> cls) throws SDException {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new SDException(e);
		}
	}

	/**
	 * The explicit type keeps generic parameters, such as a list's element type, that obj's
	 * runtime class alone would not carry.
	 */
	public static String toJson(Object obj, Type type) {
		return gson.toJson(obj, type);
	}
}
