/*
 * Application subclass that first runs the base TVApplication startup and then overrides some of
 * its choices: it turns the station icon flag back off and switches on a fixed set of home-menu
 * and feature options. The three abstract callbacks of the base class are forwarded unchanged to
 * static helpers in the main module, so menu clicks, menu icons and top-ad jumps are decided
 * there.
 */
package com.tv.galsalia;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galsalia.SDK.utils.Size;
import com.tv.galsalia.module.main.MenuJumpUtil;
import com.tv.galsalia.module.main.TopADJumpUtil;
import com.tv.galsalia.module.main.Util;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.newFunctionOptions;

public class BaseTVApplication extends TVApplication {

    @Override
    public void onCreate() {
        // Must stay first: the base init stores the show-TV-icon flag as true, and init() below
        // only wins because it writes false afterwards.
        super.onCreate();
        init();
        initMainMenus();
    }

    private void init() {
        ShareData sd = new ShareData(getApplicationContext());
        //不显示电视台图标
        sd.saveShowTVIcon(false);
    }

    /**
     * 初始化首页菜单
     */
    private void initMainMenus() {
        MainOptions options = MainOptions.getInstance(getApplicationContext());
        options.setShowMenu2Name(true);
        options.setShowMenuName(true);
        options.setShowMenuCirclePageIndicator(true);
        options.setShowMenuLine(true);
        options.setElectronicCommerce(true);

        newFunctionOptions showoptions = newFunctionOptions.getInstance(getApplicationContext());
        showoptions.setShopAd(true);
        showoptions.setOpenBaoSearch(true);
        showoptions.setOpenGGKItemDescription(true);
        showoptions.setOpenPastEvents(true);
        showoptions.setVideoRight(true);
        options.setShowTV3UI(true);
        int w, h;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Screens wider than 480 px get a 100x72 dp menu cell, narrower ones 82x59 dp;
        // applyDimension scales by density, so at density 2.0 the wide case gives 200x144 px, cast
        // down to int.
        if (dm.widthPixels > 480) {
            w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, dm);
        } else {
            w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82, dm);
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 59, dm);
        }
        Size size_munu = new Size(w, h);
        options.setSize_munu(size_munu);
    }

    @Override
    public void onMeunIitemSelected(final Activity context, final FragmentManager manager, final int position, final MenuItem menu) {
        // Pure delegation; the base class declares these as the hooks each app must supply.
        MenuJumpUtil.onMeunIitemSelected(context, manager, position, menu);
    }

    @Override
    public int getMenuIconRes(final String lable, final Context context) {
        return Util.getMenuIconRes(lable, context);
    }

    @Override
    public void onTopADJump(final Context context, final Fragment fm, final TopAdItem item) {
        TopADJumpUtil.onTopADJump(context, fm, item);
    }
}
