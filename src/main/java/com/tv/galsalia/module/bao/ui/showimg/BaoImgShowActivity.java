/*
 * Full-screen pager over the report image URLs in the "imgs" extra, opened at the index in
 * "selected_item". Each page is an ImageView created on demand and filled by ImageLoader, and
 * tapping any image closes the activity. showNum keeps the "n/total" counter in step with the page
 * shown, both at start and on every page change.
 */
package com.tv.galsalia.module.bao.ui.showimg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 看报料的图片："imgs" 为全部图片地址，从第 "selected_item" 张开始，左右翻页，点图片返回
 */
public class BaoImgShowActivity extends BasicActivity {

	private CharSequence[] imgs;
	private TextView tv_num;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.bao_img_show);
		imgs = getIntent().getCharSequenceArrayExtra("imgs");
		tv_num = (TextView) findViewById(R.id.bao_img_show_num);
		ViewPager vp = (ViewPager) findViewById(R.id.bao_img_show_vp);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(BaoImgShowActivity.this);
				ImageLoader.getInstance().displayImage(imgs[position].toString(), iv,
						ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The view is added to the container and also returned as the page key.
				// isViewFromObject compares that key by identity, and destroyItem removes it.
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}
		});
		int item = getIntent().getIntExtra("selected_item", 0);
		vp.setCurrentItem(item);
		// The counter is set directly here so it shows even when no page change is dispatched, for
		// example when starting at page 0.
		showNum(item);
	}

	private void showNum(int position) {
		// position is zero-based, so page 0 of 5 images shows "1/5".
		tv_num.setText((position + 1) + "/" + imgs.length);
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
