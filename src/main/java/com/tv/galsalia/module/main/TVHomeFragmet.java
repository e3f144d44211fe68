/*
 * Home-page fragment that configures TV2HomeFragment through its hooks (scroll speed, data retry
 * count, itself as child, a Umeng page name), inflates the home layout and shows the header icon
 * once the activity exists.
 */
package com.tv.galsalia.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.tv.anshantv.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv2.TV2HomeFragment;

/**
 * tv首页
 */
public class TVHomeFragmet extends TV2HomeFragment {
    private float top_text_speed = 3.0f;
    private int try_time = 5;

    @Override
    protected float getAutoScorllSpeed() {
        return top_text_speed;
    }

    @Override
    protected int getDataTryTime() {
        return try_time;
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_home);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root params are not resolved against container.
        return inflater.inflate(com.tv.galsalia.R.layout.home_page_tv2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after super.onActivityCreated; getHeadView() and its icon view must be non-null
        // at this point.
        headView();

    }

    private void headView() {
        getHeadView().getIconView().setVisibility(View.VISIBLE);
    }

}
