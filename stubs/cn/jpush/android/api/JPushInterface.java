// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which can't be had here.
// No message is pushed; it keeps in memory what the app told it, nothing more.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean inited;
	/** the screen last resumed, null while none is in front */
	private static String resumed;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	public static void onResume(Context context) {
		resumed = context.getClass().getName();
	}

	public static void onPause(Context context) {
		resumed = null;
	}
}
