/*
 * Drives the account screens under Robolectric: login, registration by SMS code, completing or
 * skipping the profile, and resetting a password. Each step types into fields and clicks buttons,
 * then takes the intent the screen started and opens the next screen from it, with the open,
 * started and openNext methods inherited from UserScreens. Server replies are awaited, and results
 * are read back from UserDataUtils. The flow list gathers the screens of a registration so tests
 * can check that every one of them is finishing once it ends.
 */
package com.tv.galsalia.module.user.newsUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login, registering by SMS code and the forgotten password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsUserAccountTest extends UserScreens {

	/**
	 * Screens opened along one registration, in order; checked for finishing once the flow is
	 * done.
	 */
	private final List<Activity> flow = new ArrayList<Activity>();

	/**
	 * Fills both fields before clicking, because the input is checked only on the click.
	 */
	private void login(Activity login, String phone, String pswd) {
		type(login, R.id.user_login_page_et_name, phone);
		type(login, R.id.user_login_page_et_pswd, pswd);
		click(login, R.id.user_login_page_enter);
	}

	private void awaitStarted() throws InterruptedException {
		// peek leaves the intent in place, so started() or openNext can still take it afterwards.
		await("next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
	}

	@Test
	public void logsInAndSavesTheUser() throws Exception {
		Activity login = open(NewsUserLoginActivity.class);
		assertEquals("登录", text(login, R.id.head_view_title));
		// Credentials of the first seeded account, checked below as uid "1" with 100 coins.
		login(login, "13800000001", "123456");
		UserDataUtils user = new UserDataUtils(app);
		await("login", user::isLogin);
		assertEquals("1", user.getUid());
		assertEquals("13800000001", user.getPhone());
		assertEquals("小安", user.getNickName());
		assertEquals(100, user.getCoin());
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
		close(login);
	}

	@Test
	public void loginRefusesBadPhoneEmptyAndWrongPassword() throws Exception {
		Activity login = open(NewsUserLoginActivity.class);
		// "12…" fails the phone check, so no request is sent.
		login(login, "12800000001", "123456");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// A password of only spaces counts as missing.
		login(login, "13800000001", "  ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "000000");
		// Waits on the prefix, then checks the whole message.
		await("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
		assertEquals("登录失败(手机号或密码错误)", ShadowToast.getTextOfLatestToast());
		assertFalse(new UserDataUtils(app).isLogin());
		// A failed login leaves the screen open for another try.
		assertFalse(login.isFinishing());
	}

	/**
	 * From the login screen (or, as the home page's register prompt does, straight to the phone
	 * screen) → phone → code (a wrong one, a resent one) → password; returns the success screen.
	 */
	private Activity registerUpToSuccess(String phone, String pswd, boolean fromLogin) throws Exception {
		// Without the login screen, this intent is built the way the home page prompt would build
		// it.
		Intent it = new Intent(app, NewsUserForInputPhoneActivity.class).putExtra("title", "注册");
		if (fromLogin) {
			Activity login = open(NewsUserLoginActivity.class);
			flow.add(login);
			click(login, R.id.user_login_page_register);
			// Takes the intent the register button started, in place of the default one.
			it = started(NewsUserForInputPhoneActivity.class);
			assertEquals("注册", it.getStringExtra("title"));
		}
		Activity input = open(NewsUserForInputPhoneActivity.class, it);
		flow.add(input);
		// The user agreement shows only when registering; the reset flow hides it.
		assertEquals(View.VISIBLE, input.findViewById(R.id.ll_user_agreement).getVisibility());
		type(input, R.id.et_input_phonenum, phone);
		click(input, R.id.btn_next);
		awaitStarted();
		Intent v = started(NewsUserPhoneNumVerifyActivity.class);
		assertEquals(phone, v.getStringExtra("phoneNum"));
		// Type 1 marks registration; the reset flow passes 2.
		assertEquals(1, v.getIntExtra("type", 0));
		Activity verify = open(NewsUserPhoneNumVerifyActivity.class, v);
		flow.add(verify);
		assertEquals(phone, text(verify, R.id.tv_showphonenum));
		String first = smsCode(phone);

		// a code of the wrong length is refused here; a wrong code by the stand-in
		type(verify, R.id.et_verifycode, "12");
		click(verify, R.id.btn_next);
		assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
		// Picks a four-digit code sure to differ from first, e.g. first "1000" → "1001".
		type(verify, R.id.et_verifycode, first.equals("1000") ? "1001" : "1000");
		click(verify, R.id.btn_next);
		await("wrong code", () -> "验证失败(验证码错误)".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code starts no next screen.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		// after the countdown the code is sent again; the new one is checked
		assertFalse(verify.findViewById(R.id.btn_sendmsg).isClickable());
		// Moves the looper clock 61 s ahead, past the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", text(verify, R.id.btn_sendmsg));
		click(verify, R.id.btn_sendmsg);
		await("code sent again", () -> smsCodes(phone).size() == 2);
		// Enters the newest code, since the check is made against the one sent last.
		type(verify, R.id.et_verifycode, smsCode(phone));
		click(verify, R.id.btn_next);
		awaitStarted();
		Activity pswdScreen = openNext(NewsUserForGetPswdActivity.class);
		flow.add(pswdScreen);
		assertEquals("设置密码", text(pswdScreen, R.id.head_view_title));

		// Three characters fail the length rule without a request.
		type(pswdScreen, R.id.et_password, "123");
		click(pswdScreen, R.id.btn_next);
		assertEquals("密码须为6位", ShadowToast.getTextOfLatestToast());
		type(pswdScreen, R.id.et_password, pswd);
		click(pswdScreen, R.id.btn_next);
		awaitStarted();
		Activity success = openNext(NewsUserRegisterSucessActivity.class);
		flow.add(success);
		UserDataUtils user = new UserDataUtils(app);
		// Setting the password already logs the new user in.
		assertTrue(user.isLogin());
		assertEquals(phone, user.getPhone());
		return success;
	}

	@Test
	public void registersWithTheSmsCodeAndCompletesTheProfile() throws Exception {
		Activity success = registerUpToSuccess("13900000009", "246810", true);
		click(success, R.id.btn_perfectdata);
		FragmentActivity perfect = openNext(NewsUserPerfectDataActivity.class);

		EditText nickname = (EditText) perfect.findViewById(R.id.et_nickname);
		nickname.performClick();
		// The looper clock is not advanced between typing and the next click.
		nickname.setText("新人"); // and 下一步 at once: the field keeps the focus
		ListView rows = (ListView) perfect.findViewById(R.id.lv_user_info);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Picks option 1 in the dialog tagged newsUserPerfect, which the check below expects to be
		// 女.
		pick(fragment(perfect, NewsUserPerfectDataFragment.class), "newsUserPerfect", 1);
		assertEquals("女", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_context)).getText().toString());
		click(perfect, R.id.btn_next);
		await("profile saved", perfect::isFinishing);

		UserDataUtils user = new UserDataUtils(app);
		assertEquals("新人", user.getNickName());
		assertEquals("女", user.getGender());
		assertTrue(user.isLogin());
		// Saving the profile must close every screen of the flow, login included.
		for (Activity a : flow) {
			assertTrue(a.getClass().getSimpleName() + " closed", a.isFinishing());
		}

		// the stand-in keeps the account: a fresh login gets the profile back
		UserDataUtils.loginOut(app);
		Activity login = open(NewsUserLoginActivity.class);
		login(login, "13900000009", "246810");
		// The user object is reused; each read goes back to the saved login.
		await("login", user::isLogin);
		assertEquals("新人", user.getNickName());
		assertEquals("女", user.getGender());
	}

	@Test
	public void skippingTheProfileKeepsTheNewUser() throws Exception {
		// as from the home page's register prompt: no login screen waits to log in again
		Activity success = registerUpToSuccess("13900000010", "135790", false);
		// Kept to show that skipping leaves the same account saved.
		String uid = new UserDataUtils(app).getUid();
		click(success, R.id.btn_perfectdata);
		Activity perfect = openNext(NewsUserPerfectDataActivity.class);
		assertEquals("跳过", text(perfect, R.id.head_view_btn_right));
		click(perfect, R.id.head_view_btn_right);

		// 跳过 closes the profile screen without any wait.
		assertTrue(perfect.isFinishing());
		for (Activity a : flow) {
			assertTrue(a.getClass().getSimpleName() + " closed", a.isFinishing());
		}
		UserDataUtils user = new UserDataUtils(app);
		assertEquals(uid, user.getUid());
		assertEquals("13900000010", user.getPhone());
	}

	@Test
	public void resetsAForgottenPasswordAndLogsInWithIt() throws Exception {
		Activity login = open(NewsUserLoginActivity.class);
		click(login, R.id.user_login_page_forget_pswd);
		Intent it = started(NewsUserForInputPhoneActivity.class);
		assertEquals("忘记密码", it.getStringExtra("title"));
		Activity input = open(NewsUserForInputPhoneActivity.class, it);
		assertEquals(View.GONE, input.findViewById(R.id.ll_user_agreement).getVisibility());
		// Ten digits fail the phone check.
		type(input, R.id.et_input_phonenum, "1380000000");
		click(input, R.id.btn_next);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(input, R.id.et_input_phonenum, "13800000002");
		click(input, R.id.btn_next);
		awaitStarted();
		Intent v = started(NewsUserPhoneNumVerifyActivity.class);
		// Type 2 marks the password reset.
		assertEquals(2, v.getIntExtra("type", 0));
		Activity verify = open(NewsUserPhoneNumVerifyActivity.class, v);
		type(verify, R.id.et_verifycode, smsCode("13800000002"));
		click(verify, R.id.btn_next);
		awaitStarted();
		Activity pswdScreen = openNext(NewsUserForGetPswdActivity.class);
		assertEquals("重置密码", text(pswdScreen, R.id.head_view_title));
		assertEquals("提交并登录", text(pswdScreen, R.id.btn_next));
		type(pswdScreen, R.id.et_password, "");
		click(pswdScreen, R.id.btn_next);
		// An empty password gets its own message, unlike the length rule used when registering.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pswdScreen, R.id.et_password, "111111");
		click(pswdScreen, R.id.btn_next);

		// the reset closes the flow, and the login screen logs in with the new password
		UserDataUtils user = new UserDataUtils(app);
		// No further clicks: the reset itself leads to logging in as uid "2".
		await("login with the new password", user::isLogin);
		assertEquals("2", user.getUid());
		assertEquals("老王", user.getNickName());
		for (Activity a : new Activity[] { login, input, verify, pswdScreen }) {
			assertTrue(a.getClass().getSimpleName() + " closed", a.isFinishing());
			close(a); // and leaves the bus
		}
	}
}
