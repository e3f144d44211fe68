/*
 * Paged menu for the TV2 home. It inflates home_menu_tv2 into the given root and shows the
 * MenuItem list in a ViewPager, PAGE_SIZE items per page, with an underline indicator below.
 * MenuPagerAdapter builds one GridView of COLUMNS columns per page, each backed by a
 * MenuGridAdapter over its slice [start, end) of the shared list. notifyDataSetChanged swaps in a
 * new list, and because every page reports POSITION_NONE, all pages are rebuilt. A click passes
 * the item's index in the full list, and the item, to TVApplication.onMeunIitemSelected.
 */
package com.tv.galsalia.module.main.tv2.menu;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.galsalia.SDK.utils.Size;
import com.galsalia.SDK.viewpagerindicator.UnderlinePageIndicator;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;

import java.util.ArrayList;

/**
 * TV2首页菜单：每页 PAGE_SIZE 个菜单格子的翻页菜单，底部页码指示；点击交给Application的菜单回调
 */
public class HomeMenuView {
	private static final int COLUMNS = 4;
	private static final int PAGE_SIZE = 8;

	private Activity activity;
	private FragmentManager manager;
	private ViewPager vp_menu;
	private UnderlinePageIndicator indicator;
	private MenuPagerAdapter adapter = new MenuPagerAdapter();
	/**
	 * Shared by both adapters and never null, because notifyDataSetChanged replaces a null
	 * argument with an empty list.
	 */
	private ArrayList<MenuItem> list = new ArrayList<MenuItem>();

	public HomeMenuView(Activity activity, FragmentManager manager, RelativeLayout v_root) {
		this.activity = activity;
		this.manager = manager;
		LayoutInflater.from(activity).inflate(R.layout.home_menu_tv2, v_root, true);
		vp_menu = (ViewPager) v_root.findViewById(R.id.home_menu_tv2_vp);
		indicator = (UnderlinePageIndicator) v_root.findViewById(R.id.home_menu_tv2_indicator);
		vp_menu.setAdapter(adapter);
		indicator.setFades(false);
		indicator.setSelectedColor(activity.getResources().getColor(R.color.main_page_menu_indicator));
		indicator.setViewPager(vp_menu);
	}

	public void setShowIndicator(boolean isShow) {
		indicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void notifyDataSetChanged(ArrayList<MenuItem> list) {
		this.list = list == null ? new ArrayList<MenuItem>() : list;
		adapter.notifyDataSetChanged();
	}

	public void setCurrentItem(int item) {
		vp_menu.setCurrentItem(item);
	}

	private class MenuPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Ceiling division: 8 items give 1 page, 9 give 2, and 0 give none.
			return (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据变化后重建每一页
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			// Page 1 with 11 items covers start 8 and end min(16, 11) = 11, so it shows 3 cells.
			final int start = page * PAGE_SIZE;
			final int end = Math.min(start + PAGE_SIZE, list.size());
			GridView gv = new GridView(activity);
			gv.setNumColumns(COLUMNS);
			gv.setAdapter(new MenuGridAdapter(start, end));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TVApplication application = (TVApplication) activity.getApplication();
					// start + position turns the cell index on this page into the index in the
					// full list.
					application.onMeunIitemSelected(activity, manager, start + position, list.get(start + position));
				}
			});
			container.addView(gv);
			return gv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class MenuGridAdapter extends BaseAdapter {
		private int start, end;

		MenuGridAdapter(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public int getCount() {
			return end - start;
		}

		@Override
		public MenuItem getItem(int position) {
			return list.get(start + position);
		}

		@Override
		public long getItemId(int position) {
			// The item id equals the item's index in the full list.
			return start + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is. Size and name visibility are set only when a new
			// cell is inflated.
			MenuItemView v = (MenuItemView) convertView;
			if (v == null) {
				v = (MenuItemView) LayoutInflater.from(activity).inflate(R.layout.home_menu_item_tv2, parent, false);
				v.init();
				MainOptions options = MainOptions.getInstance(activity);
				Size size = options.getSize_munu();
				// Without a menu size in MainOptions, the cell keeps the size from its layout.
				if (size != null) {
					v.setSize(size.width, size.height);
				}
				v.setNameShow(options.isShowMenuName());
			}
			v.updateView(getItem(position));
			return v;
		}
	}
}
