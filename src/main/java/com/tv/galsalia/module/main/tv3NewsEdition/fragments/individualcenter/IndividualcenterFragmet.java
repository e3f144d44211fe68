/*
 * Builds the personal-center tab: a top banner of ads sized to the screen and a lined grid of menu
 * entries, both refreshed by one network request. onActivityCreated runs init, which looks up
 * views through getView() and so must run after the view is created. init wires the banner and the
 * grid, then starts the first getdata call. getdata takes the ads from the response's "funad"
 * array but rebuilds the menu from the backend JSON already stored in ShareData. Both click
 * listeners read the mTopADlist and mMenuItemlist fields when clicked, so they act on the lists
 * getdata last installed.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.LineGridView;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdForRectangleView;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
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
 * @类描述：个人中心
 */
public class IndividualcenterFragmet extends BasicFragment {

    /**
     * Pull-to-refresh container around the grid; getdata's onFinish ends its refreshing state.
     */
    private PullToRefreshScrollView mIndividualcenterPRSV;
    private MenuItemLineGridViewAdapter mIndividualcenterGVAdapter;
    private LineGridView mIndividualcenterGV;
    private TopAdForRectangleView mTopAdView;
    private RelativeLayout home_page_top_root;
    /**
     * Entries behind the grid, replaced as a whole by getdata; the grid click position indexes
     * straight into it, so it must match what the adapter shows.
     */
    private ArrayList<MenuItem> mMenuItemlist;
    /**
     * Ads parsed from "funad"; null until the first successful response, which the banner click
     * listener checks for.
     */
    private ArrayList<TopAdItem> mTopADlist;

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.tabhost_individualcenter_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.main_news_individualcenter_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void getdata() {
        HomeNewsEditionApi.getInstance(getActivity()).getHomeNewsInteraction(
                getChildFragment(), new TVHttpResponseHandler() {
                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers,
                                                 String responseString) {
                        try {
                            // The TypeToken keeps the generic element type so Gson builds
                            // TopAdItem objects rather than maps.
                            mTopADlist = GsonUtil
                                    .fromJson(new JSONObject(responseString)
                                            .getString("funad"), new TypeToken<ArrayList<TopAdItem>>() {
                                    }.getType());
                            mTopAdView.notifyDataSetChanged(mTopADlist);

                            // The menu comes from the backend JSON cached in ShareData, not from
                            // this response; it is saved again as the individual-center JSON
                            // before being parsed.
                            String backend = new ShareData(getActivity()).getBackend();
                            new ShareData(getActivity()).saveNewsIndividualcenterJson(backend);
                            SDLog.e("info", "backendbackend:" + backend);
                            mMenuItemlist = HomeNewsEditionApi.getInstance(getActivity()).paserNewsHomeMenus(backend);
                            // mMenuItemlist and the adapter now hold the same new list, so grid
                            // clicks index what is shown.
                            mIndividualcenterGVAdapter.refreshViewForData(mMenuItemlist);
                        } catch (SDException e) {
                            e.printStackTrace();
                            // An SDException is passed to onFailure with its message; a
                            // JSONException is only printed, and the lists that were not yet
                            // replaced stay as they were.
                            onFailure(statusCode, headers, responseString,
                                    new Throwable(e.getMessage()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers,
                                                 String responseString, Throwable throwable) {
                        // The response can arrive after the fragment has detached, when getString
                        // and a toast have no activity to use.
                        if (getActivity() != null) {
                            showToast(StringUtil.addErrMsg(
                                    getString(R.string.get_data_err),
                                    throwable.getMessage()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the refresh spinner 200 ms after the request finishes, on success
                        // or failure alike.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIndividualcenterPRSV.onRefreshComplete();
                            }
                        }, 200);
                    }
                });
    }

    private void init() {
        // The banner keeps a 480:190 ratio: on a 1080 px wide screen the scale is 2.25 and the
        // height is 427 px, since the cast truncates 427.5.
        home_page_top_root = (RelativeLayout) getView().findViewById(R.id.home_page_top_root_rectangle);
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        float scale = (float) screen_width / 480;
        int height = (int) (190 * scale);
        // LinearLayout params assume the banner's parent in the layout is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
        home_page_top_root.setLayoutParams(lp);
        mTopAdView = new TopAdForRectangleView(getActivity(), home_page_top_root);
        mTopAdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before any ads load are ignored; the ad is picked by the banner's current
                // page, not by the position argument.
                if (mTopADlist != null && mTopADlist.size() > 0) {
                    TopAdItem item = mTopADlist.get(mTopAdView
                            .getCurrentItem());
                    TVApplication appLication = (TVApplication) getActivity()
                            .getApplicationContext();
                    appLication.onTopADJump(getActivity(),
                            IndividualcenterFragmet.this, item);
                    MobclickAgent.onEvent(getActivity(),getString(R.string.umeng_individualcent_jiaodiantu));
                }

            }
        });
        mMenuItemlist = new ArrayList<MenuItem>();
        // The grid starts with the TV2 menus from BackendUtil until getdata replaces them.
        mMenuItemlist = BackendUtil.getInstance(getActivity()).getTV2Menus();
        String backend = new ShareData(getActivity()).getBackend();
        new ShareData(getActivity()).saveNewsIndividualcenterJson(backend);
        mIndividualcenterPRSV = (PullToRefreshScrollView) getView().findViewById(R.id.home_individualcenter_prsv);
        mIndividualcenterGV = (LineGridView) getView().findViewById(R.id.home_individualcenter_gv);
        mIndividualcenterGV.isShowLine(true, getResources().getColor(R.color.main_news_individualcenter_linecolor));
        mIndividualcenterGVAdapter = new MenuItemLineGridViewAdapter(getActivity(), mMenuItemlist, getFragmentManager(), false, false);

        mIndividualcenterGV.setAdapter(mIndividualcenterGVAdapter);
        // With the mode DISABLED no pull gesture starts a refresh, so the data arrives through the
        // getdata call below.
        mIndividualcenterPRSV.setMode(PullToRefreshBase.Mode.DISABLED);
        getdata();
        mIndividualcenterPRSV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getdata();
            }

        });
        mIndividualcenterGV
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        TVApplication appLication = (TVApplication) getActivity()
                                .getApplicationContext();
                        // The raw position is used as the index into mMenuItemlist, relying on the
                        // adapter keeping the same order.
                        appLication.onMeunIitemSelected(getActivity(),
                                getActivity().getSupportFragmentManager(),
                                position,
                                mMenuItemlist.get(position));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
