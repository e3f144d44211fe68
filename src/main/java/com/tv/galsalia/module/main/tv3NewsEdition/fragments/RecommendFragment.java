/*
 * Runs a pull-to-refresh news list topped by a header with a banner, a scrolling notice line, a
 * quick-menu grid and a grid of column images. On start it builds the header, renders the locally
 * stored response and then requests fresh data. A pull-down sends every response through
 * upDataFromView, which sets each header block's visibility, replaces the news list and saves the
 * whole response locally. A pull-up sends mPage and appends the news and column images it gets
 * back. The quick menu is rebuilt in refreshRecommendIcon against the user's saved menu setting
 * and the backend menu list. Event-bus handlers restart the notice scroll and the menus between
 * registerEventBus in init and unRegisterEventBus in onDestroy.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.SDLog;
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
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.ColumnImgLineGridViewAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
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

public class RecommendFragment extends BasicFragment {
    private MenuItemLineGridViewAdapter mLineGridViewAdapter;
    private ColumnImgLineGridViewAdapter mColumnImgLineGridViewAdapter;
    private PullToRefreshListView mPrlvRecommend;
    private LinearLayout ll_home_column;
    private RelativeLayout r_top_ad_root_rectangle;
    private LineGridView home_recommend_menus_gv;
    private LineGridView home_column_lgv;
    private TopAdForRectangleView topAdForRectangleView;
    private AutoScrollTextView tv_top_scroll_tv;
    private ListView mListView;
    private NewsinformationLVAdapter mRecommendAdapter;
    /**
     * News items in display order: a full refresh replaces this list, a pull-up appends to it, and
     * the list adapter is updated from it after each.
     */
    private ArrayList<InformationInFo> mInformationList;
    /**
     * Created at declaration because initTwoImgView gives this list to the column adapter before
     * any data arrives; upDataFromView later swaps in a new list, while a pull-up appends to the
     * current one when it already has items.
     */
    private ArrayList<TopAdItem> mColumnList = new ArrayList<TopAdItem>();
    /**
     * Page sent with the next pull-up request, kept as text; a response's "p" value replaces it,
     * and a full refresh without "p" resets it to "2".
     */
    String mPage = "2";
    /**
     * Built on the first checkSign call and reused after that.
     */
    private SignDialogFragment sign_dialog;

    private View home_page_auto_scroll_l;
    /**
     * Last text given to the scrolling notice; setScrollText compares new text against it.
     */
    private String top_info;
    /**
     * Banner items from the latest "focus" block; the banner click listener looks up the currently
     * shown page in this list.
     */
    private ArrayList<TopAdItem> list_top_ad;
    /**
     * Quick-menu entries in grid order; the grid click listener indexes it by position, so it has
     * to match the list last handed to the menu adapter.
     */
    private ArrayList<MenuItem> mListMenus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_news_recommend_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because init finds its views through getView(),
        // which only returns the view after onCreateView has returned.
        init();
        // Cached content is already on screen from init, so the list is not empty while this
        // request is in flight.
        getPullDownData();
    }

    @SuppressLint("InflateParams")
    private void init() {
        // The onEventMainThread handlers below can only receive events after this registration;
        // onDestroy undoes it.
        registerEventBus();// 注册eventbus 工具
        
        mPrlvRecommend = (PullToRefreshListView) getView().findViewById(R.id.prlv_recommend);
        mListView = mPrlvRecommend.getRefreshableView();
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.main_news_recommend_headview,null);
        // Each header part finds its own views inside the header view; none of these setup steps
        // depends on any other.
        initRectangleTopAd(mHeaderView);
        initScrollTV(mHeaderView);
        initRectangleHomeMenus(mHeaderView);
        initTwoImgView(mHeaderView);
        // The header is added before setAdapter, because older Android versions only accept header
        // views added before an adapter is set.
        mListView.addHeaderView(mHeaderView);
        mRecommendAdapter = new NewsinformationLVAdapter(getActivity(),new ArrayList<InformationInFo>());
        mListView.setAdapter(mRecommendAdapter);
        // Must come after every header view and both adapters exist, since upDataFromView writes
        // into all of them.
        prestrainLocalDefaultData();//加载本地数据
        //上下拉 请求更多数据
        mPrlvRecommend.setMode(PullToRefreshBase.Mode.BOTH);
        mPrlvRecommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPullDownData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPullUpData();
            }
        });
        
    }
    
    
    
    /**
     * Sets a fixed height equal to the measured heights of all adapter rows plus one divider
     * between each pair. Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
     * measure(0, 0) passes unspecified specs, so each row reports its natural size.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView){
        //获取对应的ListView适配器
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null){
            //没有适配器时不处理
            return;
        }
        //总高度
        int totalHeight = 0;
        //拿到条目数量
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            //添加每个项目
            View listItem = listAdapter.getView(i, null, listView);
            //估算高度
            listItem.measure(0, 0);
            //获取到总高度
            totalHeight +=listItem.getMeasuredHeight();
        }
        //获取显示的属性
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //显示的高度
        params.height = totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
        //设置显示的高度
        listView.setLayoutParams(params);
    }
    /**
     * 上拉获取更多数据
     */
    private void getPullUpData() {
        // Requests the page held in mPage; the response may carry the page to ask for next.
        HomeNewsEditionApi.getInstance(getActivity()).getNewsIndexList(getChildFragment(),mPage, new TVHttpResponseHandler() {
            @Override
            public void onFinish() {
                // Closing the refresh indicator is delayed by 300 ms through a Handler rather than
                // done at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPrlvRecommend.onRefreshComplete();
                    }
                }, 300);
            }
            
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                SDLog.e("info", "up -send-mpage:"+mPage);
                String npStr;
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // "news_plate" holds JSON text whose "format" entry is parsed into news items.
                    if (obj.has("news_plate")) {
                        npStr = obj.getString("news_plate");
                        if (obj.has("p")) {
                            mPage = obj.getString("p");
                            SDLog.e("info", "up -has-mpage:"+mPage);
                        }
                        String informationStr;
                        informationStr = new JSONObject(npStr).getString("format");
                        ArrayList<InformationInFo> tempInFoList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(informationStr);
                        // A null or empty list is replaced outright; otherwise the new page is
                        // added to the end.
                        if (mInformationList == null || mInformationList.size() == 0) {
                            mInformationList = tempInFoList;
                        } else {
                            for (int i = 0; i < tempInFoList.size(); i++) {
                                mInformationList.add(tempInFoList.get(i));
                            }
                        }
                    }
                    if (obj.has("ad_column")) {
                        String adcStr = obj.getString("ad_column");
                        boolean showFlag = HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adcStr);
                        if (showFlag) {
                            ll_home_column.setVisibility(View.VISIBLE);
                            // Column images from later pages are added after the ones already
                            // shown, and the adapter receives the grown list.
                            ArrayList<TopAdItem> tempList = GsonUtil.fromJson(new JSONObject(adcStr).getJSONArray("ad").toString(),
                                                                new TypeToken<ArrayList<TopAdItem>>() {
                                                                }.getType());
                            if (mColumnList == null || mColumnList.size() == 0) {
                                mColumnList = tempList;
                            } else {
                                for (int i = 0; i < tempList.size(); i++) {
                                    mColumnList.add(tempList.get(i));
                                }
                            }
                            mColumnImgLineGridViewAdapter.notifyDataSetChanged(mColumnList);
                        }else {
                            ll_home_column.setVisibility(View.GONE);
                            
                        }
                    }
             
                    // Runs even when the response had no "news_plate", in which case the adapter
                    // is given the unchanged list.
                    mRecommendAdapter.update(mInformationList);
                } catch (SDException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                // The toast joins the generic error text with the failure's message.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }

       
        });
    }

    /**
     * 获取最新的数据
     */
    private void getPullDownData() {
        HomeNewsEditionApi.getInstance(getActivity()).getNewsIndex(getChildFragment(),
                new TVHttpResponseHandler() {

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers,
                            String responseString) {
                      
                        try {
                            // checkSign runs only if upDataFromView finishes without throwing, and
                            // it receives the same raw response.
                            upDataFromView(responseString);
                            checkSign(responseString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SDException e) {
                            // A processing error is passed to this handler's onFailure with its
                            // message, so the user sees it reported as a failed request.
                            this.onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same 300 ms delayed close as the pull-up handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPrlvRecommend.onRefreshComplete();
                            }
                        }, 300);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                    }

                });
    }

    /**
     * 从本地获取数据 更新页面
     */
    private void prestrainLocalDefaultData() {
        // The stored text is the response that upDataFromView saved at the end of its last
        // complete run.
        String mLocalDefaultData = HomeNewsEditionApi.getInstance(getActivity()).getLocalDefaultData();
        try {
            JSONObject obj = new JSONObject(mLocalDefaultData);
            // The "sign" key is removed before rendering; because upDataFromView saves what it
            // renders, the stored copy is rewritten without it.
            if (obj.has("sign")) {
                obj.remove("sign");
                mLocalDefaultData = obj.toString();
            }
        } catch (JSONException e1) {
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
     * 栏目图片
     */
    private void initTwoImgView(View mHeaderView) {
        ll_home_column = (LinearLayout) mHeaderView.findViewById(R.id.ll_home_column);
        home_column_lgv = (LineGridView) mHeaderView.findViewById(R.id.home_column_lgv);
        // The adapter starts with mColumnList, which is still empty at this point.
        mColumnImgLineGridViewAdapter = new ColumnImgLineGridViewAdapter(getActivity(),mColumnList,getChildFragment());
        home_column_lgv.isShowLine(true,getResources().getColor(R.color.main_nav_line));
        home_column_lgv.setAdapter(mColumnImgLineGridViewAdapter);
    }
    /**
     * 推荐快捷菜单
     */
    private void initRectangleHomeMenus(View mHeaderView) {
        home_recommend_menus_gv = (LineGridView) mHeaderView.findViewById(R.id.home_recommend_menus_gv);
        home_recommend_menus_gv.isShowLine(false,getResources().getColor(R.color.main_news_individualcenter_linecolor));
        // Starts with an empty list; refreshRecommendIcon fills it once menu data arrives.
        mLineGridViewAdapter = new MenuItemLineGridViewAdapter(getActivity(), new ArrayList<MenuItem>(),getFragmentManager(),true,false);
        home_recommend_menus_gv.setAdapter(mLineGridViewAdapter);
        home_recommend_menus_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TVApplication appLication = (TVApplication) getActivity().getApplicationContext();
                // The position is used to index mListMenus, the same list refreshRecommendIcon
                // last gave the adapter.
                appLication.onMeunIitemSelected(getActivity(),getActivity().getSupportFragmentManager(),position, mListMenus.get(position));
             
            }
        });
    }
    private void initScrollTV(View mHeaderView) {
        home_page_auto_scroll_l = mHeaderView.findViewById(R.id.home_page_auto_scroll_l);
        //广播
        home_page_auto_scroll_l.setBackgroundColor(getResources().getColor(R.color.main_page_menu_indicator_nomal));
        tv_top_scroll_tv = (AutoScrollTextView) mHeaderView.findViewById(R.id.home_page_auto_scroll_textview);
        // Display metrics are set before the first text is applied.
        tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
        // An empty first text also sets top_info before any later call compares against it.
        setScrollText("");
        tv_top_scroll_tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),getString(R.string.umeng_fragment_main_ScrollText));
                // Logs an analytics event and then opens the notice screen.
                JumpActivityHelper.jump(getActivity(), LastNoticeActivity.class);
            }
        });
    }
    /**
     * 设置滚动的广播词
     * 
     * @param showMsg
     */
    private void setScrollText(String showMsg) {
        // Text is reapplied when it is empty or differs from top_info; the same non-empty text
        // arriving again leaves the running scroll untouched.
        if (!StringUtil.isNotEmpty(showMsg) || !top_info.equals(showMsg)) {
            top_info = showMsg;
            // Metrics are read again before each new text starts scrolling at speed 3.
            tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
            tv_top_scroll_tv.setText(top_info);
            tv_top_scroll_tv.setSpeed(3f);
            tv_top_scroll_tv.startScroll();
        }
    }
    /**
     * 顶上Ad | 宽高比480:200的图片
     */
    private void initRectangleTopAd(View mHeaderView) {
        r_top_ad_root_rectangle = (RelativeLayout) mHeaderView.findViewById(R.id.home_page_top_root_rectangle);
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        // Keeps the banner at a 480:200 ratio to the screen width. Example: 1080 px wide gives a
        // scale of 2.25 and a height of 450 px; 720 px gives 1.5 and 300 px.
        float scale = screen_width / 480f;
        int height = (int) (200 * scale);// 默认比例
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
        r_top_ad_root_rectangle.setLayoutParams(lp);

        topAdForRectangleView = new TopAdForRectangleView(getActivity(),r_top_ad_root_rectangle);
        topAdForRectangleView.setTextHintVisibility(View.VISIBLE);
        topAdForRectangleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                if (list_top_ad != null && list_top_ad.size() > 0) {
                    // The item comes from the banner's current page rather than the click
                    // position, and only when banner data has been loaded.
                    TopAdItem item = list_top_ad.get(topAdForRectangleView.getCurrentItem());
                    TVApplication appLication = (TVApplication) getActivity().getApplicationContext();
                    appLication.onTopADJump(getActivity(), RecommendFragment.this, item);
                    MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_main_jiaodiantu));
                }
            }
        });
    }
    public void upDataFromView(String responseString) throws JSONException,SDException {
        JSONObject jsonObject = new JSONObject(responseString);
        // 根据focus 文本获取是否显示轮播图
        String adStr = jsonObject.getString("focus");
        // getShowFlag decides, for each block, whether its section is shown or hidden.
        boolean showFlag = HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adStr);
        if (showFlag) {
            r_top_ad_root_rectangle.setVisibility(View.VISIBLE);
            list_top_ad = GsonUtil.fromJson(new JSONObject(adStr).getString("img_arr"),
                    new TypeToken<ArrayList<TopAdItem>>() {}.getType());
            topAdForRectangleView.notifyDataSetChanged(list_top_ad);
        }else {
            r_top_ad_root_rectangle.setVisibility(View.GONE);
        }
        //推荐快速功能菜单
        String qfStr = jsonObject.getString("quickfun");
        if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(qfStr)) {
            ShareData shareData = new ShareData(getActivity());
            // The whole quickfun block is saved before only its "funct" array is passed on to
            // build the menu.
            shareData.saveRecommendMenuItemJson(qfStr);
            qfStr = new JSONObject(qfStr).getJSONArray("funct").toString();
            home_recommend_menus_gv.setVisibility(View.VISIBLE);
            refreshRecommendIcon(qfStr);
        }else {
            home_recommend_menus_gv.setVisibility(View.GONE);
        }
        //获取广播词 system
        String infoStr = jsonObject.getString("info");
        if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(infoStr)) {
            home_page_auto_scroll_l.setVisibility(View.VISIBLE);
            // The notice text is the block's "system" entry, or empty when that entry is absent.
            setScrollText(JSONUitls.getString(new JSONObject(infoStr), "system", ""));
        }else {
            home_page_auto_scroll_l.setVisibility(View.GONE);
        }
        //ad_column 栏目图片
        String adcStr = jsonObject.getString("ad_column");
        if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adcStr)) {
            ll_home_column.setVisibility(View.VISIBLE);
            // A full refresh replaces the column list, unlike a pull-up, which appends to it.
            mColumnList = GsonUtil.fromJson(new JSONObject(adcStr).getJSONArray("ad").toString(),
                    new TypeToken<ArrayList<TopAdItem>>() {
                    }.getType());
            mColumnImgLineGridViewAdapter.notifyDataSetChanged(mColumnList);
        }else{
            ll_home_column.setVisibility(View.GONE);
        }
        //保存天气信息，并发送eventbus 通知天气改变

        ShareData shareData = new ShareData(getActivity());
        // Weather is stored and then broadcast so that other screens can update from the same
        // text.
        shareData.saveWeatherJsonStr(jsonObject.getString("weather"));
        EventBus.getDefault().post(new onWeatherChangeEvent(jsonObject.getString("weather")));
        
        // "news_plate" and "p" are optional here, so they are checked with has() before being
        // read.
        JSONObject obj = new JSONObject(responseString);
        String npStr;
        if (obj.has("news_plate")) {
            npStr = obj.getString("news_plate");
            String informationStr;

            informationStr = new JSONObject(npStr).getString("format");
           
            mInformationList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(informationStr);
            mRecommendAdapter.update(mInformationList);
            mRecommendAdapter.notifyDataSetChanged();
        } 
        
        // The refresh indicator is closed here at once, and the handler's onFinish closes it again
        // after its delay.
        mPrlvRecommend.onRefreshComplete();
        
        if (obj.has("p")) {
            mPage = obj.getString("p");
            SDLog.e("info", "down has mpage:"+mPage);
        }else {
            // Without "p", the next pull-up asks for page "2".
            mPage = "2";
            SDLog.e("info", "down has not mpage:"+mPage);
            
        }
        //真正处理后存在本地
        ShareData shareData1 = new ShareData(getActivity());
        // Reached only when every step above succeeded, so only a response that rendered
        // completely becomes the new local copy.
        shareData1.saveLocalDefaultData(obj.toString());
    }
    /**
     * 刷新推荐菜单icon
     */
    private void refreshRecommendIcon(String qfStr) throws SDException {
        // A saved user menu setting, when present, takes the place of the passed menu JSON; the
        // onRecommendSetting handler passes null, so there the menu comes only from the saved
        // setting.
        String mUserRecommendMenuItemJson = 
                new ShareData(getActivity()).getRecommendUserSettingJson();
        if (StringUtil.isNotEmpty(mUserRecommendMenuItemJson)) { 
            qfStr = mUserRecommendMenuItemJson;
        }

        if (StringUtil.isNotEmpty(qfStr)) {
            try {
                mListMenus = HomeNewsEditionApi.getInstance(getActivity()).paserNewsUserHomeMenus(qfStr);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The backend menu list decides which user entries survive and how many slots the grid
            // gets.
            String be = new ShareData(getActivity()).getBackend();
            if (StringUtil.isNotEmpty(be)) {
                ArrayList<MenuItem> mMenuItemlist = null;
                try {
                    mMenuItemlist = HomeNewsEditionApi.getInstance(getActivity()).paserNewsHomeMenus(be);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<MenuItem> mTempMenuItemlist = new ArrayList<MenuItem>();
                // Keeps user entries whose label matches a backend label. When the backend list is
                // shorter, the outer loop runs over the user list and keeps user order; otherwise
                // it keeps backend order. In either case an entry is added once for each label
                // pair that matches.
                if (mMenuItemlist != null && mListMenus !=null) {
                    if (mMenuItemlist.size() < mListMenus.size()) {
                        for (int j = 0; j < mListMenus.size(); j++) {
                            for (int k = 0; k < mMenuItemlist.size(); k++) {
                                if (mListMenus.get(j).getLable().equals(mMenuItemlist.get(k).getLable())) {
                                    mTempMenuItemlist.add(mListMenus.get(j));
                                }
                            }
                            
                        }
                    }else {
                        for (int j = 0; j < mMenuItemlist.size(); j++) {
                            for (int k = 0; k < mListMenus.size(); k++) {
                                if (mListMenus.get(k).getLable().equals(mMenuItemlist.get(j).getLable())) {
                                    mTempMenuItemlist.add(mListMenus.get(k));
                                }
                            }
                        } 
                    }
                }
                //排序
                ArrayList<MenuItem> mTempMenuItemlist2 = new ArrayList<MenuItem>();
                // Rebuilds the list in user order and puts a blank entry wherever the user list
                // had an empty label. Example: user labels A, "", B, C with backend A, C, D give
                // the result A, blank, C, so B is dropped.
                for (int i = 0; i < mListMenus.size(); i++) {
                    for (int j = 0; j < mTempMenuItemlist.size(); j++) {
                        if (mListMenus.get(i).getLable().equals(mTempMenuItemlist.get(j).getLable())) {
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

                int userMenuItemListSize;
                try {
                    //不足re_num 个时用空菜单补齐
                    userMenuItemListSize = new JSONObject(be).getInt("re_num");
                    // Pads with blank entries up to re_num. Example: 3 entries with re_num 8 add 5
                    // blanks. If re_num cannot be read, no padding is added, but the list is still
                    // saved below.
                    if (mListMenus.size() < userMenuItemListSize) {
                        int Count = userMenuItemListSize - mListMenus.size();
                        for(int i = 0 ;i < Count ; i++){
                            MenuItem mNullMenuItem = new MenuItem();
                            mNullMenuItem.setLable("");
                            mListMenus.add(mNullMenuItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The filtered list is saved as the user's setting, so the next call starts from
                // it.
                String str = GsonUtil.toJson(mListMenus, new TypeToken<ArrayList<Object>>() {}.getType());
                new ShareData(getActivity()).saveRecommendUserSettingJson(str);
            }
            boolean judgeName = true;//菜单名称是否全部为空

            // If no entry has a label, the grid receives an empty list instead of a row of blanks.
            for (int i = 0; i < mListMenus.size(); i++) {
                if (StringUtil.isNotEmpty(mListMenus.get(i).getLable())) {
                    judgeName = false;
                }
            }
            if (judgeName) {
                mListMenus.clear();
            }
            
            for (int i = 0; i < mListMenus.size(); i++) {
                // Entries take their flag image, name and icon from the TV2 menu entry with the
                // same label; entries with no match keep their own values.
                ArrayList<MenuItem> tv2Menus = BackendUtil.getInstance(getActivity()).getTV2Menus();
                for (int j = 0; j < tv2Menus.size(); j++) {
                    String name1 = tv2Menus.get(j).getLable();
                    String name2 = mListMenus.get(i).getLable();
                    if (name1.equals(name2)) {
                        mListMenus.get(i).setFlagimg_a(tv2Menus.get(j).getFlagimg_a());
                        mListMenus.get(i).setName(tv2Menus.get(j).getName());
                        mListMenus.get(i).setIcon(tv2Menus.get(j).getIcon());
                    }                    
                }
            }
            // The user background flag is set before the grid is refreshed with the new list.
            mLineGridViewAdapter.setIsShowUserBG(true);
            mLineGridViewAdapter.refreshViewForData(mListMenus);
        }
    }

    public void onEventMainThread(onAutoScrollTextViewEvent event) {
        // INVISIBLE hides the notice but keeps its space, so the header layout does not shift when
        // scrolling stops.
        if (event.isStart()) {
            tv_top_scroll_tv.startScroll();
            tv_top_scroll_tv.setVisibility(View.VISIBLE);
        } else {
            tv_top_scroll_tv.stopScroll();
            tv_top_scroll_tv.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 签到
     *
     * @param data
     */
    private void checkSign(String data) {
        // A single dialog instance serves every refresh.
        if (sign_dialog == null) {
            sign_dialog = new SignDialogFragment();
        }
        // Skipped while the dialog is showing, so repeated refreshes do not stack dialogs.
        if (sign_dialog.getDialog() == null || !sign_dialog.getDialog().isShowing()) {
            sign_dialog.checkSign(getActivity(), getChildFragmentManager(), data,new SignDialogFragment.signGoldCallback() {
                @Override
                public void signSuccess(int gold) {
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected String getUmengName() {
        // The recommend tab title is used as this page's analytics name.
        return getString(R.string.tabhost_recommend_title);
    }
    @Override
    protected BasicFragment getChildFragment() {
        // This fragment is passed as the owner for the API requests and the column adapter.
        return this;
    }
    public void onEventMainThread(onRecommendSetting event) {
        try {
            // Null means the menus are rebuilt from the saved user setting only.
            refreshRecommendIcon(null);
        } catch (SDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, after which neither event handler is called.
        unRegisterEventBus();
    }
}
