/*
 * Runs sign-in for one weibo through sns.Weibo and, on success, saves the token with WeiboUtil
 * before notifying the listener. The activity serves as the context for saving.
 */
package com.galsalia.SDK.sns.weiboautho;

import android.app.Activity;
import android.content.Intent;

import com.galsalia.SDK.sns.utils.WeiboUtil;

import sns.Weibo;

/**
 * 微博授权：authorization(0) 新浪，authorization(1) 腾讯；授权后保存令牌并回调 AuthorizationListener
 */
public class WeiboAuthorization {

	public interface AuthorizationListener {
		/**
		 * @param which_weibo 0 新浪，1 腾讯
		 */
		void authorizationListener(String access_token, int err_code, int which_weibo, String err);
	}

	private Activity activity;
	private AuthorizationListener listener;

	public WeiboAuthorization(Activity activity, AuthorizationListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void authorization(final int which) {
		Weibo.signIn(which, new Weibo.SignInListener() {
			@Override
			public void onSignIn(String accessToken, long expiresInSeconds) {
				// Saving comes first because ShareUtil's listener re-sends at once and reads the
				// token from storage.
				WeiboUtil.saveToken(activity, which, accessToken, expiresInSeconds);
				// Error code 0 and a null error mark success, the only case that reaches the
				// listener here.
				listener.authorizationListener(accessToken, 0, which, null);
			}
		});
	}

	/**
	 * 页面的 onActivityResult 转到这里。授权由登录页直接回调，不经页面结果，这里没有要完成的
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
