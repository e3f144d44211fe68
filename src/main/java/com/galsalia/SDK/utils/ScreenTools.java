package com.galsalia.SDK.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ScreenTools {
	/**
	 * 
	 * @param context
	 * @param isFullScreen
	 *            true 全屏
	 */
	public static void fullScreenChange(Activity context, boolean isFullScreen) {
		// The default shared preferences file is also where the chosen mode is recorded, under the
		// key "fullScreen".
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
		if (isFullScreen) {
			// The flag is changed on a copy of the attributes and only takes effect through
			// setAttributes on the next line.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			context.getWindow().setAttributes(attrs);
			// Layout is also allowed to extend past the screen decorations while full screen, and
			// this is cleared again in the else branch so the two states stay symmetric.
			context.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			// commit() writes synchronously, so the stored value is current as soon as this
			// returns.
			mPreferences.edit().putBoolean("fullScreen", true).commit();
		} else {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context.getWindow().setAttributes(attrs);
			context.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			mPreferences.edit().putBoolean("fullScreen", false).commit();
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoftKeybord(Context context) {
		// Throws ClassCastException unless the context is an Activity; a null focus is passed on
		// and ignored below.
		View view = ((Activity) context).getCurrentFocus();
		hideSoftKeybord(context, view);
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoftKeybord(Context context, View view_focus) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view_focus != null && imm != null)
			imm.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
	}

	public static void showSoftKeybord(final Context context, final View view) {
		// 显示键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If showSoftInput fails, the call is retried every 100 ms while the view keeps the focus;
		// the retry is posted on the view, so it waits while the view is detached (it runs once the
		// view is attached) and ends with the view.
		if (imm.showSoftInput(view, 0) == false && view.isFocused()) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftKeybord(context, view);
				}
			}, 100);
		}
	}

	/**
	 * 显示或隐藏软键盘
	 */
	public static void hideShowSoftKeybord(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Activity context) {
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Top of the visible frame; before the first layout pass this can still be 0.
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	/*
	 * 根据手机的分辨率把dip（像素）单位转成px（像素）
	 */
	public static int dip2px(Context context, float dipValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Scales by density, rounded to the nearest pixel: with density 2.0, 10 dip gives 20 px.
		return (int) (dipValue * dm.density + 0.5f);
	}

	/*
	 * 根据手机的分辨率把px（像素）转成dip（像素）
	 */
	public static int px2dip(Context context, float pxValue) {
		float density = context.getResources().getDisplayMetrics().density; // 屏幕密度
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number. With
		// density 3.0, 50 px gives 17.
		return (int) (pxValue / density + 0.5f);
	}

}
