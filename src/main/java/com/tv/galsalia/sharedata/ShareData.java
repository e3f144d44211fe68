/*
 * Persists app settings, first-run flags and cached server replies in one private
 * SharedPreferences file. Each instance only opens that file, so many can be created and all of
 * them see the same values; every save commits synchronously before returning. String getters
 * return "" when nothing is stored, and each boolean getter has its own default.
 */
package com.tv.galsalia.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Title: ShareData.java
 * @Package com.tv.galsalia.sharedata
 * @Description: 应用本地数据（设置、开关、缓存的接口数据），保存在SharedPreferences中
 */
public class ShareData {

	/**
	 * Renaming the file would leave all existing saved data behind under the old name.
	 */
	private static final String SHARE_NAME = "tv_share_data";
	/** 本地数据格式的版本，checkOldToNew 用 */
	private static final int DATA_VERSION = 1;

	/**
	 * These strings are the stored keys: renaming one makes existing values unreachable, and its
	 * getter then falls back to the default.
	 */
	private static final String KEY_DATA_VERSION = "data_version";
	private static final String KEY_300 = "coin_300";
	private static final String KEY_BACKEND = "backend";
	private static final String KEY_CONTROL_MEDIA_VOICE = "control_media_voice";
	private static final String KEY_FIRST = "first";
	private static final String KEY_FIRST_HELP = "first_help";
	private static final String KEY_GGK_SOUND = "ggk_sound";
	private static final String KEY_HOST_ERR = "host_err";
	private static final String KEY_INFORMATION = "information_response";
	private static final String KEY_LOCAL_DEFAULT = "local_default_data";
	private static final String KEY_INDIVIDUALCENTER = "news_individualcenter_json";
	private static final String KEY_INFORMATION_TYPES = "news_information_types";
	private static final String KEY_RECOMMEND_MENU = "recommend_menuitem_json";
	private static final String KEY_RECOMMEND_USER = "recommend_user_setting_json";
	private static final String KEY_UTERM = "uterm";
	private static final String KEY_WEATHER = "weather_json";
	private static final String KEY_SHOW_TV_ICON = "show_tv_icon";
	private static final String KEY_PHONE_NUM = "phone_num";
	private static final String KEY_YAO_MSG = "yao_msg";
	private static final String KEY_YJB_VIBRATOR = "yjb_vibrator";

	private SharedPreferences sp;

	public ShareData(Context context) {
		sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		// An absent key gives "" and never null, because SharedPreferences treats putString with
		// null as a removal; callers such as BackendUtil therefore check for empty.
		return sp.getString(key, "");
	}

	private void saveString(String key, String value) {
		// commit writes to disk on the calling thread, and its boolean result is ignored.
		sp.edit().putString(key, value).commit();
	}

	private void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 旧版本数据转换：当前格式为第一版，无需转换，只记录数据版本
	 */
	public void checkOldToNew() {
		// The stored version reads 0 on a fresh install. For example, 0 < 1 writes 1, while a
		// stored value of 1 or higher is left untouched.
		if (sp.getInt(KEY_DATA_VERSION, 0) < DATA_VERSION) {
			sp.edit().putInt(KEY_DATA_VERSION, DATA_VERSION).commit();
		}
	}

	/** 未登录金币超过300的注册提示是否已显示过 */
	public boolean get300() {
		// Defaults to false, so on a fresh install the prompt counts as not yet shown.
		return sp.getBoolean(KEY_300, false);
	}

	public void save300(boolean show) {
		saveBoolean(KEY_300, show);
	}

	/** 后台配置（url_backend 的返回） */
	public String getBackend() {
		return getString(KEY_BACKEND);
	}

	public void saveBackend(String backend) {
		saveString(KEY_BACKEND, backend);
	}

	/** 音量键是否控制媒体音量 */
	public boolean getControlMediaVoice() {
		// Defaults to true until saveControlMediaVoice stores false.
		return sp.getBoolean(KEY_CONTROL_MEDIA_VOICE, true);
	}

	public void saveControlMediaVoice(boolean control) {
		saveBoolean(KEY_CONTROL_MEDIA_VOICE, control);
	}

	/** 是否第一次运行 */
	public boolean getFirst() {
		// Defaults to true. saveFirst can only store false, and nothing in this class sets it
		// back.
		return sp.getBoolean(KEY_FIRST, true);
	}

	public void saveFirst() {
		saveBoolean(KEY_FIRST, false);
	}

	/** 是否第一次显示帮助 */
	public boolean getFirstHelp() {
		// Same pattern as getFirst: true until saveFirstHelp runs.
		return sp.getBoolean(KEY_FIRST_HELP, true);
	}

	public void saveFirstHelp() {
		saveBoolean(KEY_FIRST_HELP, false);
	}

	/** 刮刮卡音效 */
	public boolean getGgkSound() {
		// Defaults to true when no value is stored.
		return sp.getBoolean(KEY_GGK_SOUND, true);
	}

	/** 没有界面接收时保存的主机错误，下次启动时提示 */
	public String getHostErr() {
		// Empty when no error is waiting; ApiUtil.reportHostErr writes it when no screen receives
		// the event.
		return getString(KEY_HOST_ERR);
	}

	public void saveHostErr(String err) {
		saveString(KEY_HOST_ERR, err);
	}

	/** 资讯列表缓存 */
	public String getInformationResponseStr() {
		return getString(KEY_INFORMATION);
	}

	public void saveInformationResponseStr(String str) {
		saveString(KEY_INFORMATION, str);
	}

	/** 首页推荐缓存 */
	public String getLocalDefaultData() {
		return getString(KEY_LOCAL_DEFAULT);
	}

	public void saveLocalDefaultData(String data) {
		saveString(KEY_LOCAL_DEFAULT, data);
	}

	/** 互动中心菜单 */
	public String getNewsIndividualcenterJson() {
		return getString(KEY_INDIVIDUALCENTER);
	}

	public void saveNewsIndividualcenterJson(String json) {
		saveString(KEY_INDIVIDUALCENTER, json);
	}

	/** 资讯栏目 */
	public String getNewsInfromationTypes() {
		return getString(KEY_INFORMATION_TYPES);
	}

	public void saveNewsInfromationTypes(String types) {
		saveString(KEY_INFORMATION_TYPES, types);
	}

	/** 首页推荐菜单（quickfun） */
	public String getRecommendMenuItemJson() {
		return getString(KEY_RECOMMEND_MENU);
	}

	public void saveRecommendMenuItemJson(String json) {
		saveString(KEY_RECOMMEND_MENU, json);
	}

	/** 用户自己排列的推荐菜单 */
	public String getRecommendUserSettingJson() {
		return getString(KEY_RECOMMEND_USER);
	}

	public void saveRecommendUserSettingJson(String json) {
		saveString(KEY_RECOMMEND_USER, json);
	}

	/** 摇金币：上次签到返回的tid */
	public String getUterm() {
		// An empty string until the first saveUterm.
		return getString(KEY_UTERM);
	}

	public void saveUterm(String uterm) {
		saveString(KEY_UTERM, uterm);
	}

	/** 天气 */
	public String getWeatherJsonStr() {
		return getString(KEY_WEATHER);
	}

	public void saveWeatherJsonStr(String json) {
		saveString(KEY_WEATHER, json);
	}

	/** 标题栏是否显示电视台图标 */
	public boolean isShowTVIcon() {
		// Defaults to true until saveShowTVIcon stores false.
		return sp.getBoolean(KEY_SHOW_TV_ICON, true);
	}

	public void saveShowTVIcon(boolean show) {
		saveBoolean(KEY_SHOW_TV_ICON, show);
	}

	/** 最近一次验证的手机号 */
	public void savePhoneNum(String phone) {
		saveString(KEY_PHONE_NUM, phone);
	}

	/** 摇金币：上次签到的返回 */
	public void saveYaoMsg(String msg) {
		saveString(KEY_YAO_MSG, msg);
	}

	/** 摇金币震动 */
	public void saveYjbVibrator(boolean vibrator) {
		saveBoolean(KEY_YJB_VIBRATOR, vibrator);
	}
}
