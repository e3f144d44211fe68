/*
 * Opens the web-page activities with bundles from their fragments' createArguments and checks what
 * reaches the WebView. The PostingWebView shadow records postUrl calls, so the encrypted query and
 * form fields can be decrypted and compared. Link handling is tested by calling the WebView's
 * client directly. One BackendServer serves the whole class, and its URL goes into the tv.host
 * property. Each test resets the Api singletons, logs in user 1, and opens its page from a bare
 * caller activity; tearDown destroys that page. waitFor idles the main looper until an
 * asynchronous condition holds.
 */
package com.tv.galsalia.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.ImageLoaderConfiguration;
import com.galsalia.SDK.pulltorefresh.PullToRefreshSDWebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.SecretUtils;

import backend.BackendServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The web page hosts, their sharing, error page, the Alipay order link and the order details page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPagesTest {

	/** Robolectric's WebView that also keeps what postUrl got (named in robolectric.properties, so that all tests share one sandbox). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The arguments of the last postUrl call, null until the page posts; the data bytes become
		 * a String in the default charset.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postedData = new String(data);
		}
	}

	/**
	 * Static because it is started once for the class in startBackend and stopped in stopBackend.
	 */
	private static BackendServer server;
	private FragmentActivity caller;
	/**
	 * Holds only the page opened last; tearDown destroys that one.
	 */
	private ActivityController<?> page;

	@BeforeClass
	public static void startBackend() {
		server = BackendServer.start(0);
		// Set before any page opens, so requests go to the local server.
		System.setProperty("tv.host", server.url());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// A bare FragmentActivity serves as the starter of pages and as the context for the image
		// loader and login data.
		caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(caller).build());
		// the Api singletons keep the context of the test that made them: each test makes them afresh
		for (Class<?> c : new Class<?>[] { HomeApi.class, WBShareApi.class, NewsUserApi.class }) {
			// Each Api class keeps its instance in a static field named api. Nulling it makes the
			// next getInstance build a new one with this test's context.
			java.lang.reflect.Field f = c.getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Only uid and uuid are saved, and the pages send them as user fields.
		UserInfo u = new UserInfo();
		u.setUid("1");
		u.setUuid("seed-uuid-1");
		UserDataUtils.saveLogin(caller, u);
	}

	@After
	public void tearDown() {
		if (page != null) {
			page.pause().stop().destroy();
		}
		// Logging out keeps this login from reaching later tests in the same sandbox.
		UserDataUtils.loginOut(caller);
	}

	@Test
	public void webDefPagePostsTheDefaultParams() throws Exception {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("from", "menu");
		String url = server.url() + "web/about";
		// The post map goes in through the arguments, and the page must send it along with the
		// default user fields.
		Activity a = open(WebDefActivity.class, WebDefFragment.createArguments("关于我们", url, false, null, post, null, null));
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.head_view_title)).getText().toString());

		WebView web = web(a, R.id.web_def_layout_web_root);
		// The posted URL must be the page URL followed by a query; the message shows the URL when
		// this fails.
		assertTrue(posted(web).postedUrl, posted(web).postedUrl.startsWith(url + "?"));
		// Query values are decrypted with the key in galsalia.key.get and form values with the key
		// in galsalia.key, so the two parts use different keys.
		Map<String, String> query = fields(posted(web).postedUrl.substring(url.length() + 1), System.getProperty("galsalia.key.get"));
		assertEquals("1", query.get("uid"));
		Map<String, String> form = fields(posted(web).postedData, System.getProperty("galsalia.key"));
		assertEquals("1", form.get("uid"));
		assertEquals("seed-uuid-1", form.get("uuid"));
		assertEquals("3.0", form.get("ver"));
		assertEquals("menu", form.get("from"));
	}

	@Test
	public void webNewsToolbarGoesBackForwardRefreshesAndHome() throws Exception {
		String url = server.url() + "web/meishihui";
		Activity a = open(WebNewsActivity.class, WebNewsFragment.createArguments("美食会", url, true,
				new String[] { "title", "tv116shidianmsg" }, "新闻"));
		WebView web = web(a, R.id.web_news_layout_web_root);
		assertTrue(posted(web).postedUrl.startsWith(url + "?uid="));

		// Two history entries let the shadow go back and forward; each button is then checked to
		// have made exactly one call.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "/2");
		a.findViewById(R.id.web_head_btn_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		a.findViewById(R.id.web_head_btn_qianjin).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		a.findViewById(R.id.web_head_btn_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		a.findViewById(R.id.web_head_btn_home).performClick();
		// Home loads the start URL again, with no query appended.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.web_head_btn_close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sharingTakesTitleAndLinkFromThePageUrlAndEarnsGold() throws Exception {
		String url = server.url() + "web/focus1";
		Activity a = open(WebDefActivity.class, WebDefFragment.createArguments("市民节", url, true, null,
				WBShareApi.SHARE_TYPE.FOCUS_NEWS, "市民节 | 电视新闻"));
		WebDefFragment f = (WebDefFragment) fragment(a);
		WebView web = web(a, R.id.web_def_layout_web_root);

		// a page that names its share in tv116shidianmsg
		String msg = Base64.encodeToString(new JSONObject().put("tv116shidiantitle", "节目单").put("tv116shidiandesc", "今晚看什么")
				.put("tv116shidianurl", "http://share.example/p1").toString().getBytes("UTF-8"), Base64.NO_WRAP);
		// The link carries, in tv116shidianmsg, a Base64 JSON object with title, description and
		// url keys.
		String link = url + "/list?tv116shidianmsg=" + msg + "&x=1";
		// The client returns true and loads the link itself, reading the share fields from it on
		// the way.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertEquals("节目单", f.getShareTitle());
		assertEquals("今晚看什么", f.getShareContent());
		assertEquals("http://share.example/p1", f.getShareUrl());

		// a page with only title=
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/a?title=%E5%B8%82%E6%B0%91&id=2");
		// With only title present, the decoded title replaces the part of the argument title
		// before " | ". The share link is the server's share endpoint plus the page URL cut after
		// the title parameter, which drops id=2.
		assertEquals("市民 | 电视新闻", f.getShareTitle());
		assertEquals(server.url() + "share?url=" + url + "/a?title=%E5%B8%82%E6%B0%91", f.getShareUrl());

		// share to WeChat moments: the stand-in reports success and the share earns gold
		int before = coin();
		// The share must raise the coins read through the coin API by 3.
		a.findViewById(R.id.head_view_btn_right).performClick();
		// The share menu is a popup; the first child of its content's first child holds the target
		// buttons, and index 2 is tapped.
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(0)).getChildAt(0);
		items.getChildAt(2).performClick();
		waitFor("gold", () -> coin() == before + 3);
	}

	@Test
	public void surprisePageSharesWithItsOwnTitleAndLink() throws Exception {
		String url = server.url() + "web/surprise1?a=1&b=2";
		Activity a = open(WebSurpriseActivity.class, WebSurpriseFragment.createArguments("有惊喜", url, true, null,
				WBShareApi.SHARE_TYPE.YOU_JING_XI, "周末抽奖"));
		WebSurpriseFragment f = (WebSurpriseFragment) fragment(a);
		// The title is a fixed prefix plus the argument text, and the share link keeps only the
		// first query parameter, so a=1 stays and b=2 goes.
		assertEquals("电视新闻送惊喜：周末抽奖", f.getShareTitle());
		assertEquals(server.url() + "share?url=" + server.url() + "web/surprise1?a=1", f.getShareUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.head_view_btn_right).getVisibility());
	}

	@Test
	public void badLinksAndLoadErrorsShowTheNotFoundPage() throws Exception {
		// A link with no scheme is not loaded; the bundled not-found page is shown instead.
		Activity a = open(WebDefActivity.class, WebDefFragment.createArguments("坏链接", "www.example", false, null, null, null));
		WebView web = web(a, R.id.web_def_layout_web_root);
		assertEquals("file:///android_asset/page_not_foud.html", shadowOf(web).getLastLoadedUrl());

		Activity b = open(WebDefActivity.class, WebDefFragment.createArguments("大牌派", server.url() + "web/brands", false, null, null, null));
		WebView web2 = web(b, R.id.web_def_layout_web_root);
		// Error code -2 is passed straight to the client, which must switch to the not-found asset
		// and show a failure toast.
		shadowOf(web2).getWebViewClient().onReceivedError(web2, -2, "no net", server.url() + "web/brands");
		assertEquals("file:///android_asset/page_not_foud.html", shadowOf(web2).getLastLoadedUrl());
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderLinkPaysAndTheUnpaidResultReachesTheReturnUrl() throws Exception {
		String url = server.url() + "web/shop";
		Activity a = open(WebDefActivity.class, WebDefFragment.createArguments("商城", url, false, null, null, null));
		WebView web = web(a, R.id.web_def_layout_web_root);

		// a msg that is no order: the link loads as it is
		String plain = url + "/item?msg=hello";
		// The client returns true here too and loads the link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, plain));
		assertEquals(plain, shadowOf(web).getLastLoadedUrl());

		// The order is encrypted with the key in galsalia.key, then Base64-encoded and URL-encoded
		// into the msg parameter.
		JSONObject order = new JSONObject().put("sdaction", "aplipay_client").put("WIDout_trade_no", "T1001")
				.put("WIDsubject", "电影票").put("WIDdesc", "两张").put("WIDtotal_fee", "0.01")
				.put("notify_url", server.url() + "pay/notify").put("return_url", server.url() + "web/pay_return");
		byte[] enc = SecretUtils.encryptMode(order.toString().getBytes("UTF-8"), System.getProperty("galsalia.key"));
		String link = url + "/pay?msg=" + URLEncoder.encode(Base64.encodeToString(enc, Base64.NO_WRAP), "UTF-8");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		// The payment link itself is not loaded: the last loaded URL is still the plain one.
		assertEquals(plain, shadowOf(web).getLastLoadedUrl());
		// The return URL is expected to get resultStatus=6001 and the trade number as its query,
		// followed by the user fields starting with uid, and to be posted.
		String back = server.url() + "web/pay_return?resultStatus=6001&out_trade_no=T1001";
		waitFor("return url", () -> posted(web).postedUrl.startsWith(back + "&uid="));
	}

	@Test
	public void orderDetailsRefundFromThePurchaseList() throws Exception {
		// One purchase record with flag 2 and clarity type 1, parsed by Gson into the list type
		// the details page receives.
		ArrayList<consumeerPurchaseInfo> list = new Gson().fromJson("[{\"goods_id\":\"g1001\",\"goods_title\":\"电影票两张\","
				+ "\"goods_flag\":\"2\",\"clarity_type\":\"1\",\"orderform_url\":\"" + server.url() + "web/order/g1001\"}]",
				new TypeToken<ArrayList<consumeerPurchaseInfo>>() { }.getType());
		Bundle b = new Bundle();
		b.putSerializable("position", Integer.valueOf(0));
		b.putSerializable("data", list);
		// The details page takes its title from the record at position.
		Activity a = open(WebOrderDetailsActivity.class, b);
		assertEquals("电影票两张", ((TextView) a.findViewById(R.id.head_view_title)).getText().toString());
		WebView web = web(a, R.id.web_def_layout_web_root);
		// The order URL is posted with did set to the goods id, followed by uid.
		assertTrue(posted(web).postedUrl.startsWith(server.url() + "web/order/g1001?did=g1001&uid="));

		TextView refund = (TextView) a.findViewById(R.id.head_view_btn_right);
		assertEquals("退款", refund.getText().toString());
		refund.performClick();
		// Idling lets the confirm dialog commit before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment confirm = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog_orderdetails");
		confirm.getView().findViewById(R.id.dialog_tv_basic_btn1).performClick();
		// The refund button hides once the server has accepted the refund.
		waitFor("refund", () -> refund.getVisibility() == View.GONE);
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

		// Back finishes the page with a result holding the list, in which the row now has flag 10
		// and clarity type 0.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		ArrayList<?> back = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("data");
		assertEquals("10", ((consumeerPurchaseInfo) back.get(0)).getGoods_flag());
		assertEquals("0", ((consumeerPurchaseInfo) back.get(0)).getClarity_type());
	}

	// ---- helpers ----

	private Activity open(Class<? extends Activity> c, Bundle extras) {
		// The page is started through caller and its queued intent taken, so the extras reach the
		// activity as its launch intent.
		caller.startActivity(new Intent(caller, c).putExtras(extras));
		Intent intent = shadowOf(caller).getNextStartedActivity();
		page = Robolectric.buildActivity(c, intent).setup();
		return (Activity) page.get();
	}

	private static android.support.v4.app.Fragment fragment(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
	}

	private static WebView web(Activity a, int rootId) {
		// The pull-to-refresh wrapper is the first child of the root, and its refreshable view is
		// the WebView.
		return ((PullToRefreshSDWebView) ((ViewGroup) a.findViewById(rootId)).getChildAt(0)).getRefreshableView();
	}

	private static PostingWebView posted(WebView web) {
		// Shadow.extract returns the shadow in use for this WebView; the cast holds only while
		// PostingWebView is that shadow.
		return (PostingWebView) Shadow.extract(web);
	}

	/** The fields of a query or form, each value decrypted as the app encoded it. */
	private static Map<String, String> fields(String s, String key) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		// Pairs are split on &, and each value only at the first =, since Base64 may end in =.
		// Each value is URL-decoded, Base64-decoded, then decrypted with key, so every pair must
		// carry a value.
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			byte[] plain = SecretUtils.decryptMode(Base64.decode(URLDecoder.decode(kv[1], "UTF-8"), Base64.NO_WRAP), key);
			m.put(kv[0], new String(plain, "UTF-8"));
		}
		return m;
	}

	/** The user's coins as the app reads them. */
	private int coin() throws Exception {
		// A failed request fills the slot with {}, so it yields -1, as does a reply without coin.
		final String[] got = new String[1];
		HomeApi.getInstance(caller).getCoin(null, new TVHttpResponseHandler() {
			public void onSuccessDecrypt(int s, Header[] h, String body) { got[0] = body; }
			public void onFailureDecrypt(int s, Header[] h, String body, Throwable t) { got[0] = "{}"; }
		});
		waitFor("coin", () -> got[0] != null);
		return new JSONObject(got[0]).optInt("coin", -1);
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Up to 400 rounds of idling plus a 10 ms sleep, so at least about 4 seconds, before the
		// test fails.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}
}
