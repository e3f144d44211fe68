/*
 * Checks how MenuJumpUtil routes menu labels, how Util maps labels to icons, how TopADJumpUtil
 * routes ads, and how Menu2Activity and the plain target screens behave. Routing tests build a
 * bare FragmentActivity holding an empty fragment tagged page. They feed it MenuItem or TopAdItem
 * objects parsed from JSON with GsonUtil, then read the next started intent through the inherited
 * started(). The inherited login(), idle(), waitUntil(), app and startApp() come from HomeScreens.
 * labels() is the shared table of label to screen, with the expected title and address for web
 * pages, and is walked both logged in and logged out.
 */
package com.tv.galsalia.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.galsalia.SDK.utils.GsonUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.ui.main.BfActivity;
import com.tv.galsalia.module.basketball.BasketBallActivity;
import com.tv.galsalia.module.ggk.GgkActivity;
import com.tv.galsalia.module.ggk.GgkListActivity;
import com.tv.galsalia.module.invite.InviteFriendActivity;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.main.MainpageVideoActivity;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.tv2.Menu2Activity;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.saomiao.SaoMiaoActivity;
import com.tv.galsalia.module.settings.SystemSettingActivity;
import com.tv.galsalia.module.shop.ShopDetailAcitvity;
import com.tv.galsalia.module.shop.ShopListAcitivty;
import com.tv.galsalia.module.surprise.SurpriseListActivity;
import com.tv.galsalia.module.unique.UniqueActivity;
import com.tv.galsalia.module.user.activechange.ActivityChangeActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebSurpriseActivity;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.module.yaosaizi.version_1_8.YaosaiziMainActivity;
import com.tv.galsalia.module.yaoshen.ui.YaoshenMainActivity;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.LoginDialog;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu and ad routers, the sub-menu and the plain target screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuJumpUtilTest extends HomeScreens {

	/**
	 * A host activity with a fragment manager; the empty fragment tagged page is the Fragment
	 * argument TopADJumpUtil needs, and executePendingTransactions makes it findable by tag at
	 * once.
	 */
	private FragmentActivity screen() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(new Fragment(), "page").commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static MenuItem menu(String json) throws Exception {
		return GsonUtil.fromJson(json, MenuItem.class);
	}

	private static void tap(Activity a, String lable) throws Exception {
		MenuJumpUtil.onMeunIitemSelected(a, ((FragmentActivity) a).getSupportFragmentManager(), 0,
				menu("{lable:'" + lable + "',name:'项" + lable + "',url:'http://x/" + lable + "'}"));
		idle();
	}

	private String url(int res) {
		// Address of a string resource resolved against the app's effective host; rows 1012 and
		// 1022 expect this in place of the item's own url.
		return ApiUtil.throughEffectiveHostNet(app, res);
	}

	/** label -> screen; web pages with their title and address. */
	private Object[][] labels() {
		// Two-column rows check only the started screen; four-column rows also check the title and
		// main_url extras. Labels 107 to 124 expect fixed titles rather than the item's name,
		// while 2035, 20_pwxx and 2099 take it from the item.
		return new Object[][] { { "101", YaojinbiActivity.class }, { "102", GgkListActivity.class },
				{ "103", ShopListAcitivty.class }, { "104", SurpriseListActivity.class },
				{ "10601", YaosaiziMainActivity.class }, { "10602", YaoshenMainActivity.class },
				{ "10603", UniqueActivity.class }, { "10604", BasketBallActivity.class },
				{ "10605", WebDefActivity.class, "方块", "http://x/10605" },
				{ "107", WebNewsActivity.class, "美食会", "http://x/107" },
				{ "108", WebNewsActivity.class, "爱旅游", "http://x/108" },
				{ "109", WebNewsActivity.class, "e生活", "http://x/109" }, { "110", MainpageVideoActivity.class },
				{ "111", WebDefActivity.class, "大牌派", "http://x/111" }, { "112", BfActivity.class },
				{ "113", WebNewsActivity.class, "彩票", "http://x/113" },
				{ "114", WebNewsActivity.class, "快资讯", "http://x/114" },
				{ "115", WebNewsActivity.class, "国学", "http://x/115" }, { "122", SaoMiaoActivity.class },
				{ "123", WebNewsActivity.class, "摇大奖", "http://x/123" },
				{ "124", WebNewsActivity.class, "车生活", "http://x/124" },
				{ "2035", WebNewsActivity.class, "项2035", "http://x/2035" },
				{ "20_pwxx", WebNewsActivity.class, "项20_pwxx", "http://x/20_pwxx" },
				{ "2099", WebNewsActivity.class, "项2099", "http://x/2099" },
				{ "1012", WebNewsActivity.class, "快资讯", url(R.string.url_kuaizixun) },
				{ "1022", WebNewsActivity.class, "汽车超市", url(R.string.url_carmarket) } };
	}

	@Test
	public void everyMenuLabelOpensItsScreen() throws Exception {
		// Logged in, so no label is held back by the login prompt.
		login();
		FragmentActivity a = screen();
		for (Object[] c : labels()) {
			tap(a, (String) c[0]);
			Intent i = started(a, (Class<?>) c[1]);
			if (c.length > 2) {
				// The label is the assertion message, so a failure names its row.
				assertEquals((String) c[0], c[2], i.getStringExtra("title"));
				assertEquals((String) c[0], c[3], i.getStringExtra("main_url"));
			}
		}
		// a page with no address of its own takes the station's
		MenuJumpUtil.onMeunIitemSelected(a, a.getSupportFragmentManager(), 0, menu("{lable:'107',name:'美食会'}"));
		Intent i = started(a, WebNewsActivity.class);
		assertEquals(url(R.string.url_meishihui), i.getStringExtra("main_url"));
		// This page is also opened with sharing allowed.
		assertTrue(i.getBooleanExtra("hasShare", false));
		tap(a, "104");
		// Label 104 passes the item's name on as sk_title.
		assertEquals("项104", started(a, SurpriseListActivity.class).getStringExtra("sk_title"));
		// 21*: the browser; 106 and an empty label: nothing; 105: the offer wall
		tap(a, "2101");
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://x/2101", web.getDataString());
		// An address with a leading space still opens the trimmed address.
		MenuJumpUtil.onMeunIitemSelected(a, a.getSupportFragmentManager(), 0, menu("{lable:'2101',url:' http://x/2101'}"));
		assertEquals("http://x/2101", shadowOf(a).getNextStartedActivity().getDataString());
		tap(a, "106");
		// Neither 106 nor a blank label starts anything; the null check covers both taps.
		tap(a, " ");
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, "105");
		assertEquals("积分墙暂无任务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyKnownLabelHasAnIconAndOthersNone() {
		// Set of resource ids: 28 labels must map to 25 distinct ids, so a few labels share an
		// icon.
		java.util.Set<Integer> icons = new java.util.HashSet<Integer>();
		for (String l : ("101 102 103 104 105 106 10601 10602 10603 10604 10605 107 108 109 110 111 112 113 114 115 122"
				+ " 2035 2028 2025 2029 20_pwxx 2027 1022").split(" ")) {
			// Each label is looked up with a leading space and must still resolve, while 0101
			// gives 0, so a leading zero does not make a match for 101.
			int id = Util.getMenuIconRes(" " + l, app);
			assertTrue(l, id != 0);
			icons.add(id);
		}
		assertEquals(25, icons.size());
		assertEquals(0, Util.getMenuIconRes("0101", app));
	}

	@Test
	public void loggedOutUserIsAskedToLogInForTheMarkedLabels() throws Exception {
		FragmentActivity a = screen();
		// Padded with spaces on both sides so contains() matches whole labels only: " 101 " is not
		// found inside " 10601 ".
		String open = " 101 102 103 104 10601 10602 110 ";
		for (Object[] c : labels()) {
			tap(a, (String) c[0]);
			TVBasicDialogFragment ask = (TVBasicDialogFragment) a.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName());
			// Labels in open start their screen without a prompt; every other row must start
			// nothing and show the not-logged-in text instead.
			if (open.contains(" " + c[0] + " ")) {
				started(a, (Class<?>) c[1]);
				assertNull((String) c[0], ask);
				continue;
			}
			assertNull((String) c[0], shadowOf(a).getNextStartedActivity());
			assertEquals(a.getString(R.string.dialog_login_text_no_login),
					((TextView) ask.getDialog().findViewById(R.id.dialog_tv_basic_text)).getText().toString());
			// Dismissed and idled so the next row's lookup by the same tag finds that row's prompt
			// and not this one.
			ask.dismiss();
			idle();
		}
		// Label 105 also asks for a login; its btn2 starts the login screen.
		tap(a, "105");
		TVBasicDialogFragment ask = (TVBasicDialogFragment) a.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName());
		ask.getDialog().findViewById(R.id.dialog_tv_basic_btn2).performClick();// 登录
		started(a, NewsUserLoginActivity.class);
	}

	@Test
	public void subMenuListsItsItemsWhichOpenInTurn() throws Exception {
		FragmentActivity a = screen();
		// Label 300 with a key array opens Menu2Activity and passes the two children as the
		// serializable list_menu extra.
		MenuJumpUtil.onMeunIitemSelected(a, a.getSupportFragmentManager(), 0,
				menu("{lable:'300',name:'游戏',key:[{lable:'10601',name:'摇骰子'},{lable:'10602',name:'摇神'}]}"));
		Intent i = started(a, Menu2Activity.class);
		assertEquals(2, ((ArrayList<?>) i.getSerializableExtra("list_menu")).size());
		// The started intent builds the real Menu2Activity, which takes the parent's name as title
		// and lists both children; tapping position 1 opens the screen for 10602.
		Menu2Activity m = Robolectric.buildActivity(Menu2Activity.class, i).setup().get();
		idle();
		assertEquals("游戏", ((TextView) m.findViewById(R.id.head_view_title)).getText().toString());
		GridView g = (GridView) m.findViewById(R.id.menu2_gv);
		assertEquals(2, g.getCount());
		g.performItemClick(g.getChildAt(1), 1, 1);
		started(m, YaoshenMainActivity.class);
	}

	private static TopAdItem ad(String flag, String flagString) throws Exception {
		// Every ad carries is_coin 1 and kd 5 and a fid of t plus its flag, so ads with different
		// flags count as different ads for coin payouts.
		return GsonUtil.fromJson(new JSONObject().put("title", "广告").put("flag", flag).put("flag_string", flagString)
				.put("fid", "t" + flag).put("is_coin", "1").put("kd", "5").toString(), TopAdItem.class);
	}

	@Test
	public void everyAdFlagOpensItsScreenAndAClickPaysOnce() throws Exception {
		login();
		final FragmentActivity a = screen();
		Fragment page = a.getSupportFragmentManager().findFragmentByTag("page");
		// Flag 1 splits flag_string at | into main_url and def_share_text.
		TopADJumpUtil.onTopADJump(a, page, ad("1", "http://x/s|惊喜来了"));
		Intent i = started(a, WebSurpriseActivity.class);
		assertEquals("http://x/s", i.getStringExtra("main_url"));
		assertEquals("惊喜来了", i.getStringExtra("def_share_text"));
		TopADJumpUtil.onTopADJump(a, page, ad("2", "http://x/n|新闻"));
		// Flag 2 builds def_share_text from the part after | followed by " | 电视新闻".
		assertEquals("新闻 | 电视新闻", started(a, WebDefActivity.class).getStringExtra("def_share_text"));
		TopADJumpUtil.onTopADJump(a, page, ad("3", ""));
		started(a, LastNoticeActivity.class);
		// Flags 4 and 8 both pass the whole flag_string as main_url.
		for (String flag : new String[] { "4", "8" }) {
			TopADJumpUtil.onTopADJump(a, page, ad(flag, "http://x/w"));
			assertEquals("http://x/w", started(a, WebDefActivity.class).getStringExtra("main_url"));
		}
		// Flag 6 passes flag_string as shop_pid and the home fragment's class name as back_tag.
		TopADJumpUtil.onTopADJump(a, page, ad("6", "p9"));
		i = started(a, ShopDetailAcitvity.class);
		assertEquals("p9", i.getStringExtra("shop_pid"));
		assertEquals("com.tv.galsalia.module.main.NewsEdition.TV3NewsEditionHomeFragment", i.getStringExtra("back_tag"));
		// Flag 7 takes the part after | as the video's address.
		TopADJumpUtil.onTopADJump(a, page, ad("7", "v1|http://x/v.mp4"));
		assertEquals("http://x/v.mp4", ((VideoList) started(a, PlayVideoActivity.class).getSerializableExtra("video")).getVurl());

		// the same ad pays its coins once (the seed user has 100)
		TopADJumpUtil.onTopADJump(a, page, ad("3", ""));
		started(a, LastNoticeActivity.class);
		final String[] coin = { "" };
		// Each pass sends a new getCoin request and waits until the reply holds 135; a reply of
		// 140 would mean the repeated flag-3 ad paid twice.
		waitUntil(() -> {
			HomeApi.getInstance(a).getCoin(null, new TVHttpResponseHandler() {
				public void onSuccessDecrypt(int s, Header[] h, String r) {
					// Keeps the raw decrypted reply; a failure leaves coin unchanged, so the wait
					// simply retries.
					coin[0] = r;
				}

				public void onFailureDecrypt(int s, Header[] h, String r, Throwable t) {
				}
			});
			idle();
			return coin[0].contains("\"135\"");
		});
		// ads 1, 2, 3, 4, 6, 7 and 8 have their own fid: 7 x 5 coins
		assertEquals("135", new JSONObject(coin[0]).getString("coin"));
	}

	@Test
	public void scratchCardAdOpensTheCardWithTheWinnerSomewhereInTheNames() throws Exception {
		login();
		final FragmentActivity a = screen();
		Fragment page = a.getSupportFragmentManager().findFragmentByTag("page");
		// Flag 5's flag_string holds the aid, the answer image, five names and the flow image,
		// separated by |.
		TopADJumpUtil.onTopADJump(a, page, ad("5", "g1|http://x/answer.png|张三|李四|王五|赵六|钱七|http://x/flow.png"));
		// The card screen starts only after asynchronous work, so the test waits for a started
		// intent.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = started(a, GgkActivity.class);
		assertEquals("g1", i.getStringExtra("aid"));
		assertEquals("http://x/answer.png", i.getStringExtra("answer_img"));
		assertEquals("http://x/flow.png", i.getStringExtra("flow_img"));
		ArrayList<String> names = i.getStringArrayListExtra("list_names");
		assertEquals(5, names.size());
		// win indexes the winning name, the first one given, inside list_names; the other four
		// names must also be present, in any order.
		assertEquals("张三", names.get(i.getIntExtra("win", -1)));
		assertTrue(names.containsAll(java.util.Arrays.asList("李四", "王五", "赵六", "钱七")));
	}

	@Test
	public void plainScreensShowTheirTitleAndGoBack() throws Exception {
		// Each plain screen's head title must equal its manifest label, and the head's left button
		// must finish the screen.
		Class<?>[] plain = { LastNoticeActivity.class, SystemSettingActivity.class, GgkListActivity.class,
				ShopListAcitivty.class, ShopDetailAcitvity.class, YaosaiziMainActivity.class,
				YaoshenMainActivity.class, UniqueActivity.class, BasketBallActivity.class, MainpageVideoActivity.class,
				SaoMiaoActivity.class, InviteFriendActivity.class, ActivityChangeActivity.class,
				CoinChangedListActivity.class, NoticeMeassageActivity.class };
		PackageManager pm = app.getPackageManager();
		for (Class<?> c : plain) {
			@SuppressWarnings("unchecked")
			Activity s = Robolectric.buildActivity((Class<? extends Activity>) c).setup().get();
			// loadLabel reads the activity's label from the manifest and falls back to the
			// application's label when the activity sets none.
			CharSequence label = pm.getActivityInfo(new ComponentName(app, c), 0).loadLabel(pm);
			assertEquals(c.getSimpleName(), label.toString(), ((TextView) s.findViewById(R.id.head_view_title)).getText().toString());
			s.findViewById(R.id.head_view_btn_left).performClick();
			assertTrue(s.isFinishing());
		}
		// SurpriseListActivity takes its title from the sk_title extra instead.
		Intent i = new Intent(app, SurpriseListActivity.class).putExtra("sk_title", "周末惊喜");
		Activity s = Robolectric.buildActivity(SurpriseListActivity.class, i).setup().get();
		assertEquals("周末惊喜", ((TextView) s.findViewById(R.id.head_view_title)).getText().toString());

		// the left menu's notices and settings
		MainActivity main = startApp();
		main.findViewById(R.id.notice_btn).performClick();
		started(main, LastNoticeActivity.class);
		main.findViewById(R.id.system_setting).performClick();
		started(main, SystemSettingActivity.class);
	}
}
