/*
 * Drives a looping top ad banner inside a given RelativeLayout. It looks up a ViewPager, an
 * underline indicator and type and summary TextViews, backs the pager with an initially empty
 * TopADPagerAdapter, and updates the captions whenever a page is selected. Page events registered
 * on the indicator are consumed here and also forwarded to one optional outside listener. The
 * logic matches the rectangle variant, but it uses different pager and indicator ids and a
 * different selected colour, and it has no text-hint container.
 */
package com.tv.galsalia.module.main.tv2.topAD;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.viewpagerindicator.UnderlinePageIndicator;
import com.galsalia.SDK.widget.LoopViewPager;
import com.tv.galsalia.R;

import java.util.ArrayList;

/**
 * 顶部广告条
 */
public class TopAdView implements ViewPager.OnPageChangeListener {
    private Context context;
    private TopADPagerAdapter top_ad_adapter;
    private ViewPager.OnPageChangeListener mListener;
    /* 顶部热门 */
    private RelativeLayout v_root;
    private UnderlinePageIndicator indicator;
    private LoopViewPager vp_loop;
    private TextView tv_type;
    private TextView tv_adinfo;
    /**
     * Empty until notifyDataSetChanged gets a non-empty list; the same reference is then held by
     * the adapter.
     */
    private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();

    /**
     * Called from the constructor before viewPager, because viewPager uses the views found here.
     */
    private void init() {
        /* 顶部热门 */
        vp_loop = (LoopViewPager) v_root.findViewById(R.id.home_page_top_vp);
        tv_type = (TextView) v_root.findViewById(R.id.home_page_top_ad_type);
        tv_adinfo = (TextView) v_root.findViewById(R.id.home_page_top_ad_info);
        indicator = (UnderlinePageIndicator) v_root.findViewById(R.id.home_page_top_vp_indicator);
    }

    private void viewPager() {
        indicator.setFades(false);
        indicator.setSelectedColor(context.getResources().getColor(R.color.main_page_top_ad_indicator));
        // Starts empty; pages appear only after notifyDataSetChanged.
        top_ad_adapter = new TopADPagerAdapter(context, null);
        vp_loop.setPageMargin(10);
        vp_loop.setLoopTime(5 * 1000);
        indicator.setOnPageChangeListener(this);
        setAdapter();
    }

    private void setAdapter() {
        vp_loop.setAdapter(top_ad_adapter);
        indicator.setViewPager(vp_loop);
    }

    public TopAdView(Context context, RelativeLayout vp_root) {
        this.v_root = vp_root;
        this.context = context;
        init();
        viewPager();
    }

    /**
     * Callers pass a position already wrapped into 0..size-1, so list.get stays in range.
     */
    private void setAdInfoForPageChange(int position) {
        if (list.size() != 0) {
            TopAdItem ti = list.get(position);
            int color;
            try {
                // Any exception here, from a null or badly formatted colour string, selects the
                // fixed fallback below.
                color = Color.parseColor(ti.getColor());
            } catch (Exception e) {
                color = 0xffa5be56;// #a5be56
            }
            tv_type.setBackgroundColor(color);
            tv_type.setText(ti.getType());
            tv_adinfo.setText(ti.getSummary());
        }
    }

    public void setLoop(boolean isLoop) {
        vp_loop.setLoop(isLoop);
    }

    /**
     * Converts the looping pager's raw index to an ad index, for example 10 with 4 ads gives 2.
     */
    public int getCurrentItem() {
        int i = vp_loop.getCurrentItem();
        if (top_ad_adapter.getCount() > 0)
            i = i % top_ad_adapter.getCount();
        return i;
    }

    public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
        // Null or empty input is ignored, leaving the current ads in place.
        if (list != null && list.size() != 0) {
            this.list = list;
            top_ad_adapter.notifyDataSetChanged(list);
            // The pager must be refreshed here because the adapter only replaced its list
            // reference.
            vp_loop.notifyDataSetChanged();
            // Updates the captions for the page already showing; this modulo is safe because the
            // list was just checked to be non-empty.
            setAdInfoForPageChange(vp_loop.getCurrentItem() % top_ad_adapter.getCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (mListener != null) {
            // Forwarded before the captions update, with the raw position.
            mListener.onPageSelected(arg0);
        }
        int current = arg0;
        // Skipped when there are no ads; setAdInfoForPageChange then does nothing because the list
        // is empty.
        if (top_ad_adapter.getCount() != 0)
            current = current % top_ad_adapter.getCount();
        setAdInfoForPageChange(current);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one forwarded listener is kept.
        this.mListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        top_ad_adapter.setOnItemClickListener(listener);
    }
}
