/*
 * Runs the bao screen: a tab strip over a ViewPager of BaoFragment pages, a city drop-down, an
 * edit button that opens BaoUploadActivity, and an optional search bar. onActivityCreated looks up
 * the views, registers on the event bus, then fetches the index once; only a successful parse
 * fills list_type and list_city, builds the city popup and refreshes the tabs. Pages and dialogs
 * read the shared state back through getBaoID, getBaoFlg, getCityType and the zan/cai anchor
 * views. A city pick goes out as OnBaoCityChangeEvent, and incoming OnClasTypeChangeEvent and
 * OnSearchChangeEvent switch the tab or toggle the search bar.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.viewpagerindicator.HotPagerAdapter;
import com.galsalia.SDK.viewpagerindicator.TabPageIndicator;
import com.galsalia.SDK.widget.SDpopupWindow;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.eventbus.OnBaoCityChangeEvent;
import com.tv.galsalia.module.bao.eventbus.OnClasTypeChangeEvent;
import com.tv.galsalia.module.bao.eventbus.OnSearchChangeEvent;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.bao.ui.main.search.SearchBaoDialog;
import com.tv.galsalia.module.bao.ui.upload.BaoUploadActivity;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.utils.newFunctionOptions;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

public class BFragment extends BaoBaseFragment {

	/**
	 * Tab entries are maps keyed "id", "name", "flg" and "hot". The list is filled in place by
	 * paserBaoType, so BaoAdapter and the indicator see the same object, and it stays empty until
	 * the index loads.
	 */
	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String,Object>>();
	/**
	 * Replaced as a whole by paserCityType; each entry supplies "id" and "name".
	 */
	private ArrayList<HashMap<String, Object>> list_city = new ArrayList<HashMap<String,Object>>();

	private HeadView hv;
	private TabPageIndicator tab_pager_indicator;
	private ViewPager vp;
	private FragmentPagerAdapter adapter;
	private View v_address, v_zan, v_cai;
	private TextView tv_address;
	private SDpopupWindow pop_address;
	/**
	 * One view per city, in the same order as list_city; each view's tag holds its index.
	 */
	private TextView[] v_city;
	/**
	 * Index into list_city; 0 matches the first city, which citySelecter marks as selected.
	 */
	private int selected_city = 0;
	private int which_me;//“我的评论”分类在list_type中的位置
	private ImageView imSearch;//搜索
	private View llSearch;


	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The theme wrapper lets the TabPageIndicator inflated from the layout pick up the bao tab
		// style; TV3 mode swaps both the style and the layout.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.BaoCustomTabPageIndicator);

		if(MainOptions.getInstance(getActivity()).isShowTV3UI()){
			contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.BaoCustomTabPageIndicator3);
		}
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		int res = R.layout.bao;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_3;
		}
		return localInflater.inflate(res, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init must run first because headview, viewPage and initSearch use the views it looks up.
		init();
		eventBusUtils.registerMyEventBus(this);

		//头部
		headview();

		//viewpage
		viewPage();

		//获取分类、筛选数据、我的评论
		getData();

		//初始化搜索
		initSearch();
	}

	/**
	 * 初始化搜索按钮
	 */
	private void initSearch() {

		llSearch = getView().findViewById(R.id.ll_search);
		imSearch = (ImageView) getView().findViewById(R.id.ib_search);


		// When the switch is off, the bar is hidden and no click listener is ever attached.
		if(newFunctionOptions.getInstance(getActivity()).isOpenBaoSearch()){
			llSearch.setVisibility(View.VISIBLE);
			imSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The bar shows before the tabs load, and stays if they fail: nothing to search yet.
					if (list_type == null || list_type.isEmpty()) {
						return;
					}
					// Search scope is the current tab's id, except that flg 1 and flg 2 tabs map
					// to -1 and -2.
					String mType =list_type.get(vp.getCurrentItem()).get("id").toString();
					int flg = (Integer) list_type.get(vp.getCurrentItem()).get("flg");

					if (flg == 1) {//我的评论
						mType = "-1";
					}else if (flg == 2) {//新评论
						mType = "-2";
					}

					new SearchBaoDialog(getActivity(), getParentFragment(), getCaiView(), getZanView()).show(mType);

				}
			});
		}else{
			llSearch.setVisibility(View.GONE);
		}

	}

	/**
	 * Main-thread event bus handler for OnSearchChangeEvent, active between registration in
	 * onActivityCreated and onDestroy.
	 */
	public void onEventMainThread(OnSearchChangeEvent event) {
		isShowSearch(event);
	}

	/**
	 * 判断搜索的显示
	 * @param event
	 */
	private void isShowSearch(OnSearchChangeEvent event){
		// On a flg 1 tab the bar is hidden only while the header's right radio button is checked,
		// and a null event counts as not checked. Any other tab re-shows a hidden bar; for
		// example, a swipe from a flg 1 tab with the right button checked to a flg 0 tab brings it
		// back.
		if (list_type==null||list_type.isEmpty()) {
			return;
		}
		int flg = (Integer) list_type.get(vp.getCurrentItem()).get("flg");
		if (flg==1) {
			if (event == null || event .getCheckedId() != R.id.head_view_rg_rb_right) {
				llSearch.setVisibility(View.VISIBLE);
			}else {
				llSearch.setVisibility(View.GONE);
			}
			return;
		}else {
			if (llSearch.getVisibility() == View.GONE) {
				llSearch.setVisibility(View.VISIBLE);
			}
		}
	}



	/**
	 * 初始化
	 */
	private void init(){
		// The header comes from the base class and is used by headview.
		hv = getHeadView();

		View bao_main_bg = getView().findViewById(R.id.bao_main_bg);
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			bao_main_bg.setBackgroundResource(R.drawable.newnotice_bg);
		}else {
			bao_main_bg.setBackgroundResource(R.drawable.bao_bg);
		}
		tab_pager_indicator = (TabPageIndicator) getView().findViewById(R.id.bao_tab_page_indicator);
		vp = (ViewPager) getView().findViewById(R.id.bao_view_pager);
		v_address = getView().findViewById(R.id.bao_city_select);
		tv_address = (TextView) getView().findViewById(R.id.bao_city_text);

		// The popup's layout holds the bao_address_pop_l container that citySelecter fills with
		// city views.
		pop_address = new SDpopupWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop_address.setContentView(R.layout.bao_address_pop);

		pop_address.setAnimationStyle(R.style.Animations_PopDown_ScaleShowTop);
		// Exposed through getZanView and getCaiView as anchors for other views and dialogs.
		v_zan = getView().findViewById(R.id.bao_zan);//点击赞的时候位置
		v_cai = getView().findViewById(R.id.bao_cai);//点击踩的时候位置



		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			View bao_address_pop_bg = pop_address.findViewById(R.id.bao_address_pop_l);
			bao_address_pop_bg.setBackgroundColor(getResources().getColor(R.color.white));

			View ll_bao_class_type_bg = getView().findViewById(R.id.ll_bao_class_type_bg);
			View v_line = getView().findViewById(R.id.v_line);
			//分类栏的背景色设置
			ll_bao_class_type_bg.setBackgroundColor(getResources().getColor(R.color.white));
			v_address.setBackgroundColor(getResources().getColor(R.color.white));
			v_line.setBackgroundColor(getResources().getColor(R.color.main_nav_line));

			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
			// its minimum size first.
			Drawable brawableRight = getResources().getDrawable(R.drawable.bao_icon_drop_down_3);
			brawableRight.setBounds(0,0, brawableRight.getMinimumWidth(), brawableRight.getMinimumHeight());
			tv_address.setCompoundDrawables(null, null, brawableRight, null);
		}
	}

	/**
	 * 设置头部
	 */
	private void headview(){
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until the tabs have loaded.
				if(list_type.size() > 0){
					// Works on a copy so removals below leave list_type and the pager intact,
					// though the maps themselves are shared.
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
					list.addAll(list_type);
					int selected_item = vp.getCurrentItem(),id=(Integer)list.get(selected_item).get("id");
					int i=0,flg;
					// flg 1 and flg 2 tabs are dropped from the upload choices; i is stepped back
					// because remove shifts the next entry into slot i.
					for(;i<list.size();i++){
						flg=(Integer)list.get(i).get("flg");
						if(flg == 1 || flg == 2){
							list.remove(i);
							i--;
						}
					}
					// The current tab is found again by id in the shorter list. For ids [5 (flg
					// 1), 7, 9] with tab 9 open, the list becomes [7, 9] and selected_item is 1.
					// An id with no match falls back to 0.
					selected_item = 0;
					for(i=0;i<list.size();i++){
						if(id == (Integer)list.get(i).get("id")){
							selected_item = i;
							break;
						}
					}
					Bundle bundle = new Bundle();
					// Passed through a Bundle as Serializable, so every map value must itself be
					// serializable.
					bundle.putSerializable("list_type", list);
					bundle.putInt("selected_item", selected_item);

					Intent intent = new Intent(getActivity(),BaoUploadActivity.class);
					intent.putExtras(bundle);

					startActivity(intent);//跳转到提交界面
				}
			}
		});

		if(MainOptions.getInstance(getActivity()).isShowTV3UI()){
			hv.getButtonRight().setBackgroundResource(R.drawable.bao_head_right_edit_btn_3);
		}else {
			hv.getButtonRight().setBackgroundResource(R.drawable.bao_head_right_edit_btn);
		}
	}


	/**
	 * 设置viewpage
	 */
	private void viewPage(){
		tab_pager_indicator.setItemChangeAnim(false);

		// 6dp converted to pixels; at a density of 2.0 this gives 12 px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());	
		tab_pager_indicator.setItemLayoutParams(margin, margin);//切换标签与左右边界的距离
		adapter = new BaoAdapter(getChildFragmentManager());
		vp.setAdapter(adapter);
		tab_pager_indicator.setViewPager(vp);

		tab_pager_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				//搜索
				OnSearchChangeEvent onSearchChangeEvent = new OnSearchChangeEvent(getHeadView().getRadioGroup().getCheckedRadioButtonId());
				isShowSearch(onSearchChangeEvent);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				//搜索
				isShowSearch(new OnSearchChangeEvent(getHeadView().getRadioGroup().getCheckedRadioButtonId()));
			}
		});
	}

	/**
	 * 选择城市
	 */
	private void citySelecter(){
		// With no cities the popup stays empty and v_address gets no click listener, so the
		// drop-down never opens.
		if(list_city==null||list_city.size()==0){
			return;
		}
		tv_address.setText((String)list_city.get(0).get("name"));
		LinearLayout view = (LinearLayout) pop_address.getContextView().findViewById(R.id.bao_address_pop_l);
		// Pixels per dp, used to scale the margin and padding; at a density of 3.0 the 8dp margin
		// is 24 px.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		v_city = new TextView[list_city.size()];
		for(int i=0; i<list_city.size(); i++){
			v_city[i] = new TextView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (8 * size);
			v_city[i].setLayoutParams(lp);
			v_city[i].setTextSize(17);
			if(i==0){
				v_city[i].setTextColor(0xFFB9CDFF);
				v_city[i].setBackgroundResource(R.drawable.bao_top_tab_seleced_bg);
				if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
					v_city[i].setTextColor(getResources().getColor(R.color.bao_tab_color_3));
					v_city[i].setBackgroundResource(R.drawable.ondemand_tab_seleced_bg_3);
				}
			}else{
				v_city[i].setTextColor(0xffffffff);  //默认为白色
				if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
					v_city[i].setTextColor(0xFF1F1F1F); 
				}
			}
			v_city[i].setPadding((int) (2*size), (int) (5*size), (int) (2*size), (int) (5*size));
			v_city[i].setTag(i);
			view.addView(v_city[i]);
			v_city[i].setText((String)list_city.get(i).get("name"));
			v_city[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pop_address.dismiss();

					// Every city view is restyled: the chosen index gets the highlight background
					// and colour, and the rest get a cleared background and the plain colour.
					int index = (Integer)v.getTag();
					int last_selected_city = selected_city;
					selected_city = index;
					tv_address.setText((String)(list_city.get(index).get("name")));
					float size =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
					for(int i=0; i<v_city.length; i++){
						if(i==index){
							v_city[i].setTextColor(0xFFB9CDFF);
							v_city[i].setBackgroundResource(R.drawable.bao_top_tab_seleced_bg);
							if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
								v_city[i].setTextColor(getResources().getColor(R.color.bao_tab_color_3));
								v_city[i].setBackgroundResource(R.drawable.ondemand_tab_seleced_bg_3);
							}
						}else{
							v_city[i].setTextColor(0xffffffff);
							v_city[i].setBackgroundResource(0);
							if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
								v_city[i].setTextColor(0xFF1F1F1F);
							}

						}
						// Padding is set again because setBackgroundResource can replace it with
						// the new drawable's padding.
						v_city[i].setPadding((int) (2 * size), (int) (5 * size), (int) (2 * size), (int) (5 * size));
					}
					// Picking the city that is already selected only closes the popup and posts no
					// event.
					if(last_selected_city != index){
						eventBusUtils.post(new OnBaoCityChangeEvent(index));

					}

				}
			});
		}
		v_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In TV3 mode the window dims to 0.4 alpha while the popup is open; the dismiss
				// listener below restores 1.0.
				pop_address.showAsDropDown(v, 0, 0);
				MainOptions options = MainOptions.getInstance(getActivity());
				if (options.isShowTV3UI()) {
					WindowManager.LayoutParams params = getActivity().getWindow()  
							.getAttributes();  
					params.alpha = 0.4f;  
					getActivity().getWindow().setAttributes(params); 
				}

			}
		});
		pop_address.setOnDismissListener(new SDpopupWindow.DismissListener() {
			@Override
			public void Dismiss() {
				if(MainOptions.getInstance(getActivity()).isShowTV3UI()){
					WindowManager.LayoutParams params =getActivity().getWindow().getAttributes();  
					params.alpha = 1.0f;  
					getActivity().getWindow().setAttributes(params); 
				}
			}
		});
	}

	// 获取网络数据
	private void getData(){
		BaoApi.getInstance(getActivity()).getBaoIndex(this, false, "0", "", "", 0, new TVHttpResponseHandler(){
			@Override
			public void onStart() {
				// The loading dialog can be cancelled, and cancelling it finishes the whole host
				// activity.
				showLoadding(R.string.getdata_loadding, false, true, new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						getActivity().finish();
					}});
			}

			@Override
			public void onFinish() {
				dismissLoaddingDelayed(300);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String content) {

				try {
					list_city = BaoApi.getInstance(getActivity()).paserCityType(content);
					// paserBaoType fills list_type in place and returns the index saved in
					// which_me.
					which_me = BaoApi.getInstance(getActivity()).paserBaoType(content,list_type);

					//分类视图
					citySelecter();
					// The popup and tab strip are built only after both parses have returned.
					tab_pager_indicator.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is passed to the handler's failure path along with its
					// message.
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String content, Throwable error) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),error.getMessage()));
			}
		});
	}

	// 获得各种Type
	public int getCurrentItem(){
		return vp.getCurrentItem();
	}

	/**
	 * Converts the tab's Integer id to a string; item must be a valid index into list_type.
	 */
	public String getBaoID(int item){
		int id = (Integer)list_type.get(item).get("id");
		return id + "";
	}

	public int getBaoFlg(int item){
		return (Integer)list_type.get(item).get("flg");
	}
	/**
	 * Valid only after the cities have loaded, since it indexes list_city by selected_city.
	 */
	public int getCityType(){
		return (Integer)list_city.get(selected_city).get("id");
	}

	public View getZanView(){
		return v_zan;
	}

	public View getCaiView(){
		return v_cai;
	}

	// 传递数据到Fragment的Adapter
	class BaoAdapter extends FragmentPagerAdapter implements HotPagerAdapter{

		public BaoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for a page only when its manager has none stored for that
			// position.
			Fragment fragment = Fragment.instantiate(getActivity(), BaoFragment.class.getName());
			Bundle b = new Bundle();
			b.putInt("position", position);
			fragment.setArguments(b);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (String)list_type.get(position).get("name");
		}

		@Override
		public int getCount() {
			return list_type.size();
		}

		@Override
		public boolean isHot(int index) {
			// The cast requires each tab map's "hot" value to be a Boolean.
			return (Boolean)list_type.get(index).get("hot");
		}
	}

	// 标记已经读过自己的评论
	public void readMyComment() {
		// Clears the hot flag on the tab at which_me and redraws the indicator; this is valid only
		// after the index loads.
		HashMap<String, Object> map = list_type.get(which_me);
		map.put("hot", false);
		list_type.set(which_me, map);
		tab_pager_indicator.notifyDataSetChanged();
	}

	// 切换Item
	public void changeItem(int item){
		vp.setCurrentItem(item);
	}


	// 切换到事件指定id的分类，未找到时切换到第一个
	public void onEventMainThread(OnClasTypeChangeEvent event){
		int id = event.getId();
		int item = 0;
		// The id is compared after converting it to text and parsing it, so ids stored as Integer
		// or as String both match. With ids [3, 8, 12], event id 8 selects item 1.
		for (int i = 0; i < list_type.size(); i++) {
			if (Integer.valueOf(list_type.get(i).get("id").toString()) == id) {
				item = i;
				break;
			}
		}
		changeItem(item);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onActivityCreated.
		eventBusUtils.unRegisterMyEventBus(this);
	}
}
