/*
 * Shows the registration-success screen by setting the shared main layout and placing
 * NewsUserRegisterSucessFragment in its root container, handing the launching intent's extras to
 * the fragment as its arguments.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class NewsUserRegisterSucessActivity extends BasicActivity {

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // The extras carry phonenum and pswd, which the fragment reads back from its arguments.
        FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root,
                null, NewsUserRegisterSucessFragment.class, null, null,null,
                false, false,getIntent().getExtras());
    }
}
