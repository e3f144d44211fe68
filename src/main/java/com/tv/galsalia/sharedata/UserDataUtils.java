/*
 * Keeps the signed-in user's profile and session fields in one private SharedPreferences file,
 * along with a coin count that is kept whether or not anyone is signed in. Instances read through
 * sp, and the static methods open the same file by name, so both see the same data. saveLogin
 * writes every field in one commit and then posts OnLoginEvent. loginOut wipes the file. Being
 * signed in is judged only by a non-empty uid, so wiping the file is what signs the user out.
 */
package com.tv.galsalia.sharedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.tv.galsalia.eventbus.OnLoginEvent;
import com.tv.galsalia.module.user.bean.UserInfo;

/**
 * @Title: UserDataUtils.java
 * @Package com.tv.galsalia.sharedata
 * @Description: 登录用户的本地数据，保存在SharedPreferences中；未登录时金币也记在这里
 */
public class UserDataUtils {

	/**
	 * Every instance and static method opens this file with MODE_PRIVATE, so they all share one
	 * store.
	 */
	private static final String USER_NAME = "tv_user_data";
	/** 本地用户数据格式的版本，checkOldToNew 用 */
	private static final int DATA_VERSION = 1;

	/**
	 * Stored as an int and read with a default of 0, so a file written before versioning reads as
	 * older than DATA_VERSION.
	 */
	private static final String KEY_DATA_VERSION = "data_version";
	private static final String KEY_UID = "uid";
	private static final String KEY_UUID = "uuid";
	private static final String KEY_KEY = "key";
	private static final String KEY_AWARD = "award";
	private static final String KEY_COIN = "coin";
	private static final String KEY_INFOFLAG = "infoflag";
	private static final String KEY_INVITEFLAG = "inviteflag";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_BIRTH = "birth";
	private static final String KEY_UCARNEER = "ucarneer";
	private static final String KEY_USERIMG = "userimg";

	private SharedPreferences sp;

	public UserDataUtils(Context context) {
		sp = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as "", so the string getters here return "" rather than null for
	 * anything unset.
	 */
	private String getString(String key) {
		return sp.getString(key, "");
	}

	/**
	 * Null is stored as "", so a getter cannot tell a null save from a cleared one. commit writes
	 * synchronously before returning.
	 */
	private void saveString(String key, String value) {
		sp.edit().putString(key, value == null ? "" : value).commit();
	}

	/**
	 * 旧版本数据转换：当前格式为第一版，无需转换，只记录数据版本
	 */
	public void checkOldToNew() {
		// Only raises the stored version: a file at 0 gets 1, and a file already at 1 or above is
		// left as it is.
		if (sp.getInt(KEY_DATA_VERSION, 0) < DATA_VERSION) {
			sp.edit().putInt(KEY_DATA_VERSION, DATA_VERSION).commit();
		}
	}

	/**
	 * 保存登录（注册）的用户
	 */
	public static void saveLogin(Context context, UserInfo user) {
		// One editor and one commit for all fields, so a reader never sees a user that is half
		// saved.
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, notNull(user.getUid()));
		editor.putString(KEY_UUID, notNull(user.getUuid()));
		editor.putString(KEY_KEY, notNull(user.getKey()));
		editor.putString(KEY_AWARD, notNull(user.getAward()));
		// Replaces the local coin count, including anything collected while signed out, with the
		// user's count.
		editor.putInt(KEY_COIN, user.getCoin());
		editor.putString(KEY_INFOFLAG, notNull(user.getInfoflag()));
		editor.putString(KEY_INVITEFLAG, notNull(user.getInviteflag()));
		editor.putString(KEY_PHONE, notNull(user.getPhone()));
		editor.putString(KEY_NICKNAME, notNull(user.getNickname()));
		editor.putString(KEY_GENDER, notNull(user.getGender()));
		editor.putString(KEY_BIRTH, notNull(user.getBirth()));
		editor.putString(KEY_UCARNEER, notNull(user.getUcarneer()));
		editor.putString(KEY_USERIMG, notNull(user.getUserimg()));
		// The commit comes before the post, so subscribers already find the new uid when they
		// react to the event.
		editor.commit();
		// 等待登录结果的提示框（LoginDialog、RegisterDialog）由此得知已登录
		EventBus.getDefault().post(new OnLoginEvent(true));
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 退出登录：清空用户数据
	 */
	public static void loginOut(Context context) {
		// SharedPreferences applies clear() before the puts of the same editor, so the version
		// written here survives and checkOldToNew will not see 0. The coin count is cleared too
		// and reads back as 0.
		context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE).edit().clear()
				.putInt(KEY_DATA_VERSION, DATA_VERSION).commit();
	}

	/**
	 * 显示用户头像
	 */
	public static void showHeadImage(Context context, ImageView iv, DisplayImageOptions options) {
		// Builds a throwaway instance only to read the stored image path, then lets the shared
		// ImageLoader show it in iv.
		ImageLoader.getInstance().displayImage(new UserDataUtils(context).getUserImage(), iv, options);
	}

	/**
	 * 加载用户头像，结果交给listener
	 */
	public static void showHeadImage(Context context, DisplayImageOptions options, SimpleImageLoadingListener listener) {
		// Same path lookup, but loadImage hands the result to listener instead of binding a view.
		ImageLoader.getInstance().loadImage(new UserDataUtils(context).getUserImage(), options, listener);
	}

	/**
	 * saveLogin stores the uid and loginOut removes it, so those two calls are what flip this
	 * result.
	 */
	public boolean isLogin() {
		return getUid().length() > 0;
	}

	public String getUid() {
		return getString(KEY_UID);
	}

	public String getUuid() {
		return getString(KEY_UUID);
	}

	/**
	 * Reads 0 when nothing is stored, for example on first start or after loginOut.
	 */
	public int getCoin() {
		return sp.getInt(KEY_COIN, 0);
	}

	public void saveCoin(int coin) {
		sp.edit().putInt(KEY_COIN, coin).commit();
	}

	public String getPhone() {
		return getString(KEY_PHONE);
	}

	public String getNickName() {
		return getString(KEY_NICKNAME);
	}

	public void saveNickName(String nickname) {
		saveString(KEY_NICKNAME, nickname);
	}

	public String getGender() {
		return getString(KEY_GENDER);
	}

	public void saveGender(String gender) {
		saveString(KEY_GENDER, gender);
	}

	public String getBirth() {
		return getString(KEY_BIRTH);
	}

	public void saveBirth(String birth) {
		saveString(KEY_BIRTH, birth);
	}

	public String getUcarneer() {
		return getString(KEY_UCARNEER);
	}

	public void saveUcarneer(String ucarneer) {
		saveString(KEY_UCARNEER, ucarneer);
	}

	public String getUserImage() {
		return getString(KEY_USERIMG);
	}

	public void saveUserImage(String path) {
		saveString(KEY_USERIMG, path);
	}
}
