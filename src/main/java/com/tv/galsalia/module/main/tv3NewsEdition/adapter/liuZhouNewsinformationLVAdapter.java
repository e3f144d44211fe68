/*
 * Shows advertisement items two to a row in a list. The adapter's position is a row index, and row
 * n shows list items 2n and 2n + 1. The row count is half the list size rounded up. When the last
 * row has only one item, the second image is hidden, and it is made visible again when the row is
 * reused for a full pair. Tapping either image passes its item, with the stored context and
 * fragment, to the application's onTopADJump.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;

import java.util.ArrayList;

public class liuZhouNewsinformationLVAdapter extends BaseAdapter{

	private BasicFragment fragment;
	private ArrayList<TopAdItem> list;
	private Context context;
	
	public liuZhouNewsinformationLVAdapter(Context context,BasicFragment fragment, ArrayList<TopAdItem> list) {
		this.context = context;
		this.list = list;
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		// This is half the size rounded up. For 5 items, 2.5 > 2 gives 3 rows. For 4 items, 2.0 >
		// 2 is false, giving 2 rows.
		return list.size()/2.0f > list.size()/2 ? list.size()/2 +1 : list.size()/2;
	}

	/**
	 * The position here is a row index, so the object returned is the pair (or the last single
	 * item) shown in that row.
	 */
	@Override
	public Object getItem(int position) {
		return list.subList(position * 2, Math.min(position * 2 + 2, list.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		private ImageView ivCoverPicA,ivCoverPicB;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// start is declared final so the click listeners below can capture it, and each listener
		// reads list.get(start) at tap time.
		final int start = position * 2;
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liuzhou_adcolumn_itemview, null);
			holder = new ViewHolder();
			holder.ivCoverPicA = (ImageView) convertView.findViewById(R.id.iv_first_face_pic_a);
	        holder.ivCoverPicB = (ImageView) convertView.findViewById(R.id.iv_first_face_pic_b);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// This check does not fail for any position below getCount. It is the second image that
		// can lack an item.
		if (start < list.size()) {
			TopAdItem recommendItem = list.get(start);
			ImageLoader.getInstance().displayImage(recommendItem.getImg(),
		                holder.ivCoverPicA,
		                ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			
			holder.ivCoverPicA.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					TopAdItem info = list.get(start);
	                TVApplication appLication = (TVApplication) context.getApplicationContext();
	    			appLication.onTopADJump(context, fragment, info);
				}
			});
		}
		
		
		if (start+1 < list.size()) {
			TopAdItem recommendItem = list.get(start+1);
			// A recycled row may have had its second image hidden by the else branch below, so it
			// is made visible again before it shows a new item.
			if (holder.ivCoverPicB.getVisibility()==View.INVISIBLE) {
				holder.ivCoverPicB.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(recommendItem.getImg(),
		                holder.ivCoverPicB,
		                ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			holder.ivCoverPicB.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					TopAdItem info = list.get(start + 1);
	                TVApplication appLication = (TVApplication) context.getApplicationContext();
	    			appLication.onTopADJump(context, fragment, info);
				}
			});
		}else {
			// INVISIBLE rather than GONE keeps the second slot's space, so the single last image
			// stays where it sits in a full row. Its old click listener is still attached but
			// cannot be tapped while hidden.
			holder.ivCoverPicB.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * The new list replaces the old reference. Since the row count is derived from it, the number
	 * of rows is recomputed on the redraw.
	 */
	public void update(ArrayList<TopAdItem> mColumnList) {
		list = mColumnList;
		notifyDataSetChanged();
		
	}
	
}
