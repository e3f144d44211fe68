/*
 * Fills a grid with advertisement column images, one cell per TopAdItem in the held list. Each
 * cell shows the item's image and, when tapped, passes that item to the application's onTopADJump
 * along with the stored context and fragment. The list is held by reference, and the overloaded
 * notifyDataSetChanged swaps in a new list and redraws the grid.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;

import java.util.ArrayList;

public class ColumnImgLineGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TopAdItem> mColumnList;
    private Fragment mFragment;

    public ColumnImgLineGridViewAdapter(Context context, ArrayList<TopAdItem> columnList, Fragment fragment) {
        mContext = context;
        mColumnList = columnList;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mColumnList.size();
    }

    @Override
    public Object getItem(int position) {
        return mColumnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when a
        // cell is first inflated.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adcolumn_itemview, null);
            viewHolder = new ViewHolder();
            viewHolder.columniv = (ImageView) convertView.findViewById(R.id.adcolumn_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // def_img is the drawable passed as the placeholder option while the item's image URL
        // loads.
        ImageLoader.getInstance().displayImage(mColumnList.get(position).getImg(),
                viewHolder.columniv,
                ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
        // The listener is set again on every bind, so a recycled cell always jumps to the item at
        // its current position.
        viewHolder.columniv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up when the tap happens, not at bind time, so after the list
                // has been swapped the tap reads from the new list.
                TopAdItem info = mColumnList.get(position);
                TVApplication appLication = (TVApplication) mContext.getApplicationContext();
                appLication.onTopADJump(mContext, mFragment, info);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView columniv;

    }

    /**
     * The new list replaces the old one as a reference and is not copied.
     */
    public void notifyDataSetChanged(ArrayList<TopAdItem> mColumnList) {
        this.mColumnList = mColumnList;
        notifyDataSetChanged();
    }
}
