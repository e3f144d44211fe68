/*
 * Shows the web order page for one entry of a purchase list and offers a refund through the right
 * header button. init takes the list ("data") and index ("position") from the arguments, uses the
 * entry's goods title as the header, and builds the page address from the entry's order URL plus a
 * did parameter holding its goods id. The refund button appears only for entries whose
 * clarity_type is "1". It asks for confirmation, calls NewsUserApi.refund, updates the entry on
 * success and then reloads the page. close hands the possibly changed list back through setResult,
 * so the calling screen gets the updated flags.
 */
package com.tv.galsalia.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.NewsUserConsumeerPurchaseFragment;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.view.HeadView;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WebOrderDetailsFragment extends WebBaseFragment {
	protected String title;
	protected String main_url;
	/**
	 * Purchase entries from the arguments; refund updates entries in place, and close returns this
	 * list as the "data" result.
	 */
	private  ArrayList<consumeerPurchaseInfo> mList;
	/**
	 * Index into mList; init overwrites it with getInt("position"), which yields 0 when the key is
	 * absent.
	 */
	private int position=-1;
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
	 * Ignores canShare and rechecks the refund button instead, so the right header button never
	 * becomes a share button here.
	 */
	protected void setShareView(boolean canShare){
	
		isShowgetButtonRight();
	}
	/**
	 * Acts only while the button is not visible, so the calls from headView and setShareView never
	 * add a second listener or reset the text. After a successful refund the entry's clarity_type
	 * is "0", so the button is not shown again.
	 */
	private void isShowgetButtonRight() {
		HeadView hv = getHeadView();
			if (hv.getButtonRight().getVisibility() != View.VISIBLE) {
				if(mList!= null&&mList.get(position).getClarity_type().equals("1")){
					hv.getButtonRight().setVisibility(View.VISIBLE);
					hv.getButtonRight().setText(getActivity().getString(
							R.string.user_consumer_purchase_orderdetails));
					hv.getButtonRight().setOnClickListener(new View.OnClickListener() {
						private long mkeyTime;

						@Override
						public void onClick(View v) {
							final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
							// Shows a confirmation dialog with the hint text and confirm/cancel
							// labels under the tag "dialog_orderdetails"; only the confirm
							// listener does anything, running refund and then dismissing.
							dialog.show(getFragmentManager(), null, new SpannableString(
									getActivity()
											.getString(
													R.string.user_consumer_purchase_orderdetails_hint)),
									null, getActivity().getString(R.string.enter),
									getActivity().getString(R.string.cancel),
									"dialog_orderdetails", true, true,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											refund(mList, position);
											dialog.dismiss();
										}
									}, null, null);
						}
					});
				}
			}
		}

	public void refund(final ArrayList<consumeerPurchaseInfo> list,
			final int position) {
		// Sends the request only when goods_flag is "2" and clarity_type is "1"; any other entry
		// returns without feedback.
		if (list.get(position).getGoods_flag().equals("2")&&list.get(position).getClarity_type().equals("1")) {
			NewsUserApi.getInstance(getActivity()).refund(
					getChildFragment(), list.get(position).getGoods_id(),
					new TVHttpResponseHandler() {
						public void onStart() {
							showLoadding(R.string.upload_loadding, false,
									false, null);
						}

						public void onFinish() {
							// Hides the loading indicator 200 ms after the request ends, whether
							// it succeeded or failed.
							dismissLoaddingDelayed(200);
						}

						@Override
						public void onSuccessDecrypt(int statusCode,
								Header[] headers, String responseString) {
							try {
								JSONObject obj = new JSONObject(responseString);
								// Used when errcode is "0" but the reply has no goods_flag.
								// Example: {"errcode":"0","goods_flag":"3"} sets the entry's flag
								// to "3", its clarity_type to "0" and hides the button.
								// {"errcode":"0"} stores "10" instead.
								String msg="10";
									if(obj.has("errcode")){
										if(obj.getString("errcode").equals("0")){
											if(obj.has("goods_flag")){
												msg=obj.getString("goods_flag");	
											} 
											mList.get(position).setGoods_flag(msg);
											mList.get(position).setClarity_type("0");
											getHeadView().getButtonRight().setVisibility(View.GONE);
										}
										// The server errmsg takes priority; without it, a success
										// or error string is chosen from errcode. When errcode is
										// absent, nothing changes and no toast appears.
										if(obj.has("errmsg")){
											showToast(obj.getString("errmsg"));											
										}else{
											showToast(getString(obj.getString("errcode").equals("0") ? R.string.operation_success : R.string.get_data_err));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							// Reloads the order page after every decrypted reply, even when
							// errcode is non-zero or parsing threw.
							postUrl(main_url);
						}

						@Override
						public void onFailureDecrypt(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							// Adds the throwable's message to the generic error text; the entry
							// and the button are left unchanged.
							showToast(StringUtil.addErrMsg(
									getString(R.string.get_data_err),
									throwable.getMessage()));
						}
					});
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
	 * Always returns true; with no web history left, close sets the result and finishes.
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
		Intent intent=new Intent();
		Bundle b=new Bundle();
		b.putSerializable("data", mList);
		intent.putExtras(b);
		// The purchase fragment's REQUEST_CODE is passed as the result code. Both the back key and
		// the left header button reach this through close.
		getActivity().setResult(NewsUserConsumeerPurchaseFragment.REQUEST_CODE, intent);
		getActivity().finish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_def_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// Order matters: init fills mList, position, title and main_url, which headView and its
		// refund button check read.
		headView();
		postUrl(main_url);
		checkUrl(main_url);
	}
	private void init(){
		addWebView((ViewGroup)getView().findViewById(R.id.web_def_layout_web_root),true);
		position=getArguments().getInt("position");
		mList=(ArrayList<consumeerPurchaseInfo>) getArguments().getSerializable("data");
	
		// If the index is outside the list, or there is no list, title and main_url stay null.
		if(mList!=null&&position!=-1&&mList.size()>0&&mList.size()>position){
			title=mList.get(position).getGoods_title();
			main_url=mList.get(position).getOrderform_url();
			
			// Appends the goods id as a did parameter, for example "order?id=5" with goods id "a
			// b" becomes "order?id=5&did=a+b", and "order" becomes "order?did=a+b".
			if(main_url.lastIndexOf("?")!=-1){
				main_url=main_url+"&did=";
			}else{
				main_url=main_url+"?did=";
			}
			try {
			// UTF-8 support is guaranteed by Java, so this catch is not reached in practice.
			main_url=main_url+ URLEncoder.encode(mList.get(position).getGoods_id(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
		SDLog.i("info", "url : "+main_url);
	}
	private void headView(){
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(title);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		isShowgetButtonRight();
	}
	/**
	 * Writes WebDefFragment's keys; init here reads "data" and "position" instead, which the
	 * launching intent extras have to carry.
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
