/*
 * Sends text to WeChat, choosing the timeline or the chat scene. Without WeChat installed it
 * throws WeiboException; otherwise the callback learns synchronously whether the send was
 * accepted.
 */
package com.galsalia.SDK.sns.wx;

import android.app.Activity;

import com.galsalia.SDK.sns.callback.ShareCallback;
import com.galsalia.SDK.sns.exception.WeiboException;

import sns.WeChat;

/**
 * 微信分享。callback 只说发没发出去；分享的结果由微信交给 <包名>.wxapi.WXEntryActivity（WXBaseActivity）
 */
public class WXShareUtil {

	/**
	 * @param isTimeLine true 发到朋友圈，false 发给好友
	 */
	public static void sendText(Activity activity, String text, ShareCallback callback, boolean isTimeLine)
			throws WeiboException {
		if (!WeChat.isWXAppInstalled(activity)) {
			throw new WeiboException(-1, "未安装微信");
		}
		// On success the callback gets code 0 and the text itself as the message.
		if (WeChat.sendText(activity, text, isTimeLine ? WeChat.SCENE_TIMELINE : WeChat.SCENE_SESSION)) {
			callback.OnSentComplete(0, text);
		} else {
			callback.OnSentFailed(-1, "发送失败");
		}
	}
}
