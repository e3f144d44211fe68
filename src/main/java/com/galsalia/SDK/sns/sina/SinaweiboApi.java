/*
 * Entry point for the weibo numbered 0. Each method forwards to WeiboUtil with that fixed number,
 * so token lookup, posting and id parsing share one implementation with QQweiboApi. The number
 * must match the value that ShareUtil passes to WeiboAuthorization for this service.
 */
package com.galsalia.SDK.sns.sina;

import android.content.Context;

import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.utils.WeiboUtil;

import java.io.File;

/**
 * 新浪微博：授权状态、发微博
 */
public class SinaweiboApi {

	/** WeiboAuthorization.authorization 的微博编号 */
	private static final int WEIBO = 0;

	/**
	 * 未授权或授权已过期
	 */
	public static boolean checkedAccessTokenExpired(Context context) {
		// Expiry is judged in WeiboUtil.getToken, which returns null for both a missing and an
		// expired token.
		return WeiboUtil.getToken(context, WEIBO) == null;
	}

	/**
	 * 发一条微博，pic可为null
	 */
	public static void uploadImg(Context context, String text, File pic, TextHttpResponseHandler handler)
			throws WeiboException {
		WeiboUtil.upload(context, WEIBO, text, pic, handler);
	}

	/**
	 * 回复里新发微博的id，没发成为0
	 */
	public static long getWid(String content) {
		return WeiboUtil.getWid(content);
	}
}
