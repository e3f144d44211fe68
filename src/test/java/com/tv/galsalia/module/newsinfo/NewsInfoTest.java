/*
 * Exercises the news article screens and the comment list under Robolectric, against a
 * BackendServer that is started once for the whole class and kept running between tests. Its URL
 * goes into the "tv.host" system property. Screens are launched from a plain FragmentActivity
 * caller, and start() records each controller in opened, so closeAll can tear every screen down
 * and log the user out. Server replies arrive off the main thread, so checks go through waitFor or
 * idle, which pump the main looper and sleep in 10 ms steps. Reflection clears the NewsInfoApi
 * singleton before each test and reads the private sprite rows of the fly views.
 */
package com.tv.galsalia.module.newsinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.ImageLoaderConfiguration;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.commentlist.CommentListActivity;
import com.tv.galsalia.module.newsinfo.commentlist.CommentListFragment;
import com.tv.galsalia.module.newsinfo.obj.NewsArrBean;
import com.tv.galsalia.module.newsinfo.views.flyview.FlyView;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.LoginDialog;

import backend.BackendServer;

import org.apache.http.Header;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** News articles (HTML, array, web), face votes, flying comments, the gold notice and comments, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsInfoTest {

	private static BackendServer server;
	/**
	 * Every screen started through start() lands here, in start order; closeAll tears each one
	 * down, and dialog() searches each one's fragment manager for a tag.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * The launching activity; its context also serves ImageLoader, the saved login and the direct
	 * NewsInfoApi calls.
	 */
	private FragmentActivity caller;

	@BeforeClass
	public static void startBackend() {
		server = BackendServer.start(0);
		// Set before any test runs, so every request made during the class sees the same host.
		System.setProperty("tv.host", server.url());
	}

	@AfterClass
	public static void stopBackend() {
		// Stops the server once every test has run; state it kept between tests is dropped here.
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// setup() takes the caller through create, start and resume, so it can start the screens
		// under test.
		caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Image loading in the article screens needs ImageLoader initialised first; it is
		// initialised here with the caller's context.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(caller).build());
		// the Api singletons keep the context of the test that made them: each test makes them afresh
		for (Class<?> c : new Class<?>[] { NewsInfoApi.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("api");
			f.setAccessible(true);
			// The field is static, so set takes null as its target object.
			f.set(null, null);
		}
	}

	@After
	public void closeAll() {
		for (ActivityController<?> c : opened) {
			// Runs the rest of the lifecycle for every screen opened in the test, so none of them
			// stays alive into the next test.
			c.pause().stop().destroy();
		}
		// Runs even when the test never called login(), so no saved user carries over into the
		// next test.
		UserDataUtils.loginOut(caller);
	}

	// ---- articles ----

	@Test
	public void htmlArticleShowsTitleBodyBadgeAndFlyingComments() throws Exception {
		// Open flag "2" with an empty URL; the checks below read the views under
		// news_info_html_paser_root.
		final Activity a = openNews("101", "2", "");
		waitFor("title", () -> text(a, R.id.news_info_title_title).equals("城区新增三条公交线路"));
		assertEquals("本台新闻", text(a, R.id.news_info_title_from));
		assertEquals("10分钟前", text(a, R.id.news_info_title_time));
		// At least 2 rather than exactly 2, because commentIsLikedAndRepliedTo posts a reply on
		// nid 101 to the shared server.
		assertTrue(Integer.parseInt(text(a, R.id.news_head_comment_tv_num)) >= 2);
		ViewGroup root = (ViewGroup) a.findViewById(R.id.news_info_html_paser_root);
		// The WebView holding the body is the root's second child.
		final WebView web = (WebView) root.getChildAt(1);
		// The body arrives asynchronously, so this waits for the shadow WebView to record a
		// loadDataWithBaseURL call.
		waitFor("body", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新增三条公交线路"));

		// two comments fly: the toggle shows, and shows and hides them
		View fly = a.findViewById(R.id.news_info_fly);
		View toggle = a.findViewById(R.id.news_info_toggle);
		waitFor("toggle", () -> toggle.getVisibility() == View.VISIBLE);
		// The fly layer starts hidden even after the toggle appears; only a click shows it.
		assertEquals(View.GONE, fly.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, fly.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, fly.getVisibility());
	}

	@Test
	public void arrayArticleShowsTextAndImageBlocks() throws Exception {
		// Open flag "3" brings up the array layout, whose blocks sit in the second child of
		// news_info_arr_paser_root.
		final Activity a = openNews("102", "3", "");
		final ViewGroup root = (ViewGroup) a.findViewById(R.id.news_info_arr_paser_root);
		final ViewGroup blocks = (ViewGroup) root.getChildAt(1);
		// Three blocks for nid 102: text, image, text, checked in order below.
		waitFor("blocks", () -> blocks.getChildCount() == 3);
		assertEquals("秋意渐浓，市民走进公园赏景。", ((TextView) blocks.getChildAt(0)).getText().toString());
		assertTrue(blocks.getChildAt(1) instanceof ImageView);
		assertEquals("公园东门的银杏林最受欢迎。", ((TextView) blocks.getChildAt(2)).getText().toString());
		assertEquals("图说：秋日公园", text(a, R.id.news_info_title_title));

		// text blocks without a color or size, or with an empty color, show in the defaults
		((ArrayPaserFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_layout_root))
				.paserArray(new Gson().<ArrayList<NewsArrBean>>fromJson("[{flag:'1',content:'无色'},{flag:'1',color:'',content:'空色'}]",
						new TypeToken<ArrayList<NewsArrBean>>() { }.getType()));
		// The count drops from 3 to 2, so paserArray replaces the earlier blocks rather than
		// appending to them.
		assertEquals(2, blocks.getChildCount());
		assertEquals("空色", ((TextView) blocks.getChildAt(1)).getText().toString());
	}

	@Test
	public void webArticleLoadsItsPageAndLikes() throws Exception {
		// The page is served by the same server, so the web flag loads a local URL.
		String url = server.url() + "web/news/103";
		Activity a = openNews("103", "1", url);
		WebView web = webIn(a, R.id.web_def_layout_web_root);
		// Asserted without waiting: the URL has to be loaded by the time setup() returns.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The count is only known to be numeric here, since other tests may add comments on the
		// server.
		waitFor("comment count", () -> text(a, R.id.news_head_comment_tv_num).matches("\\d+"));

		ViewGroup right = (ViewGroup) a.findViewById(R.id.head_view_right_l);
		right.getChildAt(0).performClick(); // the like button, added last at the front
		waitFor("like", () -> "表态成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- faces and the like button ----

	@Test
	public void faceVoteCountsOncePerFace() throws Exception {
		// nid 104 counts, in display order (呵呵 狂汗 鄙视 心塞 喜赞): 1 0 2 4 0
		Activity a = openNews("104", "2", "");
		waitFor("faces", () -> a.findViewById(R.id.news_info_face_hehe) != null);
		// Per the counts above, the second face, 狂汗, starts at 0.
		assertEquals("0", faceNum(a, R.id.news_info_face_kuanghan));

		face(a, R.id.news_info_face_kuanghan).performClick();
		// 0 → 1 once the server accepts the vote.
		waitFor("vote", () -> faceNum(a, R.id.news_info_face_kuanghan).equals("1"));
		assertEquals("表态成功", ShadowToast.getTextOfLatestToast());

		// the same face again is refused before any request
		face(a, R.id.news_info_face_kuanghan).performClick();
		// Checked without waiting, because the refusal is shown without a round trip.
		assertEquals("不能重复点击同一个表情", ShadowToast.getTextOfLatestToast());

		// another face moves the vote
		face(a, R.id.news_info_face_bs).performClick();
		// 鄙视 goes from 2 to 3 while 狂汗 falls back from 1 to 0: the vote moved instead of being
		// added.
		waitFor("move", () -> faceNum(a, R.id.news_info_face_bs).equals("3"));
		assertEquals("0", faceNum(a, R.id.news_info_face_kuanghan));

		// the stand-in kept it
		Activity again = openNews("104", "2", "");
		waitFor("reopened", () -> again.findViewById(R.id.news_info_face_bs) != null);
		assertEquals("3", faceNum(again, R.id.news_info_face_bs));
	}

	@Test
	public void likeButtonWorksBeforeTheFacesLoad() throws Exception {
		// nid 105: 喜赞 12
		Activity a = openNews("105", "2", "");
		ViewGroup right = (ViewGroup) a.findViewById(R.id.head_view_right_l);
		// Clicked at once, before the face row has loaded.
		right.getChildAt(0).performClick();
		waitFor("like", () -> "表态成功".equals(ShadowToast.getTextOfLatestToast()));
		// The like counts as a 喜赞 vote: 12 → 13 once the faces appear.
		waitFor("faces", () -> a.findViewById(R.id.news_info_face_xizan) != null
				&& faceNum(a, R.id.news_info_face_xizan).equals("13"));
	}

	@Test
	public void loggedInReaderGetsTheGoldNotice() throws Exception {
		// The user is saved before the article opens, so the screen finds a logged-in reader when
		// it loads.
		login();
		openNews("106", "3", "");
		// Waits for the dialog fragment tagged newsinfo_addgold_dialog in any opened screen.
		waitFor("gold notice", () -> dialog("newsinfo_addgold_dialog") != null);
		TextView hint = (TextView) dialog("newsinfo_addgold_dialog").getView().findViewById(R.id.hint_text);
		assertEquals("阅读新闻，获得2金币", hint.getText().toString());
		// Moves the main looper clock forward 2.1 s; the notice must have dismissed itself by
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(dialog("newsinfo_addgold_dialog"));
	}

	// ---- comments ----

	@Test
	public void commentListPagesBothWaysAndShowsTheEmptyFooter() throws Exception {
		// nid 106 has no comments, so the adapter holds only the footer.
		Activity empty = openComments("106");
		ListView lv = list(empty);
		// Gives the load about 300 ms, in 30 rounds of idling and sleeping.
		idle(300);
		TextView footer = (TextView) lv.getAdapter().getView(0, null, lv);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("还没有人评论，抢个头条吧...", footer.getText().toString());

		// The posts below are made as the saved user.
		login();
		final int[] posted = new int[1];
		// Eleven comments on nid 103: one more than the ten rows of a first page, so the next page
		// holds exactly one.
		for (int i = 0; i < 11; i++) {
			NewsInfoApi.getInstance(caller).newsComment(null, "103", "第" + i + "条", new TVHttpResponseHandler() {
				// Only successes count, so a failed post makes the wait below time out.
				public void onSuccessDecrypt(int s, Header[] h, String body) { posted[0]++; }
				public void onFailureDecrypt(int s, Header[] h, String body, Throwable t) { }
			});
		}
		waitFor("posted", () -> posted[0] == 11);

		Activity a = openComments("103");
		ListView rows = list(a);
		CommentListFragment f = fragment(a);
		waitFor("first page", () -> rows.getAdapter().getCount() == 11); // 10 rows + footer
		// Position 10 is the footer, which stays hidden once the list has rows.
		assertEquals(View.GONE, rows.getAdapter().getView(10, null, rows).getVisibility());
		f.onPullUpToRefresh(null);
		// Pulling up appends the second page: 10 rows + 1 row + footer = 12.
		waitFor("next page", () -> rows.getAdapter().getCount() == 12);
		f.onPullDownToRefresh(null);
		// Pulling down reloads only the first page, so the count goes back from 12 to 11.
		waitFor("first page again", () -> rows.getAdapter().getCount() == 11);
	}

	@Test
	public void postedCommentIsListed() throws Exception {
		login();
		Activity a = openComments("104");
		ListView lv = list(a);
		// 1 means only the footer: nid 104 starts with no comments.
		waitFor("list", () -> lv.getAdapter().getCount() == 1);
		a.findViewById(R.id.news_info_comment_list_comment).performClick();
		DialogFragment d = send("夜里确实很吵");
		// Waits for both the success toast and the dialog being removed.
		waitFor("sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && !d.isAdded());

		// Reloads the first page so the new comment is fetched.
		fragment(a).onPullDownToRefresh(null);
		waitFor("listed", () -> lv.getAdapter().getCount() == 2);
		// Newest first, so the new comment sits at position 0.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("夜里确实很吵", ((TextView) row.findViewById(R.id.news_info_comment_list_item_text)).getText().toString());
		// The name belongs to uid "1", the user that login() saves.
		assertEquals("小安", ((TextView) row.findViewById(R.id.news_info_comment_list_item_name)).getText().toString());
	}

	@Test
	public void commentIsLikedAndRepliedTo() throws Exception {
		login();
		Activity a = openComments("101");
		ListView lv = list(a);
		// 3 = two comments + footer.
		waitFor("list", () -> lv.getAdapter().getCount() == 3);
		// newest first: 502 (0 likes), then 501 (2 likes)
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.news_info_comment_list_item_tv_comment_num).performClick();
		// The row view is fetched again from the adapter because the like count is re-read after
		// the reply: 2 → 3.
		waitFor("liked", () -> "3".equals(((TextView) lv.getAdapter().getView(1, null, lv)
				.findViewById(R.id.news_info_comment_list_item_tv_comment_num)).getText().toString()));

		// Replying to comment 501 opens the same comment dialog.
		row.findViewById(R.id.news_info_comment_list_item_tv_comment).performClick();
		DialogFragment d = send("同意");
		waitFor("replied", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && !d.isAdded());
		fragment(a).onPullDownToRefresh(null);
		// 4 = the reply, two comments and the footer; the reply is newest, so it sits at position
		// 0.
		waitFor("reply listed", () -> lv.getAdapter().getCount() == 4);
		View reply = lv.getAdapter().getView(0, null, lv);
		// The quoted block shows the author and text of the comment that was replied to.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.news_info_comment_list_item_cc_l).getVisibility());
		assertEquals("老王", ((TextView) reply.findViewById(R.id.news_info_comment_list_item_cc_name)).getText().toString());
		assertEquals("终于通到新区了！", ((TextView) reply.findViewById(R.id.news_info_comment_list_item_cc_text)).getText().toString());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		login();
		Activity a = openNews("105", "2", "");
		a.findViewById(R.id.news_info_comment).performClick();
		DialogFragment d = send("");
		// Refused without a request, so no wait is needed.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The dialog stays open so the text can be fixed.
		assertTrue(d.isAdded());
	}

	@Test
	public void loggedOutReaderIsAskedToLogIn() throws Exception {
		Activity a = openNews("105", "2", "");
		a.findViewById(R.id.news_info_comment).performClick();
		// Lets the dialog transaction commit before looking it up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(dialog(LoginDialog.class.getName()));
		// Without a saved user, no comment dialog opens, only the login dialog.
		assertNull(dialog("comment"));
	}

	@Test
	public void dipToPxScalesByDensity() {
		float density = caller.getResources().getDisplayMetrics().density;
		// dip2px must round 10 dp times the density, e.g. 10 × 1.5 = 15.
		assertEquals(Math.round(10 * density), com.galsalia.SDK.utils.ScreenTools.dip2px(caller, 10));
	}

	// ---- flying comments ----

	@Test
	public void flyingCommentsKeepToTheirRowsAndStopCleanly() throws Exception {
		// A null attribute set is enough for a view built in code.
		NewsFlyView v = new NewsFlyView(caller, null);
		// layout() gives the view a 360 × 400 box without a measure pass.
		v.layout(0, 0, 360, 400);
		ArrayList<TextSprite> list = new ArrayList<TextSprite>();
		for (int i = 0; i < 10; i++) {
			list.add(new TextSprite("", "评论" + i));
		}
		v.init(caller, new ArrayList<TextSprite>(), 60, 10);
		// Ten sprites fill random rows; the check below needs only the formula, not which row each
		// sprite got.
		v.dataChange(list); // rows taken at random, 40px tall: row k's baseline at 40k+28
		List<List<TextSprite>> rows = stopWhenFlying(v, 10);
		for (int k = 0; k < rows.size(); k++) {
			for (TextSprite ts : rows.get(k)) {
				// Every sprite in row k sits on that row's baseline, e.g. row 2 at 108.
				assertEquals(40 * k + 28, ts.getY());
			}
		}
	}

	@Test
	public void oldFlyViewTakesDataWhileEmptyAndStopsCleanly() throws Exception {
		FlyView v = new FlyView(caller, null);
		v.layout(0, 0, 360, 400);
		v.init(caller, new ArrayList<TextSprite>(), 60, 4);
		// Data added while the view has no sprites must still start them flying.
		v.addData(new TextSprite("", "第一条"));
		stopWhenFlying(v, 1);
	}

	/** Waits until n or more sprites fly, stops the view and draws it once more, as a redraw pending at stop does: no recycled head. */
	@SuppressWarnings("unchecked")
	private static List<List<TextSprite>> stopWhenFlying(View v, int n) throws Exception {
		// Both fly view classes declare list_fly, so the field is looked up on the view's own
		// class.
		java.lang.reflect.Field f = v.getClass().getDeclaredField("list_fly");
		f.setAccessible(true);
		List<List<TextSprite>> rows = (List<List<TextSprite>>) f.get(v);
		// Sums the sprites across all rows until at least n are flying.
		waitFor("sprites", () -> {
			int c = 0;
			for (int i = 0; i < rows.size(); i++) {
				c += rows.get(i).size();
			}
			return c >= n;
		});
		// Called by reflection because v is typed only as View.
		v.getClass().getMethod("stop").invoke(v);
		Canvas c = new Canvas(Bitmap.createBitmap(360, 400, Bitmap.Config.ARGB_8888));
		v.draw(c);
		// The shadow canvas records draw calls as text; any drawable entry means the draw after
		// stop still painted something.
		assertFalse(shadowOf(c).getDescription().contains("drawable/"));
		return rows;
	}

	// ---- helpers ----

	/** Opens an article the way a news row does. */
	private Activity openNews(String nid, String openFlag, String newsUrl) {
		// Builds the row data from JSON with just the three fields an opening needs.
		InformationInFo info = new Gson().fromJson("{\"nid\":\"" + nid + "\",\"open_flag\":\"" + openFlag
				+ "\",\"news_url\":\"" + newsUrl + "\"}", InformationInFo.class);
		// Starts the screen from the caller; start() then builds it from that intent.
		WebInformationActivity.showNewsInfo(caller, info);
		return start(WebInformationActivity.class);
	}

	private Activity openComments(String nid) {
		// The comment list takes the article id from the "nid" extra.
		Intent i = new Intent(caller, CommentListActivity.class).putExtra("nid", nid);
		caller.startActivity(i);
		return start(CommentListActivity.class);
	}

	private <T extends Activity> Activity start(Class<T> c) {
		// getNextStartedActivity consumes the intent, so each call pairs with exactly one
		// startActivity on the caller.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// setup() runs the new screen through resume, and the recorded controller lets closeAll
		// tear it down.
		ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
		opened.add(ctl);
		return ctl.get();
	}

	/** Types the text into the open comment dialog and taps send. */
	private DialogFragment send(String text) throws Exception {
		// The comment dialog is looked up by its "comment" tag.
		waitFor("comment dialog", () -> dialog("comment") != null);
		DialogFragment d = dialog("comment");
		((EditText) d.getView().findViewById(R.id.news_info_comment_dialog_et_text)).setText(text);
		// Returns the dialog so callers can check whether it was dismissed.
		d.getView().findViewById(R.id.news_info_comment_dialog_btn_enter).performClick();
		return d;
	}

	private static CommentListFragment fragment(Activity a) {
		// Both the article and list screens host their fragment in main_layout_root.
		return (CommentListFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
	}

	private DialogFragment dialog(String tag) {
		// Returns the first match, taking the screens in the order they were opened; null when no
		// screen holds the tag.
		for (ActivityController<?> c : opened) {
			Object f = ((FragmentActivity) c.get()).getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null) {
				return (DialogFragment) f;
			}
		}
		return null;
	}

	private void login() {
		UserInfo u = new UserInfo();
		u.setUid("1");
		u.setUuid("seed-uuid-1");
		// Saving uid "1" is what counts as logged in for these tests.
		UserDataUtils.saveLogin(caller, u);
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh wrapper holds the ListView whose adapter the tests inspect.
		return ((PullToRefreshListView) a.findViewById(R.id.news_info_comment_list_refresh_lv)).getRefreshableView();
	}

	private static WebView webIn(Activity a, int rootId) {
		// The web screen's root holds the pull-to-refresh web view as its first child.
		ViewGroup pull = (ViewGroup) ((ViewGroup) a.findViewById(rootId)).getChildAt(0);
		return ((com.galsalia.SDK.pulltorefresh.PullToRefreshSDWebView) pull).getRefreshableView();
	}

	private static View face(Activity a, int item) {
		// Each face item wraps its clickable face view and its count text.
		return a.findViewById(item).findViewById(R.id.news_info_face_face);
	}

	private static String faceNum(Activity a, int item) {
		return ((TextView) a.findViewById(item).findViewById(R.id.news_info_face_num_text)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle(int ms) throws Exception {
		// ms / 10 rounds, e.g. 300 → 30; anything under 10 ms does nothing.
		for (int i = 0; i < ms / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the condition holds (replies come from the stand-in on other threads). */
	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Up to 400 rounds of about 10 ms each, so roughly 4 s plus idle time before the test
		// fails.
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
