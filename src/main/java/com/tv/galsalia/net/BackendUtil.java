/*
 * Keeps the backend configuration, a menu list and a package name, in a lazily created singleton
 * bound to the application context. Construction first parses the copy saved in ShareData, so the
 * menus are available at once, and then posts for a fresh copy. A reply that parses replaces the
 * in-memory values and is saved; a failed request only logs and keeps the old values. clear drops
 * the instance, so the next getInstance parses the saved copy and fetches again.
 */
package com.tv.galsalia.net;

import android.content.Context;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: BackendUtil.java
 * @Package com.tv.galsalia.net
 * @Description: 后台配置（菜单 funct、推荐设置、合作应用包名）：先用本地保存的，同时向后台取新的并保存
 */
public class BackendUtil {

	private static BackendUtil util;
	private Context context;
	/**
	 * Starts empty and is replaced only by a parsed non-null list, so getTV2Menus never returns
	 * null.
	 */
	private ArrayList<MenuItem> list_menus = new ArrayList<MenuItem>();
	private String package_name;

	private BackendUtil(Context context) {
		this.context = context;
		paserBackend(new ShareData(context).getBackend());
		getBackend();
	}

	public static BackendUtil getInstance(Context context) {
		if (util == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			util = new BackendUtil(context);
		}
		return util;
	}

	/**
	 * 清除缓存的配置，下次使用时重新获取
	 */
	public static void clear() {
		util = null;
	}

	/**
	 * 请求后台配置，成功后保存
	 */
	private void getBackend() {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_backend);
		ApiUtil.doPost(context, null, url, null, null, 20000, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				if (paserBackend(responseString)) {
					// Only replies that parse are saved, so a bad reply never overwrites the last
					// good cached copy.
					new ShareData(context).saveBackend(responseString);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				SDLog.e("info", "get backend err " + throwable.getMessage());
			}
		});
	}

	/**
	 * @return 是否解析成功
	 */
	private boolean paserBackend(String data) {
		if (StringUtil.isEmpty(data)) {
			return false;
		}
		try {
			ArrayList<MenuItem> list = HomeNewsEditionApi.getInstance(context).paserNewsHomeMenus(data);
			if (list == null) {
				return false;
			}
			list_menus = list;
			// Set only after the menus parse; optString gives "" when the key is missing. The
			// field stays null until some data has parsed.
			package_name = new JSONObject(data).optString("package_name");
			return true;
		} catch (SDException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @return 后台的全部菜单（不为null）
	 */
	public ArrayList<MenuItem> getTV2Menus() {
		return list_menus;
	}

	/**
	 * @return 合作应用的包名，没有时为""或null
	 */
	public String getPackageName() {
		return package_name;
	}
}
