/*
 * Drives MainActivity under Robolectric against a local BackendServer, started once for the class
 * on a free port, whose address reaches the app through the tv.host system property. Each test
 * seeds preferences through ShareData, builds the activity with start(), then pumps the main
 * looper with idle() or waitUntil(). That lets posted work and network replies land before the
 * assertions run. Dialogs are found by their fragment tag and read through their own views. The
 * checks cover the home tabs, left menu, exit question, first-run prompt, stored host error,
 * volume keys, login prompt and update download.
 */
package com.tv.galsalia.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import android.text.SpannableString;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.BaseTVApplication;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnAppUpdateEvent;
import com.tv.galsalia.module.main.NewsEdition.TV3NewsEditionHomeFragment;
import com.tv.galsalia.module.main.eventbus.onAutoScrollTextViewEvent;
import com.tv.galsalia.module.menu.NewsLeftMenuFragment;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.LoginDialog;
import com.tv.galsalia.view.RegisterDialog;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The start: MainActivity with its home tabs, left menu, start-up checks and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by all tests of the class; its url() also builds the update package address in
     * updateOfferDownloadsThePackage.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Port 0 lets the server pick a free port, so the address is only known after start and
        // must be read back through url().
        backend = BackendServer.start(0);
        // System properties are process-wide, so this address holds for every activity built
        // afterwards until some code sets tv.host again.
        System.setProperty("tv.host", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after the last test of the class, so no test may stop this server itself.
        backend.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Robolectric's paused main looper runs only work that is already due; delayed posts need
        // idleFor, as in headButtonTogglesLeftMenu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the net layer's threads answer, until done() or 10 s. */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Deadline of 10000 ms; if the condition never holds the loop just ends, and the test then
        // fails on its own assertions instead of here.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // The sleep gives background threads time to answer; their callbacks are posted to the
            // main looper and run on the next idle().
            Thread.sleep(50);
        }
        // One last pass so callbacks queued during the final sleep also run before the caller
        // asserts.
        idle();
    }

    private static MainActivity start() {
        // setup() carries the activity through create, start, postCreate and resume and makes it
        // visible.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c.get();
    }

    /** A first start has been seen and its register prompt cancelled. */
    private static void notFirstStart() {
        // With the first start marked as seen, MainActivity neither opens the coin screen nor
        // shows the register prompt; firstRunRegisterPromptShownOnceAndNotAfterCancel skips this
        // call to see both.
        new ShareData(app()).saveFirst();
    }

    private static TVBasicDialogFragment dialog(MainActivity a, String tag) {
        // Null when no fragment carries the tag, which tests use to assert that a dialog was not
        // shown.
        return (TVBasicDialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(TVBasicDialogFragment d, int id) {
        // Looks the id up in the Dialog's own view tree, since the dialog's content lives in its
        // own window and not in the activity's.
        return ((TextView) d.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHomeTabsRecommendAndMenu() throws Exception {
        notFirstStart();
        // Robolectric creates the application class named in the manifest, so this checks that the
        // manifest names BaseTVApplication.
        assertTrue(app() instanceof BaseTVApplication);
        final MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        // The home fragment lives in main_layout_root and must be resumed, not merely added; the
        // left menu fragment lives in menu_frame.
        Fragment home = fm.findFragmentById(R.id.main_layout_root);
        assertTrue(home instanceof TV3NewsEditionHomeFragment);
        assertTrue(home.isResumed());
        assertTrue(fm.findFragmentById(R.id.menu_frame) instanceof NewsLeftMenuFragment);
        assertEquals("V3.0", ((TextView) a.findViewById(R.id.verson_code)).getText().toString());

        // head bar and the bottom tabs from raw/main_navbottom, the recommend tab first
        assertTrue(a.findViewById(R.id.head_view_root).isShown());
        TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
        // Four tabs with recommend current at start; the loop selects the other three by tag and
        // checks that each one becomes current.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(a.getString(R.string.tabhost_recommend_title), tabs.getCurrentTabTag());
        for (String title : new String[] { a.getString(R.string.tabhost_newsinformation_title),
                a.getString(R.string.tabhost_amusement_title), a.getString(R.string.tabhost_individualcenter_title) }) {
            tabs.setCurrentTabByTag(title);
            idle();
            assertEquals(title, tabs.getCurrentTabTag());
        }
        // Back to recommend, so that the shown list found below belongs to that tab.
        tabs.setCurrentTabByTag(a.getString(R.string.tabhost_recommend_title));

        // the recommend tab fills its list from the backend stand-in
        final ListView[] list = new ListView[1];
        // The lambda may only capture effectively final locals, so the found list is stored in a
        // one-element array; the wait ends once the list holds at least one row beyond its headers
        // and footers.
        waitUntil(() -> (list[0] = findShownList(a.findViewById(R.id.realtabcontent))) != null
                && list[0].getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount());
        assertNotNull(list[0]);
        assertTrue(list[0].getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount());
        // the stand-in's version is the app's: no update offered
        assertNull(fm.findFragmentByTag("dialog_update"));
    }

    /**
     * Depth-first search that returns the first ListView which is shown; lists in hidden tabs fail
     * isShown, and the result is null when no list is shown.
     */
    private static ListView findShownList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findShownList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Subscriber of the marquee start/stop the menu's opened and closed listeners post. */
    public static class ScrollEvents {
        /**
         * Stays null until an event arrives, so a test can tell no event from false; each event
         * overwrites it, so only the latest isStart() is kept.
         */
        Boolean last;

        public void onEventMainThread(onAutoScrollTextViewEvent e) {
            last = e.isStart();
        }
    }

    @Test
    public void headButtonTogglesLeftMenu() {
        notFirstStart();
        MainActivity a = start();
        ScrollEvents events = new ScrollEvents();
        // Registered after start, so only events caused by the clicks below are recorded; the
        // finally block unregisters it so later tests do not feed this object.
        EventBus.getDefault().register(events);
        try {
            View menu = a.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
            assertFalse(menu.isShown());
            a.findViewById(R.id.head_view_btn_left).performClick();
            // Advancing the clock one second lets delayed work posted by the click, such as
            // opening the menu, run before the asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(menu.isShown());
            // Opening the menu posts a stop (isStart false); the second click closes it and posts
            // a start (true).
            assertEquals(Boolean.FALSE, events.last);

            a.findViewById(R.id.head_view_btn_left).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(Boolean.TRUE, events.last);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void backAsksAndConfirmFinishes() {
        notFirstStart();
        MainActivity a = start();
        // The first Back shows the exit question tagged dialog_out instead of finishing the
        // activity.
        a.onBackPressed();
        idle();
        TVBasicDialogFragment d = dialog(a, "dialog_out");
        assertTrue(d.getDialog().isShowing());
        assertEquals(a.getString(R.string.dialog_show_outtext), text(d, R.id.dialog_tv_basic_text));

        // Back again closes the question and stays
        a.onBackPressed();
        idle();
        // getDialog() may be null once the dialog is dismissed, so a null dialog and a hidden
        // dialog both count as closed.
        assertFalse(d.getDialog() != null && d.getDialog().isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        idle();
        // Looked up again by tag, since the dialog shown by this Back may be a new fragment
        // instance.
        d = dialog(a, "dialog_out");
        d.getDialog().findViewById(R.id.dialog_tv_basic_btn2).performClick();// cancel
        idle();
        assertFalse(a.isFinishing());

        a.onBackPressed();
        idle();
        // btn1 confirms; isFinishing is checked with no idle in between, so finishing follows
        // directly from the click.
        dialog(a, "dialog_out").getDialog().findViewById(R.id.dialog_tv_basic_btn1).performClick();// enter
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstRunRegisterPromptShownOnceAndNotAfterCancel() {
        // No notFirstStart here, so ShareData still reports a first start.
        MainActivity a = start();
        // first start: the coin screen opens and the home asks to register, once
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YaojinbiActivity.class.getName(), next.getComponent().getClassName());
        FragmentManager fm = a.getSupportFragmentManager();
        TVBasicDialogFragment prompt = (TVBasicDialogFragment) fm.findFragmentByTag(RegisterDialog.class.getName());
        assertEquals(a.getString(R.string.first_start_register_text), text(prompt, R.id.dialog_tv_basic_text));
        // Counts fragments tagged with RegisterDialog's class name to catch a prompt added twice;
        // getFragments() may hold null entries, hence the null check.
        int prompts = 0;
        for (Fragment f : fm.getFragments()) {
            prompts += f != null && RegisterDialog.class.getName().equals(f.getTag()) ? 1 : 0;
        }
        assertEquals(1, prompts);

        prompt.getDialog().findViewById(R.id.dialog_tv_basic_btn1).performClick();// 以后再说
        idle();
        // Dismissing the prompt clears the first-start flag.
        assertFalse(new ShareData(a).getFirst());

        // A second activity reads the same preferences, so it neither shows the prompt nor starts
        // the coin screen.
        MainActivity again = start();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(RegisterDialog.class.getName()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void savedHostErrorShownOnce() {
        notFirstStart();
        // A stored host error is shown at start in dialog_err under the error title and then
        // cleared to an empty string, so the next start shows nothing.
        new ShareData(app()).saveHostErr("无法连接服务器");
        MainActivity a = start();
        TVBasicDialogFragment err = dialog(a, "dialog_err");
        assertEquals("无法连接服务器", text(err, R.id.dialog_tv_basic_text));
        assertEquals(a.getString(R.string.error_title), text(err, R.id.dialog_tv_basic_title));
        assertEquals("", new ShareData(a).getHostErr());

        assertNull(dialog(start(), "dialog_err"));
    }

    @Test
    public void volumeKeysMoveMusicWhenControlIsOn() {
        notFirstStart();
        MainActivity a = start();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps both directions inside the stream's range; flags 0 asks for no
        // volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // While the media-voice control has not been turned off, onKeyDown consumes volume keys
        // and moves STREAM_MUSIC one step: 5 to 6, then back to 5.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // With the control off, onKeyDown returns false and leaves the volume at 5.
        new ShareData(a).saveControlMediaVoice(false);
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void loginPromptOnlyWhenLoggedOut() {
        notFirstStart();
        MainActivity a = start();
        // One-element array so the anonymous listener can hand the callback's first argument back
        // to the test.
        final Object[] result = new Object[1];
        OnCallbackListener callback = new OnCallbackListener() {
            @Override
            public void onCallback(Object... obj) {
                result[0] = obj[0];
            }
        };
        // With no user logged in, checkNoLoginShow returns true and shows a prompt tagged with
        // LoginDialog's class name and the given text.
        assertTrue(new LoginDialog(a).checkNoLoginShow(a.getSupportFragmentManager(), new SpannableString("请先登录"), null, callback));
        idle();
        TVBasicDialogFragment prompt = dialog(a, LoginDialog.class.getName());
        assertEquals("请先登录", text(prompt, R.id.dialog_tv_basic_text));
        // btn2 starts the login screen.
        prompt.getDialog().findViewById(R.id.dialog_tv_basic_btn2).performClick();// 登录
        assertEquals(NewsUserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the login screen saves the user, which reports back to the prompt
        UserInfo user = new UserInfo();
        user.setUid("1");
        user.setUuid("seed-uuid-1");
        // Saving a login is what fires the callback with TRUE once the looper runs; afterwards
        // checkNoLoginShow returns false because a user is saved.
        UserDataUtils.saveLogin(a, user);
        idle();
        assertEquals(Boolean.TRUE, result[0]);
        assertFalse(new LoginDialog(a).checkNoLoginShow(a.getSupportFragmentManager(), new SpannableString("请先登录"), null, null));
    }

    @Test
    public void updateOfferDownloadsThePackage() throws Exception {
        notFirstStart();
        MainActivity a = start();
        // Deleted first, so the size check at the end proves that this download wrote the file.
        final File apk = new File(CacheUtils.DIR_CACHE + "update.apk");
        apk.delete();
        // Posting OnAppUpdateEvent directly shows dialog_update with the description and a package
        // address on the local server.
        EventBus.getDefault().post(new OnAppUpdateEvent("修复问题", backend.url() + "files/update.apk"));
        idle();
        TVBasicDialogFragment d = dialog(a, "dialog_update");
        assertEquals("修复问题", text(d, R.id.dialog_tv_basic_text));
        d.getDialog().findViewById(R.id.dialog_tv_basic_btn1).performClick();// 立即更新
        // The download runs off the main thread, hence the wait; peek leaves the intent queued so
        // getNextStartedActivity below can take it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent views the cached file, which must be non-empty.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
    }
}
