/*
 * Sends the two Ggk requests and parses the info reply into GgkPrize. Each request method builds a
 * small JSON body and passes it to ApiUtil.doPost with a 20-second timeout and the caller's
 * fragment as the cancel tag, and the handler receives the decrypted reply. The singleton holds
 * the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.ggk.bean.GgkPrize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: GgkApi.java
 * @Package com.tv.galsalia.net
 * @Description: 刮刮卡接口
 */
public class GgkApi {

	private static GgkApi api;
	protected Context context;

	private GgkApi(Context context) {
		this.context = context;
	}

	public static GgkApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new GgkApi(context);
		}
		return api;
	}

	/**
	 * 获取刮刮卡信息
	 * 
	 * @param aid 刮刮卡ID
	 * @param flag_string 焦点图的 flag_string
	 */
	public void getGgkInfo(Fragment fragment, String aid, String flag_string, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ggk_info);
		JSONObject obj = new JSONObject();
		try {
			obj.put("aid", aid);
			obj.put("flag_string", flag_string);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context, R.string.get_data_err);
			// Reports failure code 40002 with the get_data_err text straight to the handler.
			responseHandler.onFailure(40002, null, "", new Throwable(err));
		}
		// 20000 ms replaces the 10-second default used by the shorter doPost.
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * 解析刮刮卡信息，数据为空时返回null
	 */
	public GgkPrize parseGgkInfo(String data) throws SDException {
		// An SDException from GsonUtil reaches the caller unchanged.
		return GsonUtil.fromJson(data, GgkPrize.class);
	}

	/**
	 * 上报答题结果
	 * 
	 * @param isRight 1 答对，0 答错
	 */
	public void guaClick(Fragment fragment, String useqid, int isRight, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ggk_click);
		JSONObject obj = new JSONObject();
		try {
			obj.put("useqid", useqid);
			// Stored as an int, but EncoderData turns it into the text "1" or "0" before sending.
			obj.put("isright", isRight);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context, R.string.get_data_err);
			responseHandler.onFailure(40002, null, "", new Throwable(err));
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}
}
