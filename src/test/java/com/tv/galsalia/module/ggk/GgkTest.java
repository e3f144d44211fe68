/*
 * Robolectric tests that play the scratch-card flow against a local BackendServer. card() logs a
 * user in, starts BfActivity, passes a flag-5 ad to TopADJumpUtil, follows the started GgkActivity
 * and clicks its card to open the answer dialog tagged ggk_cs. slot() finds a name slot in that
 * dialog, and ask() and coin() query the server afterwards through the app's own Api classes.
 * setUp must run first: it resets the Api singletons and publishes the new server's URL before any
 * request is made.
 */
package com.tv.galsalia.module.ggk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsalia.SDK.utils.GsonUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.ui.main.BfActivity;
import com.tv.galsalia.module.main.TopADJumpUtil;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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

/** The scratch card from the home ad of flag 5: answered right it pays the prize, wrong it does not. */
@RunWith(RobolectricTestRunner.class)
public class GgkTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// the Api singletons keep the first context they get: each test has its own application
		for (String c : new String[] { "GgkApi", "HomeApi" }) {
			// Each class is loaded by name and its static field "api" is set to null, so the next
			// getInstance call builds a fresh instance.
			java.lang.reflect.Field f = Class.forName("com.tv.galsalia.net." + c).getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Port 0 lets the server take any free port; its URL then goes into the tv.host property.
		server = BackendServer.start(0);
		System.setProperty("tv.host", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls for up to 10 s. Each round idles the main looper, so callbacks posted there can run,
	 * then sleeps 20 ms. The final assertTrue fails the test if the condition never held.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("in time", done.getAsBoolean());
	}

	/** Logs in as uid, taps the card ad on a screen and opens the card it starts. */
	GgkActivity card(String uid) throws Exception {
		return card(uid, "张三|李四|王五|赵六");
	}

	/** The same with the card's names (the first one wins). */
	GgkActivity card(String uid, String names) throws Exception {
		UserDataUtils.saveLogin(RuntimeEnvironment.getApplication(),
				GsonUtil.fromJson("{uid:'" + uid + "',uuid:'seed-uuid-" + uid + "'}", UserInfo.class));
		// setup() drives the activity through create, start and resume, so the root fragment
		// exists for the lookup below.
		BfActivity screen = Robolectric.buildActivity(BfActivity.class).setup().get();
		Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		// Every {host} is replaced with the server URL, so both picture links point at this
		// server. The pipe-separated names sit between the two links.
		TopAdItem ad = GsonUtil.fromJson(("{title:'刮刮卡',flag:'5',fid:'f2',is_coin:'0',kd:'0',"
				+ "flag_string:'g1|{host}files/pic_a.png|" + names + "|{host}files/pic_b.png'}").replace("{host}", server.url()),
				TopAdItem.class);
		TopADJumpUtil.onTopADJump(screen, host, ad);
		final org.robolectric.shadows.ShadowActivity s = shadowOf(screen);
		// The start is polled for rather than checked at once, because work before it may complete
		// on a later looper turn.
		waitUntil(() -> s.peekNextStartedActivity() != null);
		Intent started = s.getNextStartedActivity();
		assertEquals(GgkActivity.class.getName(), started.getComponent().getClassName());
		GgkActivity a = Robolectric.buildActivity(GgkActivity.class, started).setup().get();
		// The click shows the ggk_cs dialog; idling runs its fragment transaction before slot()
		// looks for it.
		a.findViewById(R.id.ggk_card).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static TextView slot(GgkActivity a, int index) {
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ggk_cs");
		// findViewWithTag compares with equals, so index is autoboxed and matches a slot tagged
		// with the same Integer.
		return (TextView) d.getDialog().getWindow().getDecorView().findViewWithTag(index);
	}

	/** What the backend answers: the card's alert for the user (home coin reply when card is false). */
	static JSONObject ask(boolean card) throws Exception {
		// A one-element array lets the anonymous handler store the reply; it stays null until
		// either callback runs.
		final String[] got = new String[1];
		TVHttpResponseHandler h = new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				got[0] = responseString;
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Storing an empty object on failure keeps the JSON parse working, so opt lookups
				// return their defaults.
				got[0] = "{}";
			}
		};
		if (card) {
			GgkApi.getInstance(RuntimeEnvironment.getApplication()).getGgkInfo(null, "g1", "g1", h);
		} else {
			HomeApi.getInstance(RuntimeEnvironment.getApplication()).getCoin(null, h);
		}
		waitUntil(() -> got[0] != null);
		return new JSONObject(got[0]);
	}

	static int coin() throws Exception {
		// Gives -1 when the reply has no coin field, as after a failed request.
		return ask(false).optInt("coin", -1);
	}

	@Test
	public void rightAnswerPaysThePrizeOnce() throws Exception {
		GgkActivity a = card("1");
		int win = a.getIntent().getIntExtra("win", -1);
		ArrayList<String> names = a.getIntent().getStringArrayListExtra("list_names");
		assertEquals("张三", names.get(win));
		assertEquals("刮开图层，猜中得金币", ((TextView) a.getSupportFragmentManager().findFragmentByTag("ggk_cs").getView()
				.findViewById(R.id.gua_cs_dialog_title)).getText().toString());
		slot(a, win).performClick();
		assertEquals("恭喜猜中，获得20金币", ((TextView) a.findViewById(R.id.ggk_hint)).getText().toString());
		// The payout arrives asynchronously, so it is polled. 120 is 100 plus the 20 coins the
		// hint announces.
		waitUntil(() -> {
			try {
				return coin() == 120;
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so they are wrapped.
				throw new AssertionError(e);
			}
		});
		// the answer box closes by itself
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Passes whether the dialog was removed or is merely no longer added.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("ggk_cs") == null
				|| !a.getSupportFragmentManager().findFragmentByTag("ggk_cs").isAdded());
	}

	@Test
	public void wrongAnswerPaysNothing() throws Exception {
		GgkActivity a = card("2");
		int win = a.getIntent().getIntExtra("win", -1);
		// Picks a different slot among the four names; for example, win 3 gives slot 0.
		int wrong = (win + 1) % 4;
		slot(a, wrong).performClick();
		assertEquals("猜错了", slot(a, wrong).getText().toString());
		assertEquals("猜错了", ((TextView) a.findViewById(R.id.ggk_hint)).getText().toString());
		// one answer only
		slot(a, win).performClick();
		assertEquals("猜错了", ((TextView) a.findViewById(R.id.ggk_hint)).getText().toString());
		// reported: the card is played, and no coins
		waitUntil(() -> {
			try {
				// A non-empty alertmsg shows that the server has recorded the card as played.
				return !ask(true).optString("alertmsg").isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(30, coin());
		// A wrong answer leaves the card screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void placeholderSlotOfAOneNameCardIsWrong() throws Exception {
		// topic card (flag 1) with one name: the second slot shows the placeholder
		GgkActivity a = card("2", "张三");
		// Index 1 lies past the only name, so it holds the placeholder.
		slot(a, 1).performClick();
		assertEquals("猜错了", ((TextView) a.findViewById(R.id.ggk_hint)).getText().toString());
	}
}
