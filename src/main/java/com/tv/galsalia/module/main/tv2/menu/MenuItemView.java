/*
 * Draws one home menu cell with an icon image, a small corner badge and a name label. The
 * constructors only store the context and the application. The child views are looked up in
 * init(), so init must run after the children exist and before any setter or update call. The
 * three update methods fill the cell from a MenuItem and differ in how they set the badge: a
 * remote small icon, an "added" marker, or an empty-slot marker.
 */
package com.tv.galsalia.module.main.tv2.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;

/**
 * @ClassName: MenuItemView
 * @Description: 菜单项
 */
public class MenuItemView extends RelativeLayout {

	private ImageView iv_menu;
	private ImageView iv_top;
	private TextView tv_name;

	private Context mContext;
	public TVApplication tvApplication;

	public MenuItemView(Context context) {
		super(context);
		menuInit(context);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuInit(context);
	}

	public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		menuInit(context);

	}

	private void menuInit(Context context) {
		this.mContext = context;
		// Requires the application context to be a TVApplication; any other type fails this cast
		// when the view is built.
		tvApplication = (TVApplication) mContext.getApplicationContext();
	}

	public void init() {
		iv_menu = (ImageView) findViewById(R.id.home_menu_item_tv2_btn);
		iv_top = (ImageView) findViewById(R.id.home_menu_item_tv2_top_iv);
		tv_name = (TextView) findViewById(R.id.home_menu_item_tv2_name);
	}

	/**
	 * Gives the icon a fixed size, centred horizontally. This discards any margins set earlier
	 * through setIvMenuMargin.
	 */
	public void setSize(int widht, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widht, height);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_menu.setLayoutParams(lp);
	}

	public void setTextColor(int color) {
		tv_name.setTextColor(color);
	}

	public void setTextSize(float size) {
		tv_name.setTextSize(size);
	}

	@Override
	public void setOnClickListener(final android.view.View.OnClickListener l) {
		iv_menu.setOnClickListener(l);
	}

	public void setNameShow(boolean isShow) {
		if (isShow)
			tv_name.setVisibility(View.VISIBLE);
		else {
			tv_name.setVisibility(View.GONE);
			// When the name is hidden, the icon and text margins are also reset to zero.
			setIvMenuMargin(0, 0, 0, 0);
			setTextMarginTopAndBottom(0, 0);
		}
	}

	public void updateView(MenuItem item) {
		tv_name.setText(item.getName());
		ImageLoader loader = ImageLoader.getInstance();
		// The image options carry an app resource chosen from the item label by getMenuIconRes;
		// the badge below is loaded with 0 instead.
		loader.displayImage(item.getIcon(), iv_menu,
				ImageLoaderUtil.getDisplayImageOptions(true, tvApplication.getMenuIconRes(item.getLable(), getContext())));
		loader.displayImage(item.getSmall_icon(), iv_top, ImageLoaderUtil.getDisplayImageOptions(true, 0));
	}

	public void updateIsShowAddImgView(MenuItem item) {
		tv_name.setText(item.getName());
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(item.getIcon(), iv_menu,
				ImageLoaderUtil.getDisplayImageOptions(true, tvApplication.getMenuIconRes(item.getLable(), getContext())));
		// Null-safe test of the Boolean flag: a null or false value hides the badge.
		if (item.getIsAdd() != null && item.getIsAdd() == true) {
			iv_top.setVisibility(View.VISIBLE);
			iv_top.setImageResource(R.drawable.menu_item_isadd);
		} else {
			iv_top.setVisibility(View.GONE);
		}

	}

	public void userSettingUpdateView(MenuItem item) {
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(item.getIcon(), iv_menu,
				ImageLoaderUtil.getDisplayImageOptions(true, tvApplication.getMenuIconRes(item.getLable(), getContext())));
		// An empty label marks a blank slot. This method only ever shows the badge and never hides
		// it.
		if (StringUtil.isEmpty(item.getLable())) {
			iv_top.setVisibility(View.VISIBLE);
			iv_top.setImageResource(R.drawable.menu_item_isnull);
		}
	}

	/**
	 * Converts dp to pixels: at display density 2.0, a left value of 5 becomes 10 px. The
	 * MATCH_PARENT width and height replace any size given by setSize.
	 */
	public void setIvMenuMargin(int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, getResources().getDisplayMetrics())
				, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, getResources().getDisplayMetrics())
				, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, getResources().getDisplayMetrics())
				, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, getResources().getDisplayMetrics()));
		iv_menu.setLayoutParams(params);
	}

	/**
	 * Sets only top and bottom margins in dp, and also makes the name label MATCH_PARENT in both
	 * directions.
	 */
	public void setTextMarginTopAndBottom(int top, int bottom) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0
				, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, getResources().getDisplayMetrics())
				, 0
				, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, getResources().getDisplayMetrics()));
		tv_name.setLayoutParams(params);
	}
	
	
}
