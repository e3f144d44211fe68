package com.tv.galsalia.module.user.newsUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.ImageLoaderConfiguration;
import com.galsalia.SDK.widget.WheelView.AbstractWheel;
import com.tv.galsalia.R;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.sharedata.UserDataUtils;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the user-screen tests share: the backend stand-in, the screens opened, the SMS it "sends". */
public abstract class UserScreens {

	protected Application app;
	protected BackendServer server;
	/**
	 * Screens opened through open(), oldest first, so stopBackend can tear them down.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the Api singletons keep the first context: give each test its own application
		for (Class<?> c : new Class<?>[] { NewsUserApi.class, HomeApi.class }) {
			// Each Api class keeps its singleton in a static field named "api". Nulling it makes
			// the next getInstance build one with this test's application.
			Field f = c.getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
		// Start logged out so no stored user carries over from an earlier test.
		UserDataUtils.loginOut(app);
		// the stand-in prints the SMS it would send: keep a copy to read the code from
		out = System.out;
		final PrintStream orig = out;
		// Every byte goes to the real output and to a copy. The copy is locked because server
		// threads print while the test reads it.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				orig.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}

			@Override
			public void write(byte[] b, int off, int len) {
				orig.write(b, off, len);
				synchronized (printed) {
					printed.write(b, off, len);
				}
			}
		}, true));
		// Port 0 lets the system choose a free port. tv.host then carries the server's address.
		server = BackendServer.start(0);
		System.setProperty("tv.host", server.url());
	}

	@After
	public void stopBackend() {
		// Newest first, so a screen is torn down before the one that started it. A failure on one
		// screen does not stop the rest.
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that already went away
			}
		}
		System.setOut(out);
		server.stop();
		System.clearProperty("tv.host");
	}

	/** The codes the stand-in sent to the phone, oldest first. */
	protected List<String> smsCodes(String phone) {
		String all;
		synchronized (printed) {
			all = printed.toString();
		}
		// Only a four-digit code after "SMS to <phone>: " counts. The phone goes into the pattern
		// unquoted.
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{4})").matcher(all);
		List<String> codes = new ArrayList<String>();
		while (m.find()) {
			codes.add(m.group(1));
		}
		return codes;
	}

	/** The last code the stand-in sent to the phone. */
	protected String smsCode(String phone) {
		List<String> codes = smsCodes(phone);
		// Fails with a readable message instead of an index error when no SMS went to that phone.
		assertTrue("SMS to " + phone, codes.size() > 0);
		return codes.get(codes.size() - 1);
	}

	/** Picks item i on the wheel of the SelectDialog the fragment shows, and confirms. */
	protected void pick(Fragment f, String tag, int i) {
		idle();
		SelectDialog d = (SelectDialog) f.getChildFragmentManager().findFragmentByTag(tag);
		assertNotNull("select dialog " + tag, d);
		((AbstractWheel) d.getView().findViewById(R.id.wv_select)).setCurrentItem(i);
		d.getView().findViewById(R.id.tv_enter).performClick();
		idle();
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		idle();
		return c.get();
	}

	/** Leaves the screen the way the system does (pause, stop, destroy). */
	protected void close(Activity a) {
		for (ActivityController<?> c : screens) {
			if (c.get() == a) {
				// Removing while iterating is fine only because the method returns right after.
				screens.remove(c);
				c.pause().stop().destroy();
				return;
			}
		}
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app, cls));
	}

	/** The screen the last one started, opened as the system would. */
	protected <T extends Activity> T openNext(Class<T> cls) {
		return open(cls, started(cls));
	}

	protected Intent started(Class<?> cls) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// start not yet checked.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("a screen was started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	protected Fragment fragment(FragmentActivity a, Class<?> cls) {
		// Fragments are looked up by their class name, used as the tag.
		return a.getSupportFragmentManager().findFragmentByTag(cls.getName());
	}

	protected void idle() {
		// Runs the main-looper work due within the next 10 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs the main looper until the condition holds (the backend answers on its own threads). */
	protected void await(String what, BooleanSupplier cond) throws InterruptedException {
		// An 8 s wall-clock limit. Each round idles the looper, then sleeps 10 ms so server
		// threads can answer.
		long end = System.currentTimeMillis() + 8000;
		while (!cond.getAsBoolean()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			idle();
			Thread.sleep(10);
		}
		// One more idle runs whatever the answer posted.
		idle();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Logs in the seeded user 1 the way a login reply does. */
	protected void loginSeedUser() {
		com.tv.galsalia.module.user.bean.UserInfo u = new com.tv.galsalia.module.user.bean.UserInfo();
		u.setUid("1");
		u.setUuid("seed-uuid-1");
		u.setPhone("13800000001");
		u.setNickname("小安");
		u.setGender("男");
		u.setCoin(0);
		UserDataUtils.saveLogin(app, u);
	}
}
