/*
 * Checked exception that carries a numeric status code beside its message; ToastMsg shows that
 * message to the user through ViewHelper.
 */
package com.galsalia.SDK.sns.exception;

import android.content.Context;

import com.galsalia.SDK.utils.ViewHelper;

/**
 * 分享发不出去（未装微信、图片不存在 ...）
 */
public class WeiboException extends Exception {

	private int statusCode;

	public WeiboException(int statusCode, String msg) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void ToastMsg(Context context) {
		ViewHelper.showToast(context, getMessage());
	}
}
