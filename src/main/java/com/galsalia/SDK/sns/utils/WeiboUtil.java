/*
 * Keeps weibo tokens in private shared preferences keyed by weibo number, posts through sns.Weibo,
 * and reads the new post's id from a JSON reply. saveToken and getToken must agree on the keys
 * "token_" and "expires_" followed by the number.
 */
package com.galsalia.SDK.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.sns.exception.WeiboException;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

import sns.Weibo;

/**
 * 新浪微博、腾讯微博共用：授权令牌的保存，发微博，取微博id。which：0 新浪，1 腾讯
 */
public class WeiboUtil {

	private static final String PREFS = "sns_weibo";

	public static void saveToken(Context context, int which, String token, long expiresIn) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("token_" + which, token)
				.putLong("expires_" + which, System.currentTimeMillis() + expiresIn * 1000)
				.commit();
	}

	/**
	 * 未授权或已过期时为null
	 */
	public static String getToken(Context context, int which) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing expiry reads as 0, so a weibo that was never authorized counts as expired.
		if (sp.getLong("expires_" + which, 0) <= System.currentTimeMillis()) {
			return null;
		}
		return sp.getString("token_" + which, null);
	}

	/**
	 * 发一条微博（可带图片），回复在主线程交给 handler，回复里的微博id用 getWid 取
	 */
	public static void upload(Context context, final int which, final String text, final File pic,
			final TextHttpResponseHandler handler) throws WeiboException {
		// A null picture means text only; a non-null one must exist, or the call throws before
		// anything is posted.
		if (pic != null && !pic.exists()) {
			throw new WeiboException(-1, "图片不存在：" + pic.getPath());
		}
		final String token = getToken(context, which);
		// The post runs in a runnable on the main looper, so the handler's callbacks run there
		// after upload has returned; the reply always arrives through onSuccess with status 200.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
				handler.onSuccess(200, new Header[0], Weibo.post(which, token, text, pic));
				handler.onFinish();
			}
		});
	}

	/**
	 * 新发微博的id，没发成（回复不含id）为0
	 */
	public static long getWid(String content) {
		try {
			// A missing id field or content that does not parse both give 0.
			return new JSONObject(content).optLong("id", 0);
		} catch (Exception e) {
			return 0;
		}
	}
}
