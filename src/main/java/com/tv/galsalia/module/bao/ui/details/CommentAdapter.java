/*
 * Shows a list of BaoCommet records as rows with the commenter's avatar, name, time and comment
 * text. The avatar is loaded asynchronously through ImageLoader and the text fields are set
 * directly from each record. The adapter holds the caller's list by reference, and dataChange
 * swaps that reference and redraws.
 */
package com.tv.galsalia.module.bao.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoCommet;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{

	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();

	private Context context;

	/**
	 * Built once per adapter and reused for every row's avatar request.
	 */
	private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img);

	public CommentAdapter(Context context, ArrayList<BaoCommet> list) {
		this.context = context;
		// Only the reference is kept, so later edits the caller makes to this list show up on the
		// next redraw.
		this.list=list;
	}

	//数据更新
	public void dataChange(ArrayList<BaoCommet> list){	
		// Replaces the whole backing list; getCount reads it directly, so the list must not be
		// null.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay tied to a comment across dataChange.
		return position;
	}

	@Override
	public View getView(int position, View vConvert, ViewGroup parent) {
		// A layout is inflated only when no recycled row is given; in TV3 mode the bao_info_item_3
		// layout is the one kept, and both layouts must define the four ids looked up below.
		if(vConvert==null){
			vConvert = LayoutInflater.from(context).inflate(R.layout.bao_info_item, null);
			if (MainOptions.getInstance(context).isShowTV3UI()) {
				vConvert = LayoutInflater.from(context).inflate(R.layout.bao_info_item_3, null);
			}
		}

		// No holder is cached, so these lookups run again each time a row is bound.
		ImageView iv_head = (ImageView)vConvert.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView)vConvert.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView)vConvert.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView)vConvert.findViewById(R.id.bao_item_text);
		BaoCommet info = list.get(position);
		String head_path = info.getUserimg();
		ImageLoader.getInstance().displayImage(head_path, iv_head, options);
		tv_title.setText(info.getUname());
		tv_time.setText(info.getTime());
		tv_info.setText(info.getC());

		return vConvert;
	}
}
