/*
 * Carries one share to two weibo targets or to WeChat. setShare stores the title, text, picture
 * and link, and each send method builds the message with getShareText and posts it. For a weibo
 * target, a missing or expired token starts authorization instead of posting. The authorization
 * callback then calls the same send method again, which now finds the saved token and posts. All
 * results end in success or fail; both notify the optional listener, and fail also shows a toast.
 */
package com.galsalia.SDK.sns.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.R;
import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.sns.callback.ShareCallback;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.qq.QQweiboApi;
import com.galsalia.SDK.sns.sina.SinaweiboApi;
import com.galsalia.SDK.sns.weiboautho.WeiboAuthorization;
import com.galsalia.SDK.sns.wx.WXShareUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;

import org.apache.http.Header;

import java.io.File;

/**
 * 分享到新浪微博、腾讯微博、微信。未授权的微博先授权，授权后接着发。
 * 发成功回调 onSuccess，失败提示并回调 onFail（监听可为null）；微信分享的结果由 WXEntryActivity 提示
 */
public class ShareUtil implements WeiboAuthorization.AuthorizationListener {

	private Context context;
	private Fragment fragment;
	private OnSuccessCallbakListener mCallbakListener;
	private WeiboAuthorization autho;

	private String title;
	private String text;
	private File pic;
	private String url;

	public ShareUtil(Context context, Fragment fragment, OnSuccessCallbakListener mCallbakListener) {
		this.context = context;
		this.fragment = fragment;
		this.mCallbakListener = mCallbakListener;
	}

	public void setShare(String title, String text, File pic, String url) {
		this.title = title;
		this.text = text;
		this.pic = pic;
		this.url = url;
	}

	/**
	 * 分享的文字：内容（没有则标题）加链接
	 */
	private String getShareText() {
		// Text wins over title, and the link is appended after a space; e.g. empty text, title
		// "Hi" and url "u" give "Hi u", and all null gives an empty string.
		String s = StringUtil.isNotEmpty(text) ? text : title;
		if (s == null) {
			s = "";
		}
		if (StringUtil.isNotEmpty(url)) {
			s = s + " " + url;
		}
		return s;
	}

	private WeiboAuthorization getAutho() {
		// Created on first need from the fragment's current activity and then reused, with this
		// object as its listener.
		if (autho == null) {
			autho = new WeiboAuthorization(fragment.getActivity(), this);
		}
		return autho;
	}

	public void sendSinaMsg() {
		if (SinaweiboApi.checkedAccessTokenExpired(context)) {
			// Returns once authorization starts; posting resumes from authorizationListener.
			getAutho().authorization(0);
			return;
		}
		try {
			SinaweiboApi.uploadImg(context, getShareText(), pic, new WeiboHandler());
		} catch (WeiboException e) {
			fail(e.getMessage());
		}
	}

	public void sendQQ() {
		if (QQweiboApi.checkedAccessTokenExpired(context)) {
			getAutho().authorization(1);
			return;
		}
		try {
			QQweiboApi.uploadImg(context, getShareText(), pic, new WeiboHandler());
		} catch (WeiboException e) {
			fail(e.getMessage());
		}
	}

	/**
	 * @param isTimeLine true 朋友圈，false 好友
	 */
	public void shareWX(boolean isTimeLine) {
		try {
			// WXShareUtil reports synchronously only whether the message was handed to WeChat.
			WXShareUtil.sendText(fragment.getActivity(), getShareText(), new ShareCallback() {
				@Override
				public void OnSentFailed(int errorCode, String errMsg) {
					fail(errMsg);
				}

				@Override
				public void OnSentComplete(int retCode, String retMsg) {
					success();
				}
			}, isTimeLine);
		} catch (WeiboException e) {
			fail(e.getMessage());
		}
	}

	/**
	 * The hosting page's onActivityResult should forward here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		getAutho().authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void authorizationListener(String access_token, int err_code, int which_weibo, String err) {
		// 0 re-sends to the first weibo and any other number to the second; the send method then
		// finds the token that the authorization saved.
		if (which_weibo == 0) {
			sendSinaMsg();
		} else {
			sendQQ();
		}
	}

	private void success() {
		if (mCallbakListener != null) {
			mCallbakListener.onSuccess();
		}
	}

	private void fail(String err) {
		// The toast joins the fixed share-failed text with err through StringUtil.addErrMsg.
		ViewHelper.showToast(context, StringUtil.addErrMsg(context.getString(R.string.sns_share_final), err));
		if (mCallbakListener != null) {
			mCallbakListener.onFail(err);
		}
	}

	/**
	 * 微博的回复：含微博id为发成功
	 */
	private class WeiboHandler extends TextHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// A successful HTTP reply still counts as failure unless its body yields a nonzero id.
			if (WeiboUtil.getWid(responseString) == 0) {
				fail(responseString);
				return;
			}
			ViewHelper.showToast(context, R.string.sns_share_success);
			success();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			fail(responseString);
		}
	}
}
