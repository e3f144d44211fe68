/*
 * Shows a web page with its own browser-style toolbar from web_news_layout (close, back, forward,
 * refresh, home, share) instead of the header buttons. The fragment is the click listener for the
 * toolbar and dispatches on the view id in onClick. init reads title, main_url and hasShare from
 * the arguments and wires the toolbar; onActivityCreated then passes main_url to postUrl. The back
 * key walks the web history and finishes the activity when none is left.
 */
package com.tv.galsalia.module.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;

public class WebNewsFragment extends WebBaseFragment implements View.OnClickListener{
	private String title;
	private String main_url;
	/**
	 * Toolbar views looked up in init; they are null until init runs.
	 */
	private View v_close;
	private View v_qianjin;
	private View v_houtui;
	private View v_refresh;
	private View v_home;
	/**
	 * Container and button of the share control; both are collapsed together when the arguments
	 * carry no share flag.
	 */
	private View v_share_btn_v;
	private View v_share_btn;
	/**
	 * Like the header share handler in WebDefFragment, but also logs the share content before
	 * opening the popup anchored at the tapped view.
	 */
	private View.OnClickListener share_click = new View.OnClickListener() {
		public void onClick(View v) {
			String share_title = getShareTitle();
			String share_text = getShareContent();
			java.io.File share_img = file_pic;
			String share_url = getShareUrl();
			SDLog.i("info", "share title "+share_title );
			SDLog.i("info", "share content "+share_text );
			SDLog.i("info", "share url "+share_url );
			showSharePop(share_title, share_text, share_img, share_url, v, 0, 0);
		};
	};
	/**
	 * The share button's click listener is set only here, since init never registers it with this
	 * fragment.
	 */
	protected void setShareView(boolean canShare){
		if(canShare){
			v_share_btn.setVisibility(View.VISIBLE);
			v_share_btn.setOnClickListener(share_click);
		}else{
			v_share_btn.setVisibility(View.INVISIBLE);
			v_share_btn.setOnClickListener(null);
		}
	}
	@Override
	protected String getUmengName() {
		return title;
	}
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	/**
	 * Always returns true; when the web view has no history, close finishes the activity.
	 */
	public boolean onBackPressed() {
		if(web.canGoBack()){
			web.goBack();
		}else{
			close();
		}
		return true;
	}
	private void close(){
		getActivity().finish();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_news_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before postUrl, because it reads main_url from the arguments.
		init();
		SDLog.i("info", title+":   "+main_url);
		postUrl(main_url);
	}
	private void init(){
		addWebView((ViewGroup)getView().findViewById(R.id.web_news_layout_web_root),true);
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");
		v_close = getView().findViewById(R.id.web_head_btn_close);
		v_qianjin = getView().findViewById(R.id.web_head_btn_qianjin);
		v_houtui = getView().findViewById(R.id.web_head_btn_back);
		v_refresh = getView().findViewById(R.id.web_head_btn_refresh);
		v_home = getView().findViewById(R.id.web_head_btn_home);
		v_share_btn_v = getView().findViewById(R.id.web_head_btn_share_v);
		v_share_btn = getView().findViewById(R.id.web_head_btn_share);
		// The share button is left out here on purpose of this listing; its clicks go to
		// share_click through setShareView.
		v_close.setOnClickListener(this);
		v_qianjin.setOnClickListener(this);
		v_houtui.setOnClickListener(this);
		v_home.setOnClickListener(this);
		v_refresh.setOnClickListener(this);
		boolean hasShare = getArguments().getBoolean("hasShare");
		if(!hasShare){
			// GONE removes the share controls from the layout, while setShareView uses INVISIBLE,
			// which keeps the space.
			v_share_btn_v.setVisibility(View.GONE);
			v_share_btn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike WebDefFragment's builders, this one stores no share type.
	 */
	public static Bundle createArguments(String title,String main_url,Boolean hasShare,String[] check_urls,String def_share_text){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putString("def_share_text", def_share_text);
		return bundle;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.web_head_btn_close){
			close();
		}else if(id == R.id.web_head_btn_back){
			if(web.canGoBack()){
				web.goBack();
			}
		}else if(id == R.id.web_head_btn_home){
			loadUrl(main_url);
		}else if(id == R.id.web_head_btn_qianjin){
			if(web.canGoForward()){
				web.goForward();
			}
		}else if(id == R.id.web_head_btn_refresh){
			reloadWebView();
		}
	}
	
}
