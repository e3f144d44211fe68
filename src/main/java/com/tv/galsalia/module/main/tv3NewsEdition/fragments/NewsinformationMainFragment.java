/*
 * Shows the news channels as pages of a ViewPager with a TabPageIndicator, one child fragment per
 * channel. init fills the tabs from channel data cached in ShareData, then getData asks
 * HomeNewsEditionApi for fresh data when the activity is created and on each resume. A successful
 * response is parsed into the title list, its "p" value is kept in mPage and passed to every page,
 * and the raw response is cached.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments;

import android.content.Context;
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

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.viewpagerindicator.TabPageIndicator;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationTitleTopInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.fragments.informationChildFragments.informationFragments;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsinformationMainFragment extends BasicFragment {

	/**
	 * 新闻资讯频道标题头
	 */
	private TabPageIndicator mIndicator;
	/**
	 * Adpater
	 */
	private NewsInformationAdapter mAdapter;
	/**
	 * 新闻资讯 解析后的对象
	 */
	private ArrayList<InformationTitleTopInFo> paserTitleTop;
	/**
	 * 分页
	 */
	private String mPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Wrapping the activity in the NewsInfromationTabPageIndicator style and inflating with a
		// cloned inflater themes this layout, indicator included, without changing the activity
		// theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.NewsInfromationTabPageIndicator);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		return localInflater.inflate(R.layout.main_news_information_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before getData, because it creates mAdapter and mIndicator, which the
		// response callback uses.
		init();
		getData();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// This also runs right after onActivityCreated on first display, so the channel request is
		// sent twice then.
		getData();
		
	}
	/**
	 * 获取服务器新闻频道类型数据
	 */
	private void getData() {
		HomeNewsEditionApi.getInstance(getActivity()).getInformation(
				getChildFragment(), new TVHttpResponseHandler() {

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							paserTitleTop = HomeNewsEditionApi.getInstance(
									getActivity()).paserTitleTop(
									responseString);
							// The key "p" is read from the top-level JSON; if it is missing, a
							// JSONException skips the cache save and the indicator refresh.
							mPage = new JSONObject(responseString).getString("p");
							
							SDLog.e("info", "p:"+mPage);
							ShareData sharedata = new ShareData(getActivity());
							// The check runs before the save below, so the adapter takes the new
							// list only when nothing was cached yet. With a cache, the pager keeps
							// the list loaded in init until init runs again.
							if(StringUtil.isEmpty(sharedata.getNewsInfromationTypes()))
								mAdapter.notifyDataSetChanged(paserTitleTop);
							
							//保存频道新闻
							new ShareData(getActivity()).saveNewsInfromationTypes(responseString);
							// 更新Indicator
							mIndicator.notifyDataSetChanged();
						} catch (SDException e) {
							// SDException is reported through onFailure with its message, while
							// JSONException below is only printed.
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						// The callback can arrive after the fragment is detached, when getString
						// would throw.
						if (getActivity() != null)
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				}, "", "2");
	}

	/**
	 * 初始化
	 */
	private void init() {
		ViewPager viewpager = (ViewPager) getView().findViewById(
				R.id.information_viewpager);

		mAdapter = new NewsInformationAdapter(getChildFragmentManager());
		viewpager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) getView().findViewById(
				R.id.information_indicator);

		// Converts 6dp to pixels for the screen density, so at density 2.0 this is 12 px, used for
		// both item parameters.
		final int textWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());
		mIndicator.setItemLayoutParams(textWidth, textWidth);
		mIndicator.setViewPager(viewpager);

		// 判断是否有数据

		ShareData share = new ShareData(getActivity());
		String title = share.getNewsInfromationTypes();

		// With cached channels, tabs appear before any network response arrives.
		if (StringUtil.isNotEmpty(title)) {
			try{
			paserTitleTop = HomeNewsEditionApi.getInstance(getActivity())
					.paserTitleTop(title);
			mAdapter.notifyDataSetChanged(paserTitleTop);
			mIndicator.notifyDataSetChanged();
			} catch (SDException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getUmengName() {
		return getString(R.string.tabhost_newsinformation_title);
	}

	@Override
	protected BasicFragment getChildFragment() {
		// Passed to getInformation in getData.
		return this;
	}

	class NewsInformationAdapter extends FragmentPagerAdapter {

		private ArrayList<InformationTitleTopInFo> mPaserTitleTop = new ArrayList<InformationTitleTopInFo>();

		public NewsInformationAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Stores the given list by reference, not as a copy. It must not be null because getCount
		 * calls size on it.
		 */
		public void notifyDataSetChanged(
				ArrayList<InformationTitleTopInFo> mPaserTitleTop) {
			this.mPaserTitleTop = mPaserTitleTop;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Zero until a list arrives, so the pager shows no pages at first.
			return mPaserTitleTop.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mPaserTitleTop.get(position).getName();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for a position yet,
			// so each page keeps the "tid" and "p" values current when it was first created.
			informationFragments fragment = informationFragments.newInstance();
			Bundle bundle = new Bundle();
			bundle.putString("tid", mPaserTitleTop.get(position).getTid());
			bundle.putString("p", mPage);
			fragment.setArguments(bundle);
			fragment.clearList();
			return fragment;
		}
	}
	
}
