/*
 * Posts a share-reward request carrying the share type through ApiUtil.doPost, with a 20-second
 * timeout and no fragment, so a stopping page does not cancel it.
 */
package com.tv.galsalia.net;

import android.content.Context;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: WBShareApi.java
 * @Package com.tv.galsalia.net
 * @Description: 分享成功后领取金币
 */
public class WBShareApi {

	/**
	 * 分享的内容类型（以名字发给后台）
	 */
	public enum SHARE_TYPE {
		BAO, // 报料
		FOCUS_NEWS, // 焦点图新闻
		YOU_JING_XI // 有惊喜
	}

	private static WBShareApi api;
	protected Context context;

	private WBShareApi(Context context) {
		this.context = context;
	}

	public static WBShareApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new WBShareApi(context);
		}
		return api;
	}

	/**
	 * 分享得金币
	 */
	public void getWeiboShareGold(SHARE_TYPE type, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_share_gold);
		JSONObject obj = new JSONObject();
		try {
			// The enum itself is stored. EncoderData later reads it with optString, which uses
			// toString, so the constant name such as FOCUS_NEWS is what gets encrypted and sent.
			obj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
			if (responseHandler != null) {
				String err = StringUtil.getStringByID(context, R.string.get_data_err);
				// A null handler is skipped here, and doPost replaces it with a no-op one.
				responseHandler.onFailure(40002, null, "", new Throwable(err));
			}
		}
		ApiUtil.doPost(context, null, url, obj, null, 20000, responseHandler);
	}
}
