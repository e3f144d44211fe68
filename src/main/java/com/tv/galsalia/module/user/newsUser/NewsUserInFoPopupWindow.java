/*
 * A full-screen popup showing a wheel picker over a string array supplied by the caller, with
 * confirm and cancel buttons. Confirm passes the string at the wheel's current index to the
 * callback and then dismisses, while cancel only dismisses. The inner adapter maps each wheel row
 * index to the same index in the array, so the index read on confirm selects directly from
 * selectStr.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsalia.SDK.widget.WheelView.AbstractWheel;
import com.galsalia.SDK.widget.WheelView.OnWheelChangedListener;
import com.galsalia.SDK.widget.WheelView.OnWheelScrollListener;
import com.galsalia.SDK.widget.WheelView.adapter.AbstractWheelTextAdapter;
import com.tv.galsalia.R;

/***
 * class : NewsUserInFoPopupWindow
 *
 * describe : PopupWindow Dialog For Select Item
 */
public class NewsUserInFoPopupWindow extends PopupWindow {
	private AbstractWheel mWvSelect;
	private TextView mTvEnter;
	private TextView mTvCancel;
	private View mMenuView;
	/**
	 * Set true when the wheel starts scrolling and false when it stops, by the scrolling listener
	 * registered in the constructor.
	 */
	private boolean scrolling;
	public interface onPopwItemClickCallback {
		void onPopwItemClick(String select);
	}
	
	@SuppressWarnings("deprecation")
	public NewsUserInFoPopupWindow (Context context, final String[] selectStr, final onPopwItemClickCallback onPopwItemClickCallback) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.userinfo_popupwin, null);
		
		mWvSelect = (AbstractWheel)mMenuView.findViewById(R.id.wv_select);
		mTvEnter = (TextView)mMenuView.findViewById(R.id.tv_enter);
		mTvCancel = (TextView)mMenuView.findViewById(R.id.tv_cancel);
		mTvEnter.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
					// The index is read at click time; because the wheel starts at 0, confirming
					// without moving it returns selectStr[0].
					onPopwItemClickCallback.onPopwItemClick(selectStr[mWvSelect.getCurrentItem()]);
				dismiss();
			}
		});
		
		mTvCancel.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				dismiss();
			}
		});
		
		mWvSelect.setCurrentItem(0);
		// Four rows are visible at once; the adapter set next supplies their texts.
		mWvSelect.setVisibleItems(4);
		mWvSelect.setViewAdapter(new DateArrayAdapter(context, selectStr));
		mWvSelect.addChangingListener(new OnWheelChangedListener(){
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
			}
		});
		mWvSelect.addScrollingListener(new OnWheelScrollListener(){
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
			}
		});
		
		// 設置PopupWindow的View
		this.setContentView(mMenuView);
		// 設置PopupWindow彈出窗體的寬
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 設置PopupWindow彈出窗體的高	
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable so the popup receives key and touch input ahead of the window beneath it.
		this.setFocusable(true);
		// 設置動畫
		this.setAnimationStyle(R.style.userinfo_select_popupAnimation);
		//實例化一個ColorDrawable顏色為半透
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//設置PopupWindow的背景
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Wheel adapter
	 */
	private class DateArrayAdapter extends AbstractWheelTextAdapter {
		private String[] selectStr;
		/**
		 * Constructor
		 */
		protected DateArrayAdapter(Context context, String[] selectStr) {
			// Each row inflates userinfo_select_item with NO_RESOURCE as the second resource
			// argument; the text view inside the row is named separately in the next lines.
			super(context, R.layout.userinfo_select_item, NO_RESOURCE);
			this.selectStr = selectStr;
			setItemTextResource(R.id.userinfo_select_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The row count equals the array length, e.g. three strings give wheel indexes 0 to 2.
			return selectStr.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			// Relies on the wheel asking only for indexes below getItemsCount().
			return selectStr[index];
		}
	}
}
