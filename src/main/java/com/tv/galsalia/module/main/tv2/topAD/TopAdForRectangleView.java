/*
 * Turns a supplied RelativeLayout into a rotating top ad banner: a looping ViewPager, an underline
 * indicator and two caption TextViews, plus a text-hint container whose visibility callers can
 * set. The constructor first looks up the child views, then configures the pager with an initially
 * empty TopADPagerAdapter, so the layout must already contain those ids. Ads arrive through
 * notifyDataSetChanged. Page events registered on the indicator refresh the type badge and summary
 * for the selected ad and are passed on to an optional outside listener. Raw pager positions are
 * reduced modulo the ad count before the list is indexed.
 */
package com.tv.galsalia.module.main.tv2.topAD;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.viewpagerindicator.UnderlinePageIndicator;
import com.galsalia.SDK.widget.LoopViewPager;
import com.tv.galsalia.R;

import java.util.ArrayList;

/**
 * 顶部广告条
 */
public class TopAdForRectangleView implements ViewPager.OnPageChangeListener {
    private Context context;
    private TopADPagerAdapter top_ad_adapter;
    private ViewPager.OnPageChangeListener mListener;
    private RelativeLayout v_root;
    private UnderlinePageIndicator indicator;
    private LoopViewPager vp_loop;
    private TextView tv_type;
    private TextView tv_adinfo;
    /**
     * Shares its reference with the adapter's list and stays empty until a non-empty list arrives,
     * which keeps setAdInfoForPageChange a no-op until then.
     */
    private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();
    private LinearLayout texthint_room;

    /**
     * Must run before viewPager, which configures the indicator and pager found here.
     */
    private void init() {
        texthint_room = (LinearLayout) v_root.findViewById(R.id.ll_top_ad_texthint);
        tv_type = (TextView) v_root.findViewById(R.id.home_page_top_ad_type);
        tv_adinfo = (TextView) v_root.findViewById(R.id.home_page_top_ad_info);
        vp_loop = (LoopViewPager) v_root.findViewById(R.id.home_page_top_vp_rectangle);
        indicator = (UnderlinePageIndicator) v_root.findViewById(R.id.home_page_top_vp_indicator_rectangle);
    }

    public void setTextHintVisibility(int i) {
        texthint_room.setVisibility(i);
    }

    private void viewPager() {
        indicator.setSelectedColor(context.getResources().getColor(R.color.main_page_top_ad_indicator_sel));
        // Passing null leaves the adapter with its own empty list until data arrives.
        top_ad_adapter = new TopADPagerAdapter(context, null);
        vp_loop.setPageMargin(10);
        vp_loop.setLoopTime(5 * 1000);
        indicator.setFades(false);
        indicator.setOnPageChangeListener(this);
        setAdapter();
    }

    private void setAdapter() {
        vp_loop.setAdapter(top_ad_adapter);
        indicator.setViewPager(vp_loop);
    }

    public TopAdForRectangleView(Context context, RelativeLayout root_view) {
        this.v_root = root_view;
        this.context = context;
        init();
        viewPager();
    }

    /**
     * Expects a position already reduced into the list's range; both callers apply the modulo
     * first.
     */
    private void setAdInfoForPageChange(int position) {
        if (list.size() != 0) {
            TopAdItem ti = list.get(position);
            int color;
            try {
                color = Color.parseColor(ti.getColor());
            } catch (Exception e) {
                // A missing or malformed colour string makes parseColor throw, so the badge falls
                // back to this fixed colour.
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
     * With 3 ads and the pager on raw item 7, this returns 1; with no ads the raw index is
     * returned unchanged.
     */
    public int getCurrentItem() {
        int i = vp_loop.getCurrentItem();
        if (top_ad_adapter.getCount() > 0)
            i = i % top_ad_adapter.getCount();
        return i;
    }

    public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
        // Null or empty lists are ignored, so the banner keeps showing its previous ads and cannot
        // be cleared this way.
        if (list != null && list.size() != 0) {
            this.list = list;
            top_ad_adapter.notifyDataSetChanged(list);
            // Needed because the adapter's own notifyDataSetChanged only swaps the list.
            vp_loop.notifyDataSetChanged();
            // Refreshes the captions for the page already on screen, since no selection event
            // fires for it; the count is non-zero here because the list was checked.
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
            // The outside listener receives the raw, unreduced position.
            mListener.onPageSelected(arg0);
        }
        int current = arg0;
        if (top_ad_adapter.getCount() != 0)
            current = current % top_ad_adapter.getCount();
        // For example, raw position 5 with 2 ads shows the captions of ad 1.
        setAdInfoForPageChange(current);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        top_ad_adapter.setOnItemClickListener(listener);
    }
}
