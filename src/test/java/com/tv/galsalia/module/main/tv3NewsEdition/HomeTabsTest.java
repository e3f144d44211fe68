/*
 * Exercises MainActivity's home tabs, started through startApp(), against the backend's replies by
 * reading the tab fragments' pull-to-refresh lists, grids and pagers. rows() counts only data
 * rows, and waitUntil covers every reply that arrives off the main thread. pull and pullUp drive
 * the loading of further pages and refreshes. Two tests point tv.host at a stopped server to check
 * that a cached or bundled reply still fills the recommend tab. The saved recommend slots, read
 * back by saved(), link the settings screen to what the recommend tab then shows.
 */
package com.tv.galsalia.module.main.tv3NewsEdition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.viewpagerindicator.TabPageIndicator;
import com.tv.galsalia.R;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.lookvideo.main.MainpageVideoActivity;
import com.tv.galsalia.module.main.HomeScreens;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.main.sign.SignDialogFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter.RecommendSettingActivity;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemA;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemB;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemC;
import com.tv.galsalia.module.invite.InviteFriendActivity;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.module.user.UserActivity;
import com.tv.galsalia.module.user.activechange.ActivityChangeActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserConsumeerPurchaseActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserInfoActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserShippingAddressActivity;
import com.tv.galsalia.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.LoginDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The home's tabs as the user sees them: recommend, news channels, amusement, centre and its settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends HomeScreens {

	private static ListView list(Fragment f) {
		// The same id is looked up in the recommend, news-channel and amusement fragments; the
		// PullToRefreshListView wraps the ListView that holds rows, headers and footers.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.prlv_recommend)).getRefreshableView();
	}

	private static int rows(ListView l) {
		// Data rows only: a count of 6 with one header and one footer gives 4.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l, int i) {
		// Builds a fresh row view at the data position after the headers, with no recycled view,
		// so it also works for rows off screen.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String names(GridView g) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getCount(); i++) {
			// Each grid item is a MenuItem; names are joined by single spaces and the trailing one
			// is trimmed.
			s.append(((MenuItem) g.getItemAtPosition(i)).getName()).append(' ');
		}
		return s.toString().trim();
	}

	private static void pullUp(ListView l) {
		// Selecting the last item and laying the list out again puts it at its end; pull is called
		// with false here for the end and with true elsewhere for a refresh at the top.
		l.setSelection(l.getCount() - 1);
		idle();
		l.layout(0, 0, l.getWidth(), l.getHeight());
		pull((PullToRefreshBase<?>) l.getParent(), false);
	}

	@Test
	public void recommendTabShowsTheIndexAndOpensWhatIsTapped() throws Exception {
		MainActivity a = startApp();
		Fragment f = tab(a, R.string.tabhost_recommend_title);
		final ListView l = list(f);
		// The first page of the index has 4 data rows.
		waitUntil(() -> rows(l) == 4);

		// head bar: the title image instead of the text, and the weather
		assertEquals(View.GONE, a.findViewById(R.id.head_view_title).getVisibility());
		assertEquals("晴", text(a.getWindow().getDecorView(), R.id.head_view_weather_climate_tv));
		// carousel, notice, quick menus, column ads, then rows of the three layouts by type
		assertEquals(3, ((ViewPager) a.findViewById(R.id.home_page_top_vp_rectangle)).getAdapter().getCount());
		assertEquals("欢迎使用本台客户端，爆料有奖，精彩不断！", text(a.getWindow().getDecorView(), R.id.home_page_auto_scroll_textview));
		GridView menus = (GridView) a.findViewById(R.id.home_recommend_menus_gv);
		assertEquals("爆料 美食会 刮刮卡 视频", names(menus));
		GridView columns = (GridView) a.findViewById(R.id.home_column_lgv);
		assertEquals(4, columns.getCount());
		// Row layouts follow each item's type; the first four rows use A, C, B and B.
		Class<?>[] layouts = { recommendInformationItemA.class, recommendInformationItemC.class,
				recommendInformationItemB.class, recommendInformationItemB.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(layouts[i], row(l, i).getClass());
		}
		assertEquals("城区新增三条公交线路", text(row(l, 0), R.id.tv_title));

		// a row opens the article
		row(l, 0).findViewById(R.id.rl_a).performClick();
		assertEquals("101", ((InformationInFo) started(a, WebInformationActivity.class).getSerializableExtra("info")).getNid());
		// a quick menu: 视频 opens, 美食会 asks a logged-out user to log in first
		menus.performItemClick(menus.getChildAt(3), 3, 3);
		started(a, MainpageVideoActivity.class);
		menus.performItemClick(menus.getChildAt(1), 1, 1);
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName()).isAdded());
		// the notice and the column ad "最新公告" open the notices
		a.findViewById(R.id.home_page_auto_scroll_textview).performClick();
		started(a, LastNoticeActivity.class);
		columns.getChildAt(3).findViewById(R.id.adcolumn_iv).performClick();
		started(a, LastNoticeActivity.class);

		// the notice stops while the left menu is open
		View notice = a.findViewById(R.id.home_page_auto_scroll_textview);
		a.findViewById(R.id.head_view_btn_left).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The notice is INVISIBLE while the menu is open and VISIBLE again after it closes, each
		// time after one second of clock.
		assertEquals(View.INVISIBLE, notice.getVisibility());
		a.findViewById(R.id.head_view_btn_left).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, notice.getVisibility());
	}

	@Test
	public void rowsBoundAgainOrWithoutLabelsShowTheirOwn() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<InformationInFo> items = new ArrayList<InformationInFo>();
		// Three items of types 1, 2 and 3 carrying one label, then the same three types with no
		// label.
		for (String l : new String[] { ",label:[{label_name:'热点'}]", "" }) {
			for (String t : new String[] { "1", "2", "3" }) {
				items.add(GsonUtil.fromJson("{nid:'9',type:'" + t + "',title:'t',source:'s',mago:'m'" + l + "}", InformationInFo.class));
			}
		}
		NewsinformationLVAdapter adapter = new NewsinformationLVAdapter(a, items);
		for (int i = 0; i < 6; i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, null);
			ViewGroup from = (ViewGroup) row.findViewById(R.id.ll_comefrom);
			int n = from.getChildCount();
			// Binds the same item again through refreshInformationAItem, B or C, chosen by i % 3:
			// i = 4 gives B. Reflection is used because each row type is a different class.
			row.getClass().getMethod("refreshInformation" + "ABC".charAt(i % 3) + "Item", InformationInFo.class).invoke(row, items.get(i));
			// n was counted before the rebind: rows with a label hold 3 children in ll_comefrom,
			// rows without hold 1.
			assertEquals(i < 3 ? 3 : 1, n);
			assertEquals(n, from.getChildCount());// bound again: the same chips
			// The row's first child opens the article.
			row.getChildAt(0).performClick();
			started(a, WebInformationActivity.class);
		}
	}

	@Test
	public void recommendTabPullsNextPagesAndRefreshes() throws Exception {
		MainActivity a = startApp();
		final ListView l = list(tab(a, R.string.tabhost_recommend_title));
		waitUntil(() -> rows(l) == 4);
		final GridView columns = (GridView) a.findViewById(R.id.home_column_lgv);

		// The second page adds 2 rows (4 to 6) and one column ad (4 to 5).
		pullUp(l);
		waitUntil(() -> rows(l) == 6);
		assertEquals(6, rows(l));
		assertEquals(5, columns.getAdapter().getCount());// the header is off screen: ask its adapter
		pullUp(l);// no third page: nothing more
		// settle() lets any pending reply run before the test checks that nothing was added.
		settle();
		assertEquals(6, rows(l));

		l.setSelection(0);
		idle();
		// A refresh from the top falls back to the first page: 4 rows and 4 column ads.
		pull((PullToRefreshBase<?>) l.getParent(), true);
		waitUntil(() -> rows(l) == 4);
		assertEquals(4, rows(l));
		assertEquals(4, columns.getAdapter().getCount());
	}

	@Test
	public void signDialogShowsOncePerDayForALoggedInUser() throws Exception {
		// Logged in before start, so the recommend tab shows sign_dialog in its child fragment
		// manager.
		login();
		MainActivity a = startApp();
		final Fragment f = tab(a, R.string.tabhost_recommend_title);
		waitUntil(() -> f.getChildFragmentManager().findFragmentByTag("sign_dialog") != null);
		SignDialogFragment d = (SignDialogFragment) f.getChildFragmentManager().findFragmentByTag("sign_dialog");
		assertEquals("签到成功，获得5金币", text(d.getDialog().getWindow().getDecorView(), R.id.sign_dialog_msg));
		d.getDialog().findViewById(R.id.sign_dialog_btn).performClick();
		idle();
		assertFalse(d.isAdded());

		final ListView l = list(f);
		// A refresh on the same day must not show sign_dialog again.
		pull((PullToRefreshBase<?>) l.getParent(), true);
		settle();
		assertNull(f.getChildFragmentManager().findFragmentByTag("sign_dialog"));
	}

	@Test
	public void lastReplyIsReplayedWhenTheBackendIsDown() throws Exception {
		MainActivity a = startApp();
		final ListView l = list(tab(a, R.string.tabhost_recommend_title));
		waitUntil(() -> rows(l) == 4);

		// Starting and stopping a server gives an address that nothing answers, so the new
		// activity's requests fail.
		BackendServer gone = BackendServer.start(0);
		gone.stop();
		System.setProperty("tv.host", gone.url());
		MainActivity again = startApp();
		ListView cached = list(tab(again, R.string.tabhost_recommend_title));
		// The new activity shows the reply the first start received, at once and still after
		// settle().
		assertEquals(4, rows(cached));
		assertEquals("爆料 美食会 刮刮卡 视频", names((GridView) again.findViewById(R.id.home_recommend_menus_gv)));
		settle();
		assertEquals(4, rows(cached));
	}

	@Test
	public void bundledReplyShownOnAFirstStartWithoutBackend() throws Exception {
		// With no earlier reply in this test, the tab falls back to a bundled reply: other menus
		// and notice, and the carousel hidden.
		BackendServer gone = BackendServer.start(0);
		gone.stop();
		System.setProperty("tv.host", gone.url());
		MainActivity a = startApp();
		tab(a, R.string.tabhost_recommend_title);
		assertEquals("爆料 摇金币 惊喜 视频", names((GridView) a.findViewById(R.id.home_recommend_menus_gv)));
		assertEquals("欢迎收看本台新闻，下拉可刷新。", text(a.getWindow().getDecorView(), R.id.home_page_auto_scroll_textview));
		assertEquals(View.GONE, a.findViewById(R.id.home_page_top_root_rectangle).getVisibility());
	}

	@Test
	public void newsTabShowsAChannelPerTabWithItsNews() throws Exception {
		MainActivity a = startApp();
		final Fragment news = tab(a, R.string.tabhost_newsinformation_title);
		final TabPageIndicator indicator = (TabPageIndicator) news.getView().findViewById(R.id.information_indicator);
		final ViewPager pager = (ViewPager) news.getView().findViewById(R.id.information_viewpager);
		// Three channels, the first titled 本地, with one indicator tab per channel.
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		assertEquals("本地", pager.getAdapter().getPageTitle(0));
		assertEquals(3, ((ViewGroup) indicator.getChildAt(0)).getChildCount());

		// Child fragment 0 is the first channel's page, which holds 2 rows in a single page.
		final ListView local = list(news.getChildFragmentManager().getFragments().get(0));
		waitUntil(() -> rows(local) == 2);
		assertEquals("城区新增三条公交线路", text(row(local, 0), R.id.tv_title));
		pullUp(local);// one page only
		settle();
		assertEquals(2, rows(local));

		((ViewGroup) indicator.getChildAt(0)).getChildAt(1).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		final ListView social = list(news.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1"));
		// The wait also checks that the first row's nid is 103, so the list holds this channel's
		// news and not the first channel's.
		waitUntil(() -> rows(social) == 2 && "103".equals(((InformationInFo) social.getItemAtPosition(social.getHeaderViewsCount())).getNid()));
		row(social, 0).findViewById(R.id.ll_b).performClick();
		assertEquals("103", ((InformationInFo) started(a, WebInformationActivity.class).getSerializableExtra("info")).getNid());
	}

	@Test
	public void amusementTabHidesTheHeadAndPagesColumnAdsTwoARow() throws Exception {
		MainActivity a = startApp();
		final ListView l = list(tab(a, R.string.tabhost_amusement_title));
		waitUntil(() -> rows(l) == 2);
		// The amusement tab hides the head bar; the second page adds one row, 2 to 3.
		assertEquals(View.GONE, a.findViewById(R.id.head_view_root).getVisibility());
		pullUp(l);
		waitUntil(() -> rows(l) == 3);
		assertEquals(3, rows(l));
		row(l, 1).findViewById(R.id.iv_first_face_pic_b).performClick();// 最新公告
		started(a, LastNoticeActivity.class);
	}

	@Test
	public void centreTabAndRecommendSettingsEditTheQuickMenus() throws Exception {
		MainActivity a = startApp();
		final ListView l = list(tab(a, R.string.tabhost_recommend_title));
		waitUntil(() -> rows(l) == 4);
		Fragment centre = tab(a, R.string.tabhost_individualcenter_title);
		final GridView all = (GridView) centre.getView().findViewById(R.id.home_individualcenter_gv);
		final ViewPager ads = (ViewPager) centre.getView().findViewById(R.id.home_page_top_vp_rectangle);
		// the grid shows the stored menus at once; the ads come with the reply
		waitUntil(() -> ads.getAdapter().getCount() == 2);
		assertEquals(8, all.getCount());
		assertEquals("爆料 美食会 刮刮卡 视频 摇金币 惊喜 彩票 快资讯", names(all));
		assertEquals(2, ads.getAdapter().getCount());
		// Position 4 is 摇金币, which opens YaojinbiActivity.
		all.performItemClick(all.getChildAt(4), 4, 4);
		started(a, YaojinbiActivity.class);

		// the head's right button opens the settings
		View settings = a.findViewById(R.id.head_view_btn_right);
		assertEquals(View.VISIBLE, settings.getVisibility());
		settings.performClick();
		Intent open = started(a, RecommendSettingActivity.class);
		// The settings screen receives the stored backend reply as nijson.
		assertEquals(new ShareData(a).getBackend(), open.getStringExtra("nijson"));
		RecommendSettingActivity s = Robolectric.buildActivity(RecommendSettingActivity.class, open).setup().get();
		idle();
		GridView slots = (GridView) s.findViewById(R.id.user_lgv);
		GridView candidates = (GridView) s.findViewById(R.id.individualcenter_lgv);
		// The saved slots start as labels 112, 107, 102 and 110; the first candidate is marked as
		// added.
		assertEquals("112 107 102 110", saved());
		assertTrue(((MenuItem) candidates.getItemAtPosition(0)).getIsAdd());

		slots.performItemClick(slots.getChildAt(0), 0, 0);// a slot taps empty
		assertEquals(" 107 102 110", saved());
		assertFalse(((MenuItem) candidates.getItemAtPosition(0)).getIsAdd());
		candidates.performItemClick(candidates.getChildAt(4), 4, 4);// 摇金币 fills the first empty slot
		assertEquals("101 107 102 110", saved());
		candidates.performItemClick(candidates.getChildAt(1), 1, 1);// 美食会 is in: it comes out
		// The two spaces mark the emptied second slot.
		assertEquals("101  102 110", saved());
		candidates.performItemClick(candidates.getChildAt(5), 5, 5);// 惊喜 fills the gap
		candidates.performItemClick(candidates.getChildAt(6), 6, 6);// 彩票: no slot left
		// 104 filled the gap, 彩票 found no slot left, and the grid keeps 4 slots.
		assertEquals("101 104 102 110", saved());
		assertEquals(4, slots.getCount());

		// the recommend tab takes the new slots at once
		tab(a, R.string.tabhost_recommend_title);
		// The recommend grid shows the new slots 101, 104, 102 and 110 by name.
		assertEquals("摇金币 惊喜 刮刮卡 视频", names((GridView) a.findViewById(R.id.home_recommend_menus_gv)));
	}

	@Test
	public void headUserButtonLeadsToTheLoginThenToTheUserCentre() throws Exception {
		MainActivity a = startApp();
		View user = a.findViewById(R.id.head_view_userimg);
		assertEquals(View.VISIBLE, user.getVisibility());
		// logged out: the login screen, where the user logs in
		user.performClick();
		// The login screen is built from the started intent; the number and password are sent to
		// the backend, and the wait ends when the screen finishes.
		Activity login = Robolectric.buildActivity(NewsUserLoginActivity.class, started(a, NewsUserLoginActivity.class)).setup().get();
		((TextView) login.findViewById(R.id.user_login_page_et_name)).setText("13800000001");
		((TextView) login.findViewById(R.id.user_login_page_et_pswd)).setText("123456");
		login.findViewById(R.id.user_login_page_enter).performClick();
		waitUntil(login::isFinishing);
		assertTrue(login.isFinishing());

		// logged in: the user centre, with the coins from the stand-in, and what it opens
		user.performClick();
		final Activity centre = Robolectric.buildActivity(UserActivity.class, started(a, UserActivity.class)).setup().get();
		// The coin count of 100 comes from the backend's reply, so the test waits for it.
		waitUntil(() -> "100".equals(text(centre.getWindow().getDecorView(), R.id.text_gold_num)));
		assertEquals("100", text(centre.getWindow().getDecorView(), R.id.text_gold_num));
		int[] ids = { R.id.notice_msg, R.id.tell_friend, R.id.gold_changed, R.id.actives_changed, R.id.user_pic,
				R.id.shipping_address, R.id.consumer_purchase };
		Class<?>[] to = { NoticeMeassageActivity.class, InviteFriendActivity.class, CoinChangedListActivity.class,
				ActivityChangeActivity.class, NewsUserInfoActivity.class, NewsUserShippingAddressActivity.class,
				NewsUserConsumeerPurchaseActivity.class };
		Intent open = null;
		// Each centre button must open its screen in order; open keeps the last intent, for the
		// purchase list, which then loads 2 rows.
		for (int i = 0; i < ids.length; i++) {
			centre.findViewById(ids[i]).performClick();
			open = started(centre, to[i]);
		}
		Activity purchases = Robolectric.buildActivity(NewsUserConsumeerPurchaseActivity.class, open).setup().get();
		final ListView bought = ((PullToRefreshListView) purchases.findViewById(R.id.pr_list)).getRefreshableView();
		waitUntil(() -> rows(bought) == 2);
		assertEquals(2, rows(bought));
	}

	/** The saved recommend slots' labels. */
	private String saved() throws Exception {
		// The stored JSON array of slot objects; optString gives an empty string for a slot with
		// no lable, so an emptied slot shows as a gap between spaces.
		JSONArray slots = new JSONArray(new ShareData(app).getRecommendUserSettingJson());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < slots.length(); i++) {
			s.append(i == 0 ? "" : " ").append(slots.getJSONObject(i).optString("lable"));
		}
		return s.toString();
	}
}
