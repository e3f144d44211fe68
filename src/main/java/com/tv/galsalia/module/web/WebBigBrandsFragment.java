package com.tv.galsalia.module.web;

import android.os.Bundle;

/**
 * 大牌派web
 * 
 */
public class WebBigBrandsFragment extends WebDefFragment {
	public static Bundle createArguments(String title,String main_url,Boolean hasShare,String[] check_urls){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		return bundle;
	}
}
