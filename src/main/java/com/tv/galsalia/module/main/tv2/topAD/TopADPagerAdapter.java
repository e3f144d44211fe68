/*
 * Builds one full-size ImageView page per ad item for a ViewPager, showing a placeholder drawable
 * until the image loader returns the ad bitmap. Page positions are wrapped modulo the list size,
 * so a position past the end maps back onto an item. Taps go to an AdapterView-style listener. The
 * list given to the constructor or to notifyDataSetChanged is kept by reference.
 */
package com.tv.galsalia.module.main.tv2.topAD;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;

import java.util.ArrayList;

public class TopADPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();
    private AdapterView.OnItemClickListener itemClickListener;// 广告设置后点击item接口
    private DisplayImageOptions options;

    public TopADPagerAdapter(Context context, ArrayList<TopAdItem> list) {
        options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img_no_bg);
        this.context = context;
        if (list != null) {
            this.list = list;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only swaps the list reference and does not call the PagerAdapter refresh, so callers must
     * refresh the pager themselves, as both banner views do right after. Unlike the constructor,
     * it has no null guard, so callers must pass a non-null list.
     */
    public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is the ImageView itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final ImageView iv = new ImageView(context);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewPager.LayoutParams.FILL_PARENT;
        lp.height = ViewPager.LayoutParams.FILL_PARENT;
        iv.setLayoutParams(lp);
        // CENTER keeps the placeholder at its natural size; the scale type switches to FIT_XY only
        // once a real bitmap arrives.
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setBackgroundColor(0xffebf1f1);
        iv.setImageResource(R.drawable.def_img_no_bg);
        if (getCount() != 0) {
            // With 3 items, page position 4 loads item 4 % 3 = 1; the count check above keeps this
            // from dividing by zero.
            TopAdItem item = list.get(position % getCount());
            ImageLoader.getInstance().loadImage(item.getImg(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap leaves the placeholder showing.
                    if (loadedImage != null) {
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setImageBitmap(loadedImage);
                    }
                }
            });
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets null as the parent, 0 as the id, and the raw page position,
                // which is not reduced modulo the count and can exceed the list size.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, iv, position, 0);
            }
        });
        // The same view is added here and removed again in destroyItem.
        container.addView(iv);
        return iv;
    }

}
