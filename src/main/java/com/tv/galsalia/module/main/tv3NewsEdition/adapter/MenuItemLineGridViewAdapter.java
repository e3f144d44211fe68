/*
 * Lays out menu entries as square grid cells whose size comes from the screen width. In recommend
 * mode there are four cells to a row with their own text color and icon margin, and otherwise
 * three to a row with a text margin instead. Each bind resets the MenuItemView, applies these
 * styles, then fills it either with or without the add-image variant. The user-background update
 * is applied on top only to items with an empty label. The display flags are plain fields read on
 * each getView, so a setter takes effect when the grid next redraws.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.menu.MenuItemView;

import java.util.ArrayList;

public class MenuItemLineGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MenuItem> mMenuItemList = new ArrayList<MenuItem>();

    private FragmentManager fm;
    private boolean isRecommend = false;
    private boolean isShowAddImg = false;
    private boolean isShowUserBG = false;
    private boolean isShowIconName = true;

    /**
     * isShowAddImg is a Boolean that is unboxed into the primitive field, so passing null throws a
     * NullPointerException here.
     */
    public MenuItemLineGridViewAdapter(Context context, ArrayList<MenuItem> mMenuItemlist, FragmentManager fm, boolean isRecommend, Boolean isShowAddImg) {
        mContext = context;
        mMenuItemList = mMenuItemlist;
        this.fm = fm;
        this.isShowAddImg = isShowAddImg;
        this.isRecommend = isRecommend;

    }

    @Override
    public int getCount() {
        return mMenuItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemView v_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_menu_item_tv3, parent, false);
            v_item = (MenuItemView) convertView;
            convertView.setTag(v_item);
        } else {
            v_item = (MenuItemView) convertView.getTag();
        }

        // The cell's existing layout params are edited in place and then set back on the view, so
        // the parent must already have given the view layout params, as the inflate with parent
        // does.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // init runs before styling on every bind, so a recycled view starts from the same base
        // state whichever branch is taken.
        v_item.init();
        if (isRecommend) {
            // Four cells to a row. On a 1080-pixel-wide display this gives (1080 - 3) / 4 = 269
            // pixels per side, and the height is copied from it to make the cell square.
            layoutParams.width = (width - 3) / 4;
            layoutParams.height = layoutParams.width;
            v_item.setTextColor(mContext.getResources().getColor(R.color.main_home_menu_item_text_color));
            v_item.setTextSize(12);
            v_item.setIvMenuMargin(0, -10, 0, 10);

        } else {
            // Three cells to a row. On a 1080-pixel-wide display this gives (1080 - 2) / 3 = 359
            // pixels per side.
            layoutParams.width = (width - 2) / 3;
            layoutParams.height = layoutParams.width;
            v_item.setTextSize(12);
            v_item.setTextMarginTopAndBottom(-10, 10);
        }

        convertView.setLayoutParams(layoutParams);

        v_item.setNameShow(isShowIconName);
        if (isShowAddImg) {
            v_item.updateIsShowAddImgView(mMenuItemList.get(position));
        } else {
            v_item.updateView(mMenuItemList.get(position));
        }

        // The user-setting view is applied only when the user-background flag is on and the item's
        // label is empty. Items that have a label keep the plain update from the lines above.
        if (isShowUserBG && StringUtil.isEmpty(mMenuItemList.get(position).getLable())) {
            v_item.userSettingUpdateView(mMenuItemList.get(position));
        }

        return convertView;
    }


    public void refreshViewForData(ArrayList<MenuItem> mMenuItemlist) {
        mMenuItemList = mMenuItemlist;
        notifyDataSetChanged();
    }

    /**
     * The user-background flag stays on after this call until setIsShowUserBG(false) is called, so
     * later refreshViewForData calls still apply it.
     */
    public void refreshViewForUserData(ArrayList<MenuItem> mMenuItemlist) {
        mMenuItemList = mMenuItemlist;
        isShowUserBG = true;
        notifyDataSetChanged();
    }


    /**
     * This does not call notifyDataSetChanged, so already drawn cells change only on the next
     * redraw.
     */
    public void setIsShowUserBG(boolean isShowUserBG) {
        this.isShowUserBG = isShowUserBG;
    }

    public void setIsShowIconName(boolean isShowIconName) {
        this.isShowIconName = isShowIconName;
    }

}
