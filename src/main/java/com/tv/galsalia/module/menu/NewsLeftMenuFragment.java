/*
 * Shows the news edition's left menu, which matches LeftMenuFragment except that it inflates
 * news_menu_left and picks its background from the app's major version. All setup runs in
 * onActivityCreated after onCreateView has produced the view: it picks the background, shows or
 * hides the contact-us row according to a feature option, prints V plus the version name and
 * attaches the five button handlers. onClick maps notice and settings to activities, and about,
 * contact and advice to WebDefActivity with a title and a resolved URL.
 */
package com.tv.galsalia.module.menu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.settings.SystemSettingActivity;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.utils.newFunctionOptions;

public class NewsLeftMenuFragment extends BasicFragment implements View.OnClickListener {

    /**
     * Shares the left-menu name resource with LeftMenuFragment.
     */
    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_left_menu);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the container argument is not used.
        return inflater.inflate(R.layout.news_menu_left, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Only the first character of the version name is parsed, so the name must start with a
        // digit; 2.5 gives 2 and 10.1 gives 1.
        int majorVersion = Integer.valueOf(Utils.getAppVersionName(getActivity()).substring(0,1));
        
        View ll_menu_left_bg = getView().findViewById(R.id.ll_menu_left_bg);
        
        // Versions below 3 get the leftmenu_bg drawable; 3 and above get resource 0, which clears
        // any background.
        if(majorVersion<3){
        	ll_menu_left_bg.setBackgroundResource(R.drawable.leftmenu_bg);
        }else{
        	ll_menu_left_bg.setBackgroundResource(0);
        }
        
        Button btn_notice = (Button) getView().findViewById(R.id.notice_btn);
        Button btn_setting = (Button) getView().findViewById(R.id.system_setting);
        Button btn_about_us = (Button) getView().findViewById(R.id.about_us_btn);
        Button btn_find_us = (Button) getView().findViewById(R.id.find_us_btn);
        Button btn_contact_us = (Button) getView().findViewById(R.id.contact_us_btn);
        
        View ll_contact_us = getView().findViewById(R.id.ll_contact_us);
        // The contact-us row is shown only while the feature option reports it open.
        if(newFunctionOptions.getInstance(getActivity()).isOpenContactUs()){
        	ll_contact_us.setVisibility(View.VISIBLE);
        }else{
        	ll_contact_us.setVisibility(View.GONE);
        }
        
        
        TextView verson_code = (TextView) getView().findViewById(R.id.verson_code);
        // A failed lookup of this app's package only logs the stack trace, leaving the version
        // label as laid out.
        try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			verson_code.setText("V"+info.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
        
        // Every button shares onClick, which tells them apart by id.
        btn_notice.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_about_us.setOnClickListener(this);
        btn_find_us.setOnClickListener(this);
        btn_contact_us.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Unknown ids fall through with no action.
		if (v.getId() == R.id.notice_btn) {
			Intent intent = new Intent(getActivity(), LastNoticeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.system_setting) {
			Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.about_us_btn) {
			// Each web page gets its title and address from paired string resources; the address
			// goes through ApiUtil.throughEffectiveHostNet first.
			String about_us_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_about_us);
			Bundle bundle = WebDefFragment.createArguments(getActivity().getString(R.string.about_us), about_us_url, false, null, null, null);
			Intent intent = new Intent(getActivity(), WebDefActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.contact_us_btn) {
			String contact_us_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_contact_us);
			Bundle bundle = WebDefFragment.createArguments(getActivity().getString(R.string.contact_us), contact_us_url, false, null, null, null);
			Intent intent = new Intent(getActivity(), WebDefActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.find_us_btn) {
			// The find-us button opens the advice page.
			String advice_us_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_advice_us);
			Bundle bundle = WebDefFragment.createArguments(getActivity().getString(R.string.advice_us), advice_us_url, false, null, null, null);
			Intent intent = new Intent(getActivity(), WebDefActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
}
