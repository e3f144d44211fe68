/*
 * Inflates the news title header and fills its source, time and title text views from an
 * InformationInFo. The constructor looks the views up once. updateInfo may be called repeatedly
 * and overwrites all three texts. getNewsTitle returns the root view for the caller to place in
 * its own layout.
 */
package com.tv.galsalia.module.newsinfo.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;

/**
 * 新闻消息标题
 */
public class NewsTitle {
	private View view_root;
	private TextView tv_from;
	private TextView tv_time;
	private TextView tv_title;

	public NewsTitle(Context context) {
		super();
		// Inflated without a parent, so the caller decides the layout params when adding the view.
		view_root = LayoutInflater.from(context).inflate(
				R.layout.news_info_title, null);
		init();
	}

	public View getNewsTitle() {
		return view_root;
	}

	private void init() {
		tv_from = (TextView) view_root.findViewById(R.id.news_info_title_from);
		tv_time = (TextView) view_root.findViewById(R.id.news_info_title_time);
		tv_title = (TextView) view_root
				.findViewById(R.id.news_info_title_title);
	}

	public void updateInfo(InformationInFo informationInFo) {
		tv_from.setText(informationInFo.getSource());
		// The time line shows getMago's value as returned, with no formatting done here.
		tv_time.setText(informationInFo.getMago());
		tv_title.setText(informationInFo.getTitle());
	}
}
