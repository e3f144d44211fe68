/*
 * Calls each Api class the way the app's screens do, against a local BackendServer, and checks
 * both the decoded replies and the parse helpers that turn them into beans. Reply is the handler
 * for every request: its callbacks record status, body and error, and await idles the main looper
 * until onFinish has run, so each test reads results in order. setUp drops the cached Api
 * singletons, calls BackendUtil.clear() and points tv.host at a fresh server; login copies the
 * app's login steps, so later calls carry a saved user. The last two tests cover encoding, local
 * failures, unparsable replies and how a dead host is reported to a listening screen or saved.
 */
package com.tv.galsalia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.tv.galsalia.BaseTVApplication;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.obj.CommentListBean;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.net.exception.TVException;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.SecretUtils;
import com.tv.galsalia.utils.Utils;

import backend.BackendServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The Api classes as the screens call them, against the backend stand-in, and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiTest {

	private BackendServer server;
	private Application app;

	/** Records one request's outcome, as a screen's handler sees it. */
	static class Reply extends TVHttpResponseHandler {
		/**
		 * Stays -1 until a callback sets it; a connection failure sets 0, as the host-down test
		 * shows.
		 */
		int status = -1;
		String body;
		Throwable err;
		/**
		 * Counts onFailureDecrypt calls, so a test can check that a failure was reported exactly
		 * once.
		 */
		int failures;
		boolean finished;

		@Override
		public void onFinish() {
			finished = true;
		}

		@Override
		public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
			status = statusCode;
			body = responseString;
		}

		@Override
		public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			status = statusCode;
			body = responseString;
			err = throwable;
			failures++;
		}

		/** Runs the main looper until the request is over; returns the reply as JSON. */
		JSONObject await() throws Exception {
			// Gives up after 8 seconds with an assertion failure instead of hanging the run.
			long end = System.currentTimeMillis() + 8000;
			while (!finished && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("request finished", finished);
			// A failed request yields null without parsing; a success whose body is not JSON
			// throws JSONException here.
			return err == null ? new JSONObject(body) : null;
		}
	}

	/** A host-error screen: what MainActivity registers on Utils.eventBusForHostErr. */
	public static class ErrScreen {
		/**
		 * The last event the bus delivered; null means this screen was never called.
		 */
		OnErrEvent got;

		public void onEventMainThread(OnErrEvent event) {
			got = event;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the Api singletons keep the first context: give each test its own application
		for (Class<?> c : new Class<?>[] { BaoApi.class, HomeApi.class, HomeNewsEditionApi.class, NewsInfoApi.class,
				NewsUserApi.class, YaojinbiApi.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Cleared so that getTV2Menus starts empty and newsListsAndChannelsPage can wait for it to
		// fill from this server.
		BackendUtil.clear();
		server = BackendServer.start(0);
		System.setProperty("tv.host", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so the address of a stopped server does not carry over past this test.
		System.clearProperty("tv.host");
	}

	/** As NewsUserLoginFragment: doLogin, the whole reply to UserInfo, saveLogin. */
	private void login(String phone, String pswd) throws Exception {
		Reply r = new Reply();
		NewsUserApi.getInstance(app).doLogin(null, phone, pswd, r);
		JSONObject o = r.await();
		// The assert message prints the whole reply when the error code is not 1.
		assertEquals(o.toString(), 1, ParseUtil.parseErrCode(r.body));
		// The whole body is parsed into UserInfo and saved, so every later call in the test
		// carries that user.
		UserDataUtils.saveLogin(app, GsonUtil.fromJson(r.body, UserInfo.class));
	}

	@Test
	public void newsListsAndChannelsPage() throws Exception {
		Reply index = new Reply();
		HomeNewsEditionApi api = HomeNewsEditionApi.getInstance(app);
		api.getNewsIndex(null, index);
		JSONObject o = index.await();
		assertTrue(api.getShowFlag(o.getString("focus")));
		ArrayList<MenuItem> menus = api.paserNewsHomeMenus(o.getString("quickfun"));
		assertFalse(menus.isEmpty());

		Reply channels = new Reply();
		// With the first argument empty and the second 2, the reply is the channel list, which has
		// three entries in the seeded data.
		api.getInformation(null, channels, "", "2");
		o = channels.await();
		assertEquals(3, api.paserTitleTop(channels.body).size());

		Reply page0 = new Reply();
		api.getInformation(null, page0, "1", "0");
		o = page0.await();
		// news_plate holds the list as a string; the first item's title and first label are
		// checked.
		ArrayList<InformationInFo> list = api.paserInformationList(o.getString("news_plate"));
		assertEquals("城区新增三条公交线路", list.get(0).getTitle());
		assertEquals("热点", list.get(0).getLabel().get(0).getLabel_name());

		// the backend config is fetched and kept: BackendUtil's menus, ShareData's copy
		BackendUtil backend = BackendUtil.getInstance(app);
		// No handler is passed for this fetch, so the test polls getTV2Menus for up to 5 seconds.
		long end = System.currentTimeMillis() + 5000;
		while (backend.getTV2Menus().isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("112", backend.getTV2Menus().get(0).getLable());
		assertEquals("com.galsalia.tv.partner", backend.getPackageName());
		assertEquals(4, new JSONObject(new ShareData(app).getBackend()).getInt("re_num"));
	}

	@Test
	public void articleVoteAndComment() throws Exception {
		// Voting and commenting need a logged-in user, so login comes first.
		login("13800000001", "123456");
		NewsInfoApi api = NewsInfoApi.getInstance(app);
		Reply open = new Reply();
		api.openNews(null, "101", "", "2", open);
		JSONObject o = open.await();
		assertTrue(o.getString("content").contains("公交"));

		Reply vote = new Reply();
		api.newsContent(null, "101", "5", "", vote);
		assertEquals("1", vote.await().getString("status"));
		Reply again = new Reply();
		api.newsContent(null, "101", "5", "", again);
		// A second vote on the same article returns status 0, so the server counts one vote per
		// user and article.
		assertEquals("0", again.await().getString("status"));

		Reply post = new Reply();
		api.newsComment(null, "101", "说得好", post);
		assertEquals("1", post.await().getString("status"));
		Reply list = new Reply();
		api.commentList(null, "101", "0", list);
		ArrayList<CommentListBean> comments = GsonUtil.fromJson(list.await().getString("comment"),
				new TypeToken<ArrayList<CommentListBean>>() {
				}.getType());
		// The new comment comes back first in the list, under the logged-in user's name.
		assertEquals("说得好", comments.get(0).getComment());
		assertEquals("小安", comments.get(0).getUname());
	}

	@Test
	public void registerUpdateLoginAndResetPassword() throws Exception {
		NewsUserApi api = NewsUserApi.getInstance(app);
		String phone = "13900000009";
		Reply code = new Reply();
		// The code, its check and the registration all use type 1, and the reset later uses type
		// 2; server.smsCode returns the code issued for that phone and type.
		api.getCode(null, phone, 1, code);
		assertEquals(1, code.await().getInt("error_code"));
		Reply check = new Reply();
		api.checkVerifyCode(null, phone, server.smsCode(phone, 1), 1, check);
		assertEquals(1, check.await().getInt("error_code"));
		Reply reg = new Reply();
		api.register(null, phone, "abc123", "0", server.smsCode(phone, 1), 1, reg);
		reg.await();
		// parseRegister builds the UserInfo from the reply and the phone; saving it makes isLogin
		// true without a separate login.
		UserDataUtils.saveLogin(app, api.parseRegister(reg.body, phone));
		UserDataUtils ud = new UserDataUtils(app);
		assertTrue(ud.isLogin());

		Reply name = new Reply();
		api.updateUserName(null, "新用户", name);
		assertEquals(1, name.await().getInt("error_code"));
		Reply gender = new Reply();
		api.updateUserFromData(null, NewsUserApi.UpdateType.GENDER.getValue(), "女", gender);
		assertEquals(1, gender.await().getInt("error_code"));

		// Logging out and back in reads the name and gender from the server's login reply, so the
		// updates were stored there.
		UserDataUtils.loginOut(app);
		assertFalse(new UserDataUtils(app).isLogin());
		login(phone, "abc123");
		assertEquals("新用户", new UserDataUtils(app).getNickName());
		assertEquals("女", new UserDataUtils(app).getGender());

		Reply wrong = new Reply();
		api.doLogin(null, phone, "nope", wrong);
		// A wrong password arrives without an error throwable, so await returns the JSON and
		// parseErrMsg reads its message.
		assertEquals("手机号或密码错误", ParseUtil.parseErrMsg(wrong.await().toString(), ""));

		Reply code2 = new Reply();
		api.getCode(null, phone, 2, code2);
		assertEquals(1, code2.await().getInt("error_code"));
		Reply reset = new Reply();
		api.forgetPswd(null, phone, "xyz789", server.smsCode(phone, 2), reset);
		assertEquals(1, reset.await().getInt("error_code"));
		// Logging in with the new password proves the reset took effect.
		login(phone, "xyz789");
	}

	@Test
	public void baoIndexUploadVoteSearchAndMine() throws Exception {
		login("13800000001", "123456");
		BaoApi api = BaoApi.getInstance(app);
		Reply index = new Reply();
		api.getBaoIndex(null, true, "0", "1", "0", 0, index);
		index.await();
		// The index body yields three city types; paserBaoType fills the passed list and returns 2
		// for this body.
		assertEquals(3, api.paserCityType(index.body).size());
		ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
		assertEquals(2, api.paserBaoType(index.body, types));

		// A small temporary .png file gives uploadBao a real file to send.
		File img = File.createTempFile("bao", ".png");
		FileOutputStream out = new FileOutputStream(img);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		Reply up = new Reply();
		api.uploadBao(null, "1", "桥下积水严重", "人民路", new File[] { img }, null, null, null, up);
		assertEquals(1, up.await().getInt("error_code"));

		Reply mine = new Reply();
		api.getMyBao(null, "0", mine);
		mine.await();
		BaoInfo mineFirst = api.paserBaoData(mine.body).get(0);
		assertEquals("桥下积水严重", mineFirst.getContent());
		assertEquals(1, mineFirst.getImg().length);

		// a vote with no handler, as the list rows send it; the details then count it
		api.uploadBaoZhanCai(null, mineFirst.getId(), true, null);
		// With no handler there is nothing to await, so the looper runs for a fixed 300 ms before
		// the details are read.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Reply details = new Reply();
		api.getBaoDetails(null, mineFirst.getId(), "0", details);
		// u is 1 after the single vote sent above.
		assertEquals("1", details.await().getString("u"));

		Reply search = new Reply();
		api.getBaoSearch(null, "1", "积水", "0", search);
		search.await();
		// The search for the uploaded text finds the post just uploaded first.
		assertEquals(mineFirst.getId(), api.paserBaoData(search.body).get(0).getId());
	}

	@Test
	public void purchaseRefundAndAddress() throws Exception {
		login("13800000001", "123456");
		NewsUserApi api = NewsUserApi.getInstance(app);
		Reply list = new Reply();
		api.consumeerPurchase(null, "0", list);
		// goods_record is a JSON array held as a string and parsed into beans with a TypeToken.
		ArrayList<consumeerPurchaseInfo> goods = GsonUtil.fromJson(list.await().getString("goods_record"),
				new TypeToken<ArrayList<consumeerPurchaseInfo>>() {
				}.getType());
		assertEquals("g1001", goods.get(0).getGoods_id());
		assertEquals("1", goods.get(0).getClarity_type());

		Reply refund = new Reply();
		api.refund(null, "g1001", refund);
		// This call uses errcode as a string with 0 for success; the second refund of the same
		// goods id returns 1, so an item is refunded once.
		assertEquals("0", refund.await().getString("errcode"));
		Reply twice = new Reply();
		api.refund(null, "g1001", twice);
		assertEquals("1", twice.await().getString("errcode"));

		JSONObject addr = new JSONObject().put("uname", "小安").put("phone", "13800000001").put("address", "人民路1号")
				.put("zipcode", "114000");
		Reply save = new Reply();
		api.saveAddress(null, addr, save);
		assertEquals(1, save.await().getInt("error_code"));
		Reply get = new Reply();
		api.getAddress(null, get);
		// address_details is itself a JSON string and has to be parsed again to read the address.
		assertEquals("人民路1号", new JSONObject(get.await().getString("address_details")).getString("address"));
	}

	@Test
	public void encodingAndBuildAndParseErrors() throws Exception {
		// request values travel as Base64(3DES(UTF-8)); GET args use the second key
		String key = System.getProperty("galsalia.key", "");
		JSONObject enc = ApiUtil.EncoderData(new JSONObject().put("m", "小安"));
		// Decoding with NO_WRAP and decrypting with that key must give back the original UTF-8
		// text.
		byte[] plain = SecretUtils.decryptMode(Base64.decode(enc.getString("m"), Base64.NO_WRAP), key);
		assertEquals("小安", new String(plain, "UTF-8"));
		// The args are appended after the existing query with an ampersand; only the prefix is
		// checked because the uid value is encoded.
		String url = ApiUtil.addArgsForGetUrl("http://h/p?a=1", new JSONObject().put("uid", "7"), null);
		assertTrue(url.startsWith("http://h/p?a=1&uid="));
		// The host part comes from tv.host and the path from the string resource.
		assertEquals(server.url() + "api/backend", ApiUtil.throughEffectiveHostNet(app, R.string.url_backend));

		// a local file that is missing: reported at once, and nothing is posted
		Reply head = new Reply();
		// A missing file fails before any request: status 40003 and the not-found message arrive
		// synchronously.
		NewsUserApi.getInstance(app).uploadUserHead(null, new File("/no/such/head.png"), head);
		assertEquals(40003, head.status);
		assertEquals(app.getString(R.string.user_info_upload_head_fail_file_not_found), head.err.getMessage());
		// After a further second of looper time, onFinish has still not run and there was one
		// failure, so nothing was sent later.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(head.finished);
		assertEquals(1, head.failures);

		// a build error reported straight to the handler, plain text, reaches onFailureDecrypt
		Reply build = new Reply();
		// Calling onFailure directly shows the base handler passes a plain-text body on to
		// onFailureDecrypt and, for 40002, saves no host error.
		build.onFailure(40002, null, "", new Throwable("build"));
		assertEquals(40002, build.status);
		assertEquals("", build.body);
		assertEquals("", new ShareData(app).getHostErr());

		// a reply that does not parse: TVException (40001) and error code -1
		try {
			// An HTML body cannot be parsed, so checkSign throws TVException.
			YaojinbiApi.getInstance(app).checkSign("<html>busy</html>");
			fail();
		} catch (TVException e) {
			assertTrue(e.getMessage().startsWith("parse json err"));
		}
		assertEquals(-1, ParseUtil.parseErrCode("<html>"));
		assertEquals("默认", ParseUtil.parseErrMsg("<html>", "默认"));
	}

	@Test
	@Config(application = BaseTVApplication.class)
	public void hostDownFailsAndReportsHostError() throws Exception {
		// Reset so this test sees the host error reported as if for the first time in the process.
		ApiUtil.hostErrReported = false;
		server.stop();
		Reply r = new Reply();
		HomeNewsEditionApi.getInstance(app).getNewsIndex(null, r);
		// With the server stopped the request fails with status 0, and with no screen listening
		// the host error message is saved in ShareData.
		assertNull(r.await());
		assertEquals(0, r.status);
		assertEquals(app.getString(R.string.host_err_msg), new ShareData(app).getHostErr());

		// the host answers again, then is down again: with a screen listening the error is shown there, not saved
		new ShareData(app).saveHostErr("");
		server = BackendServer.start(0);
		System.setProperty("tv.host", server.url());
		Reply up = new Reply();
		// One call while the server is up, before it is stopped again.
		HomeApi.getInstance(app).getCoin(null, up);
		up.await();
		server.stop();
		ErrScreen screen = new ErrScreen();
		Utils.eventBusForHostErr.registerMyEventBus(screen);
		try {
			Reply r2 = new Reply();
			HomeApi.getInstance(app).getCoin(null, r2);
			r2.await();
			// An extra idle delivers the event the failure posted to the bus.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(screen.got);
			assertEquals(app.getString(R.string.error_title), screen.got.getTitle());
			assertEquals("", new ShareData(app).getHostErr());
		} finally {
			// Unregistered in finally so the screen receives nothing after this block, even when
			// an assertion fails.
			Utils.eventBusForHostErr.unRegisterMyEventBus(screen);
		}

		// still down: each start of the launcher in this process shows the host error once, for all its failures
		new ShareData(app).saveFirst();
		for (int start = 0; start < 2; start++) {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			long end = System.currentTimeMillis() + 10000;
			// Polls up to 10 seconds for the first dialog, then waits one more second so further
			// failures of the same start could add a second; exactly one must exist.
			while (hostErrDialogs(main.get()) == 0 && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("start " + start, 1, hostErrDialogs(main.get()));
			main.get().finish();
			// Driving the lifecycle to destroy ends this start before the next launcher is built.
			main.pause().stop().destroy();
		}
		// A new server is started so that tearDown has a running one to stop.
		server = BackendServer.start(0);
	}

	private static int hostErrDialogs(MainActivity a) {
		int n = 0;
		// The fragment list may contain null entries, which are skipped.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && "dialog_err".equals(f.getTag())) {
				n++;
			}
		}
		return n;
	}
}
