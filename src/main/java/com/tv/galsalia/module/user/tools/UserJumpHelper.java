/*
 * Static helpers that choose which user screen to open. The choice depends on whether the TV3
 * layout option is on and, for the user centre, whether a user is logged in.
 */
package com.tv.galsalia.module.user.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsalia.SDK.utils.JumpActivityHelper;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.user.UserActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.sharedata.UserDataUtils;

public class UserJumpHelper {
	/**
	 * 跳转到用户中心（TV3界面未登录时到用户登录界面）
	 * @param context
	 */
	public static void jumpUser(Context context) {
		// The context is cast to Activity, so callers must pass an Activity.
		MainOptions mOptions = MainOptions.getInstance(context);
		if (mOptions.isShowTV3UI() && !new UserDataUtils(context).isLogin()) {
			JumpActivityHelper.jump((Activity) context, NewsUserLoginActivity.class);
		} else {
			JumpActivityHelper.jump((Activity) context, UserActivity.class);
		}
	}
	/**
	 * 跳转到用户注册页
	 * @param context
	 */
	public static void jumpUserRegister(Context context) {
		MainOptions mMainOptions = MainOptions.getInstance(context);
		// With the TV3 layout, registration opens the login screen. Otherwise the user centre
		// opens with KEY_SHOW set to 1. Unlike jumpUser, any Context works here, because
		// startActivity is called on it directly.
		if (mMainOptions.isShowTV3UI()) {
			Intent intent = new Intent(context, NewsUserLoginActivity.class);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, UserActivity.class);
			intent.putExtra("KEY_SHOW", 1);
			context.startActivity(intent);
		}
	}
}
