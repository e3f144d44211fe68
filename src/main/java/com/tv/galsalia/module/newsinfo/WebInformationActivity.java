/*
 * Opens a news item in one screen: showNewsInfo puts the InformationInFo into the intent under
 * "info", and onCreate picks the fragment from its open_flag. Back presses go to that fragment
 * first.
 */
package com.tv.galsalia.module.newsinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;

public class WebInformationActivity extends BasicActivity {

    private BasicFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // The extras must carry the InformationInFo under "info", or getOpen_flag fails with a
        // NullPointerException.
        InformationInFo informationInFo = (InformationInFo) getIntent().getExtras().getSerializable("info");
        String open_flag = informationInFo.getOpen_flag().trim();
        // "2" gets the HTML fragment and "3" the array fragment, both with the full extras; any
        // other flag falls back to the web fragment with arguments built by createArguments.
        if (open_flag.equals("2")) {
            fragment = new HtmlPaserFragment();
            fragment.setArguments(getIntent().getExtras());
        } else if (open_flag.equals("3")) {
            fragment = new ArrayPaserFragment();
            fragment.setArguments(getIntent().getExtras());
        } else {
            fragment = new WebInformationFragment();
            fragment.setArguments(WebInformationFragment.createArguments(informationInFo));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
    }

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when the fragment's onBackPressed returns false, meaning
        // it did not consume it.
        if (!fragment.onBackPressed())
            super.onBackPressed();
    }


    public static void showNewsInfo(Context context, InformationInFo informationInFo) {
        Intent intent = new Intent(context, WebInformationActivity.class);
        intent.putExtra("info", informationInFo);
        context.startActivity(intent);
    }
}
