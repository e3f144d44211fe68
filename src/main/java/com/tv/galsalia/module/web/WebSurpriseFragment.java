/*
 * Changes WebDefFragment's share behaviour: the share title falls back to a formatted surprise
 * text, and the share link is built from the share root plus main_url cut at its first "&".
 */
package com.tv.galsalia.module.web;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.net.ApiUtil;

/**
 * 惊喜web
 * 
 */
public class WebSurpriseFragment extends WebDefFragment {
	/**
	 * When the page supplies no share title, fills share_sprprise_text with the app name and
	 * def_share_title, or with the argument title if def_share_title is empty.
	 */
	@Override
	public String getShareTitle() {
		String share_text = getUrlShareTitle();
		if (!StringUtil.isNotEmpty(share_text)) {
			if (StringUtil.isNotEmpty(def_share_title)) {
				share_text = getString(R.string.share_sprprise_text);
				share_text = String.format(share_text,
						getString(R.string.app_name),
						def_share_title);
			} else {
				share_text = getString(R.string.share_sprprise_text);
				share_text = String.format(share_text,
						getString(R.string.app_name),
						title);
			}
		}
		return share_text;
	}
	/**
	 * Example: main_url "item?id=7&from=x" gives the share root followed by "item?id=7"; without
	 * "&", the whole address is used.
	 */
	public String getShareUrl(){
		int len = main_url.indexOf("&");
		if (len == -1) {
			len = main_url.length();
		}
		return ApiUtil.throughEffectiveHostNet(getActivity(),R.string.url_web_share_root) + main_url.substring(0, len);
	}
}
