/*
 * Builds and sends the app's API requests. doPost runs each POST through one pipeline: it adds
 * uid, uuid and ver, encrypts every value with Config.getSkey and Base64, turns the result into
 * form fields and posts them on a single shared AsyncHttpClient, tagged with the calling fragment
 * so cancelRequests can drop them later. throughEffectiveHostNet resolves resource paths against
 * the current host, and addArgsForGetUrl applies the same per-value encryption to GET query
 * strings using the GET key. reportHostErr, called from the response handler, works with the
 * hostErrReported flag so that a burst of connection failures is reported once.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.galsalia.SDK.http.AsyncHttpClient;
import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Config;
import com.tv.galsalia.utils.SecretUtils;
import com.tv.galsalia.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ApiUtil.java
 * @Package com.tv.galsalia.net
 * @Description: 接口请求的公共方法：主机地址、默认参数、参数加密、POST发送与按页面取消
 */
public class ApiUtil {

	/** 未指定超时的请求所用的超时（毫秒） */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	/**
	 * Shared by every request, so the timeout that doPost sets applies client-wide; setting the
	 * timeout and posting are done together under this object's lock.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/** 主机错误已报告，之后还没有连上过主机，也还没有再次启动（MainActivity 启动时清除） */
	public static volatile boolean hostErrReported;

	/**
	 * 取得地址：url_* 为主机上的路径，前面加上当前有效的主机（系统属性 tv.host，没有时用 R.string.host）；
	 * 已经是完整地址（http开头）的原样返回
	 */
	public static String throughEffectiveHostNet(Context context, int resId) {
		String path = context.getString(resId);
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// The property is read on every call, so setting tv.host at runtime redirects later
		// requests without a restart.
		String host = System.getProperty("tv.host", context.getString(R.string.host));
		if (!host.endsWith("/")) {
			host = host + "/";
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return host + path;
	}

	/**
	 * 添加默认参数：uid、uuid（登录用户，未登录为""）、ver（版本名）
	 * 
	 * @param obj 为null时新建
	 */
	public static JSONObject addDefaultParams(Context context, JSONObject obj) {
		// The caller's object is changed in place and returned, so a reused JSONObject keeps these
		// keys, overwritten on each call.
		if (obj == null) {
			obj = new JSONObject();
		}
		UserDataUtils ud = new UserDataUtils(context);
		try {
			obj.put("uid", ud.getUid());
			obj.put("uuid", ud.getUuid());
			obj.put("ver", Utils.getAppVersionName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 把参数加到GET地址上（值以GET的密钥加密）
	 * 
	 * @param keysNotForGet 不加到地址上的key，可为null
	 */
	public static String addArgsForGetUrl(String url, JSONObject arg, String[] keysNotForGet) {
		if (arg == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Use '&' if the url already has a query and '?' otherwise; after the first pair it is
		// always '&'. For example, "a?x=1" with key k gives "a?x=1&k=...".
		char separator = url.indexOf('?') == -1 ? '?' : '&';
		Iterator<String> keys = arg.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Listed keys are left out entirely; they are not sent unencrypted.
			if (keysNotForGet != null && Arrays.asList(keysNotForGet).contains(key)) {
				continue;
			}
			try {
				// The value is encrypted, then Base64-encoded, then URL-encoded, because standard
				// Base64 can contain '+', '/' and '=', which have special meaning in a query
				// string.
				String value = encode(arg.optString(key), Config.getSkeyForGet());
				sb.append(separator).append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
				separator = '&';
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 参数加密：每个值换成 Base64(3DES(值的UTF-8文本))
	 */
	public static JSONObject EncoderData(JSONObject obj) {
		// Returns a new object and leaves the input unchanged. In doPost the input is never null,
		// because addDefaultParams runs first.
		if (obj == null) {
			return null;
		}
		JSONObject data = new JSONObject();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// optString turns every value into text before encryption, so the server receives
				// only strings; for example, isright 1 is encrypted as "1".
				data.put(key, encode(obj.optString(key), Config.getSkey()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	private static String encode(String value, String key) {
		// The text is encoded as UTF-8 before encryption, and NO_WRAP keeps the Base64 output on a
		// single line.
		byte[] b = SecretUtils.encryptMode(value.getBytes(Charset.forName("UTF-8")), key);
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/**
	 * JSON的每一项作为表单字段放进params
	 * 
	 * @param params 为null时新建（已有文件的params在此加上文字字段）
	 */
	public static RequestParams jsonToRequestParams(Context context, JSONObject obj, RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		if (obj != null) {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, obj.optString(key));
			}
		}
		return params;
	}

	public static void doPost(Context context, Fragment fragment, String url, JSONObject obj, RequestParams params,
			TVHttpResponseHandler responseHandler) {
		doPost(context, fragment, url, obj, params, DEFAULT_TIMEOUT, responseHandler);
	}

	/**
	 * POST请求：加默认参数、加密后以表单发送（params有文件时为multipart）
	 * 
	 * @param fragment 发请求的页面，页面停止时取消（BasicFragment.onStop）；可为null
	 * @param obj 参数，可为null
	 * @param params 文件等参数，可为null
	 * @param responseHandler 可为null（不关心结果）
	 */
	public static void doPost(Context context, Fragment fragment, String url, JSONObject obj, RequestParams params,
			int timeout, TVHttpResponseHandler responseHandler) {
		// The no-op handler still lets hostContext be set, so connection failures are reported
		// even when the caller ignores the result.
		if (responseHandler == null) {
			responseHandler = new TVHttpResponseHandler() {
				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				}

				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			};
		}
		responseHandler.hostContext = context;
		// Defaults are added before encryption so that uid, uuid and ver are encrypted like the
		// caller's values; only the encrypted copy becomes form fields.
		obj = addDefaultParams(context, obj);
		obj = EncoderData(obj);
		params = jsonToRequestParams(context, obj, params);
		SDLog.i("info", "post " + url);
		synchronized (client) {
			client.setTimeout(timeout);
			// The fragment is the tag that cancelRequests matches on. cancelRequests ignores null,
			// so a request posted with a null fragment is not cancelled through it.
			client.post(fragment, url, params, responseHandler);
		}
	}

	/**
	 * 取消该页面发出的请求
	 */
	public static void cancelRequests(Fragment fragment) {
		if (fragment != null) {
			client.cancelRequests(fragment, true);
		}
	}

	/**
	 * 连不上主机：有界面接收时发OnErrEvent提示，否则保存起来下次启动时提示；
	 * 再连上主机或再次启动之前失败的请求不再报告（一起失败的请求只提示一次）
	 */
	static synchronized void reportHostErr(Context context) {
		// The check and the set run under the class lock, so failures arriving together produce
		// one message. TVHttpResponseHandler.onSuccess clears the flag without the lock, and
		// volatile makes that change visible to other threads.
		if (hostErrReported) {
			return;
		}
		hostErrReported = true;
		String msg = StringUtil.getStringByID(context, R.string.host_err_msg);
		String title = StringUtil.getStringByID(context, R.string.error_title);
		// When post returns false, the message is saved through ShareData instead of being shown.
		if (!Utils.eventBusForHostErr.post(new OnErrEvent(msg, title))) {
			new ShareData(context).saveHostErr(msg);
		}
	}
}
