/*
 * Starts another activity from the given one and, if asked, finishes the caller right after.
 */
package com.galsalia.SDK.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 跳转Activity
 */
public class JumpActivityHelper {

	public static void jump(Activity activity, Class<? extends Activity> cls) {
		jump(activity, new Intent(activity, cls), false);
	}

	/**
	 * @param isFinish 跳转后是否关闭当前Activity
	 */
	public static void jump(Activity activity, Intent intent, boolean isFinish) {
		activity.startActivity(intent);
		// finish runs only after startActivity has been requested, so the current screen closes
		// behind the new one.
		if (isFinish) {
			activity.finish();
		}
	}
}
