// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which can't be had here.
// Nothing is sent; it keeps in memory what the app told it, nothing more.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	private static boolean activityDurationTrack = true;
	/** event id -> times it was told */
	private static final Map<String, Integer> events = new HashMap<String, Integer>();
	/** pages started and not yet ended */
	private static final List<String> pages = new ArrayList<String>();
	/** the screen last resumed, null while none is in front */
	private static String resumed;

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static synchronized void onEvent(Context context, String eventId) {
		Integer n = events.get(eventId);
		events.put(eventId, n == null ? 1 : n + 1);
	}

	public static synchronized void onPageStart(String page) {
		pages.add(page);
	}

	public static synchronized void onPageEnd(String page) {
		pages.remove(page);
	}

	public static void onResume(Context context) {
		resumed = context.getClass().getName();
	}

	public static void onPause(Context context) {
		resumed = null;
	}
}
