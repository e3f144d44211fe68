/*
 * Wraps each response on both paths: the text is Base64-decoded and decrypted with SecretUtils and
 * Config.getSkey before the subclass sees it, and anything that does not decrypt is passed on
 * unchanged. It also drives host-error reporting: a success clears ApiUtil.hostErrReported, and a
 * status-0 failure with a known hostContext reports once through ApiUtil.reportHostErr.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.util.Base64;

import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.utils.Config;
import com.tv.galsalia.utils.SecretUtils;

import org.apache.http.Header;

/**
 * @Title: TVHttpResponseHandler.java
 * @Package com.tv.galsalia.net
 * @Description: 接口回调：返回数据先解密（Base64 + 3DES）再交给 onSuccessDecrypt / onFailureDecrypt；
 *               不能解密的（如明文）原样交出
 */
public abstract class TVHttpResponseHandler extends TextHttpResponseHandler {

	/** 发出请求的context，连不上主机时报告主机错误用（ApiUtil.doPost 设置） */
	Context hostContext;

	public abstract void onSuccessDecrypt(int statusCode, Header[] headers, String responseString);

	public abstract void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// Any success means the host is reachable again, so the next connection failure will be
		// reported.
		ApiUtil.hostErrReported = false;
		onSuccessDecrypt(statusCode, headers, decrypt(responseString));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 状态码0：没有连上主机
		if (statusCode == 0 && hostContext != null) {
			ApiUtil.reportHostErr(hostContext);
		}
		onFailureDecrypt(statusCode, headers, decrypt(responseString), throwable);
	}

	/**
	 * 解密返回数据，不能解密时原样返回
	 */
	private static String decrypt(String responseString) {
		if (responseString == null || responseString.length() == 0) {
			return responseString;
		}
		try {
			// trim removes surrounding whitespace such as a trailing newline. Text that is not
			// valid Base64 throws and is returned as is.
			byte[] encrypted = Base64.decode(responseString.trim(), Base64.NO_WRAP);
			byte[] result = SecretUtils.decryptMode(encrypted, Config.getSkey());
			// A null result from decryptMode counts as not decryptable and falls through to return
			// the original text.
			if (result != null) {
				return new String(result, "UTF-8");
			}
		} catch (Exception e) {
			SDLog.i("info", "response not encrypted");
		}
		return responseString;
	}
}
