/*
 * Drives the shake-for-coins screen end to end under Robolectric. Each test launches MainActivity,
 * follows the intent it starts to YaojinbiActivity, then feeds accelerometer readings through the
 * shadow SensorManager. It then checks the screen's texts and the coin balance that the local
 * BackendServer reports. setUp drops the cached Api singletons, starts a fresh server, points the
 * tv.host property at it and saves a logged-in user, so the screen's requests reach that server as
 * that user. Replies arrive asynchronously and are delivered through the main looper, so every
 * check goes through waitUntil, which keeps idling the looper until a condition holds.
 */
package com.tv.galsalia.module.yaojinbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.YaojinbiApi;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The shake-for-gold screen from the first start, against the backend stand-in; shakes through the sensor manager. */
@RunWith(RobolectricTestRunner.class)
public class YaojinbiTest {

	private Application app;
	private BackendServer server;
	/**
	 * Registered with the SensorManager in setUp; shake() sends its events to every listener on
	 * that manager, which is how the activity receives them.
	 */
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the Api singletons keep the first context: give each test its own application
		for (Class<?> c : new Class<?>[] { YaojinbiApi.class, HomeApi.class, HomeNewsEditionApi.class }) {
			// The private static field named api is set to null on each class, dropping the cached
			// instance built with an earlier test's context.
			java.lang.reflect.Field f = c.getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Port 0 lets BackendServer choose a free port; server.url() then gives the base that
		// tv.host is set to, so requests go to this server.
		server = BackendServer.start(0);
		System.setProperty("tv.host", server.url());
		// The screen's requests carry this saved login, and coins() reads the balance for the same
		// user.
		UserInfo u = new UserInfo();
		u.setUid("1");
		u.setUuid("seed-uuid-1");
		UserDataUtils.saveLogin(app, u);
		// addSensor makes the new accelerometer available from this manager, so the activity has a
		// sensor to register its listener on.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/** The screen the first start opens over the home, once the home's index has come back. */
	private Activity firstStart() throws Exception {
		// setup() runs create, start and resume; on a first start MainActivity must have started
		// YaojinbiActivity, as the intent check confirms.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(YaojinbiActivity.class.getName(), i.getComponent().getClassName());
		// A non-empty weather JSON in ShareData shows that the home index reply has been handled,
		// and only then is the shake screen built.
		waitUntil(() -> StringUtil.isNotEmpty(new ShareData(app).getWeatherJsonStr()));
		// Built from the captured intent, so the activity gets whatever extras MainActivity put on
		// it.
		Activity a = Robolectric.buildActivity(YaojinbiActivity.class, i).setup().get();
		// the state and the news come with two replies
		waitUntil(() -> text(a, R.id.yaojinbi_pcount).length() > 0 && text(a, R.id.yaojinbi_news).length() > 0);
		return a;
	}

	/** The phone held still, then moved fast. */
	private void shake() throws InterruptedException {
		// The pauses keep the two readings apart in time, and the jump from 0 to 40 on every axis
		// is large; each call counts as one shake, as the remaining count dropping by one shows.
		Thread.sleep(150);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		Thread.sleep(150);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 40, 40, 40 }).build());
	}

	/** The user's coins as the stand-in keeps them. */
	private int coins() throws Exception {
		// A one-element array lets the anonymous handler pass the body out; null means no reply
		// has come yet.
		final String[] body = new String[1];
		HomeApi.getInstance(app).getCoin(null, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				body[0] = responseString;
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure an empty object ends the wait, and getInt then throws JSONException
				// because coin is missing.
				body[0] = "{}";
			}
		});
		waitUntil(() -> body[0] != null);
		return new JSONObject(body[0]).getInt("coin");
	}

	@Test
	public void firstStartShowsTheStateAndAShakeWinsCoins() throws Exception {
		Activity a = firstStart();
		// The first texts are the server's seeded state: three shakes left, no coins won, and two
		// news lines joined by a newline.
		assertEquals("今天还可以摇3次", text(a, R.id.yaojinbi_pcount));
		assertEquals("今天摇到0金币，一共摇到0金币", text(a, R.id.yaojinbi_awards));
		assertEquals("小安 摇到了保温杯\n老王 摇到了5金币", text(a, R.id.yaojinbi_news));
		int before = coins();

		// The first shake against a fresh server wins 5 coins, signs the user in for the day and
		// shows the award image.
		shake();
		waitUntil(() -> text(a, R.id.yaojinbi_pcount).equals("今天还可以摇2次"));
		assertEquals("今天摇到5金币，一共摇到5金币", text(a, R.id.yaojinbi_awards));
		assertEquals("今天已签到", text(a, R.id.yaojinbi_sign));
		assertEquals(View.VISIBLE, a.findViewById(R.id.yaojinbi_award_img).getVisibility());// the ad
		// The balance is read from the server again, so the 5 coins were stored there and not only
		// shown.
		assertEquals(before + 5, coins());
	}

	@Test
	public void noShakesLeftSaysSoAndUploadsNothing() throws Exception {
		Activity a = firstStart();
		// Each wait is on the remaining count, so a shake is sent only after the previous one's
		// reply is shown; three shakes use up the daily three.
		shake();
		waitUntil(() -> text(a, R.id.yaojinbi_pcount).equals("今天还可以摇2次"));
		// a link: opened in the app's web page, shared under its share title
		shake();
		waitUntil(() -> text(a, R.id.yaojinbi_pcount).equals("今天还可以摇1次"));
		// On the link prize, the award title opens WebNewsActivity with main_url built from the
		// server base and the share text in def_share_text.
		a.findViewById(R.id.yaojinbi_award_title).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebNewsActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "web/yaodj", web.getStringExtra("main_url"));
		assertEquals("一起来摇大奖", web.getStringExtra("def_share_text"));
		// a question: the right answer marked
		shake();
		waitUntil(() -> text(a, R.id.yaojinbi_pcount).equals("今天还可以摇0次"));
		assertEquals("本台新闻热线是多少？", text(a, R.id.yaojinbi_award_title));
		assertEquals("12345（正确答案）", text(a, R.id.yaojinbi_award_a));
		assertEquals("114", text(a, R.id.yaojinbi_award_b));
		assertEquals("今天的摇金币次数已用完", text(a, R.id.yaojinbi_newmsg));
		assertEquals(View.VISIBLE, a.findViewById(R.id.yaojinbi_newmsg).getVisibility());
		int before = coins();

		shake();
		// A condition that never holds makes waitUntil idle the looper for the full 2000 ms,
		// giving any reply to the fourth shake time to arrive.
		waitUntil(() -> false, 2000);
		assertEquals("今天的次数已经用完了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals("今天摇到10金币，一共摇到10金币", text(a, R.id.yaojinbi_awards));
		// The balance equals the one read before the fourth shake, so that shake added nothing on
		// the server.
		assertEquals(before, coins());
	}

	/**
	 * Casts to TextView, so an id naming another kind of view throws ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		waitUntil(done, 10000);
	}

	/** Runs the main looper while the stand-in answers, until done or the time is up. */
	private static void waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
		// waitUntil never fails on timeout; the caller's assertions do. The last idle runs
		// anything posted before the loop ended, including after a timeout.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
