/*
 * Shows short toasts and a loading dialog that is later found again by a fixed fragment tag.
 * showLoadding adds a new LoaddingDialog under TAG_LOADDING, and dismissLoadding looks that tag up
 * again, so both calls need the same FragmentManager.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.galsalia.SDK.widget.LoaddingDialog;

/**
 * 提示与加载框
 */
public class ViewHelper {

	/**
	 * The one tag that links showLoadding and dismissLoadding.
	 */
	private static final String TAG_LOADDING = "ViewHelper_loadding";

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载框，dismissLoadding(fm) 关闭
	 */
	public static void showLoadding(FragmentManager fm, String text, boolean caceldOnTouchOutside,
			boolean cancelable, DialogInterface.OnCancelListener l) {
		new LoaddingDialog().show(fm, text, caceldOnTouchOutside, cancelable, TAG_LOADDING, l);
	}

	public static void dismissLoadding(FragmentManager fm) {
		if (fm == null) {
			return;
		}
		Fragment f = fm.findFragmentByTag(TAG_LOADDING);
		// instanceof is false for null, so nothing happens when no loading dialog is found.
		if (f instanceof LoaddingDialog) {
			((LoaddingDialog) f).dismiss();
		}
	}
}
