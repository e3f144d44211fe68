/*
 * Restyles an existing HeadView for a news screen. Its right button becomes a share icon, and a
 * comment view with a count badge plus the btn_zan icon button are appended to its right side. All
 * of this runs once in the constructor, which reads the host activity from the fragment, so the
 * fragment must already be attached. Callers wire clicks through the getters. setCommentNum
 * toggles the badge, and setCommentListListener makes the comment view open CommentListActivity
 * for a given nid.
 */
package com.tv.galsalia.module.newsinfo.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.newsinfo.commentlist.CommentListActivity;
import com.tv.galsalia.view.HeadView;

/**
 * 新闻头部
 */
public class NewsHeadView {
	private Fragment fragment;
	private HeadView hv;
	private Context context;

	private Button btn_share;
	private View v_comment;
	private TextView tv_comment_num;
	private Button btn_zan;

	public NewsHeadView(Fragment fragment, HeadView hv) {
		super();
		this.fragment = fragment;
		// getActivity() returns null for a detached fragment, and init() would then fail on
		// context.getResources().
		this.context = fragment.getActivity();
		this.hv = hv;
		init();
	}

	private void init() {
		// Converts 15dp to pixels for the right gap after the comment view and btn_zan; at density
		// 2.0 this gives 30px.
		int right_padding_spact = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
						.getDisplayMetrics());

		btn_share = hv.getButtonRight();
		// Clearing the background and padding leaves only the left compound drawable visible, so
		// the stock right button looks like an icon.
		btn_share.setBackgroundDrawable(null);
		btn_share.setPadding(0, 0, 0, 0);
		btn_share.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.news_info_head_btn_share, 0, 0, 0);
		btn_share.setVisibility(View.VISIBLE);

		// Inflated without a parent; the padding set next separates it from its right-hand
		// neighbour.
		v_comment = LayoutInflater.from(context).inflate(
				R.layout.news_head_comment_btn, null);
		v_comment.setPadding(0, 0, right_padding_spact, 0);
		tv_comment_num = (TextView) v_comment
				.findViewById(R.id.news_head_comment_tv_num);
		// The comment view is appended before btn_zan, so its position relative to btn_zan follows
		// this call order.
		hv.addViewRight(v_comment);

		btn_zan = new Button(context);
		btn_zan.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.news_info_head_btn_zan, 0, 0, 0);
		btn_zan.setBackgroundDrawable(null);
		btn_zan.setPadding(0, 0, right_padding_spact, 0);
		hv.addViewRight(btn_zan);
	}

	public Button getBtn_share() {
		return btn_share;
	}

	public View getV_comment() {
		return v_comment;
	}

	public TextView getTv_comment_num() {
		return tv_comment_num;
	}

	public void setCommentNum(String num) {
		// Null, "" and whitespace-only input such as "  " all hide the badge; any other text is
		// shown unchanged.
		if (num == null || num.trim().equals("")) {
			tv_comment_num.setText("");
			tv_comment_num.setVisibility(View.GONE);
		} else {
			tv_comment_num.setVisibility(View.VISIBLE);
			tv_comment_num.setText(num);
		}
	}

	public Button getBtn_zan() {
		return btn_zan;
	}

	/**
	 * Each call replaces the previous listener, and the nid is captured at call time. The click
	 * extra is stored under the key "nid".
	 */
	public void setCommentListListener(Context context, String nid) {
		v_comment.setOnClickListener(new OnClickListenerCommentList(context, nid));
	}

	private class OnClickListenerCommentList implements View.OnClickListener {
		private Context context;
		private String nid;

		public OnClickListenerCommentList(Context context, String nid) {
			super();
			this.context = context;
			this.nid = nid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CommentListActivity.class);
			intent.putExtra("nid", nid);
			context.startActivity(intent);
		}
	}
}
