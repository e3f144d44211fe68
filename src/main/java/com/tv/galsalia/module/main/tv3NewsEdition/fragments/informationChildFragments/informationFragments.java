/*
 * Shows a pull-to-refresh list of news items for one plate id. The list is first filled from a
 * cached reply and then refreshed from the network. initListView builds the list and adapter,
 * parses any cached "news_plate" text from ShareData, and wires pull-down to getData(false) and
 * pull-up to getData(true). getData requests plate "tid" at the current page cursor, then caches
 * and parses the reply's "news_plate" and either replaces or extends mPaserInformationList before
 * updating the adapter. The list and page cursor are fields kept between calls, so each reply
 * moves the cursor that the next load-more sends.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments.informationChildFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯碎片
 */
public class informationFragments extends BasicFragment {
    private PullToRefreshListView prlv_recommend;
    private ListView mLv;
    private NewsinformationLVAdapter lvAdapter;
    /**
     * Current rows, and null until a cache or a reply is parsed. A pull-down replaces it, a
     * load-more appends to it, and clearList empties it in place.
     */
    private ArrayList<InformationInFo> mPaserInformationList;
    private String mtID;
    /**
     * Page cursor sent with each request. A pull-down sets it to "0" and each reply's "p" value
     * then overwrites it; it is null until one of those happens.
     */
    private String page;

    /** 构造newinstance实例 */
    public static informationFragments newInstance() {
        // Returns a fragment with no arguments. getData reads "tid" from getArguments(), so the
        // creator must attach a Bundle holding that key before any refresh.
        return new informationFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_news_recommend_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListView calls getView(), which exists only after onCreateView, so it runs here.
        // clearList then empties, in place, the list just parsed from the cache and notifies the
        // adapter.
        initListView();
        clearList();
    }

    /** 清除列表 */
    public void clearList() {
        // Null means nothing was parsed yet, so there is nothing to clear.
        if (mPaserInformationList != null) {
            mPaserInformationList.clear();
            if (lvAdapter != null)
                lvAdapter.notifyDataSetChanged();
        }
    }

    /** 初始化功能listview */
    private void initListView() {
        prlv_recommend = (PullToRefreshListView) getView().findViewById(R.id.prlv_recommend);
        // Rows go on the inner ListView, and the pull wrapper handles only the gestures.
        mLv = prlv_recommend.getRefreshableView();
        lvAdapter = new NewsinformationLVAdapter(getActivity(), new ArrayList<InformationInFo>());
        mLv.setAdapter(lvAdapter);
        // BOTH turns on pull-down, which restarts at page "0", and pull-up, which asks for the
        // next page.
        prlv_recommend.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_recommend.setRefreshingCanTouch(false);
        prlv_recommend.setRefreshing();
        try {
            // Fills the list from the last cached "news_plate" text before any network reply. A
            // parse SDException is only logged, and the list then stays empty.
            String informationStr = new ShareData(getActivity()).getInformationResponseStr();
            if (StringUtil.isNotEmpty(informationStr)) {
                mPaserInformationList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(informationStr);
                lvAdapter.update(mPaserInformationList);
            }
        } catch (SDException e) {
            e.printStackTrace();
        }
        prlv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData(false);
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getData(true);
            }
        });
    }

    /** 获取网络数据 */
    private void getData(final boolean loadMore) {
        // Read again on every call, so it fails if the fragment has no arguments Bundle.
        mtID = getArguments().getString("tid");
        if (!loadMore) {
            // A pull-down restarts paging, while a load-more keeps the cursor from the last reply.
            page = "0";
        }

        HomeNewsEditionApi.getInstance(getActivity()).getInformation(
                getChildFragment(),
                new TVHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // The refresh indicator is switched on 200 ms after the request starts.
                        // onFinish switches it off 200 ms after the request ends.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                prlv_recommend.setRefreshing();
                            }
                        }, 200);
                    }

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers,
                                                 String responseString) {
                        try {
                            String informationStr = new JSONObject(responseString).getString("news_plate");
                            // The text is saved before it is parsed, so the next start shows it
                            // from the cache even if parsing below throws.
                            new ShareData(getActivity()).saveInformationResponseStr(informationStr);
                            ArrayList<InformationInFo> tempList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(informationStr);
                            // If the reply has no "p", the cursor keeps its old value and the next
                            // load-more sends that same page again.
                            if (new JSONObject(responseString).has("p")) {
                                page = new JSONObject(responseString).getString("p");
                            }
                            // Load-more appends to the current list in server order; a pull-down,
                            // or a pull-up before any list was loaded, sets the list to the new one.
                            if (loadMore && mPaserInformationList != null) {
                                for (int i = 0; i < tempList.size(); i++) {
                                    mPaserInformationList.add(tempList.get(i));
                                }
                            } else {
                                mPaserInformationList = tempList;
                            }

                            lvAdapter.update(mPaserInformationList);
                        } catch (SDException e) {
                            // A parse error is handed to the handler's onFailure with the original
                            // status and reply, so a bad body is treated as a failed request.
                            onFailure(statusCode, headers, responseString, new Throwable(
                                    e.getMessage()));
                            e.printStackTrace();
                        } catch (JSONException e) {
                            // A reply without "news_plate" or not JSON takes the same path.
                            onFailure(statusCode, headers, responseString, new Throwable(
                                    e.getMessage()));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers,
                                                 String responseString, Throwable throwable) {
                        // getString needs the fragment to be attached. If the reply arrives after
                        // the fragment has left its activity, no toast is shown.
                        if (getActivity() != null) {
                            showToast(StringUtil
                                    .addErrMsg(getString(R.string.get_data_err),
                                            throwable.getMessage()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                prlv_recommend.onRefreshComplete();
                            }
                        }, 200);
                    }
                }, mtID, page);
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    @Override
    protected BasicFragment getChildFragment() {
        // getInformation receives this fragment as the first argument.
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
