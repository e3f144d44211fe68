/*
 * Lets the user choose which menu entries fill a fixed number of recommended slots. The top grid
 * shows userMenuItemList, padded with blank-label items up to the slot count read from the
 * backend's "re_num". The bottom grid lists the TV2 menus as candidates, each flagged isAdd when a
 * slot holds an item with the same label. Clicking a slot blanks it; clicking a candidate puts it
 * into the first blank slot or, if it is already chosen, blanks the slot holding it. After either
 * click the slot list is saved as JSON in ShareData, both grids are refreshed and an
 * onRecommendSetting event is posted.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.LineGridView;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.eventbus.onRecommendSetting;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：推荐设置
 */
public class RecommendSettingFragment extends BasicFragment {
    private MenuItemLineGridViewAdapter mUserAdapter, mIndividualcenterAdapter;
    /**
     * Number of slots: "re_num" from the backend JSON, or 4 when StringUtil.isEmpty judges it
     * empty.
     */
    private int userMenuItemListSize;
    /**
     * Slots; an empty label marks a free slot. Clicks remove and re-add at the same index, so the
     * size stays fixed after padding.
     */
    private ArrayList<MenuItem> userMenuItemList = new ArrayList<MenuItem>();
    private ArrayList<MenuItem> mIndividualcenterMenuItemlist = new ArrayList<MenuItem>();
    /**
     * True at the start of each candidate click; it is set false only while handling a candidate
     * already in a slot, and that branch sets it back.
     */
    private boolean isAdd = true;
    private LineGridView mUserLgv, mIndividualcenterLgv;
    /**
     * Lets a single candidate click fill only the first free slot.
     */
    boolean isRemove = true;
    protected static final boolean isRecommend = false;

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_recommend_setting);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend_setting, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
        init();
    }

    private void headView() {
        getHeadView().getTitleTextView().setText(getString(R.string.umeng_fragment_recommend_setting));
        getHeadView().getButtonRight();
    }

    private void init() {
        ShareData shareData = new ShareData(getActivity());
        String menuItemJson = shareData.getRecommendMenuItemJson();
        String backend = shareData.getBackend();

        try {
            // If either parse throws, the lines after it are skipped: menuItemJson may keep the
            // whole stored string and the slot count keeps its prior value.
            menuItemJson = new JSONObject(menuItemJson).getJSONArray("funct")
                    .toString();
            userMenuItemListSize = new JSONObject(backend).getInt("re_num");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (StringUtil.isEmpty(userMenuItemListSize)) {
            userMenuItemListSize = 4;
        }

        // A choice saved by the click handlers below takes precedence over the backend default.
        if (StringUtil.isNotEmpty(shareData.getRecommendUserSettingJson())) {
            menuItemJson = shareData.getRecommendUserSettingJson();
        }

        // The fragment expects arguments carrying a "nijson" string; getArguments() is used
        // without a null check.
        String niJson = getArguments().getString("nijson");

        try {
            userMenuItemList = HomeNewsEditionApi.getInstance(getActivity()).paserNewsUserHomeMenus(menuItemJson);
            mIndividualcenterMenuItemlist = HomeNewsEditionApi.getInstance(getActivity()).paserNewsHomeMenus(niJson);
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, with re_num 4 and 2 saved items, 2 blanks are added; a longer list is kept
        // as it is.
        if (userMenuItemList.size() < userMenuItemListSize) {
            int Count = userMenuItemListSize - userMenuItemList.size();
            for (int i = 0; i < Count; i++) {
                MenuItem mNullMenuItem = new MenuItem();
                mNullMenuItem.setLable("");
                userMenuItemList.add(mNullMenuItem);
            }
        }
        // 设置头部
        mUserLgv = (LineGridView) getView().findViewById(R.id.user_lgv);
        mUserLgv.isShowLine(false, 0);
        // Each slot takes the name and icon of the TV2 menu with the same label; with duplicate
        // labels the last match wins.
        for (int i = 0; i < userMenuItemList.size(); i++) {
            ArrayList<MenuItem> tv2Menus = BackendUtil.getInstance(getActivity()).getTV2Menus();
            for (int j = 0; j < tv2Menus.size(); j++) {
                if (tv2Menus.get(j).getLable().equals(userMenuItemList.get(i).getLable())) {
                    userMenuItemList.get(i).setName(tv2Menus.get(j).getName());
                    userMenuItemList.get(i).setIcon(tv2Menus.get(j).getIcon());
                }
            }
        }
        // The flags and the two setters give slots their own style: a background is shown and icon
        // names are hidden.
        mUserAdapter = new MenuItemLineGridViewAdapter(getActivity(), userMenuItemList, getChildFragmentManager(), true, false);
        mUserAdapter.setIsShowUserBG(true);
        mUserAdapter.setIsShowIconName(false);
        mUserLgv.setAdapter(mUserAdapter);
        // 推荐列表
        mIndividualcenterLgv = (LineGridView) getView().findViewById(R.id.individualcenter_lgv);
        mIndividualcenterLgv.isShowLine(true, getResources().getColor(R.color.main_news_individualcenter_linecolor));
        // Candidates are taken from BackendUtil's TV2 menus, which replaces the list parsed from
        // "nijson" above.
        mIndividualcenterMenuItemlist = BackendUtil.getInstance(getActivity())
                .getTV2Menus();
        // Runs once both lists are set, so each candidate's flag reflects the slots as loaded.
        checkIsAdd();
        mIndividualcenterAdapter = new MenuItemLineGridViewAdapter(
                getActivity(), mIndividualcenterMenuItemlist, getChildFragmentManager(), false, true);
        mIndividualcenterLgv.setAdapter(mIndividualcenterAdapter);

        mUserLgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A blank goes in at the same index, so the other slots keep their order and
                // positions.
                userMenuItemList.remove(position);
                MenuItem mNullMenuItem = new MenuItem();
                mNullMenuItem.setLable("");
                userMenuItemList.add(position, mNullMenuItem);

                for (int i = 0; i < mIndividualcenterMenuItemlist.size(); i++) {
                    if (mIndividualcenterMenuItemlist.get(i).getLable().equals(userMenuItemList.get(position).getLable())) {
                        mIndividualcenterMenuItemlist.get(i).setIsAdd(false);
                    }
                }
                // Recomputes every candidate flag from the updated slots, so the removed entry
                // shows as not chosen.
                checkIsAdd();

                // The whole slot list, blanks included, is stored; init reads it back as the user
                // setting next time.
                String str = GsonUtil
                        .toJson(
                                userMenuItemList,
                                new TypeToken<ArrayList<Object>>() {
                                }.getType());
                new ShareData(getActivity())
                        .saveRecommendUserSettingJson(str);
                mUserAdapter.refreshViewForUserData(userMenuItemList);
                mIndividualcenterAdapter.refreshViewForData(mIndividualcenterMenuItemlist);

                EventBus.getDefault().post(new onRecommendSetting());
            }
        });

        mIndividualcenterLgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String lable_i = mIndividualcenterMenuItemlist
                        .get(position).getLable();
                isRemove = true;

                // A label match with any slot decides between the add branch and the remove
                // branch.
                for (int i = 0; i < userMenuItemList.size(); i++) {
                    if (lable_i.equals(userMenuItemList.get(i).getLable())) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    for (int i = 0; i < userMenuItemList.size(); i++) {
                        // Takes the first slot whose label is empty; if no slot is free, the slots
                        // stay unchanged but are still saved and the event is still posted.
                        if (StringUtil.isEmpty(userMenuItemList.get(i).getLable()) && isRemove) {
                            userMenuItemList.remove(i);
                            // The same MenuItem object goes into both lists, so its isAdd flag is
                            // shared; its small icon is cleared before it fills the slot.
                            MenuItem menuItem = mIndividualcenterMenuItemlist.get(position);
                            menuItem.setSmall_icon(null);
                            menuItem.setIsAdd(true);
                            userMenuItemList.add(i, menuItem);
                            isRemove = false;
                        }
                    }
                } else {
                    isAdd = true;
                    // 如果已经存在 则取消选中状态
                    for (int i = 0; i < userMenuItemList.size(); i++) {
                        if (userMenuItemList
                                .get(i)
                                .getLable()
                                .equals(mIndividualcenterMenuItemlist.get(position).getLable())) {
                            // Each slot whose label matches is replaced in place by a blank, and
                            // the candidate is flagged as not chosen.
                            userMenuItemList.remove(i);
                            MenuItem menuItem = mIndividualcenterMenuItemlist.get(position);
                            menuItem.setIsAdd(false);
                            MenuItem mNullMenuItem = new MenuItem();
                            mNullMenuItem.setLable("");
                            userMenuItemList.add(i, mNullMenuItem);
                        }
                    }
                }
                String str = GsonUtil
                        .toJson(
                                userMenuItemList,
                                new TypeToken<ArrayList<Object>>() {
                                }.getType());
                new ShareData(getActivity()).saveRecommendUserSettingJson(str);
                mUserAdapter.refreshViewForUserData(userMenuItemList);
                mIndividualcenterAdapter.refreshViewForData(mIndividualcenterMenuItemlist);

                // Tells subscribers that the recommended slots changed, after the new list is
                // already saved.
                EventBus.getDefault().post(new onRecommendSetting());
            }
        });
    }

    /**
     * Clears each candidate's flag, then sets it when any slot has an equal label; every slot
     * label must be non-null, which is why blanks use "" rather than null.
     */
    private void checkIsAdd() {
        for (int i = 0; i < mIndividualcenterMenuItemlist.size(); i++) {
            mIndividualcenterMenuItemlist.get(i).setIsAdd(false);
            for (int j = 0; j < userMenuItemList.size(); j++) {
                if (userMenuItemList.get(j).getLable()
                        .equals(mIndividualcenterMenuItemlist.get(i).getLable())) {
                    mIndividualcenterMenuItemlist.get(i).setIsAdd(true);
                }
            }
        }
    }

}
