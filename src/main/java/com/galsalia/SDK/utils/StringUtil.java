/*
 * Small string helpers: resource lookups through the context, emptiness checks for strings, ints
 * and lists, adding an error reason in brackets, and testing for ASCII letters.
 */
package com.galsalia.SDK.utils;

import android.content.Context;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

	public static String getStringByID(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static String[] getStringArrayByID(Context context, int id) {
		return context.getResources().getStringArray(id);
	}

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 0 为空（未赋值的数量）
	 */
	public static boolean isEmpty(int value) {
		return value == 0;
	}

	/**
	 * null 或没有元素为空
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 在提示文字后附上错误原因，如 "获取数据失败(timeout)"
	 */
	public static String addErrMsg(String msg, String err) {
		// A null or empty reason returns msg unchanged, so no empty "()" is appended.
		if (isEmpty(err)) {
			return msg;
		}
		return msg + "(" + err + ")";
	}

	/**
	 * 是否含有英文字母
	 */
	public static boolean isContainsEnglish(String str) {
		// (?s) lets the dots match line breaks, so a letter on any line counts; only unaccented
		// ASCII letters match.
		return str != null && str.matches("(?s).*[a-zA-Z].*");
	}
}
