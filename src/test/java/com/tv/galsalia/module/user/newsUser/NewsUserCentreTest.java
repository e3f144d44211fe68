/*
 * Drives the user centre screens under Robolectric against the BackendServer that UserScreens
 * starts for each test. Each test logs in seeded user 1, or saves a bare UserInfo, and opens
 * activities through open. It then acts on views with click, type, pick and tap, and polls with
 * await until the backend's asynchronous reply has been handled on the main looper. Edits are
 * checked twice: once in local UserDataUtils state, and again on the server by reading a fresh
 * login reply or by reopening the screen. The list helpers reach data rows past any header views,
 * and pullUp sends a synthetic upward drag.
 */
package com.tv.galsalia.module.user.newsUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.user.UserActivity;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.module.user.tools.UserJumpHelper;
import com.tv.galsalia.module.web.WebOrderDetailsActivity;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.HeadView;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The user centre and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsUserCentreTest extends UserScreens {

	/** What the stand-in now answers a login with. */
	private JSONObject loginReply() throws Exception {
		// The one-slot array lets the anonymous handler pass its body back to this method; null
		// means no reply yet, which is what the await below polls for.
		final String[] body = new String[1];
		// Logs in with seeded user 1's phone and password, so the reply carries the profile the
		// server now holds rather than what the app cached locally.
		NewsUserApi.getInstance(app).doLogin(null, "13800000001", "123456", new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				body[0] = responseString;
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable t) {
				// A failure still fills the slot, with an empty object, so await ends at once and
				// the caller's getString throws instead of timing out.
				body[0] = "{}";
			}
		});
		await("login reply", () -> body[0] != null);
		return new JSONObject(body[0]);
	}

	@Test
	public void userButtonOpensLoginInTheNewsLookAndTheCentreOtherwise() {
		MainOptions options = MainOptions.getInstance(app);
		// The TV3 look is shared app-wide through MainOptions, so its current value is saved here
		// and restored in finally even when an assertion fails.
		boolean tv3 = options.isShowTV3UI();
		try {
			Activity home = open(UserActivity.class);
			options.setShowTV3UI(true);
			UserJumpHelper.jumpUser(home);
			// started pops the next queued intent, so the second check below sees only the second
			// jump.
			started(NewsUserLoginActivity.class);
			options.setShowTV3UI(false);
			UserJumpHelper.jumpUser(home);
			started(UserActivity.class);
		} finally {
			options.setShowTV3UI(tv3);
		}
	}

	@Test
	public void profileChangesFieldsRefusesAnEmptyNicknameAndLogsOut() throws Exception {
		loginSeedUser();
		FragmentActivity info = open(NewsUserInfoActivity.class);
		// fragment finds the fragment by its class name used as the tag.
		Fragment f = fragment(info, NewsUserInfoFragment.class);
		assertEquals("小安", text(info, R.id.user_info_name));
		assertEquals("13800000001", text(info, R.id.user_info_phone));
		assertEquals("男", text(info, R.id.user_info_sex));
		final UserDataUtils user = new UserDataUtils(app);

		// Tapping the sex field shows a SelectDialog tagged newsUserInfo in the fragment's child
		// manager; pick then sets wheel item 1 and confirms.
		click(info, R.id.user_info_sex);
		pick(f, "newsUserInfo", 1);
		// The gender is saved only after the server reply is handled, so it is awaited rather than
		// checked at once.
		await("gender saved", () -> "女".equals(user.getGender()));
		assertEquals("女", text(info, R.id.user_info_sex));
		assertEquals("修改性别成功", ShadowToast.getTextOfLatestToast());

		EditText name = (EditText) info.findViewById(R.id.user_info_name);
		name.performClick();
		// A single space must count as empty: the refusal toast appears and the field reverts to
		// the saved nickname.
		name.setText(" ");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("小安", name.getText().toString());
		name.performClick();
		name.setText("安安");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		await("nickname saved", () -> "安安".equals(user.getNickName()));

		// A fresh login reply shows that both edits reached the server, not only local storage.
		JSONObject kept = loginReply();
		assertEquals("女", kept.getString("gender"));
		assertEquals("安安", kept.getString("nickname"));

		// logout asks first, then clears the user
		click(info, R.id.head_view_btn_right);
		// The confirm dialog is a child of the fragment, tagged login_out. Pressing its first
		// button clears login and phone and finishes the screen with no await.
		DialogFragment confirm = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("login_out");
		confirm.getView().findViewById(R.id.dialog_tv_basic_btn1).performClick();
		assertFalse(user.isLogin());
		assertEquals("", user.getPhone());
		assertTrue(info.isFinishing());
	}

	@Test
	public void aUserWithoutNicknameOrPhoneOpensTheCentreAndProfile() {
		// Only uid is set, so nickname and phone stay unset, and both screens must show an empty
		// name.
		UserInfo u = new UserInfo();
		u.setUid("1");
		UserDataUtils.saveLogin(app, u);
		assertEquals("", text(open(UserActivity.class), R.id.user_name));
		assertEquals("", text(open(NewsUserInfoActivity.class), R.id.user_info_name));
	}

	@Test
	public void aPickerShowingWhenTheScreenIsRebuiltClosesItself() {
		loginSeedUser();
		// Built directly rather than through open, so it is not in the list stopBackend tears
		// down; the last line of this test destroys it instead.
		ActivityController<NewsUserInfoActivity> c = Robolectric.buildActivity(NewsUserInfoActivity.class).setup();
		click(c.get(), R.id.user_info_sex);
		// recreate rebuilds the activity and its fragments. After idling, no dialog may remain
		// under the picker's tag.
		c.recreate();
		idle();
		assertNull(fragment(c.get(), NewsUserInfoFragment.class).getChildFragmentManager().findFragmentByTag("newsUserInfo"));
		c.pause().stop().destroy();
	}

	@Test
	public void headLoadsTheAvatarAfterAUserHadNone() throws Exception {
		loginSeedUser();
		// The directories are made and the cached head cleared, so the file checked at the end can
		// only come from this test's load.
		CacheUtils.initDir();
		CacheUtils.clearHeadCache();
		HeadView head = new HeadView(app, (ViewGroup) LayoutInflater.from(app).inflate(R.layout.head_view, null));
		// The first bind happens with no image saved, putting the view in its no-avatar state
		// before one appears.
		head.getUserHeadImg().setLogin(0, 0); // no head image yet
		// The saved image is a file URI to a local asset, so the load needs no network.
		new UserDataUtils(app).saveUserImage(ImageLoaderUtil.convertFilePath2URI(new File("stubs/backend/files/head.png").getAbsolutePath()));
		head.getUserHeadImg().setLogin(0, 0);
		// Success is seen only as user_photo_main.png appearing in the image cache directory.
		await("head image", () -> new File(CacheUtils.DIR_CACHE_IMAGE + "user_photo_main.png").exists());
	}

	@Test
	public void uploadsAPhotoFromTheAlbumAsTheAvatar() throws Exception {
		loginSeedUser();
		CacheUtils.initDir();
		// The album photo is copied into the app cache, so the picker result can point at a real
		// file URI.
		File photo = new File(app.getCacheDir(), "album.png");
		FileUtil.copyFile("stubs/backend/files/head.png", photo.getPath());
		FragmentActivity info = open(NewsUserInfoActivity.class);

		click(info, R.id.user_info_headimg);
		DialogFragment menu = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("BottomMenuDialogFragment");
		ViewGroup items = (ViewGroup) menu.getView().findViewById(com.galsalia.SDK.R.id.bottom_menu_items);
		// The bottom menu has two entries; the one at index 1 starts an ACTION_PICK for a result.
		assertEquals(2, items.getChildCount());
		items.getChildAt(1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result is fed back with the same intent, so it matches the request; its data is the
		// copied photo's URI.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		final UserDataUtils user = new UserDataUtils(app);
		// The expected saved image is the file URI of head_tmp.jpg in the image cache, which
		// appears once the upload reply is handled.
		String head = ImageLoaderUtil.convertFilePath2URI(CacheUtils.DIR_CACHE_IMAGE + "head_tmp.jpg");
		await("avatar saved", () -> head.equals(user.getUserImage()));
		assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
		assertTrue(loginReply().getString("userimg").contains("/files/"));
	}

	private ListView rows(Activity a) {
		// The ListView inside the pull-to-refresh wrapper; its adapter also counts header and
		// footer views.
		return ((PullToRefreshListView) a.findViewById(R.id.pr_list)).getRefreshableView();
	}

	private int count(ListView lv) {
		// Counts data rows only, and a list with no adapter yet counts as empty. For example, 2
		// records with 1 header and 1 footer give 4 - 1 - 1 = 2.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private consumeerPurchaseInfo row(ListView lv, int i) {
		// i counts data rows, so the header views are skipped before asking the adapter.
		return (consumeerPurchaseInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	private void tap(ListView lv, int i) {
		// performItemClick needs a row view, so one is built from the adapter. The adapter
		// position, headers included, is passed as both position and id.
		int p = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		idle();
	}

	/** A finger pulling the list up from its end. */
	private void pullUp(View v) {
		// Every event of the gesture shares the same down time t.
		long t = SystemClock.uptimeMillis();
		// The touch starts centred horizontally, 10 px above the bottom edge.
		float x = v.getWidth() / 2f, y = v.getHeight() - 10f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, each 60 px higher, bring the finger to y - 600, where the up
			// event at t + 200 ends the gesture.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
		idle();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void purchasesPageRefundAndTakeBackTheOrderDetails() throws Exception {
		loginSeedUser();
		final FragmentActivity list = open(NewsUserConsumeerPurchaseActivity.class);
		final ListView lv = rows(list);
		// The first page holds two records.
		await("records", () -> count(lv) == 2);
		assertEquals("电影票两张", row(lv, 0).getGoods_title());
		// the next page is empty: nothing is added twice
		await("first load over", () -> !((PullToRefreshListView) list.findViewById(R.id.pr_list)).isRefreshing());
		pullUp(list.findViewById(R.id.pr_list));
		await("next page", () -> !((PullToRefreshListView) list.findViewById(R.id.pr_list)).isRefreshing());
		// The empty next page must leave the count at two.
		assertEquals(2, count(lv));

		// a row opens its order details, which give the list back
		tap(lv, 1);
		ShadowActivity.IntentForResult details = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(WebOrderDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
		// The tapped row index goes in the position extra and the whole record list goes in data.
		assertEquals(1, details.intent.getSerializableExtra("position"));
		// the list comes back through a parcel, as from another activity
		Parcel parcel = Parcel.obtain();
		// Writing and reading the list through a Parcel gives a separate deserialized copy, so
		// editing it cannot touch the adapter's objects; only the result can bring the change
		// back.
		parcel.writeSerializable(details.intent.getSerializableExtra("data"));
		parcel.setDataPosition(0);
		ArrayList<consumeerPurchaseInfo> back = (ArrayList<consumeerPurchaseInfo>) parcel.readSerializable();
		parcel.recycle();
		back.get(1).setGoods_flag("3");
		// The fragment's REQUEST_CODE goes in the result-code position, and the returned list
		// replaces the rows, as the next assertion shows.
		shadowOf(list).receiveResult(details.intent, NewsUserConsumeerPurchaseFragment.REQUEST_CODE,
				new Intent().putExtra("data", back));
		assertEquals("3", row(lv, 1).getGoods_flag());
		// Tapping again checks that the next details screen receives the updated list.
		tap(lv, 1);
		ArrayList<consumeerPurchaseInfo> sent = (ArrayList<consumeerPurchaseInfo>) shadowOf(list)
				.getNextStartedActivityForResult().intent.getSerializableExtra("data");
		assertEquals("3", sent.get(1).getGoods_flag());

		// refund mode: only a row that may be refunded is sent, and the stand-in keeps it
		click(list, R.id.head_view_btn_right);
		assertEquals("完成", text(list, R.id.head_view_btn_right));
		// In refund mode, a tap on row 0 files a refund instead of opening details; the row's flag
		// then becomes 10 and its clarity type 0.
		tap(lv, 0);
		await("refunded", () -> "10".equals(row(lv, 0).getGoods_flag()));
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("0", row(lv, 0).getClarity_type());
		// A newly opened screen loads from the server, which shows the refund was stored there.
		final ListView again = rows(open(NewsUserConsumeerPurchaseActivity.class));
		await("records again", () -> count(again) == 2);
		assertEquals("10", row(again, 0).getGoods_flag());
	}

	@Test
	public void savesAndReloadsTheShippingAddress() throws Exception {
		loginSeedUser();
		Activity a = open(NewsUserShippingAddressActivity.class);
		// The phone field starts filled from the logged-in user.
		assertEquals("13800000001", text(a, R.id.et_phone_num));
		type(a, R.id.et_name, "王小二");
		// A ten-digit number fails the phone check, and the toast shows at once.
		type(a, R.id.et_phone_num, "1380000000");
		click(a, R.id.head_view_btn_right);
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phone_num, "13800000009");
		type(a, R.id.et_address, "人民路1号");
		type(a, R.id.et_postcode, "114000");
		click(a, R.id.head_view_btn_right);
		// The save is asynchronous, so the success toast is awaited.
		await("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		final Activity b = open(NewsUserShippingAddressActivity.class);
		// The reopened screen loads the address from the server; once the name arrives, the other
		// fields are checked.
		await("reloaded", () -> "王小二".equals(text(b, R.id.et_name)));
		assertEquals("13800000009", text(b, R.id.et_phone_num));
		assertEquals("人民路1号", text(b, R.id.et_address));
		assertEquals("114000", text(b, R.id.et_postcode));
	}
}
