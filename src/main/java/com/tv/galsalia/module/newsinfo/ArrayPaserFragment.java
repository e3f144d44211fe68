/*
 * Renders a news detail page from a list of typed blocks. init builds a title view and a padded
 * vertical container once, and each paserArray call clears the container and rebuilds it from the
 * list: flag 1 becomes styled text, flag 2 a full-width image loaded by ImageLoader, and flag 3 a
 * tap-to-play video under a cover image. Sizes derive from screen_width, the screen width less the
 * container's side padding. init must run before updateInfo or paserArray, since both use views it
 * creates.
 */
package com.tv.galsalia.module.newsinfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.obj.NewsArrBean;
import com.tv.galsalia.module.newsinfo.views.NewsTitle;

import java.util.ArrayList;

/**
 * 数组解析展示的新闻详情页
 * 
 */
public class ArrayPaserFragment extends NewsInfoBaseFragment {
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ViewGroup vg_root;
	private NewsTitle news_title;

	/**
	 * Vertical container for the parsed blocks; emptied at the start of every paserArray call so
	 * repeated calls do not stack content.
	 */
	private LinearLayout l_arr_root;
	private int screen_width;
	/**
	 * In sp, since TextView.setTextSize takes scaled pixels.
	 */
	private int text_size_def = 18;
	private Drawable drawable_def;

	@Override
	protected PullToRefreshScrollView getPullToRefreshScrollView() {
		return pullToRefreshScrollView;
	}

	@Override
	protected ViewGroup getFaceViewRoot() {
		return vg_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the pull-to-refresh view is captured here so
		// getPullToRefreshScrollView can return it.
		View view = inflater.inflate(R.layout.news_info_arr_paser, null, false);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.news_info_pull_to_refresh);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come first: updateInfo calls news_title.updateInfo, and news_title is null
		// until init creates it.
		init();
		updateInfo(informationInFo);
	}

	private void init() {
		addFlyView((ViewGroup) getView().findViewById(R.id.news_info_arr_paser_fly_root));
		vg_root = (ViewGroup) getView().findViewById(R.id.news_info_arr_paser_root);

		news_title = new NewsTitle(getActivity());
		vg_root.addView(news_title.getNewsTitle());

		l_arr_root = new LinearLayout(getActivity());
		l_arr_root.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		l_arr_root.setPadding(padding, padding, padding, padding);
		vg_root.addView(l_arr_root);

		// Subtracts the 15dp left and right padding of l_arr_root, e.g. 1080px at density 3 gives
		// 1080 - 90 = 990px.
		screen_width = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

		drawable_def = getResources().getDrawable(R.drawable.def_img);
		// Scales the placeholder to the content width so it keeps its aspect ratio.
		int hight = getDrawableHight(drawable_def.getIntrinsicHeight());
		drawable_def.setBounds(0, 0, screen_width, hight);
	}

	/**
	 * The result comes from drawable_def's intrinsic size, not from the argument: a 400x300
	 * placeholder at screen_width 990 gives 300 * (990 / 400) = 742.
	 */
	private int getDrawableHight(int intrinsicHeight) {
		return (int) (drawable_def.getIntrinsicHeight() * ((float) screen_width / drawable_def.getIntrinsicWidth()));
	}

	@Override
	protected void updateInfo(InformationInFo informationInFo) {
		super.updateInfo(informationInFo);
		news_title.updateInfo(informationInFo);
	}

	@Override
	protected void paserArray(ArrayList<NewsArrBean> list) {
		super.paserArray(list);
		l_arr_root.removeAllViews();
		if (list != null) {
			// 10dp gap above every block except the first.
			int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			for (int i = 0; i < list.size(); i++) {
				int spacing_top = i > 0 ? spacing : 0;
				NewsArrBean arrBean = list.get(i);
				// A flag other than 1, 2 or 3 adds no view for that entry.
				String flag = arrBean.getFlag().trim();
				if (flag.equals("1")) {
					TextView tv = new TextView(getActivity());
					// A missing, empty or malformed color keeps the default text color.
					try {
						tv.setTextColor(Color.parseColor(arrBean.getColor()));
					} catch (RuntimeException e) {}
					tv.setText(arrBean.getContent());
					int size = text_size_def;
					try {
						// A missing or unparsable font size falls back to 18sp.
						size = Integer.valueOf(arrBean.getFont_sizea().trim());
					} catch (RuntimeException e) {}
					tv.setTextSize(size);
					// Text blocks get their gap as top padding, while images and videos use
					// topMargin.
					tv.setPadding(0, spacing_top, 0, 0);
					l_arr_root.addView(tv);
				} else if (flag.equals("2")) {
					ImageView iv = new ImageView(getActivity());
					int height;
					try {
						// A null or non-numeric image height throws NumberFormatException and
						// takes the fallback; a numeric one yields the placeholder-scaled height
						// from getDrawableHight.
						height = getDrawableHight(Integer.valueOf(arrBean.getImgh()));
					} catch (NumberFormatException e) {
						// 4:3 box, e.g. a screen_width of 990 gives 742.
						height = (int) (screen_width * 0.75f);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
					lp.topMargin = spacing_top;
					iv.setLayoutParams(lp);
					l_arr_root.addView(iv);
					ImageLoader.getInstance().displayImage(arrBean.getImg_url(), iv, getDisplayImageOptions(true, R.drawable.def_img));
				} else if (flag.equals("3")) {
					FrameLayout frame = new FrameLayout(getActivity());
					int height = (int) (screen_width * 0.75f);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
					lp.topMargin = spacing_top;
					frame.setLayoutParams(lp);

					// The VideoView sits under an ImageView overlay of the same size, both
					// centered in the frame, so the overlay catches the eye until playback starts.
					final VideoView videoView = new VideoView(getActivity());
					FrameLayout.LayoutParams lp_video = new FrameLayout.LayoutParams(screen_width, height);
					lp_video.gravity = Gravity.CENTER;
					videoView.setLayoutParams(lp_video);
					frame.addView(videoView);

					final ImageView iv_img = new ImageView(getActivity());
					iv_img.setLayoutParams(lp_video);
					iv_img.setBackgroundResource(R.drawable.def_img);
					// The play icon is centered over the placeholder background, which the loaded
					// cover bitmap replaces once ImageLoader finishes.
					iv_img.setImageResource(R.drawable.player_play_button);
					iv_img.setScaleType(ImageView.ScaleType.CENTER);
					ImageLoader.getInstance().loadImage(arrBean.getImg_url(), getDisplayImageOptions(true, R.drawable.def_img), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							iv_img.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}
					});
					frame.addView(iv_img);
					// Each tap toggles playback: pausing shows the overlay again with its
					// background cleared, so only the play icon covers the paused frame; starting
					// hides the overlay.
					frame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SDLog.i("info", "video isplay " + videoView.isPlaying());
							if (videoView.isPlaying()) {
								iv_img.setVisibility(View.VISIBLE);
								iv_img.setBackgroundResource(0);
								videoView.pause();
							} else {
								iv_img.setVisibility(View.INVISIBLE);
								videoView.start();
							}
						}
					});
					l_arr_root.addView(frame);
					// The path is set after the frame is attached, and pause leaves the video
					// stopped until the first tap.
					videoView.setVideoPath(arrBean.getVideo_a_url());
					videoView.pause();

				}
			}
		}
	}
}
