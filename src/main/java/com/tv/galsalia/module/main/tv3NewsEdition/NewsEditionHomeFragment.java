/*
 * Hosts the main news screen: a header with sliding-menu, user-centre and weather controls over a
 * bottom tab bar. The tabs are built from a navigation list supplied by HomeNewsEditionApi, and
 * each tab's fragment class is loaded by name through reflection. On activity creation the
 * fragment registers for events, sets up the header, builds the tabs and may then show a first-run
 * register dialog. A single tab-change listener rewrites the header per tab: it hides the header
 * on the amusement tab, shows weather and the menu button on the recommend tab, and shows a
 * right-hand settings button on the individual-centre tab only when both the backend flag and the
 * stored menu flag allow it. Weather updates are handled in onEventMainThread, and the event bus
 * is unregistered in onDestroy.
 */
package com.tv.galsalia.module.main.tv3NewsEdition;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galsalia.SDK.slidingmenu.SlidingMenu;
import com.galsalia.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.NavBottomInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter.RecommendSettingActivity;
import com.tv.galsalia.module.user.tools.UserJumpHelper;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.sharedata.ShareData;
import android.support.v4.app.FragmentTabHost;
import com.tv.galsalia.view.RegisterDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEditionHomeFragment extends BasicFragment {
    private FragmentTabHost mTabHost;

    public NewsEditionHomeFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes first so weather events can reach onEventMainThread; the tab listener
        // also calls that method directly.
        registerEventBus();
        headView();
        try {
            // A tab class name that cannot be loaded stops the tab setup before the tab-change
            // listener is set and any tab is added.
            initBonttomFragmentTabHost();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even when the tab setup above failed.
        firstDialog();
    }

    // 加载头部view
    private void headView() {
        this.getHeadView().getButtonLeft().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Requires the hosting activity to be a SlidingFragmentActivity; any other host
                // fails this cast on click.
                SlidingMenu menu = ((SlidingFragmentActivity) getActivity()).getSlidingMenu();// 打开侧滑菜单
                menu.toggle();
                MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_left_menu));
            }
        });
        this.getHeadView().getTitleTextView().setText(getString(R.string.app_name));
        getHeadView().getButtonLeft().setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_left_btn_showmenu, 0, 0, 0);
        // 设置个人中心按钮
        getHeadView().getUserHeadView().setVisibility(View.VISIBLE);
        getHeadView().getUserHeadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserJumpHelper.jumpUser(getActivity());
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // 设置个人中心图标
        getHeadView().getUserHeadImg().setLogin(0, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the user icon setup from headView every time the fragment resumes, so it is
        // applied again after returning from other screens such as the user page.
        getHeadView().getUserHeadImg().setLogin(0, 5);
    }

    public void onEventMainThread(onWeatherChangeEvent event) {// 天气事件，由于 头部view为此fragment一起,所以放到了这里
        String strJson = event.getJsonStr();
        // An event that carries no JSON falls back to the weather JSON cached in ShareData.
        if (StringUtil.isEmpty(strJson)) {
            strJson = new ShareData(getActivity()).getWeatherJsonStr();
        }
        try {
            final WeatherInFo info = GsonUtil.fromJson(strJson, WeatherInFo.class);
            // The weather view is shown before the null check, so a null parse result leaves it
            // visible but not filled in.
            getHeadView().getWeatherHeadView().setVisibility(View.VISIBLE);
            if (info != null) {
                getHeadView().getWeatherHeadView().showWeather(info);
                // A click handler is attached only when a weather URL exists; otherwise any
                // handler set by an earlier event stays in place.
                if (!StringUtil.isEmpty(info.getWeather_url())) {
                    getHeadView().getWeatherHeadView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), WebNewsActivity.class);
                            i.putExtra("main_url", info.getWeather_url());
                            WebNewsFragment
                                    .createArguments(null, info.getWeather_url(), false, null, null);
                            startActivity(i);
                        }
                    });
                }
            }

        } catch (SDException e) {
            // Parse failures are only logged, and the weather view keeps its previous state.
            e.printStackTrace();
        }
    }

    /**
     * Parallel to the navigation list, index for index. Each title also serves as the tab id, so
     * onTabChanged identifies tabs by comparing titles with string resources.
     */
    private ArrayList<String> mTitlesList;
    private ArrayList<Class<?>> mClsaasList;

    private void initBonttomFragmentTabHost() throws ClassNotFoundException {
        // Needs the fragment's root view, so this can only run after the view exists, which is why
        // it is called from onActivityCreated.
        mTabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        ArrayList<NavBottomInFo> mNavBottomList = HomeNewsEditionApi.getInstance(getActivity())
                .paserNavBottomList();

        mClsaasList = new ArrayList<Class<?>>();
        mTitlesList = new ArrayList<String>();

        for (int i = 0; i < mNavBottomList.size(); i++) {
            // Class.forName throws for an unknown name and ends the whole method before the
            // listener is set or any tab is added.
            mClsaasList.add(Class.forName(mNavBottomList.get(i).getClasz()));
            mTitlesList.add(mNavBottomList.get(i).getName());
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // Kept across tab changes, so if the backend JSON fails to parse, the last good value
            // is reused, starting from 0.
            private int recommendSettingIsShow = 0;

            @Override
            public void onTabChanged(String tabId) {
                // Because the tab id is the title, the header shows the tab's name; the recommend
                // branch below hides this text and resets it to the app name.
                getHeadView().getTitleTextView().setText(tabId);
                getHeadView().getWeatherHeadView().setVisibility(View.GONE);
                Button buttonRight = getHeadView().getButtonRight();
                // 娱乐界面不显示无标题栏
                if (tabId.equals(getString(R.string.tabhost_amusement_title))) {
                    getHeadView().setVisibility(View.GONE);
                } else {
                    getHeadView().setVisibility(View.VISIBLE);
                }

                // 根据不同的tab来重新设置头部标题
                if (tabId.equals(getString(R.string.tabhost_recommend_title))) {
                    // 显示天气,显示true
                    onEventMainThread(new onWeatherChangeEvent());
                    // The menu button is shown only on the recommend tab and hidden on every other
                    // tab.
                    getHeadView().getButtonLeft().setVisibility(View.VISIBLE);
                    getHeadView().getTitleView().setBackgroundResource(R.drawable.a_main_head_text);
                    getHeadView().getTitleTextView().setVisibility(View.GONE);
                    getHeadView().getTitleTextView().setText(getString(R.string.app_name));

                } else {
                    // 不显示天气，显示false
                    getHeadView().getButtonLeft().setVisibility(View.GONE);
                    // Resource id 0 removes the title background image used on the recommend tab.
                    getHeadView().getTitleView().setBackgroundResource(0);
                    getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
                }

                ShareData shareData = new ShareData(getActivity());
                // 获取更多里的设置是否显示了，显示true，不显示false，决定着显示这头部右侧该按钮的前提条件
                String newsIndividualcenterJson = shareData.getRecommendMenuItemJson();
                String backend = shareData.getBackend();

                try {
                    // The backend JSON must contain an integer "recommend" key; only the value 1
                    // enables the settings button.
                    recommendSettingIsShow = new JSONObject(backend).getInt("recommend");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    boolean isShowSetting = false;// 默认不显示
                    if (recommendSettingIsShow == 1) {
                        isShowSetting = true;
                    }
                    // 互动娱乐栏的后台设置是否显示了。显示true,不显示false，决定着显示这头部右侧该按钮的前提条件
                    Boolean showFlag = HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(newsIndividualcenterJson);
                    // All three conditions must hold. For example, recommend = 1 and showFlag true
                    // while the recommend tab is selected still hides the button.
                    if (isShowSetting && showFlag && tabId.equals(getString(R.string.tabhost_individualcenter_title))) {
                        buttonRight.setVisibility(View.VISIBLE);
                        // A fully transparent background, so only the drawable set on the next
                        // line shows.
                        buttonRight.setBackgroundColor(Color.parseColor("#00000000"));
                        buttonRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_right_icon_hudongyule, 0, 0, 0);
                        buttonRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), RecommendSettingActivity.class);
                                ShareData shareData = new ShareData(getActivity());
                                // Read fresh at each click, and it is a different ShareData value
                                // from the menu-item JSON used above to decide visibility.
                                String newsIndividualcenterJson = shareData.getNewsIndividualcenterJson();
                                Bundle bundle = new Bundle();
                                bundle.putString("nijson", newsIndividualcenterJson);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Hiding the button on every other tab keeps it from staying visible after
                        // a switch away.
                        buttonRight.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        // 监听在添加tab之前设置，添加第一个tab时即按它设置头部
        for (int i = 0; i < mNavBottomList.size(); i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitlesList.get(i)).setIndicator(
                    getTabItemView(i, mNavBottomList));
            mTabHost.addTab(tabSpec, mClsaasList.get(i), null);
            mTabHost.setBackgroundColor(getResources().getColor(R.color.main_nav_bg));
        }

    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index, ArrayList<NavBottomInFo> mNavBottomList) {
        // Indexes both mTitlesList and mNavBottomList, so it must run after the titles have been
        // filled in.
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View view = mLayoutInflater.inflate(R.layout.main_news_tab_item_view, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        textView.setText(mTitlesList.get(index));
        // The icon is looked up by drawable name in the package named by R.string.package_name;
        // getIdentifier returns 0 when no such drawable exists.
        imageView.setImageResource(getResources().getIdentifier(mNavBottomList.get(index).getDrawable(), "drawable",
                getResources().getString(R.string.package_name)));
        return view;
    }

    protected void firstDialog() {
        final ShareData sd = new ShareData(getActivity());

        // Only the cancel callback calls saveFirst, so the dialog shows again on later starts
        // until it has been cancelled.
        if (sd.getFirst()) {
            SpannableString text = new SpannableString(getString(R.string.first_start_register_text));
            new RegisterDialog(getActivity()).show(this.getFragmentManager(), text, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sd.saveFirst();
                }
            }, null);
        }
    }

    @Override
    protected String getUmengName() {
        return "";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerEventBus call in onActivityCreated.
        unRegisterEventBus(); // 注销eventBus
    }
}
