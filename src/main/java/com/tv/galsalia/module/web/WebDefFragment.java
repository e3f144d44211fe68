/*
 * Shows a web page whose title, address and share flag arrive in the fragment arguments, with the
 * header bar as its only chrome. onActivityCreated runs init (attaches the web view, reads the
 * arguments, sets up the right header button) and then headView (title and close button). It then
 * passes main_url to postUrl and checkUrl. The back key walks the web view history first and
 * finishes the activity only when no history is left. createArguments builds the bundle that init
 * reads, and setShareView turns the right header button into an icon-only share button.
 */
package com.tv.galsalia.module.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.view.HeadView;

import java.util.HashMap;

public class WebDefFragment extends WebBaseFragment{
	/**
	 * Argument title, shown in the header and returned by getUmengName; WebSurpriseFragment also
	 * falls back to it for the share title.
	 */
	protected String title;
	/**
	 * Address first handed to postUrl; it stays as given, and WebSurpriseFragment cuts a share
	 * link from it.
	 */
	protected String main_url;
	/**
	 * Gathers the share title, content, image file (file_pic) and link from the base getters, then
	 * opens the share popup anchored at the tapped view with zero offsets.
	 */
	private View.OnClickListener share_click = new View.OnClickListener() {
		public void onClick(View v) {
			String share_title = getShareTitle();
			String share_text = getShareContent();
			java.io.File share_img = file_pic;
			String share_url = getShareUrl();
			SDLog.i("info", "share title "+share_title );
			SDLog.i("info", "share url "+share_url );
			showSharePop(share_title, share_text, share_img, share_url, v, 0, 0);
		};
	};
	/**
	 * Until this runs with canShare true, the right button has no click listener, because init
	 * only shows the icon.
	 */
	protected void setShareView(boolean canShare){
		if(canShare){
			getHeadView().getButtonRight().setVisibility(View.VISIBLE);
			getHeadView().getButtonRight().setOnClickListener(share_click);
			// Clears the button background so only the compound share drawable on the left is
			// drawn.
			getHeadView().getButtonRight().setBackgroundResource(0);
			getHeadView().getButtonRight().setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);
			getHeadView().getButtonRight().setText("");//WEB页面分享是图片 不能有文字
		}else{
			// INVISIBLE keeps the button's layout space, and dropping the listener stops taps on
			// the hidden button.
			getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
			getHeadView().getButtonRight().setOnClickListener(null);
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
	 * Always returns true, so a caller that falls back to default handling on false never does;
	 * with no page history left, close ends the activity.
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
		// Inflated without a parent, so the layout root's own layout parameters are not applied
		// against the container.
		return inflater.inflate(R.layout.web_def_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come first: headView reads title, and postUrl and checkUrl need main_url, both
		// set in init.
		init();
		headView();
		postUrl(main_url);
		checkUrl(main_url);
	}
	private void init(){
		// Adds the web view into the layout root before any arguments are read.
		addWebView((ViewGroup)getView().findViewById(R.id.web_def_layout_web_root),true);
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");
		SDLog.i("info", "url : "+main_url);
		// getBoolean yields false when the key is absent, so the share button is then hidden.
		boolean hasShare = getArguments().getBoolean("hasShare");
		if(!hasShare){
			getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
		}else{
			getHeadView().getButtonRight().setVisibility(View.VISIBLE);
			getHeadView().getButtonRight().setBackgroundResource(0);
			getHeadView().getButtonRight().setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);
		}
	}
	private void headView(){
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(title);
		// The left header button finishes the activity at once, skipping the web history that the
		// back key walks.
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
	}
	/**
	 * hasShare is a Boolean that is unboxed by putBoolean, so passing null throws a
	 * NullPointerException; the share type goes in as a Serializable.
	 */
	public static Bundle createArguments(String title,String main_url,Boolean hasShare,String[] check_urls,WBShareApi.SHARE_TYPE type,String def_share_text){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", type);
		bundle.putString("def_share_text", def_share_text);
		return bundle;
	}
	/**
	 * Same bundle as the other builder, plus post_args stored as a Serializable HashMap.
	 */
	public static Bundle createArguments(String title,String main_url,Boolean hasShare,String[] check_urls,HashMap<String, String> post_args,WBShareApi.SHARE_TYPE type,String def_share_text){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", type);
		bundle.putString("def_share_text", def_share_text);
		bundle.putSerializable("post_args", post_args);
		return bundle;
	}
	
}
