package com.tv.galsalia.module.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.tv.galsalia.R;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** What the home tests share: the backend stand-in, the started app, pulls, taps and waits. */
public abstract class HomeScreens {

	protected Application app;
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the Api singletons keep the first context: give each test its own application
		for (Class<?> c : new Class<?>[] { HomeNewsEditionApi.class, HomeApi.class, GgkApi.class }) {
			Field f = c.getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		BackendUtil.clear();
		server = BackendServer.start(0);
		System.setProperty("tv.host", server.url());
		// Marks the first start as done, so startApp opens the app as a returning user.
		new ShareData(app).saveFirst();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The seed's first user logs in. */
	protected void login() {
		UserInfo u = new UserInfo();
		u.setUid("1");
		u.setUuid("seed-uuid-1");
		u.setCoin(100);
		UserDataUtils.saveLogin(app, u);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the net layer's threads answer, until done() or 10 s. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Unlike GgkTest's version this does not assert; callers check the result themselves.
		waitUntil(done, 10000);
	}

	/** Lets a request that should change nothing come back. */
	protected static void settle() throws InterruptedException {
		// done is never true, so this always waits the full 1.5 s plus the final 500 ms.
		waitUntil(() -> false, 1500);
	}

	private static void waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(30);
		}
		// Runs even when done is already true, so short delayed posts still fire.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	/** The launcher as the user opens it (not a first start). */
	protected MainActivity startApp() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	/** Taps the bottom tab of that title and answers its fragment. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T tab(MainActivity a, int title) {
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(a.getString(title));
		idle();
		// Tab fragments are children of the main_layout_root fragment, tagged with their title.
		FragmentManager fm = a.getSupportFragmentManager().findFragmentById(R.id.main_layout_root).getChildFragmentManager();
		return (T) fm.findFragmentByTag(a.getString(title));
	}

	/** A finger pull on a pull-to-refresh view: down = from the top, else up from the end. */
	protected static void pull(PullToRefreshBase<?> v, boolean down) {
		long t = SystemClock.uptimeMillis();
		float from = down ? 50 : 400, to = down ? 400 : 50;
		// A pull down gives 50, 137.5, 400, 400. The last MOVE repeats the end point before UP.
		float[] ys = { from, from + (to - from) / 4, to, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Events are 20 ms apart at x 50, all sharing the down time t.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
	}

	/** The activity the app started last (asserted started), with its extras. */
	protected static Intent started(Activity a, Class<?> expected) {
		// This takes the intent off the queue, so a second call returns the next one, or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
		org.junit.Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The first view of that class under v (depth first), or null. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View v, Class<T> cls) {
		// v itself is tested before its children.
		if (cls.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
