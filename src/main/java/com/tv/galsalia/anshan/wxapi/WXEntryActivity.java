/*
 * WeChat share result screen that shows a success toast when the result code is 0 and a failure
 * toast for any other code.
 */
package com.tv.galsalia.anshan.wxapi;

import android.widget.Toast;

import com.galsalia.SDK.sns.wx.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity{

	@Override
	protected String getResultMessage(int retCode) {
		String result = "";
		switch (retCode) {
		case 0: // 成功
			Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
		return result;
	}

}
