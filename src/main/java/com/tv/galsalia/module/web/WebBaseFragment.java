/*
 * Base fragment that hosts a pull-to-refresh web view. It loads pages by GET, or by POST with
 * default and caller-supplied parameters, and derives the share link, title and text from the
 * current URL. Fragment arguments are read in onActivityCreated, so subclasses must call
 * addWebView after that to place the view. The web view client routes each navigation. A link
 * whose msg parameter decrypts to a payment order starts PayUtils, whose callbacks post the result
 * to the order's return URL. Every other link is loaded in place, and page start and finish re-run
 * checkUrl, which drives the abstract setShareView.
 */
package com.tv.galsalia.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshSDWebView;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.SdWebView;
import com.galsalia.SDK.widget.SnsSharePopWindow;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.utils.NativeUtils;
import com.tv.galsalia.utils.SecretUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.zfb.PayResult;
import com.tv.galsalia.zfb.PayUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseFragment extends BasicFragment {
	protected SdWebView web;
	protected PullToRefreshSDWebView mPullWebView;
	/**
	 * Consulted only when no check_urls argument was given; then it alone decides whether sharing
	 * is shown.
	 */
	private boolean hasShare = false;
	/**
	 * url tracks the page currently shown and is what the share helpers parse. main_url keeps the
	 * starting address.
	 */
	protected String url, main_url;
	private SnsSharePopWindow pop_share;
	private WBShareApi.SHARE_TYPE share_type;
	/**
	 * Substrings that mark a URL as shareable; see checkUrl.
	 */
	private String[] check_urls;
	protected File file_pic;// 分享的图标

	private View v_webLodingErr;// webview加载出现网络错误时的背景图
	private boolean isErr = false;// 判断网络错误
	protected String def_share_title;// 默认分享标题
	/**
	 * Starts empty, so the first finished page always differs from it.
	 */
	private String last_url = "";// webview加载网络错误时记录的上次访问的网址
	/**
	 * Stays true when the is_post argument is absent.
	 */
	private boolean isPost = true;
	protected Boolean pull = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
	}

	private void init() {
		url = getArguments().getString("main_url");
		main_url = url;
		check_urls = getArguments().getStringArray("check_urls");
		hasShare = getArguments().getBoolean("hasShare");
		share_type = (WBShareApi.SHARE_TYPE) getArguments().getSerializable("share_type");
		isPost = getArguments().getBoolean("is_post", true);
		def_share_title = getArguments().getString("def_share_text");

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mPullWebView = new PullToRefreshSDWebView(getActivity());
		// Pulling starts disabled; addWebView turns it on when asked.
		mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SdWebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<SdWebView> refreshView) {
				SDLog.e("info", "web.getUrl():" + web.getUrl());
				// The pull is marked complete right after reload() is called, without waiting for
				// the page to finish.
				reloadWebView();
				mPullWebView.onRefreshComplete();
			}

		});
		mPullWebView.setLayoutParams(lp);
		web = mPullWebView.getRefreshableView();
		
		// From KITKAT on, cached copies are served even when stale, and the network is used only
		// when nothing is cached.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		web.setWebViewClient(client);
		// A successful share requests a gold reward for the configured share type. Failures are
		// ignored.
		pop_share = new SnsSharePopWindow(getActivity(), this,
				new OnSuccessCallbakListener() {

					@Override
					public void onSuccess(Object... args) {
						WBShareApi.getInstance(getActivity())
								.getWeiboShareGold(share_type, null);
					}

					@Override
					public void onFail(Object... args) {

					}
				}, 3);
		file_pic = Utils.getSharePicFile(getActivity());

		// The error backdrop is added to the pull container hidden. onPageFinished shows it only
		// below API 19.
		v_webLodingErr = LayoutInflater.from(getActivity()).inflate(
				R.layout.web_error, null);
		LinearLayout.LayoutParams lp_err = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v_webLodingErr.setLayoutParams(lp_err);
		v_webLodingErr.setVisibility(View.GONE);
		mPullWebView.addView(v_webLodingErr);
	}

	public void addWebView(ViewGroup v_root, Boolean pull) {
		this.pull = pull;
		if (pull) {
			mPullWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		v_root.addView(mPullWebView);
	}

	public void loadUrl(String url) {
		web.loadUrl(url);
	}

	public void postUrl(String url) {
		SDLog.i("postUrl:" + url);

		if (!url.contains("http://") && !url.contains("https://")) {
			web.loadUrl("file:///android_asset/page_not_foud.html");
			return;
		}

		// In POST mode, addGetArgs runs before addPostArgs, so only the default params reach the
		// query string. The post_args are merged into the body, which ApiUtil encodes. url records
		// the argument-bearing address for the share helpers.
		if (isPost) {
			JSONObject obj = ApiUtil.addDefaultParams(getActivity(), null);
			String argUrl = addGetArgs(url, obj, null);
			obj = addPostArgs(obj);
			obj = ApiUtil.EncoderData(obj);

			this.url = argUrl;
			RequestParams params = ApiUtil.jsonToRequestParams(getActivity(),
					obj, null);
			web.postUrl(argUrl, params.getParamString().trim().getBytes());
		} else {
			this.url = url;
			loadUrl(url);
		}

	}

	/**
	 * get情况下加参数
	 * 
	 * @param url
	 * @param arg
	 * @param key_not_for_get
	 *            不为get方式添加的key
	 * @return
	 */
	protected String addGetArgs(String url, JSONObject arg,
			String[] key_not_for_get) {
		return ApiUtil.addArgsForGetUrl(url, arg, null);
	}

	/**
	 * 添加post请求数据
	 * 
	 * @param obj
	 * @return
	 */
	private JSONObject addPostArgs(JSONObject obj) {
		// Each post_args entry is put into obj as a string. JSONObject.put replaces existing keys,
		// so a post_args entry named like a default overrides it.
		if (obj == null) {
			obj = new JSONObject();
		}

		HashMap<String, String> post_args = (HashMap<String, String>) getArguments()
				.getSerializable("post_args");
		if (post_args == null) {
			return obj;
		}

		Iterator<String> iterator = post_args.keySet().iterator();
		String key, value;
		while (iterator.hasNext()) {
			key = iterator.next();
			value = post_args.get(key);
			try {
				obj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * 获取网页指定的分享链接
	 */
	public String getShareUrl() {
		// Prefers the tv116shidianurl field of the decoded message. If that is empty, the link is
		// the share root host plus the URL up to its first '&', e.g. "a?x=1&y=2" gives root +
		// "a?x=1".
		String share_url = "";
		if (url != null) {
			String msg = getTv116GalsaliaMsg();
			try {
				JSONObject obj = new JSONObject(msg);
				share_url = obj.getString("tv116shidianurl");
			} catch (JSONException e) {
				// An empty msg, as returned when the URL carries no message, makes the JSONObject
				// constructor throw. The exception is caught here and share_url stays empty.
				e.printStackTrace();
			}
		}
		if (StringUtil.isEmpty(share_url)) {
			int end = url.indexOf("&");
			if (end == -1) {
				end = url.length();
			}
			share_url = ApiUtil
					.throughEffectiveHostNet(getActivity(),
							R.string.url_web_share_root)
					+ url.substring(0, end);
		}
		return share_url;
	}

	/**
	 * 获取tv116shidianmsg信息,返回内容已经去除了base64加密
	 * 
	 * @return
	 */
	private String getTv116GalsaliaMsg() {
		// The value runs from after the marker to the next '&'. The search starts at start + 1, so
		// for "tv116shidianmsg=&a" the value is "&a". The decoded bytes are read with the platform
		// default charset.
		String msg = "";
		int start = url.indexOf("tv116shidianmsg=");
		if (start != -1) {
			start += "tv116shidianmsg=".length();
			int end = url.indexOf("&", start + 1);
			if (end == -1) {
				end = url.length();
			}
			String str_msg = url.substring(start, end);
			try {
				// Input that is not Base64 throws IllegalArgumentException, which is caught so the
				// result stays empty.
				msg = new String(Base64.decode(str_msg, Base64.NO_WRAP));
			} catch (IllegalArgumentException e) {
				// 不是Base64，没有分享信息
			}
		}
		return msg;
	}

	/**
	 * 获取当前网址中的分享标题
	 */
	public String getUrlShareTitle() {
		// Falls back from the message's tv116shidiantitle to the URL's title parameter,
		// URL-decoded and suffixed with " | " and the app name. For example, title=News%20Today
		// gives "News Today | " plus the app name.
		String title = "";
		if (url != null) {
			String msg = getTv116GalsaliaMsg();
			try {
				JSONObject obj = new JSONObject(msg);
				title = obj.getString("tv116shidiantitle");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (StringUtil.isEmpty(title)) {
				int start = url.indexOf("title=");
				if (start != -1) {
					start += "title=".length();
					int end = url.indexOf("&", start + 1);
					if (end == -1) {
						end = url.length();
					}
					try {
						title = URLDecoder.decode(url.substring(start, end),
								"UTF-8");
						title += " | " + getString(R.string.app_name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return title;
	}

	public String getShareTitle() {
		String title = getUrlShareTitle();
		// If both URL sources are empty, def_share_title is used; it is null when the
		// def_share_text argument was not set.
		if (StringUtil.isEmpty(title)) {
			title = def_share_title;
		}
		return title;
	}

	/**
	 * 获取当前网址中的分享内容
	 */
	public String getUrlShareContent() {
		// Uses the message's tv116shidiandesc. If that is empty, it falls back to the same title
		// parameter handling as getUrlShareTitle.
		String content = "";
		if (url != null) {

			String msg = getTv116GalsaliaMsg();
			try {
				JSONObject obj = new JSONObject(msg);
				content = obj.getString("tv116shidiandesc");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (StringUtil.isEmpty(content)) {
				int start = url.indexOf("title=");
				if (start != -1) {
					start += "title=".length();
					int end = url.indexOf("&", start + 1);
					if (end == -1) {
						end = url.length();
					}
					try {
						content = URLDecoder.decode(url.substring(start, end),
								"UTF-8");
						content += " | " + getString(R.string.app_name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return content;
	}

	public String getShareContent() {
		String content = getUrlShareContent();
		if (StringUtil.isEmpty(content)) {
			content = def_share_title;
		}
		return content;
	}

	/**
	 * 分享
	 */
	public void showSharePop(String title, String text, File pic,
			String share_url, View anchor, int xoff, int yoff) {
		pop_share.showAsDropDown(title, text, pic, share_url, anchor, xoff,
				yoff);
	}

	protected void checkUrl(String url) {
		// The URL is recorded as current before the check. Any check_urls entry found anywhere in
		// it, e.g. "id" in "a?id=3", shows the share button.
		this.url = url;
		if (check_urls != null) {
			boolean isHas = false;
			for (int i = 0; check_urls != null && i < check_urls.length; i++) {
				if (url.indexOf(check_urls[i] + "=") != -1
						|| url.indexOf(check_urls[i]) != -1) {
					isHas = true;
					break;
				}
			}

			if (isHas) {
				// 显示分享按钮
				setShareView(true);
			} else {
				// 隐藏分享按钮
				setShareView(false);
			}
		} else {
			if (hasShare) {
				// 显示分享按钮
				setShareView(true);
			} else {
				// 隐藏分享按钮
				setShareView(false);
			}
		}

	}

	/**
	 * Called from checkUrl on every page start, page finish and intercepted link.
	 */
	protected abstract void setShareView(boolean hasShare);

	/**
	 * 解析url中的参数信息
	 * 
	 * @param param
	 * @return
	 */
	public static Map<String, String> getUrlParams(String param) {
		// Takes the text after the last '?', splits it on '&', skips pieces without '=', and
		// URL-decodes each value. A key that repeats overwrites the earlier one. For example,
		// "p?a=1&b&c=x%20y" gives {a=1, c=x y}.
		Map<String, String> map = new HashMap<String, String>(0);
		int index = param.lastIndexOf("?");
		if (index != -1) {
			param = param.substring(index + 1);
		}
		String[] params = param.split("&");
		for (int i = 0; i < params.length; i++) {
			String p = params[i];
			int end = p.indexOf("=");
			if (end == -1) {
				continue;
			}
			String key = p.substring(0, end);
			String value = p.substring(end + 1, p.length());
			try {
				map.put(key, URLDecoder.decode(value, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return map;
	}

	/**
	 * 解析解密后的支付宝订单信息（JSON）
	 * 
	 * @param str_msg
	 * @return
	 */
	public static Map<String, String> parserToMap(String str_msg) {
		// A JSON error stops the copy partway and returns the entries read so far; input that is
		// not JSON gives an empty map.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(str_msg);
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				map.put(key, obj.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private WebViewClient client = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SDLog.i("info", "url==> shouldOverrideUrlLoading " + url);

			HashMap<String, String> map = (HashMap<String, String>) WebBaseFragment
					.getUrlParams(url);
			String msg = map.get("msg");
			if (StringUtil.isNotEmpty(msg)) {
				SDLog.i("info", "msg == " + msg);
				String str_msg = "";
				try {
					byte[] b64 = Base64.decode(msg.getBytes(), Base64.NO_WRAP);
					byte[] result = SecretUtils.decryptMode(b64,
							NativeUtils.get3DESKey());
					// decryptMode can return null, which leaves str_msg empty so the link is
					// loaded as a normal page.
					if (result != null) {
						str_msg = new String(result);
					}
				} catch (IllegalArgumentException e) {
					// msg 不是Base64，不是订单
				}

				// 只要包含下方两个标识的就是支付宝支付的链接，其他的统一当成web链接进行加载
				if (str_msg.lastIndexOf("sdaction") != -1
						&& str_msg.lastIndexOf("aplipay_client") != -1) {
					SDLog.i("info", "msg decrypted, length == " + str_msg.length());

					map_pay = (HashMap<String, String>) parserToMap(str_msg);
					try {
						PayUtils util = new PayUtils(getActivity());
						util.pay(map_pay, payCallback);
						return true;
					} catch (UnsupportedEncodingException e) {
						// If starting the payment throws, control falls through and the link loads
						// like any page.
						e.printStackTrace();
					}
				}
			}

			// Updating the share state and loading here, then returning true, keeps every
			// navigation inside this web view.
			checkUrl(url);
			loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// From KITKAT on, the failed page is replaced by the local not-found asset. Older
			// versions rely on the error backdrop in onPageFinished.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				view.loadUrl("file:///android_asset/page_not_foud.html");
			}
			isErr = true;
			showToast("获取数据失败");
			dismissLoaddingDelayed(200);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			checkUrl(url);
			showLoadding(R.string.getdata_loadding, true, true, null);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Below API 19, the backdrop shows once per failing URL. An error on a new URL shows
			// it and remembers that URL, a success on a new URL hides it, and finishing the
			// remembered URL again clears the memory.
			if (android.os.Build.VERSION.SDK_INT < 19) {
				if (isErr && !last_url.equals(url)) {
					v_webLodingErr.setVisibility(View.VISIBLE);
					isErr = false;
					last_url = url;
				} else if (!last_url.equals(url)) {
					v_webLodingErr.setVisibility(View.GONE);
				} else {
					last_url = "";
				}
			}
			checkUrl(url);
			dismissLoaddingDelayed(200);
			super.onPageFinished(view, url);
		}
	};
	/**
	 * Set just before each payment starts; payLoadUrl reads return_url and WIDout_trade_no from
	 * it.
	 */
	private HashMap<String, String> map_pay;
	/**
	 * Result check, failure and success all report the same way through payLoadUrl. The local
	 * check result is ignored.
	 */
	private PayUtils.PayCallback payCallback = new PayUtils.PayCallback() {

		@Override
		public void payResultCheck(PayResult result) {
			payLoadUrl(result);
		}

		@Override
		public void payFail(PayResult result) {
			payLoadUrl(result);
		}

		@Override
		public void paySuccess(PayResult result) {
			payLoadUrl(result);
		}

		@Override
		public void payLocalChek(boolean result) {

		}
	};

	/**
	 * 将支付结果传递到支付回调页面H5进行展示
	 * 
	 * @param result
	 */
	private void payLoadUrl(PayResult result) {
		// Joins the parameters with '&' or '?' depending on whether return_url already has a
		// query. For example, "r?a=1" with status 1 and order 42 becomes
		// "r?a=1&resultStatus=1&out_trade_no=42", which postUrl then sends with the default
		// params.
		String url = map_pay.get("return_url");
		if (url.lastIndexOf("?") != -1) {
			url += "&";
		} else {
			url += "?";
		}
		url += "resultStatus=%s&out_trade_no=%s";
		url = String.format(url, result.getResultStatus(),
				map_pay.get("WIDout_trade_no"));

		postUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share authorization results go to the share pop-up before the base handling.
		pop_share.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Stepping back through the history and then loading about:blank stops the current page
		// before the fragment is destroyed.
		while (web.canGoBack()) {
			web.goBack();
		}
		web.loadUrl("about:blank");
		super.onDestroy();
	}

	public void reloadWebView() {
		web.reload();
	}
}
