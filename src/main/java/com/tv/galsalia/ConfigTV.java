/*
 * Holds app-wide constants and two helpers: one resolves the home fragment class by name at run
 * time, one sizes the bottom ad from the screen width.
 */
package com.tv.galsalia;

import android.content.Context;
import android.support.v4.app.Fragment;

public class ConfigTV {

    public static final int UNIQUE_MAX_NUM = 5000;/*数量统计最大值*/

	public static final float auto_scoll_text_speed = 3f;

	public static final int ysz_god_gold = 2;

	public static final int ysz_god_max_game_num= 11;

	public static final int BAO_UPLOAD_IMG_MAX = 9;//投稿上传图片最大张数

	public static final int GUESS_WORD_NEED_GOLD = 30;

	public static final int IS_SHOW_NEWS_UI = 3;

	public static final int insert_reward_msg = 100;

    /**
     * 应用程序缓存目录
     */
    public static final String CACHE_ROOT = "/TVYYL_LZTV/";

    /**
     * TV3UI 首页Fragment
     */
    public static Class<? extends Fragment> getHomeFragment() {
        Class<? extends Fragment> fragment = null;
        try {
            // Loaded by reflection, so a renamed or removed class shows up only at run time; then
            // the trace is printed and null is returned.
            fragment = (Class<? extends Fragment>) Class.forName("com.tv.galsalia.module.main.NewsEdition.TV3NewsEditionHomeFragment");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public static final int AD_DEFAULT_STIME = 3 * 1000;//默认广告时间

    public static int getBottomAdHeight(Context context) {//底下指定广告高度
        int ad_w, ad_h;
        ad_w = context.getResources().getDisplayMetrics().widthPixels;
        // Height is 0.3125 of the screen width, truncated: 1080 px wide gives 337 px.
        ad_h = (int) (0.3125f * ad_w);
        return ad_h;
    }

}
