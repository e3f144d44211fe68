/*
 * Callback pair reporting the outcome of a send attempt, with a code and a message for each
 * result.
 */
package com.galsalia.SDK.sns.callback;

/**
 * 发送分享的结果
 */
public interface ShareCallback {

	void OnSentFailed(int errorCode, String errMsg);

	void OnSentComplete(int retCode, String retMsg);
}
