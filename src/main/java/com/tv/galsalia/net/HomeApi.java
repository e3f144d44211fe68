/*
 * Sends the home-screen coin and focus-click requests through ApiUtil.doPost and parses the focus
 * list from a reply. getCoin sends only the default parameters, while focusClickGetCoin adds fid,
 * is_coin and kd. Both use a 20-second timeout with the fragment as the cancel tag. paserTopAd
 * walks focus, then img_arr, and hands that array to Gson as a list of TopAdItem.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HomeApi.java
 * @Package com.tv.galsalia.net
 * @Description: 首页相关接口（金币、焦点图）
 */
public class HomeApi {

	private static HomeApi api;
	protected Context context;

	private HomeApi(Context context) {
		this.context = context;
	}

	public static HomeApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new HomeApi(context);
		}
		return api;
	}

	/**
	 * 获取用户金币与未读消息数（coin、sysmsg）
	 */
	public void getCoin(Fragment fragment, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_coin);
		// With a null body, doPost still sends uid, uuid and ver, which is all this request
		// carries.
		ApiUtil.doPost(context, fragment, url, null, null, 20000, responseHandler);
	}

	/**
	 * 点击焦点图领金币
	 * 
	 * @param fid 焦点图ID
	 * @param is_coin "1"为有金币
	 * @param kd 金币数
	 */
	public void focusClickGetCoin(Fragment fragment, String fid, String is_coin, String kd, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_focus_click);
		JSONObject obj = new JSONObject();
		try {
			obj.put("fid", fid);
			obj.put("is_coin", is_coin);
			obj.put("kd", kd);
		} catch (JSONException e) {
			e.printStackTrace();
			// A null handler is skipped here, and doPost then substitutes a no-op one.
			if (responseHandler != null) {
				String err = StringUtil.getStringByID(context, R.string.get_data_err);
				responseHandler.onFailure(40002, null, "", new Throwable(err));
			}
		}
		ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}

	/**
	 * 解析首页焦点图（focus 的 img_arr）
	 */
	public ArrayList<TopAdItem> paserTopAd(String data) throws JSONException, SDException {
		// getJSONObject and getJSONArray throw JSONException when focus or img_arr is missing,
		// rather than returning an empty list. The array is turned back into text for Gson.
		String str = new JSONObject(data).getJSONObject("focus").getJSONArray("img_arr").toString();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// TopAdItem objects rather than maps.
		return GsonUtil.fromJson(str, new TypeToken<ArrayList<TopAdItem>>() {
		}.getType());
	}
}
