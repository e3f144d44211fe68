/*
 * Shows a list of news items, inflating one of three layouts according to each item's numeric type
 * string: 1 uses the A layout, 2 the B layout and 3 the C layout. Each new view is initialised
 * with inIt and then filled from its InformationInFo by that layout's own refresh method. update
 * swaps in a new list only when the new list has at least one entry.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemA;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemB;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemC;

import java.util.ArrayList;

public class NewsinformationLVAdapter extends BaseAdapter{

	private ArrayList<InformationInFo> mList =new ArrayList<InformationInFo>();
	private Context mContext;
	/**
	 * These values are compared with the item's type string after it is parsed by Integer.valueOf.
	 * A type that does not parse as an integer throws NumberFormatException in getView.
	 */
	public static final int A_ITEM = 1;
	public static final int B_ITEM = 2;
	public static final int C_ITEM = 3;
    int width;
	public NewsinformationLVAdapter(Context mContext,ArrayList<InformationInFo> mList){
		this.mList = mList;
		this.mContext = mContext;
	}

	public void update(ArrayList<InformationInFo> informationList) {
        // A null or empty list is ignored, so the old entries stay on screen rather than the list
        // being cleared.
        if (informationList != null && informationList.size() != 0) {
            mList = informationList;
            notifyDataSetChanged();
        }
    }

	@Override
	public int getViewTypeCount() {
		// This is the number of type constants declared above.
		return 3;
	}
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // mView starts as null, so the check below always passes and a fresh view is inflated on
        // every call. convertView is never used.
        View mView = null;

        if (mView == null) {
        	if(Integer.valueOf(mList.get(position).getType())==A_ITEM){
        		mView = LayoutInflater.from(mContext).inflate(R.layout.recommend_information_item_a, null);
        		recommendInformationItemA vItem = (recommendInformationItemA) mView;
        		vItem.inIt();
        		vItem.refreshInformationAItem(mList.get(position));
        	}else if(Integer.valueOf(mList.get(position).getType())==B_ITEM){
        		mView = LayoutInflater.from(mContext).inflate(R.layout.recommend_information_item_b, null);
        		recommendInformationItemB vItem = (recommendInformationItemB) mView;
        		vItem.inIt();
        		vItem.refreshInformationBItem(mList.get(position));
        	}else if(Integer.valueOf(mList.get(position).getType())==C_ITEM){
        		mView = LayoutInflater.from(mContext).inflate(R.layout.recommend_information_item_c, null);
        		recommendInformationItemC vItem = (recommendInformationItemC) mView;
        		vItem.inIt();
        		vItem.refreshInformationCItem(mList.get(position));
        	}
			
		}
        
		// For a type other than 1, 2 or 3 no branch matches and this returns null.
		return mView;
	}

	
}
