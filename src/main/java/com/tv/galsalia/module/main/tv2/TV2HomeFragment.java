/*
 * Builds the second-style home screen and keeps it in step with server data and the fragment
 * lifecycle. onActivityCreated binds the gold drawer, title and help overlay, then the header
 * buttons, the top ad carousel and the menu grid, and only then runs the first-use help tour,
 * which needs both menu_view and list_menus already set. paserIndexData refreshes the ad list and
 * the header badge value. onPause, onResume and onHiddenChanged stop or restart the ad loop and
 * reapply the cached state.
 */
package com.tv.galsalia.module.main.tv2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.main.HomeFragment;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.main.tv2.menu.HomeMenuView;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdView;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.main.view.DrawerGoldView;
import com.tv.galsalia.module.user.tools.UserJumpHelper;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.sharedata.ShareData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TV2HomeFragment
 * @Description: 主界面
 */
public abstract class TV2HomeFragment extends HomeFragment {
	private TopAdView top_ad_view;// 广告条
	private HomeMenuView menu_view;// 菜单
	private DrawerGoldView gold_view;
	private TextView tv_name;
	private ImageView iv_help;

	private RelativeLayout r_top_ad_root;
	private RelativeLayout r_menus_root;

	/**
	 * Starts as an empty list rather than null, so onResume can pass it to the carousel before any
	 * index data has been parsed.
	 */
	private ArrayList<TopAdItem> list_top_ad = new ArrayList<TopAdItem>();
	private ArrayList<MenuItem> list_menus;

	/**
	 * Last "sysmsg" value read from index data; it stays 0 until the first parse and is reapplied
	 * to the header on resume and when the fragment is shown again.
	 */
	private int msg;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: helpShow reads iv_help from init, calls menu_view from initMenus, and
		// pads list_menus, so it must run after all of them.
		init();
		headView();
		initTopAd();
		initMenus();
		helpShow();
		setOnScrollTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_main_ScrollText));
				JumpActivityHelper.jump(getActivity(), LastNoticeActivity.class);
			}
		});
	}

	private void init() {
		gold_view = (DrawerGoldView) getView().findViewById(R.id.home_page_tv2_gold_drawer);
		gold_view.scrollToRight();
		tv_name = (TextView) getView().findViewById(R.id.home_page_tv2_tv_name);
		tv_name.setText(R.string.main_tv_name);
		tv_name.append(getString(R.string.text_guanfang));
		iv_help = (ImageView) getView().findViewById(R.id.home_page_tv2_help);
	}

	private void headView() {
		getHeadView().getButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SlidingFragmentActivity) getActivity()).getSlidingMenu().toggle();
				MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_left_menu));
			}
		});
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
		setHeadImage(0);
	}

	private void setHeadImage(int msg) {
		getHeadView().getUserHeadImg().setLogin(msg, 5);
	}

	/**
	 * On first help, saveFirstHelp is called before the tour starts. A tap on the overlay then
	 * runs five chained 800 ms steps, 4000 ms in all: open the sliding menu, close it, open the
	 * coin text, close it, move the menu to item 1, and finally hide the overlay, return to item
	 * 0, drop the blank padding and show the first-use dialog.
	 */
	private void helpShow() {
		final ShareData sd = new ShareData(getActivity());
		if (sd.getFirstHelp()) {
			sd.saveFirstHelp();
			// Pads the menu with blank entries for the length of the tour; removeNullMenuItem
			// takes them out again in the last step.
			isAddNullMenuItem();
			setHeadImage(0);
			iv_help.setVisibility(View.VISIBLE);
			iv_help.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_help.setImageBitmap(null);
					// Clearing the listener keeps a second tap from starting another overlapping
					// delay chain.
					iv_help.setOnClickListener(null);
					((MainActivity) getActivity()).getSlidingMenu().toggle();// 菜单打开
					postDelayed(new Runnable() {

						@Override
						public void run() {
							((MainActivity) getActivity()).getSlidingMenu().toggle();// 菜单关闭
							postDelayed(new Runnable() {

								@Override
								public void run() {
									gold_view.openCoinText();
									postDelayed(new Runnable() {

										@Override
										public void run() {
											gold_view.closeCoinText();
											postDelayed(new Runnable() {

												@Override
												public void run() {
													menu_view.setCurrentItem(1);
													postDelayed(new Runnable() {

														@Override
														public void run() {
															iv_help.setVisibility(View.GONE);// 隐藏帮助界面
															menu_view.setCurrentItem(0);
															removeNullMenuItem();
															firstDialog();// 显示首次操作对话框
														}
													}, 800);
												}
											}, 800);
										}
									}, 800);
								}
							}, 800);
						}
					}, 800);

				}
			});
		} else {
			iv_help.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes every entry whose label is empty, which includes the padding added by
	 * isAddNullMenuItem. The view is refreshed after each removal.
	 */
	private void removeNullMenuItem() {
		if (list_menus == null || list_menus.isEmpty())
			return;
		for (int i = 0; i < list_menus.size(); i++) {
			String lable = list_menus.get(i).getLable();
			if (TextUtils.isEmpty(lable)) {
				list_menus.remove(i);
				// The step back rechecks the element that shifted into slot i. For labels [a, "",
				// ""], index 1 is removed and the former index 2 is then examined at index 1.
				i--;
				menu_view.notifyDataSetChanged(list_menus);
			}
		}
	}

	private void isAddNullMenuItem() {
		// Nothing is added when the list is null or already holds ten or more items.
		if (list_menus == null || list_menus.size() > 9)
			return;
		// Fills up to ten entries. Seven real items give 10 - 7 = 3 blank items, each with every
		// text field set to an empty string.
		int size = 10 - list_menus.size();
		for (int i = 0; i < size; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName("");
			menuItem.setUrl("");
			menuItem.setLable("");
			menuItem.setIcon("");
			menuItem.setSmall_icon("");
			menuItem.setSort("");
			menuItem.setFlag("");
			menuItem.setDownload_img("");
			menuItem.setDownload_a_url("");
			menuItem.setDownload_flag("");
			list_menus.add(menuItem);
		}
		menu_view.notifyDataSetChanged(list_menus);
	}

	private void initTopAd() {
		r_top_ad_root = (RelativeLayout) getView().findViewById(R.id.home_page_top_root);
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		// Height scales from a 480 by 200 pixel design. A 1080-pixel-wide screen gives a scale of
		// 2.25 and a height of 450 px.
		float scale = screen_width / 480F;
		int height = (int) (scale * 200);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
		r_top_ad_root.setLayoutParams(lp);
		top_ad_view = new TopAdView(getActivity(), r_top_ad_root);
		top_ad_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list_top_ad != null && list_top_ad.size() > 0) {
					// Uses the carousel's current page, not the position argument, to pick the
					// clicked ad.
					TopAdItem item = list_top_ad.get(top_ad_view.getCurrentItem());
					TVApplication application = (TVApplication) getActivity().getApplication();
					application.onTopADJump(getActivity(), TV2HomeFragment.this, item);
					MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_main_jiaodiantu));
				}
			}
		});
	}

	private void initMenus() {
		r_menus_root = (RelativeLayout) getView().findViewById(R.id.home_page_menu_r);
		menu_view = new HomeMenuView(getActivity(), getFragmentManager(), r_menus_root);
		menu_view.setShowIndicator(MainOptions.getInstance(getActivity()).isShowMenuCirclePageIndicator());

		list_menus = BackendUtil.getInstance(getActivity()).getTV2Menus();
		// 取到不显示的页面值。看去除列表是否包含这些值。如果有则删除
		String[] no_show_lables = getResources().getStringArray(R.array.not_show_lables);
		for (int i = 0; no_show_lables != null && i < no_show_lables.length; i++) {
			for (int j = 0; j < list_menus.size(); j++) {
				if (list_menus.get(j).getLable().equals(no_show_lables[i])) {
					list_menus.remove(j);
					j--;
				}
			}
		}
		menu_view.notifyDataSetChanged(list_menus);
	}

	@Override
	protected void paserIndexData(String data) throws JSONException, SDException {
		super.paserIndexData(data);
		// Replaces the list, so the click handler and later resumes use the freshly parsed ads.
		list_top_ad = HomeApi.getInstance(getActivity()).paserTopAd(data);
		top_ad_view.notifyDataSetChanged(list_top_ad);

		JSONObject json = new JSONObject(data);
		// getInt throws JSONException when "sysmsg" is missing or not numeric, and that exception
		// propagates through this method's throws clause.
		msg = json.getInt("sysmsg");
		setHeadImage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel loop while paused; onResume restarts it and hands it the current list
		// again.
		top_ad_view.setLoop(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		top_ad_view.setLoop(true);
		top_ad_view.notifyDataSetChanged(list_top_ad);
		gold_view.closeCoinText();
		setHeadImage(msg);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing or hiding through a fragment transaction mirrors resume and pause: shown
		// restarts the loop and refreshes, hidden stops the loop.
		if (!hidden) {
			gold_view.closeCoinText();
			top_ad_view.setLoop(true);
			top_ad_view.notifyDataSetChanged(list_top_ad);
			setHeadImage(msg);
		} else {
			top_ad_view.setLoop(false);
		}
		super.onHiddenChanged(hidden);
	}
}
