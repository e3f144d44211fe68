/*
 * Shows the shipping-address screen: it sets the shared main layout, places
 * NewsUserShippingAddressFragment in the root container with the launching intent's extras as
 * arguments, and gives itself as the context for getUmengContext.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class NewsUserShippingAddressActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root,
                null, NewsUserShippingAddressFragment.class, null, null,null,
                false, false,getIntent().getExtras());
    }
    
    @Override
    protected Context getUmengContext() {
        return this;
    }
}
