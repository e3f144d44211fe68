/*
 * Passes info and error messages to the Android log only while the static debug flag is on. The
 * flag starts off, so nothing is logged until setDebugLog(true).
 */
package com.galsalia.SDK.utils;

import android.util.Log;

/**
 * 日志，setDebugLog(false) 时不输出
 */
public class SDLog {

	private static final String TAG = "SDLog";
	private static boolean debug = false;

	public static void setDebugLog(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged.
		if (debug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (debug)
			Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
