/*
 * Drives a recommend page: a pull-to-refresh list whose header holds a sized carousel of top ads,
 * a scrolling notice bar and a grid of quick menus, with the list rows built from "ad_column"
 * items. On start it renders a locally stored default JSON reply, then requests the index;
 * pull-down reloads the index and resets the page counter, and pull-up appends the next page's
 * column items. upDataFromView serves both the local and the network path, toggles each header
 * section by its show flag, broadcasts the weather, and saves the whole reply through ShareData.
 * The quick menu merges a user-saved setting or the server's "quickfun" list with the stored
 * backend menus, and event-bus events restart or hide the notice bar or rebuild the menu.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.AutoScrollTextView;
import com.galsalia.SDK.widget.LineGridView;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.main.eventbus.onAutoScrollTextViewEvent;
import com.tv.galsalia.module.main.sign.SignDialogFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdForRectangleView;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.liuZhouNewsinformationLVAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.eventbus.onRecommendSetting;
import com.tv.galsalia.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐 及 广电名牌栏目，的信息显示 页面
 */
@SuppressLint("InflateParams")
public class LiuZhouRecommendFragment extends BasicFragment {
    /**
     * Pull-to-refresh wrapper; mListView is the ListView inside it that carries the header view
     * and the column adapter.
     */
    private PullToRefreshListView mPrlvRecommend;
    private ListView mListView;
    /**
     * Container of the notice bar; upDataFromView shows or hides it by the show flag of the "info"
     * section.
     */
    private View home_page_auto_scroll_l;
    // ============ 推荐页请求到的数据=====
    private ArrayList<TopAdItem> mColumnList = new ArrayList<TopAdItem>();
    /**
     * Starts empty and receives mColumnList through update after each load or page append.
     */
    private liuZhouNewsinformationLVAdapter liuZhouNewsinformationLVAdapter;
    private TopAdForRectangleView topAdForRectangleView;
    private RelativeLayout r_top_ad_root_rectangle;
    /**
     * Items of the carousel, replaced only when the "focus" section is shown; the click handler
     * reads it by the carousel's current index, so it stays null until a shown "focus" section has
     * been parsed.
     */
    private ArrayList<TopAdItem> list_top_ad;
    private AutoScrollTextView tv_top_scroll_tv;
    private SignDialogFragment sign_dialog;
    private ArrayList<InformationInFo> mInformationList;
    /**
     * Current quick menu items, the same list passed to the grid adapter, so the grid click
     * handler can read the clicked item by its position.
     */
    private ArrayList<MenuItem> mListMenus;
    private LineGridView home_recommend_menus_gv;
    private MenuItemLineGridViewAdapter mLineGridViewAdapter;
    // 上拉加载时请求的下一页页码
    String mPage = "2";

    /**
     * Last text given to the notice bar; setScrollText compares new text against it so the same
     * text does not restart the scroll.
     */
    private String top_info;

    /**
     * Inflated with a null root, so the layout's own root parameters are not resolved against a
     * container, which is why InflateParams is suppressed on the class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 页面UI
        return inflater.inflate(R.layout.main_news_recommend_layout, null);
    }

    /**
     * init must run first: it creates the views and fills them from local data before
     * getPullDownData can write the network reply into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 先初始化页面并加载本地预置数据，然后获取网络推荐数据
        init();
        getPullDownData();
    }

    /**
     * Registers with the event bus before building views; onDestroy unregisters it.
     */
    private void init() {
        registerEventBus();

        mPrlvRecommend = (PullToRefreshListView) getView().findViewById(
                R.id.prlv_recommend);
        mListView = mPrlvRecommend.getRefreshableView();

        // ------顶部一组数据
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.liuzhou_main_news_recommend_headview, null);
        initRectangleTopAd(mHeaderView);
        initScrollTV(mHeaderView);
        initRectangleHomeMenus(mHeaderView);
        // ------
        mListView.addHeaderView(mHeaderView);
        liuZhouNewsinformationLVAdapter = new liuZhouNewsinformationLVAdapter(
                getActivity(), getChildFragment(), new ArrayList<TopAdItem>());
        // The header is added before setAdapter, which older ListView versions require, and the
        // adapter has to exist before prestrainLocalDefaultData because upDataFromView calls its
        // update method.
        mListView.setAdapter(liuZhouNewsinformationLVAdapter);
        // ---------------------------------- 本地默认数据控制
        prestrainLocalDefaultData();
        // BOTH enables both gestures; the listener sends pull-down to getPullDownData and pull-up
        // to getPullUpData.
        mPrlvRecommend.setMode(PullToRefreshBase.Mode.BOTH);
        mPrlvRecommend
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getPullDownData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getPullUpData();
                    }
                });

    }

    /**
     * 上拉加载更多操作
     */
    private void getPullUpData() {
        // Requests the page held in mPage and appends its column items to the list already shown.
        HomeNewsEditionApi.getInstance(getActivity()).getNewsIndexList(getChildFragment(), mPage, new TVHttpResponseHandler() {
            // Runs after success or failure alike, ending the refresh spinner 300 ms later.
            @Override
            public void onFinish() {

                // 延迟结束刷新状态
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPrlvRecommend.onRefreshComplete();
                    }
                }, 300);

            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONObject obj = new JSONObject(responseString);
                    // Without a "p" key mPage is unchanged, so the next pull-up asks for the same
                    // page again.
                    if (obj.has("p")) {
                        mPage = obj.getString("p");
                    }
                    // "ad_column" is a JSON string whose "ad" array is parsed into TopAdItem
                    // objects.
                    if (obj.has("ad_column")) {
                        String adcStr = obj.getString("ad_column");
                        ArrayList<TopAdItem> tempList = GsonUtil
                                .fromJson(new JSONObject(adcStr)
                                                .getJSONArray("ad").toString(),
                                        new TypeToken<ArrayList<TopAdItem>>() {
                                        }.getType());
                        // Appends when columns are already shown, otherwise takes the parsed list
                        // as is; for example 5 shown items plus 3 parsed give 8 passed to update.
                        if (mColumnList != null && mColumnList.size() != 0) {
                            for (int i = 0;i<tempList.size();i++){
                                mColumnList.add(tempList.get(i));
                            }
                        } else {
                            mColumnList = tempList;
                        }
                    }

                    // Also runs when the reply has no "ad_column", handing the unchanged list to
                    // the adapter again.
                    liuZhouNewsinformationLVAdapter.update(mColumnList);
                } catch (SDException e) {
                    // A parse failure from GsonUtil is passed to the handler's onFailure with its
                    // message, while a JSONException is only logged and leaves the list and page
                    // unchanged with no toast.
                    onFailure(statusCode, headers, responseString,
                            new Throwable(e.getMessage()));
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Shows the generic load-error text combined with the failure message.
                showToast(StringUtil.addErrMsg(
                        getString(R.string.get_data_err),throwable.getMessage()));
            }
        });
    }

    /**
     * 获取下拉刷新的数据
     */
    private void getPullDownData() {

        // Reloads the full index: header sections, weather and the first set of column items.
        HomeNewsEditionApi.getInstance(getActivity()).getNewsIndex(
                getChildFragment(), new TVHttpResponseHandler() {

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                        try {
                            // After a fresh index load the next pull-up asks for page "2".
                            mPage = "2";
                            // checkSign sits in the same try, so if upDataFromView throws, the
                            // sign check is skipped for this reply.
                            upDataFromView(responseString);
                            checkSign(responseString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SDException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showToast(StringUtil.addErrMsg(
                                getString(R.string.get_data_err),
                                throwable.getMessage()));
                    }

                    // No start action; the refresh spinner is already shown by the pull gesture or
                    // left untouched on first load.
                    @Override
                    public void onStart() {

                    }

                    // Same 300 ms delayed completion as the pull-up handler, running after success
                    // or failure.
                    @Override
                    public void onFinish() {
                        // 延迟结束刷新状态
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPrlvRecommend.onRefreshComplete();
                            }
                        }, 300);
                    }
                });

    }

    /**
     * Renders previously saved data right away so the page is filled before the network reply
     * arrives.
     */
    private void prestrainLocalDefaultData() {
        String mLocalDefaultData = HomeNewsEditionApi.getInstance(getActivity()).getLocalDefaultData();
        JSONObject obj = null;
        try {
            obj = new JSONObject(mLocalDefaultData);
            // The "sign" key is dropped before rendering, so the copy that upDataFromView saves
            // back at its end has no "sign" key.
            if (obj.has("sign")) {
                obj.remove("sign");
                mLocalDefaultData = obj.toString();
            }
        } catch (JSONException e1) {
            // If the stored text is not valid JSON, the unchanged text still goes to
            // upDataFromView, which throws again; that is logged and nothing is rendered.
            e1.printStackTrace();
        }
        try {
            upDataFromView(mLocalDefaultData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SDException e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页快捷的下面的推荐菜单
     *
     * @param headerView
     */
    private void initRectangleHomeMenus(View headerView) {
        home_recommend_menus_gv = (LineGridView) headerView
                .findViewById(R.id.home_recommend_menus_gv);
        home_recommend_menus_gv.isShowLine(
                false,
                getResources().getColor(
                        R.color.main_news_individualcenter_linecolor));
        // Starts with an empty list and is filled by refreshViewForData in refreshRecommendIcon.
        mLineGridViewAdapter = new MenuItemLineGridViewAdapter(getActivity(),
                new ArrayList<MenuItem>(), getFragmentManager(), true, false);
        home_recommend_menus_gv.setAdapter(mLineGridViewAdapter);
        home_recommend_menus_gv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Passes the clicked position and the matching mListMenus item to the
                        // application's menu handler; the grid is empty until refreshRecommendIcon
                        // has set mListMenus.
                        TVApplication appLication = (TVApplication) getActivity()
                                .getApplicationContext();
                        appLication.onMeunIitemSelected(getActivity(),
                                getActivity().getSupportFragmentManager(),
                                position, mListMenus.get(position));
                    }
                });
    }

    /**
     * 推荐页的滚动条设置
     *
     * @param headerView
     */
    private void initScrollTV(View headerView) {
        // 滚动条
        home_page_auto_scroll_l = headerView
                .findViewById(R.id.home_page_auto_scroll_l);
        home_page_auto_scroll_l.setBackgroundColor(getResources().getColor(
                R.color.main_page_menu_indicator_nomal));

        tv_top_scroll_tv = (AutoScrollTextView) headerView
                .findViewById(R.id.home_page_auto_scroll_textview);
        // The display metrics are set here and again each time setScrollText applies new text.
        tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
        // Sets top_info to the empty string, so later comparisons in setScrollText never call
        // equals on null.
        setScrollText("");
        tv_top_scroll_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs an analytics event, then opens the notice list screen.
                MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_main_ScrollText));
                JumpActivityHelper.jump(getActivity(), LastNoticeActivity.class);
            }
        });

    }

    /**
     * 设置自定义滚动条文字内容
     *
     * @param showMsg
     */
    private void setScrollText(String showMsg) {
        // Empty text always passes and is applied; non-empty text is applied only when it differs
        // from top_info, so "abc" sent twice restarts the scroll only once.
        if (!StringUtil.isNotEmpty(showMsg) || !(top_info.equals(showMsg))) {
            top_info = showMsg;
            tv_top_scroll_tv.initDisplayMetrics(getActivity()
                    .getWindowManager());

            tv_top_scroll_tv.setText(top_info);
            tv_top_scroll_tv.setSpeed(3f);
            tv_top_scroll_tv.startScroll();
        }

    }

    /**
     * 推荐页的顶部轮播图
     *
     * @param headerView
     */
    private void initRectangleTopAd(View headerView) {
        r_top_ad_root_rectangle = (RelativeLayout) headerView
                .findViewById(R.id.home_page_top_root_rectangle);
        // Width is the full screen and height keeps a 480:200 ratio; for a 1080 px screen scale is
        // 2.25 and height is 450 px.
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        float scale = (float) (screen_width) / 480;

        int height = (int) (200 * scale);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
        r_top_ad_root_rectangle.setLayoutParams(lp);
        topAdForRectangleView = new TopAdForRectangleView(getActivity(),
                r_top_ad_root_rectangle);
        topAdForRectangleView.setTextHintVisibility(View.GONE);
        topAdForRectangleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignores clicks while no carousel items are loaded, and picks the item by the
                // carousel's current index rather than the position argument.
                if (list_top_ad == null || list_top_ad.size() <= 0) {
                    return;
                }
                TopAdItem item = list_top_ad.get(topAdForRectangleView
                        .getCurrentItem());
                TVApplication appLication = (TVApplication) getActivity()
                        .getApplicationContext();
                // Hands the item to the application's jump logic with this fragment, then logs an
                // analytics event.
                appLication.onTopADJump(getActivity(),
                        LiuZhouRecommendFragment.this, item);
                MobclickAgent.onEvent(getActivity(),getString(R.string.umeng_main_jiaodiantu));

            }
        });

    }

    /**
     * Each of "focus", "quickfun" and "info" carries its own show flag read by getShowFlag, and a
     * hidden section is set to GONE. getString throws when a key is missing, so a reply without
     * focus, quickfun, info, weather or ad_column stops partway, and the columns are neither
     * updated nor saved.
     */
    public void upDataFromView(String responseString) throws JSONException,
            SDException {
        // 界面元素的刷新
        JSONObject jsonObject = new JSONObject(responseString);
        // ==== 部分 ==顶部广告位展示
        String adStr = jsonObject.getString("focus");
        // 获取接口中的内容
        if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adStr)) {
            r_top_ad_root_rectangle.setVisibility(View.VISIBLE);
            // "img_arr" holds the carousel items as a JSON array string.
            list_top_ad = GsonUtil.fromJson(
                    new JSONObject(adStr).getString("img_arr"),
                    new TypeToken<ArrayList<TopAdItem>>() {
                    }.getType());
            topAdForRectangleView.notifyDataSetChanged(list_top_ad);

        } else {
            r_top_ad_root_rectangle.setVisibility(View.GONE);
        }
        // 快捷方式
        String qfStr = jsonObject.getString("quickfun");
        if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(qfStr)) {
            // The raw "quickfun" JSON is saved before its "funct" array is extracted for the grid.
            new ShareData(getActivity()).saveRecommendMenuItemJson(qfStr);
            qfStr = new JSONObject(qfStr).getJSONArray("funct").toString();
            home_recommend_menus_gv.setVisibility(View.VISIBLE);
            // The user's saved menu setting, if present, takes precedence over this array inside
            // refreshRecommendIcon.
            refreshRecommendIcon(qfStr);
        } else {
            home_recommend_menus_gv.setVisibility(View.GONE);
        }
        // 滚动条
        String infoStr = jsonObject.getString("info");
        if (HomeNewsEditionApi.getInstance(getActivity())
                .getShowFlag(infoStr)) {
            home_page_auto_scroll_l.setVisibility(View.VISIBLE);
            // The notice text is the "system" value of the info section, empty when absent; empty
            // text clears the bar.
            setScrollText(JSONUitls
                    .getString(new JSONObject(infoStr), "system", ""));
        } else {
            home_page_auto_scroll_l.setVisibility(View.GONE);
        }

        // 天气存储 发送
        new ShareData(getActivity()).saveWeatherJsonStr(jsonObject
                .getString("weather"));
        // The weather JSON is stored first and then posted as onWeatherChangeEvent for other
        // subscribers.
        EventBus.getDefault().post(
                new onWeatherChangeEvent(jsonObject.getString("weather")));
        // ====================栏目内容====第一次获取后进行显示
        JSONObject obj = new JSONObject(responseString);
        String adcStr = obj.getString("ad_column");

        // Here the column list is replaced outright, unlike the append done on pull-up.
        mColumnList = GsonUtil
                .fromJson(
                        new JSONObject(adcStr).getJSONArray("ad").toString(),
                        new TypeToken<ArrayList<TopAdItem>>() {
                        }.getType());
        liuZhouNewsinformationLVAdapter.update(mColumnList);
        // Ends the refresh immediately; the request's onFinish also ends it after 300 ms.
        mPrlvRecommend.onRefreshComplete();
        // The whole reply is saved through ShareData; on the local path this is the copy with
        // "sign" removed.
        new ShareData(getActivity()).saveLocalDefaultData(obj.toString());
        // 把完整数据保存为本地默认数据
    }

    /**
     * 首页的推荐快捷部分
     *
     * @param qfStr
     * @throws SDException
     */
    private void refreshRecommendIcon(String qfStr) throws SDException {

        // A saved user setting overrides the given string; when called with null from the setting
        // event, only that saved setting can supply menus, and with none the method does nothing.
        if (StringUtil.isNotEmpty(new ShareData(getActivity())
                .getRecommendUserSettingJson())) {
            // 个人专属的推荐列表存在，就取出本地存储的专属Json 进行排列
            qfStr = new ShareData(getActivity())
                    .getRecommendUserSettingJson();
        }
        if (StringUtil.isNotEmpty(qfStr)) {
            try {
                // On a JSONException mListMenus keeps its previous value.
                mListMenus = HomeNewsEditionApi.getInstance(getActivity()).paserNewsUserHomeMenus(qfStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ================ 按后台菜单数据整理=============

            String backend = new ShareData(getActivity()).getBackend();
            // Filtering by backend menus runs only when a backend string has been stored.
            if (StringUtil.isNotEmpty(backend)) {

                ArrayList<MenuItem> mMenuItemlist = null;
                try {
                    mMenuItemlist = HomeNewsEditionApi.getInstance(getActivity())
                            .paserNewsHomeMenus(backend);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Keeps user items whose label also appears in the backend menus; the loop order
                // follows the user list when the backend list is smaller, otherwise the backend
                // list. For user [A,B,C] and backend [C,A,D,E] the result is [C,A].
                ArrayList<MenuItem> mTempMenuItemlist = new ArrayList<MenuItem>();
                if (mMenuItemlist != null && mListMenus != null) {
                    if (mMenuItemlist.size() < mListMenus.size()) {
                        for (int j = 0; j < mListMenus.size(); j++) {
                            for (int i = 0; i < mMenuItemlist.size(); i++) {
                                if (mListMenus.get(j).getLable()
                                        .equals(mMenuItemlist.get(i).getLable())) {
                                    mTempMenuItemlist.add(mListMenus.get(j));
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < mMenuItemlist.size(); j++) {
                            for (int i = 0; i < mListMenus.size(); i++) {
                                if (mListMenus.get(i).getLable()
                                        .equals(mMenuItemlist.get(j).getLable())) {
                                    mTempMenuItemlist.add(mListMenus.get(i));
                                }

                            }
                        }
                    }
                }
                // Puts the kept items back in user order and turns each empty-label user entry
                // into a new blank placeholder; user [A,"",C] with kept [C,A] gives [A,blank,C].
                ArrayList<MenuItem> mTempMenuItemlist2 = new ArrayList<MenuItem>();
                for (int i = 0; i < mListMenus.size(); i++) {
                    for (int j = 0; j < mTempMenuItemlist.size(); j++) {
                        if (mListMenus.get(i).getLable()
                                .equals(mTempMenuItemlist.get(j).getLable())) {
                            mTempMenuItemlist2.add(mTempMenuItemlist.get(j));
                        }
                    }
                    if (mListMenus.get(i).getLable().isEmpty()) {
                        MenuItem mNullMenuItem = new MenuItem();
                        mNullMenuItem.setLable("");
                        mTempMenuItemlist2.add(mNullMenuItem);
                    }
                }
                mListMenus = mTempMenuItemlist2;
                //添加缺少的空白数据
                try {
                    // Pads with blank items up to the backend's "re_num"; 3 items with re_num 8
                    // get 5 blanks, and a missing "re_num" is logged and leaves the list unpadded.
                    int userMenuItemListSize = new JSONObject(backend)
                            .getInt("re_num");

                    if (mListMenus.size() < userMenuItemListSize) {
                        int Count = userMenuItemListSize - mListMenus.size();

                        for (int i = 0; i < Count; i++) {
                            MenuItem mNullMenuItem = new MenuItem();
                            mNullMenuItem.setLable("");
                            mListMenus.add(mNullMenuItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //==========快捷应用数据全为空时清空，避免白块展示
            boolean isRemoveAll = true;
            // A single non-empty label keeps the whole list, blanks included.
            for (int i = 0; i < mListMenus.size(); i++) {
                if (StringUtil.isNotEmpty(mListMenus.get(i).getLable())) {
                    isRemoveAll = false;
                }
            }
            if (isRemoveAll) {
                mListMenus.clear();
            }
            // =================public data set flagimg_a
            for (int i = 0; i < mListMenus.size(); i++) {
                // Each item takes its name, icon, url and flag image from the TV2 menu with the
                // same label; items with no match keep their parsed values.
                ArrayList<MenuItem> tv2Menus = BackendUtil.getInstance(getActivity()).getTV2Menus();
                for (int j = 0; j < tv2Menus.size(); j++) {
                    // 标签 标识相同 其他数据设定
                    if (tv2Menus.get(j).getLable()
                            .equals(mListMenus.get(i).getLable())) {
                        mListMenus.get(i).setFlagimg_a(
                                tv2Menus.get(j).getFlagimg_a());
                        mListMenus.get(i).setName(tv2Menus.get(j).getName());
                        mListMenus.get(i).setIcon(tv2Menus.get(j).getIcon());
                        mListMenus.get(i).setUrl(tv2Menus.get(j).getUrl());
                    }
                }
            }
            // 刷新之前去配置对应的显示
            mLineGridViewAdapter.setIsShowUserBG(true);
            // The grid gets the same list object the click handler reads by position.
            mLineGridViewAdapter.refreshViewForData(mListMenus);
        }

    }

    /**
     * 顶部的自动滚动字幕条 保持显示和关闭
     *
     * @param event
     */
    public void onEventMainThread(onAutoScrollTextViewEvent event) {
        // INVISIBLE rather than GONE keeps the bar's space in the header while it is hidden.
        if (event.isStart()) {
            tv_top_scroll_tv.startScroll();
            tv_top_scroll_tv.setVisibility(View.VISIBLE);
        } else {
            tv_top_scroll_tv.stopScroll();
            tv_top_scroll_tv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 签到赠送金币的Dialog
     */
    private void checkSign(String data) {
        // Created once and reused for every later index reply.
        if (sign_dialog == null) {
            sign_dialog = new SignDialogFragment();
        }
        // Skips the check while the dialog is showing, so repeated pull-downs do not open it
        // again; the success callback does nothing.
        if (sign_dialog.getDialog() == null
                || !sign_dialog.getDialog().isShowing()) {
            sign_dialog.checkSign(getActivity(), getChildFragmentManager(),
                    data, new SignDialogFragment.signGoldCallback() {

                        @Override
                        public void signSuccess(int gold) {

                        }
                    });
        }
    }

    /**
     * 用户的快捷更改了，刷新推荐快捷菜单
     *
     * @param event
     */
    public void onEventMainThread(onRecommendSetting event) {
        try {
            // Passing null makes refreshRecommendIcon rebuild the grid from the saved user setting
            // only.
            refreshRecommendIcon(null);
        } catch (SDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected String getUmengName() {
        // Returns the recommend tab title as the analytics page name.
        return getString(R.string.tabhost_recommend_title);
    }

    @Override
    protected BasicFragment getChildFragment() {
        // This fragment is the one passed to the API requests and the column adapter.
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the event bus registration made in init.
        unRegisterEventBus();
    }

}
