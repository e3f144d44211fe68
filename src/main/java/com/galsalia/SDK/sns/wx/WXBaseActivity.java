/*
 * Base for WeChat's result page: onCreate passes the launching intent to WeChat.handleIntent,
 * turns the result code into text through the subclass's getResultMessage, shows it when it is not
 * empty, and finishes.
 */
package com.galsalia.SDK.sns.wx;

import android.app.Activity;
import android.os.Bundle;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;

import sns.WeChat;

/**
 * 微信回调页面（<包名>.wxapi.WXEntryActivity）的基类：取出微信返回的结果码交给 getResultMessage，
 * 返回的文字不为空时提示，然后关闭页面
 */
public abstract class WXBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChat.handleIntent(getIntent(), new WeChat.Handler() {
			@Override
			public void onResp(int errCode, String errStr) {
				String msg = getResultMessage(errCode);
				if (StringUtil.isNotEmpty(msg)) {
					ViewHelper.showToast(WXBaseActivity.this, msg);
				}
			}
		});
		// The page finishes whatever the result.
		finish();
	}

	/**
	 * @param retCode 微信返回的结果码，0 成功
	 */
	protected abstract String getResultMessage(int retCode);
}
