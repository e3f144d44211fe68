package com.galsalia.SDK.http;

import org.apache.http.Header;

/**
 * 文本响应的回调，AsyncHttpClient在主线程依次调用 onStart、onSuccess或onFailure、onFinish
 */
public abstract class TextHttpResponseHandler {

	public void onStart() {
	}

	public void onFinish() {
	}

	/**
	 * HTTP 2xx
	 */
	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	/**
	 * @param statusCode HTTP状态码；连不上、超时等为0（headers、responseString为null）
	 * @param throwable 原因，不为null
	 */
	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
