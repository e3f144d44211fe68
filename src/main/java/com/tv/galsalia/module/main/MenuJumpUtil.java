/*
 * Routes a tapped menu entry to the screen it stands for. An entry with sub-items opens
 * Menu2Activity with those sub-items and its download banner fields. Otherwise its trimmed label
 * code picks one branch, which may first pass the login check, fill a shared Bundle with page
 * arguments and launch the target through AdJump.jumpAdTV2 with the entry's flagimg_a array. Many
 * web-page branches take the URL from the entry and fall back to a resource-based URL when it is
 * empty. Labels starting with 21 bypass AdJump and open the URL in an outside browser, and
 * unmatched labels do nothing.
 */
package com.tv.galsalia.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.tv.anshantv.R;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.bao.ui.main.BfActivity;
import com.tv.galsalia.module.basketball.BasketBallActivity;
import com.tv.galsalia.module.ggk.GgkListActivity;
import com.tv.galsalia.module.lookvideo.main.MainpageVideoActivity;
import com.tv.galsalia.module.main.tv2.Menu2Activity;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.saomiao.SaoMiaoActivity;
import com.tv.galsalia.module.shop.ShopListAcitivty;
import com.tv.galsalia.module.surprise.SurpriseListActivity;
import com.tv.galsalia.module.unique.UniqueActivity;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.module.yaosaizi.version_1_8.YaosaiziMainActivity;
import com.tv.galsalia.module.yaoshen.ui.YaoshenMainActivity;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.view.LoginDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Holds no fields, so nothing is kept between calls; all work happens in the one static method.
 */
public class MenuJumpUtil {
    /**
     * The fm argument is used only to host the login prompt in the gated branches.
     */
    public static void onMeunIitemSelected(Activity activity, FragmentManager fm, int position, MenuItem menu) {
        // Read once up front so the same array goes to every AdJump call below, in the sub-menu
        // path and in each label branch alike.
        String[] flagimg_a = menu.getFlagimg_a();
        // A non-empty getKey() array marks a parent entry; a null or empty array falls through to
        // label handling.
        if (menu.getKey() != null && menu.getKey().length > 0) {
            // Sub-items are copied in array order into an ArrayList, which the bundle stores as a
            // Serializable under list_menu.
            ArrayList<MenuItem> list = new ArrayList<MenuItem>();
            MenuItem[] menus = menu.getKey();
            for (int i = 0; i < menus.length; i++) {
                list.add(menus[i]);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("list_menu", list);
            // The image, link, flag and title values are stored under ad_img, ad_down_url,
            // down_flag and down_title exactly as the entry holds them; Bundle.putString accepts
            // null values.
            bundle.putString("ad_img", menu.getDownload_img());
            bundle.putString("ad_down_url", menu.getDownload_a_url());
            bundle.putString("title", menu.getName());
            bundle.putString("down_flag", menu.getDownload_flag());
            bundle.putString("down_title", menu.getTitle());
            AdJump.jumpAdTV2(activity, flagimg_a, Menu2Activity.class, false, bundle);
            // Returning here means a parent entry never runs a label branch, even if it also
            // carries a label.
            return;
        }

        // The label must be non-null here, since trim() runs before the emptiness test; trimming
        // means " 101 " still matches "101".
        String lable = menu.getLable().trim();
        // One bundle serves whichever branch runs; plain screens receive it empty, while web
        // branches merge their createArguments result into it with putAll.
        Bundle bundle = new Bundle();
        // Branches are tested top to bottom with exact string matches, so at most one fires; a
        // label matching none, such as "999", starts nothing.
        if (!StringUtil.isEmpty(lable)) {
            if (lable.equals("101")) {// 摇金币
                AdJump.jumpAdTV2(activity, flagimg_a, YaojinbiActivity.class, false, bundle);
            } else if (lable.equals("102")) {// 刮刮卡
                AdJump.jumpAdTV2(activity, flagimg_a, GgkListActivity.class, false, bundle);
            } else if (lable.equals("103")) {// 商城
                AdJump.jumpAdTV2(activity, flagimg_a, ShopListAcitivty.class, false, bundle);
            } else if (lable.equals("104")) {// 惊喜列表
                bundle.putString("type", "1");
                bundle.putString("sk_title", menu.getName());
                AdJump.jumpAdTV2(activity, flagimg_a, SurpriseListActivity.class, false, bundle);
            } else if (lable.equals("105")) {// 积分墙
                // Gated branches go on only when checkNoLoginShow returns false; a true result
                // skips the jump entirely. Label 105 also records a Umeng event before calling
                // jumpDm, which receives no bundle.
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    MobclickAgent.onEvent(activity,
                            activity.getString(com.tv.galsalia.R.string.dm_offerwall_showname));
                    AdJump.jumpDm(activity, flagimg_a, false);
                }
            } else if (lable.equals("106")) {
                // 不跳转
            } else if (lable.equals("10601")) {// 摇骰子
                AdJump.jumpAdTV2(activity, flagimg_a, YaosaiziMainActivity.class, false, bundle);
            } else if (lable.equals("10602")) {// 摇神
                AdJump.jumpAdTV2(activity, flagimg_a, YaoshenMainActivity.class, false, bundle);
            } else if (lable.equals("10603")) {
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    AdJump.jumpAdTV2(activity, flagimg_a, UniqueActivity.class, false, bundle);
                }
            } else if (lable.equals("10604")) {// 篮球
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    AdJump.jumpAdTV2(activity, flagimg_a, BasketBallActivity.class, false, bundle);
                }
            } else if (lable.equals("10605")) {// 方块
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_fangkuai);
                    String main_url = menu.getUrl();
                    // Label 10605 has no resource fallback, so whatever URL the entry returns,
                    // empty or null included, is passed on unchanged.
                    Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebDefActivity.class, false, bundle);
                }
            } else if (lable.equals("107")) { // 美食会
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_meishihui);
                    String main_url = menu.getUrl();
                    // An empty entry URL is replaced by one built by
                    // ApiUtil.throughEffectiveHostNet from a string resource id; the same pattern
                    // repeats for labels 108, 109, 111, 113, 114, 115, 123 and 124.
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_meishihui);
                    }
                    // The true flag, this key list and a default text go together to
                    // WebNewsFragment.createArguments; the default text joins 新闻, " | " and the
                    // app_name string, e.g. "新闻 | TV" for an app name of TV.
                    String[] keys = { "title", "tv116shidianmsg" };
                    String str_share_def = "新闻" + " | " + activity.getString(com.tv.galsalia.res.R.string.app_name);
                    Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("108")) { // 爱旅游
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    // title
                    String title = activity.getString(com.tv.galsalia.R.string.web_ilvyou);
                    // url
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_ilvyou);
                    }
                    String[] keys = { "title", "tv116shidianmsg" };
                    String str_share_def = "新闻" + " | " + activity.getString(com.tv.galsalia.res.R.string.app_name);
                    Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("109")) {// e生活
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_eshenhuo);
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_eshenhuo);
                    }
                    // Label 109 passes false with a null key list and a null default text, so
                    // neither value reaches this page.
                    Bundle b = WebNewsFragment.createArguments(title, main_url, false, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("110")) {// 视频
                AdJump.jumpAdTV2(activity, flagimg_a, MainpageVideoActivity.class, false, bundle);
            } else if (lable.equals("111")) { // 大牌派
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_dapingpai);
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_dapingpai);
                    }
                    Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebDefActivity.class, false, bundle);
                }
            } else if (lable.equals("112")) {
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    AdJump.jumpAdTV2(activity, flagimg_a, BfActivity.class, false, bundle);
                }
            } else if (lable.equals("113")) {// 彩票
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_caipiao);
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_caipiao);
                    }
                    Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("114")) { // 快资讯
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    // title
                    String title = activity.getString(com.tv.galsalia.res.R.string.web_zixun);
                    // url
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.res.R.string.url_kuaizixun);
                    }
                    String[] keys = { "title", "tv116shidianmsg" };
                    String str_share_def = "新闻" + " | " + activity.getString(com.tv.galsalia.res.R.string.app_name);
                    Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("115")) { // 国学
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_guoxue);
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_guoxue);
                    }
                    // Label 115 differs from 109 only in passing an empty string instead of null
                    // as the last argument.
                    Bundle b = WebNewsFragment.createArguments(title, main_url, false, null, "");
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("122")) {// 扫描
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    AdJump.jumpAdTV2(activity, flagimg_a, SaoMiaoActivity.class, false, bundle);
                }
            } else if (lable.equals("123")) {
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_yaodj);
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_yaodj);
                    }
                    Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("124")) {
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_csh);
                    String main_url = menu.getUrl();
                    if (StringUtil.isEmpty(main_url)) {
                        main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_csh);
                    }
                    Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("2035")
                    || lable.equals("2025")
                    || lable.equals("20_pwxx")) {
                // These three codes are tested before the general "20" prefix branch, so they land
                // here first; both branches currently build the same WebNewsFragment arguments
                // from the entry's own name and URL.
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = menu.getName();
                    String main_url = menu.getUrl();
                    String[] keys = { "title", "tv116shidianmsg" };
                    String str_share_def = "新闻" + " | " + activity.getString(com.tv.galsalia.res.R.string.app_name);
                    Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.startsWith("20")) {
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    // title
                    String title = menu.getName();
                    // url
                    String main_url = menu.getUrl();
                    String[] keys = { "title", "tv116shidianmsg" };
                    String str_share_def = "新闻" + " | " + activity.getString(com.tv.galsalia.res.R.string.app_name);
                    Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.startsWith("21")) {
                // 外部浏览器打开
                if (menu.getUrl().trim().startsWith("http")) {
                    // The trimmed URL is parsed, as checked, so spaces around it stay out of the Uri.
                    Uri uri = Uri.parse(menu.getUrl().trim());
                    // Labels beginning with 21 skip both the login check and AdJump; a trimmed URL
                    // starting with http, which covers https, goes to the system through
                    // ACTION_VIEW, and any other URL does nothing. getUrl() must be non-null for
                    // the check above, and startActivity throws ActivityNotFoundException when no
                    // app handles the intent.
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                }
            } else if (lable.equals("1012")) {// 快资讯
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    // title
                    String title = activity.getString(com.tv.galsalia.res.R.string.web_zixun);
                    // url
                    String main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.res.R.string.url_kuaizixun);
                    String[] keys = { "title" };
                    String str_share_def = "新闻" + " | " + activity.getString(com.tv.galsalia.res.R.string.app_name);
                    Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            } else if (lable.equals("1022")) {// 汽车超市
                if (!new LoginDialog(activity).checkNoLoginShow(fm, new SpannableString(activity
                        .getString(R.string.dialog_login_text_no_login)), null, null)) {
                    String title = activity.getString(com.tv.galsalia.R.string.web_carmarket);
                    // Label 1022 likewise always takes its URL from the resource and never from
                    // the entry.
                    String main_url = ApiUtil.throughEffectiveHostNet(activity, com.tv.galsalia.R.string.url_carmarket);
                    Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                    bundle.putAll(b);
                    AdJump.jumpAdTV2(activity, flagimg_a, WebNewsActivity.class, false, bundle);
                }
            }
        }
    }
}
