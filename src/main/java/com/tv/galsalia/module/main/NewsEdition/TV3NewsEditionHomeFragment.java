/*
 * TV3 home screen that keeps all the behavior of NewsEditionHomeFragment and only supplies the
 * news_edition_home layout.
 */
package com.tv.galsalia.module.main.NewsEdition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.NewsEditionHomeFragment;

/**
 * TV3首页（ConfigTV.getHomeFragment()按类名加载）：标题栏、栏目内容与底部导航
 */
public class TV3NewsEditionHomeFragment extends NewsEditionHomeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not applied against the
        // container.
        return inflater.inflate(R.layout.news_edition_home, null);
    }

}
