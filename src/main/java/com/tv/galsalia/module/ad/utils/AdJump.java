/*
 * Static helpers that open a screen for a menu or ad item. jumpAdTV2 builds an intent for a class
 * with optional extras and passes it to JumpActivityHelper. jumpDm shows the offer wall.
 */
package com.tv.galsalia.module.ad.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsalia.SDK.utils.JumpActivityHelper;

import offerwall.OfferWall;

/**
 * 菜单、广告的界面跳转
 */
public class AdJump {

	/**
	 * 打开目标界面
	 *
	 * @param flagimg_a 菜单项的 flagimg_a（跳转不用）
	 * @param isFinish  跳转后是否关闭当前Activity
	 * @param bundle    传给目标界面的参数，可为null
	 */
	public static void jumpAdTV2(Activity activity, String[] flagimg_a, Class<?> cls, boolean isFinish, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		JumpActivityHelper.jump(activity, intent, isFinish);
	}

	/**
	 * 打开积分墙
	 */
	public static void jumpDm(Activity activity, String[] flagimg_a, boolean isFinish) {
		OfferWall.show(activity);
		// The current activity is finished only when isFinish is true.
		if (isFinish) {
			activity.finish();
		}
	}
}
