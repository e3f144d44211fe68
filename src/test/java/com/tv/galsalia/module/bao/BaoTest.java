/*
 * Tests the bao reader-report screens end to end against a local BackendServer: category tabs and
 * city filter, search, details with comments, voting, commenting and replies, and the upload form
 * with its photo, video and voice rules. Each test starts with cleared Api singletons, a new
 * server on a free port published as tv.host, and a saved login. The static helpers open
 * activities with the looper idled, poll the looper until a condition holds, and read rows from
 * the pager's pages and the pull-to-refresh lists. Most tests chain them: open, wait, act, then
 * wait again.
 */
package com.tv.galsalia.module.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.comment.BaoCommentActivity;
import com.tv.galsalia.module.bao.ui.details.BaoDetailsActivity;
import com.tv.galsalia.module.bao.ui.main.BFragment;
import com.tv.galsalia.module.bao.ui.main.BaoContentAdapter;
import com.tv.galsalia.module.bao.ui.main.BfActivity;
import com.tv.galsalia.module.bao.ui.main.CommentFragment;
import com.tv.galsalia.module.bao.ui.main.HotFragment;
import com.tv.galsalia.module.bao.ui.main.MyBaoContentAdapter;
import com.tv.galsalia.module.bao.ui.main.MyBaoFragment;
import com.tv.galsalia.module.bao.ui.main.NewFragment;
import com.tv.galsalia.module.bao.ui.upload.BaoUploadActivity;
import com.tv.galsalia.module.bao.ui.upload.BaoUploadShareActivity;
import com.tv.galsalia.module.bao.utils.BaoDBTools;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reader reports from the bao screen: tabs and city, search, details, votes, comments, upload. */
@RunWith(RobolectricTestRunner.class)
public class BaoTest {

	/**
	 * Started in setUp and stopped in tearDown, one per test.
	 */
	private BackendServer server;
	/** Set to ASSERT, a player refuses a call in a wrong state, as on a device. */
	static final String PLAYER_CHECKS = "robolectric.shadowMediaPlayer.invalidStateBehavior";

	@Before
	public void setUp() throws Exception {
		// the Api singletons keep the first context they get: each test has its own application
		for (String c : new String[] { "BaoApi", "GgkApi", "HomeApi", "WBShareApi" }) {
			// Reflection clears the static field named api in each listed class so that
			// getInstance builds a new one; a class or field missing under these names fails
			// setUp.
			java.lang.reflect.Field f = Class.forName("com.tv.galsalia.net." + c).getDeclaredField("api");
			f.setAccessible(true);
			f.set(null, null);
		}
		server = BackendServer.start(0);
		// Set after the server is up, so requests go to this test's port;
		// emptyCountTakesAVoteAndSearchWaitsForTabs changes it later in its own run.
		System.setProperty("tv.host", server.url());
		// Every test starts logged in as uid 1; the single-quoted JSON form is accepted by
		// GsonUtil here.
		login("{uid:'1',uuid:'seed-uuid-1',phone:'13800000001',nickname:'小安'}");
	}

	@After
	public void tearDown() {
		// Cleared after every test because a system property outlives the test, and only
		// clipThatFailedCanBeTappedAgain sets this one.
		System.clearProperty(PLAYER_CHECKS);
		server.stop();
	}

	/**
	 * Stores the user through UserDataUtils for the current application, which is a new one in
	 * each test.
	 */
	static void login(String json) throws Exception {
		UserDataUtils.saveLogin(app(), GsonUtil.fromJson(json, UserInfo.class));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper while the net layer answers, until done or 10 s. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline uses the wall clock because answers arrive on network threads; the looper
		// is idled between 20 ms sleeps so their callbacks run.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Checked after a last idle, so a condition that turns true on the final pass still
		// counts, and a timeout fails with the message "in time".
		assertTrue("in time", done.getAsBoolean());
	}

	/**
	 * Builds, resumes and idles the activity, so fragments added or posted in onCreate are in
	 * place on return.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static BFragment bao(BfActivity a) throws InterruptedException {
		// The BFragment sits in main_layout_root and is ready once its pager adapter has at least
		// one page.
		final BFragment bf = (BFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		waitUntil(() -> pager(bf).getAdapter().getCount() > 0);
		return bf;
	}

	static android.support.v4.view.ViewPager pager(BFragment bf) {
		return (android.support.v4.view.ViewPager) bf.getView().findViewById(R.id.bao_view_pager);
	}

	/** The list page (hot / new / my bao / comments) shown on the current tab. */
	static Fragment page(BFragment bf) {
		// Finds the tab by the pager tag form android:switcher:<pager id>:<position>; the list
		// page lives one level further down, in that tab's own bao_fragment container.
		Fragment tab = bf.getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.bao_view_pager + ":" + bf.getCurrentItem());
		return tab.getChildFragmentManager().findFragmentById(R.id.bao_fragment);
	}

	static ListView list(Fragment f, int id) {
		// Lists are PullToRefreshListView wrappers, and the inner ListView holds the adapter.
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	/** Waits for the current tab's list and returns the texts of its rows. */
	static String rows(final BFragment bf, final int n) throws InterruptedException {
		// Waits for exactly n rows rather than any rows, so a page of a different length, such as
		// an older result, does not pass.
		waitUntil(() -> page(bf) != null && page(bf).getView() != null
				&& list(page(bf), R.id.bao_list_lv).getAdapter().getCount() == n);
		ListView lv = list(page(bf), R.id.bao_list_lv);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, and its text is followed by '|'; rows
			// a and b give a|b|, and no rows give an empty string.
			View row = lv.getAdapter().getView(i, null, lv);
			b.append(((TextView) row.findViewById(R.id.bao_item_text)).getText()).append('|');
		}
		return b.toString();
	}

	static BaoInfo info(String json) throws Exception {
		// The {host} placeholder is removed, so {host}1.png becomes 1.png.
		return GsonUtil.fromJson(json.replace("{host}", ""), BaoInfo.class);
	}

	@Test
	public void baoScreenSwitchesCategoryAndCity() throws Exception {
		BfActivity a = open(BfActivity.class, new Intent());
		BFragment bf = bao(a);
		// the category tabs from the backend, the first tab's "new" list
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.bao_tab_page_indicator)).getChildAt(0);
		// The indicator's first child is the strip holding one view per tab.
		assertEquals(4, tabs.getChildCount());
		assertEquals("求助", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(page(bf) instanceof NewFragment);
		assertEquals("人民路的路灯坏了好几天了，晚上走路很不方便。|", rows(bf, 1));

		// another category
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking a tab view moves the pager, so the current item follows the tab index.
		assertEquals(1, bf.getCurrentItem());
		assertEquals("寻找走失的小狗，白色，戴红色项圈。|", rows(bf, 1));
		// the head's left radio: the hot list of the same category
		bf.getHeadView().getRadioButtonLeft().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(bf) instanceof HotFragment && !(page(bf) instanceof NewFragment));
		rows(bf, 1);

		// city filter: 市区 has nothing for this category, 郊县 has the report
		a.findViewById(R.id.bao_city_select).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		LinearLayout cities = (LinearLayout) pop.getContentView().findViewById(R.id.bao_address_pop_l);
		assertEquals(3, cities.getChildCount());
		// Child 1 of the popup's three entries is the first city, which is city type 1.
		cities.getChildAt(1).performClick();
		assertFalse(pop.isShowing());
		assertEquals("市区", ((TextView) a.findViewById(R.id.bao_city_text)).getText().toString());
		assertEquals(1, bf.getCityType());
		// Zero rows gives an empty string from rows.
		assertEquals("", rows(bf, 0));
		a.findViewById(R.id.bao_city_select).performClick();
		cities.getChildAt(2).performClick();
		assertEquals("寻找走失的小狗，白色，戴红色项圈。|", rows(bf, 1));

		// the "my" tab: my reports, then my comments, where the search bar hides
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(bf) instanceof MyBaoFragment);
		assertEquals("寻找走失的小狗，白色，戴红色项圈。|", rows(bf, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search).getVisibility());
		bf.getHeadView().getRadioButtonRight().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(bf) instanceof CommentFragment);
		assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
		waitUntil(() -> list(page(bf), R.id.bao_list_lv).getAdapter().getCount() == 1);
	}

	/** The activity the screen started last, built and shown. */
	static Activity next(Activity from) {
		// Takes the intent off the queue, so a second call sees the next started activity.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("started an activity", i);
		try {
			// Loads the class from the intent's component name and opens it with that intent, so
			// its extras reach the new activity.
			return open((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The details' header (the report) and its comment texts. */
	static View head(Activity details) {
		// Position 0 of the details list is the report header; comments follow from position 1.
		ListView lv = list(((FragmentActivity) details).getSupportFragmentManager().findFragmentById(R.id.main_layout_root),
				R.id.bao_info_list);
		return lv.getAdapter().getView(0, null, lv);
	}

	static String comments(final Activity details, final int n) throws InterruptedException {
		// The header counts as an adapter item, so n comments make n + 1 entries;
		// comments(details, 1) waits for a count of 2.
		final ListView lv = list(((FragmentActivity) details).getSupportFragmentManager().findFragmentById(R.id.main_layout_root),
				R.id.bao_info_list);
		// loaded (the time comes from the server); the screen asks twice, so let the second answer land too
		waitUntil(() -> lv.getAdapter().getCount() == n + 1 && !text(head(details), R.id.bao_item_time).isEmpty());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			b.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.bao_item_text)).getText()).append('|');
		}
		return b.toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void searchOpensDetailsWithComments() throws Exception {
		BfActivity a = open(BfActivity.class, new Intent());
		bao(a);
		// searches the current category
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.bao_tab_page_indicator)).getChildAt(0)).getChildAt(1).performClick();
		// The search dialog is the latest one shown, so ShadowDialog finds it without a reference
		// from the screen.
		a.findViewById(R.id.ib_search).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		EditText et = (EditText) d.findViewById(R.id.bao_search_et);
		// nothing typed: refused
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		et.setText("小狗");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final ListView lv = ((PullToRefreshListView) d.findViewById(R.id.bao_search_lv)).getRefreshableView();
		// The adapter may still be null until the first answer arrives, hence the check before
		// counting.
		waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 1);
		assertEquals("寻找走失的小狗，白色，戴红色项圈。", text(lv.getAdapter().getView(0, null, lv), R.id.bao_item_text));

		// the result opens its details: the report and its comment
		lv.performItemClick(null, 0, 0);
		// next builds the details activity from the intent the item click started.
		Activity details = next(a);
		assertTrue(details instanceof BaoDetailsActivity);
		assertEquals("帮转发了。|", comments(details, 1));
		View head = head(details);
		assertEquals("小安", text(head, R.id.bao_item_title));
		assertEquals("1条评论", text(head, R.id.bao_item_more_comment));

		// a keyword with no match
		et.setText("没有这个");
		// The same dialog and list are used again for a second search.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> "暂时还没有你要的内容哦!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("the old rows are gone", 0, lv.getCount());
	}

	@Test
	public void voteCountsOnceAndStaysRefusedAfterRestart() throws Exception {
		// The u and d fields give the like and dislike counts shown, 4 and 0; the same intent
		// reopens the report after the restart.
		Intent i = new Intent().putExtra("info", info("{id:'301',userid:'2',title:'老王',a:'',u:'4',d:'0',co:'0'}"));
		ActivityController<BaoDetailsActivity> c = Robolectric.buildActivity(BaoDetailsActivity.class, i).setup();
		Activity details = c.get();
		// Waits for the header to be filled from the server before reading its vote views.
		comments(details, 0);
		TextView zan = (TextView) head(details).findViewById(R.id.bao_item_zan);
		TextView cai = (TextView) head(details).findViewById(R.id.bao_item_cai);
		assertEquals("4", zan.getText().toString());
		zan.performClick();
		// One tap adds one to the count and removes the click listener, so a second tap cannot add
		// again.
		assertEquals("5", zan.getText().toString());
		assertFalse(zan.hasOnClickListeners());
		// one vote per report: the dislike is refused
		cai.performClick();
		assertEquals("0", cai.getText().toString());
		// The vote is stored locally in BaoDBTools as a like and not as a dislike.
		assertTrue(new BaoDBTools(app()).checkDing("301"));
		assertFalse(new BaoDBTools(app()).checkCai("301"));

		// restarted: the server counted one vote, and both buttons stay locked
		c.pause().stop().destroy();
		// A new instance is opened with the same intent only after the old one has gone through
		// its whole lifecycle.
		details = open(BaoDetailsActivity.class, i);
		final Activity again = details;
		// Polls on the text because the header is filled from the server's answer.
		waitUntil(() -> "5".equals(text(head(again), R.id.bao_item_zan)));
		zan = (TextView) head(details).findViewById(R.id.bao_item_zan);
		cai = (TextView) head(details).findViewById(R.id.bao_item_cai);
		assertFalse(zan.hasOnClickListeners());
		zan.performClick();
		cai.performClick();
		assertEquals("5", zan.getText().toString());
		assertEquals("0", cai.getText().toString());
	}
	/** The view showing text (a popup or menu entry), searched from root. */
	static View find(View root, String text) {
		// Depth-first search where the first exact text match wins; it returns null when nothing
		// matches, so callers that click the result then throw.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * The text is set before the head's right button is pressed, so the blank case can be checked
	 * like any other.
	 */
	static void send(Activity comment, String text) {
		((EditText) comment.findViewById(R.id.bao_comment_et)).setText(text);
		comment.findViewById(R.id.head_view_btn_right).performClick();
	}

	@Test
	public void commentIsListedAndRepliedTo() throws Exception {
		Intent i = new Intent().putExtra("info", info("{id:'301',userid:'2',title:'老王',a:'',u:'4',d:'0',co:'0'}"));
		final Activity details = open(BaoDetailsActivity.class, i);
		comments(details, 0);
		// the "..." menu's comment entry
		details.findViewById(R.id.head_view_btn_right).performClick();
		PopupWindow pop = shadowOf(details.getApplication()).getLatestPopupWindow();
		((View) find(pop.getContentView(), "评论").getParent()).performClick();
		// The parent of the labelled text is clicked, not the text itself.
		Activity comment = next(details);
		assertTrue(comment instanceof BaoCommentActivity);
		send(comment, "  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		send(comment, "路灯修好了吗？");
		// The comment screen finishes after the post, so isFinishing marks the post as done.
		waitUntil(comment::isFinishing);

		// pulled down, the details list it; tapping it replies to it
		final PullToRefreshListView ptr = (PullToRefreshListView) details.findViewById(R.id.bao_info_list);
		// setRefreshing starts the pull-to-refresh load that brings in the new comment.
		ptr.setRefreshing();
		assertEquals("路灯修好了吗？|", comments(details, 1));
		ptr.getRefreshableView().performItemClick(null, 1, 0);
		Activity reply = next(details);
		// The reply intent carries 2 under bao and the commenter's nickname under r_name.
		assertEquals(2, reply.getIntent().getIntExtra("bao", 0));
		assertEquals("小安", reply.getIntent().getStringExtra("r_name"));
		assertEquals("回复 小安", text(reply, R.id.head_view_title));
		send(reply, "还没有。");
		waitUntil(reply::isFinishing);
		ptr.setRefreshing();
		// The reply is listed before the first comment, and the header then counts two.
		assertEquals("还没有。|路灯修好了吗？|", comments(details, 2));
		assertEquals("2条评论", text(head(details), R.id.bao_item_more_comment));
	}

	static File photo(String name) throws Exception {
		File f = new File(app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// Writes a short fixed header and closes the file, so the picker is answered with a file
		// that exists.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		out.close();
		return f;
	}

	/** Taps the upload form's add button and the menu entry, and answers the picker with file. */
	static void pick(FragmentActivity up, String entry, File file) {
		// The add button opens a BottomMenuDialogFragment, and the entry is found by its text in
		// that dialog's decor view.
		up.findViewById(R.id.bao_add_photo_btn_add_pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.DialogFragment menu = (android.support.v4.app.DialogFragment) up.getSupportFragmentManager()
				.findFragmentByTag("BottomMenuDialogFragment");
		find(menu.getDialog().getWindow().getDecorView(), entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The menu entry starts an activity for a result, and that request is answered with
		// RESULT_OK and the file's Uri as data.
		Intent request = shadowOf(up).getNextStartedActivityForResult().intent;
		shadowOf(up).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ViewGroup photos(Activity up) {
		return (ViewGroup) up.findViewById(R.id.bao_add_photo_scroll_l);
	}

	@Test
	public void uploadWithTwoPhotosIsListedUnderMyBao() throws Exception {
		System.setProperty("baidu.location.addr", "人民路10号");
		BfActivity a = open(BfActivity.class, new Intent());
		BFragment bf = bao(a);
		a.findViewById(R.id.head_view_btn_right).performClick();
		FragmentActivity up = (FragmentActivity) next(a);
		assertTrue(up instanceof BaoUploadActivity);
		// The upload form receives the category list as a serializable extra, two entries here.
		assertEquals(2, ((java.util.List<?>) up.getIntent().getSerializableExtra("list_type")).size());
		assertEquals("民生", text(up, R.id.bao_upload_clas_text));
		// Waits for the address text to match the baidu.location.addr property set at the start of
		// the test.
		waitUntil(() -> "人民路10号".equals(text(up, R.id.bao_upload_address_text)));

		// the category picker
		up.findViewById(R.id.bao_upload_clas).performClick();
		Intent request = shadowOf(up).getNextStartedActivityForResult().intent;
		// The category picker is opened from the for-result intent, and its result code and intent
		// are then handed back to the form by hand.
		Activity clas = open((Class<? extends Activity>) Class.forName(request.getComponent().getClassName()), request);
		((ListView) clas.findViewById(R.id.bao_clas_select_lv)).performItemClick(null, 1, 1);
		// Picking position 1, the second category, finishes the picker.
		assertTrue(clas.isFinishing());
		shadowOf(up).receiveResult(request, shadowOf(clas).getResultCode(), shadowOf(clas).getResultIntent());
		assertEquals("求助", text(up, R.id.bao_upload_clas_text));

		// two photos from the album (the menu offers video too until a photo is in)
		pick(up, "从相册选择", photo("a.png"));
		pick(up, "从相册选择", photo("b.png"));
		// Two photos give three children: the row holds one more view than there are photos, as
		// the nine-photo check (ten children) also shows.
		assertEquals(3, photos(up).getChildCount());
		((EditText) up.findViewById(R.id.bao_upload_text_edit)).setText("桥下积水严重");
		up.findViewById(R.id.head_view_btn_right).performClick();
		// Sending finishes the form once the server answers, and the share page's intent is queued
		// after it.
		waitUntil(up::isFinishing);
		Intent share = shadowOf(up).getNextStartedActivity();
		assertEquals(BaoUploadShareActivity.class.getName(), share.getComponent().getClassName());
		// The new report's id from the server is 2.
		assertEquals(2, share.getIntExtra("id", 0));

		// the share page: when it closes, the bao screen shows the report's category
		ActivityController<BaoUploadShareActivity> c = Robolectric.buildActivity(BaoUploadShareActivity.class, share).setup();
		assertTrue(text(c.get(), R.id.bao_success_info).contains("本台"));
		// Destroyed through the whole lifecycle because the tab switch is asserted right after.
		c.pause().stop().destroy();
		assertEquals(1, bf.getCurrentItem());

		// under "my bao": the text and both photos
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.bao_tab_page_indicator)).getChildAt(0)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new report comes first of the two rows.
		assertTrue(rows(bf, 2).startsWith("桥下积水严重|"));
		ListView lv = list(page(bf), R.id.bao_list_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bao_item_img2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.bao_item_img3).getVisibility());
		// Both photo paths are kept on the BaoInfo behind the row.
		assertEquals(2, ((BaoInfo) lv.getAdapter().getItem(0)).getImg().length);
	}

	/** The system's media scanner, which a capture intent's file output goes through on this Android. */
	public static class MediaScan extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Answers any call by turning arg into a file Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void uploadRules() throws Exception {
		BfActivity a = open(BfActivity.class, new Intent());
		bao(a);
		a.findViewById(R.id.head_view_btn_right).performClick();
		FragmentActivity up = (FragmentActivity) next(a);
		// The form fragment is kept so that later photo results can be fed straight to its
		// onActivityResult.
		Fragment form = up.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);

		// nothing to send: refused, nothing posted
		up.findViewById(R.id.head_view_btn_right).performClick();
		assertEquals("请输入爆料内容或录一段语音", ShadowToast.getTextOfLatestToast());
		// null means the refused send started no activity.
		assertNull(shadowOf(up).getNextStartedActivity());

		// a video: no voice while it is there; deleted, the toggle works again
		Robolectric.setupContentProvider(MediaScan.class, "media");
		// The file at the video path is created after the menu tap, and then the result arrives
		// with no data intent.
		File video = new File(CacheUtils.createVideoPath());
		up.findViewById(R.id.bao_add_photo_btn_add_pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.DialogFragment menu = (android.support.v4.app.DialogFragment) up.getSupportFragmentManager()
				.findFragmentByTag("BottomMenuDialogFragment");
		find(menu.getDialog().getWindow().getDecorView(), "拍摄视频").performClick();
		new FileOutputStream(video).close();
		Intent request = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.VIDEO_CAPTURE", request.getAction());
		shadowOf(up).receiveResult(request, Activity.RESULT_OK, null);
		// With the video in there are two children, and the add button is hidden.
		assertEquals(2, photos(up).getChildCount());
		assertEquals(View.GONE, up.findViewById(R.id.bao_add_photo_btn_add_pic).getVisibility());
		up.findViewById(R.id.bao_upload_change_audio).performClick();
		assertEquals("已选视频，不能再录语音", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, up.findViewById(R.id.bao_upload_record_audio_L).getVisibility());
		ViewGroup cell = (ViewGroup) photos(up).getChildAt(0);
		// A long press reveals the cell's child 1, and clicking it removes the cell.
		cell.performLongClick();
		cell.getChildAt(1).performClick();
		assertEquals(1, photos(up).getChildCount());
		up.findViewById(R.id.bao_upload_change_audio).performClick();
		assertEquals(View.VISIBLE, up.findViewById(R.id.bao_upload_record_audio_L).getVisibility());
		up.findViewById(R.id.bao_upload_change_keyboard).performClick();
		assertEquals(View.VISIBLE, up.findViewById(R.id.bao_upload_text_L).getVisibility());

		// nine photos at most
		pick(up, "从相册选择", photo("p.png"));
		for (int n = 2; n <= 9; n++) {
			// Photos 2 to 9 go straight to the fragment with request code 101, skipping the menu,
			// for nine photos in all.
			form.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("p" + n + ".png"))));
		}
		// Nine photos give ten children.
		assertEquals(10, photos(up).getChildCount());
		menu = (android.support.v4.app.DialogFragment) up.getSupportFragmentManager().findFragmentByTag("BottomMenuDialogFragment");
		up.findViewById(R.id.bao_add_photo_btn_add_pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多只能选九张照片", ShadowToast.getTextOfLatestToast());
		// A tenth photo is not added: the count stays at ten children.
		form.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("p10.png"))));
		assertEquals(10, photos(up).getChildCount());

		// the first photo deleted, the next one added keeps a file of its own
		cell = (ViewGroup) photos(up).getChildAt(0);
		// After the first cell is deleted, positions 7 and 8 hold the last old photo and the new
		// one, and their tags must differ.
		cell.performLongClick();
		cell.getChildAt(1).performClick();
		form.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("p11.png"))));
		assertFalse(photos(up).getChildAt(7).getTag().equals(photos(up).getChildAt(8).getTag()));
	}
	@Test
	public void rowOpensImageViewerAndVideoPlayer() throws Exception {
		BfActivity a = open(BfActivity.class, new Intent());
		java.util.ArrayList<BaoInfo> infos = new java.util.ArrayList<BaoInfo>();
		// Four images, plus a video with its cover; info strips the {host} placeholder from the
		// paths.
		infos.add(info("{id:'9',userid:'2',a:'',u:'0',d:'0',img:['{host}1.png','{host}2.png','{host}3.png','{host}4.png'],"
				+ "v:'http://localhost/v.mp4',video_img:'{host}v.png'}"));
		ListView lv = new ListView(a);
		View row = new BaoContentAdapter(a, null, infos, null, null).getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bao_item_img_more).getVisibility());
		row.findViewById(R.id.bao_item_img_v).performClick();
		Activity viewer = next(a);
		// The viewer counts from 1, so page index 2 shows 3/4.
		assertEquals("1/4", text(viewer, R.id.bao_img_show_num));
		((android.support.v4.view.ViewPager) viewer.findViewById(R.id.bao_img_show_vp)).setCurrentItem(2);
		assertEquals("3/4", text(viewer, R.id.bao_img_show_num));

		row.findViewById(R.id.iv_videoimg).performClick();
		Activity player = next(a);
		android.widget.VideoView vv = (android.widget.VideoView) player.findViewById(R.id.play_video_vv);
		assertEquals("http://localhost/v.mp4", shadowOf(vv).getVideoURIString());
		// The player is already playing the report's video URL once it opens.
		assertTrue(vv.isPlaying());
	}

	@Test
	public void uploadOfAMissingFileFailsUnsent() throws Exception {
		final String[] got = { null };
		// The file was never written, so the failure handler receives the missing-file message and
		// nothing is posted.
		BaoApi.getInstance(app()).uploadBao(null, "1", "积水", "", new File[] { new File(app().getCacheDir(), "gone.png") },
				null, null, null, new TVHttpResponseHandler() {
					public void onSuccessDecrypt(int s, Header[] h, String r) {
						got[0] = "posted";
					}

					public void onFailureDecrypt(int s, Header[] h, String r, Throwable t) {
						got[0] = t.getMessage();
					}
				});
		waitUntil(() -> got[0] != null);
		assertEquals("报料文件不存在", got[0]);
	}

	@Test
	public void emptyCountTakesAVoteAndSearchWaitsForTabs() throws Exception {
		BfActivity a = open(BfActivity.class, new Intent());
		BFragment bf = bao(a);
		ListView lv = new ListView(a);
		java.util.ArrayList<BaoInfo> infos = new java.util.ArrayList<BaoInfo>();
		// Like and dislike counts are empty strings; after one tap each adapter shows 1, so an
		// empty count is taken as 0.
		infos.add(info("{id:'8',userid:'2',a:'',u:'',d:'',f:1}"));
		infos.add(info("{id:'7',userid:'2',a:'',u:'',d:'',f:1}"));
		TextView zan = (TextView) new BaoContentAdapter(a, null, infos, bf.getZanView(), bf.getCaiView())
				.getView(0, null, lv).findViewById(R.id.bao_item_zan);
		zan.performClick();
		assertEquals("1", zan.getText().toString());
		// The same check through MyBaoContentAdapter, this time on row 1.
		zan = (TextView) new MyBaoContentAdapter(a, null, infos, bf.getZanView(), bf.getCaiView())
				.getView(1, null, lv).findViewById(R.id.bao_item_zan);
		zan.performClick();
		assertEquals("1", zan.getText().toString());

		// the tabs not loaded (no host): the search button waits for them
		System.setProperty("tv.host", "http://127.0.0.1:1/");
		// tv.host points at port 1 of loopback, where nothing here listens, so this new screen
		// gets no tabs; the test passes when the search click does not throw.
		open(BfActivity.class, new Intent()).findViewById(R.id.ib_search).performClick();
	}

	@Test
	public void clipThatFailedCanBeTappedAgain() throws Exception {
		// Set before any screen is built, so the players they create use it.
		System.setProperty(PLAYER_CHECKS, "ASSERT");
		BfActivity a = open(BfActivity.class, new Intent());
		java.util.ArrayList<BaoInfo> infos = new java.util.ArrayList<BaoInfo>();
		// The audio address gives no clip, so every play attempt fails.
		infos.add(info("{id:'999',userid:'2',a:'http://localhost/none.amr',u:'0',d:'0'}"));
		BaoContentAdapter ad = new BaoContentAdapter(a, null, infos, null, null);
		final int[] redrawn = { 0 };
		ad.registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				redrawn[0]++;
			}
		});
		View play = ad.getView(0, null, new ListView(a)).findViewById(R.id.bao_item_audio_bg);
		// n takes 2 and then 4: each tap redraws once and each failure once, so the observer count
		// rises by two per tap.
		for (int n = 2; n <= 4; n += 2) {
			play.performClick();
			final int m = n; // the tap, then the failure
			waitUntil(() -> redrawn[0] == m);
		}

		// details: the mic rests again after each failure
		Activity details = open(BaoDetailsActivity.class, new Intent().putExtra("info", infos.get(0)));
		final android.widget.ImageView mic = (android.widget.ImageView) head(details).findViewById(R.id.bao_item_audio_src);
		for (int n = 0; n < 2; n++) {
			head(details).findViewById(R.id.bao_item_audio_bg).performClick();
			// Each of the two taps must end with a still drawable, not the running
			// AnimationDrawable.
			waitUntil(() -> !(mic.getDrawable() instanceof android.graphics.drawable.AnimationDrawable));
		}
	}
}
