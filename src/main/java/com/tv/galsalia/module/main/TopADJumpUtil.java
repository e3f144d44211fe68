/*
 * Opens a screen for a tapped carousel ad item, chosen by the item's trimmed flag value, after
 * first reporting the click through the home API. Flags 1, 2, 4 and 5 run a login check with
 * LoginDialog before going on; flags 3, 6, 7 and 8 open at once. The item's flag_string carries
 * the payload, often pipe-separated, and each flag reads it its own way. Flag 5 takes the longest
 * path: showGGK checks login, getGgkInfo fetches prize data over the network, then either an alert
 * dialog or showGgkFragment follows. All methods are static and share no state.
 */
package com.tv.galsalia.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.galsalia.tv.anshantv.R;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.ggk.GgkActivity;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.shop.ShopDetailAcitvity;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.module.web.WebSurpriseActivity;
import com.tv.galsalia.module.web.WebSurpriseFragment;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.view.LoginDialog;
import com.tv.galsalia.view.TVBasicDialogFragment;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Random;

public class TopADJumpUtil {
	
	
	
	/**
	 * Public entry point; all routing happens in topAdItemClick.
	 */
	public static void onTopADJump(Context context,Fragment fragment,TopAdItem item) {
		topAdItemClick(context, fragment, item);
	}

	
	
	
	/**轮播图点击，TV2.0，点击事件赠送影视币*/
	private static void topAdItemClick(Context context,Fragment fragment, TopAdItem item) {
		// The coin request runs before the flag is read, so it is sent for every item, including
		// ones with an unknown or null flag. It reads the item's fields first, so the item must
		// not be null here.
		focusClickGetCoin(context, fragment, item);
		if(item!=null&&item.getFlag()!=null){
			// Trimming lets a flag such as " 2" match "2". An unknown flag does nothing beyond the
			// coin request above.
			String flag=item.getFlag().trim();
			if(flag.equals("1")){clickYJX(context, fragment, item);}
			else if(flag.equals("2")){clickNews(context, fragment, item);}
			else if(flag.equals("3")){
				// The context is cast to Activity, so for this flag callers must pass an Activity
				// context.
				AdJump.jumpAdTV2((Activity) context, null, LastNoticeActivity.class, false, null);
			}else if(flag.equals("4")){
				//open web 开
				SpannableString text_no_login=new SpannableString(context.getString(R.string.dialog_login_text_no_login));
				LoginDialog dialog=new LoginDialog(context);
				// The web page opens only when the check returns false. No callback is passed, so
				// nothing opens by itself after a later login.
				boolean is_not_login=dialog.checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, null);
				if(!is_not_login){
					adToWeb(context, item.getTitle(), item.getFlag_string(), false, null);
				}
			}else if(flag.equals("5")){
				showGGK(context, fragment, item);
			}else if(flag.equals("6")){
				Bundle bundle=new Bundle();
				// Here flag_string is used as the shop product id, and back_tag is the class name
				// of the home fragment.
				bundle.putString("shop_pid",item.getFlag_string());
				bundle.putString("back_tag", ConfigTV.getHomeFragment().getName());
				Intent intentShop=new Intent(context,ShopDetailAcitvity.class);
				intentShop.putExtras(bundle);
				context.startActivity(intentShop);
				
			}else if(flag.equals("7")){
				String flag_s=item.getFlag_string();
				String[] ar=null;
				if(StringUtil.isNotEmpty(flag_s)){
					// flag_string is split on '|' as "vid|url". For example "v1|u1" gives vid "v1"
					// and vurl "u1"; any further parts are ignored.
					ar=flag_s.split("\\|");
				}
				// With fewer than two parts, or an empty flag_string, no video screen opens.
				if(ar!=null&&ar.length>=2){
					VideoList video=new VideoList();
					video.setVid(ar[0]);
					video.setVurl(ar[1]);				
					Intent intent=new Intent(context,PlayVideoActivity.class);
					intent.putExtra("video", video);
					context.startActivity(intent);
				}
			}else if(flag.equals("8")){
				// Same web jump as flag 4, but without the login check.
				adToWeb(context, item.getTitle(), item.getFlag_string(), false, null);
			}
		}
		
	}
	
	
	private static void focusClickGetCoin(Context context,Fragment fragment,TopAdItem item){
		// Sends the item's fid, is_coin and kd values. The handler is null, so the result is not
		// used here.
		HomeApi.getInstance(context).focusClickGetCoin(fragment, item.getFid(),item.getIs_coin(),item.getKd(), null);
	}
	
	
	
	/**
	 * 您看这闻
	 */
	private static void clickNews(Context context,Fragment fragment,TopAdItem item){
		SpannableString text_no_login=new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		LoginDialog dialog=new LoginDialog(context);
		boolean is_not_login=dialog.checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, null);
		if(is_not_login==false){
			// flag_string is read as "url|share text". For example "u|s" gives url "u" and
			// share_def "s". With only one part, reading the second index throws, the empty catch
			// keeps share_def as "", and the page still opens with the url.
			final String[] strs=item.getFlag_string().split("\\|");
			//　弹出WEB
			String url="";
			String share_def="";
			if(strs!=null){
				try{
					url=strs[0];
					share_def=strs[1];
				}catch(Exception e){}
			}
			Bundle bundle=WebDefFragment.createArguments(item.getTitle(),url, true, null, WBShareApi.SHARE_TYPE.FOCUS_NEWS,
					share_def+ " | "+ context.getString(com.tv.galsalia.res.R.string.app_name));
			Intent intent=new Intent(context,WebDefActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	
	
	
	
	/**
	 * 
	 * 您精喜
	 */
	private static void clickYJX(Context context,Fragment fragment,TopAdItem item){
		SpannableString text_no_login=new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		LoginDialog dialog=new LoginDialog(context);
		boolean is_not_login=dialog.checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, null);
		if(is_not_login==false){
			final String[] strs=item.getFlag_string().split("\\|");
			//　弹出WEB
			String url="";
			String share_def="";
			if(strs!=null){
				try{
					url=strs[0];
					share_def=strs[1];
				}catch(Exception e){}
			}
			// Same parsing as clickNews, but it opens the surprise web page and passes the share
			// text without the app name.
			Bundle bundle=WebSurpriseFragment.createArguments(item.getTitle(), url, true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI,
					share_def);
			
			Intent intent=new Intent(context,WebSurpriseActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * 
	 * 开刮刮卡
	 */
	private static void showGGK(final Context context,final Fragment fragment,final TopAdItem item){
		SpannableString text_no_login=new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		LoginDialog dialog=new LoginDialog(context);
		// The callback runs once a login attempt finishes. obj[0] is cast to Boolean, and the
		// fetch starts only when it is true.
		boolean is_not_login=dialog.checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, new OnCallbackListener() {
			
			@Override
			public void onCallback(Object... obj) {
				boolean isLogin=(Boolean) obj[0];
				if(isLogin==true){
					getGgkInfo(context, fragment, item.getFlag_string());
				}
			}
		});
		// Already logged in, so the fetch starts at once. Both paths end in getGgkInfo.
		if(is_not_login==false){
			getGgkInfo(context, fragment, item.getFlag_string());
		}
	}
	
	
	
	
	private static void getGgkInfo(final Context context,final Fragment fragment,final String flag_string){
		// args[0] is the id sent with the request, and the whole flag_string is sent too. The same
		// args array is later handed to showGgkFragment.
		final String[] args=flag_string.split("\\|");
		GgkApi.getInstance(context).getGgkInfo(fragment, args[0], flag_string, new TVHttpResponseHandler(){
			@Override
			public void onStart() {
				ViewHelper.showLoadding(fragment.getFragmentManager(), context.getString(R.string.getdata_loadding), false, false, null);
			}

			@Override
			public void onFinish() {
				// new Handler() binds to the calling thread's looper. Hiding the loading view 200
				// ms late keeps it on screen for at least that long after the request ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ViewHelper.dismissLoadding(fragment.getFragmentManager());
					}
				}, 200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try{
					GgkPrize prize=GgkApi.getInstance(context).parseGgkInfo(content);
					// A null parse result is sent to the same failure path as a network error, so
					// the user sees the error toast.
					if(prize==null){
						onFailure(statusCode, headers, content, new Throwable(" paser err"));
						return;
					}
					String alertmsg=prize.getAlertmsg().trim();
					// A non-empty alert message shows a dialog in place of the scratch card, so
					// the card screen is not opened.
					if(StringUtil.isNotEmpty(alertmsg)){//弹窗提示中奖信息
						TVBasicDialogFragment d=new TVBasicDialogFragment();
						d.show(fragment.getFragmentManager(), null,new SpannableString(alertmsg),null,context.getString(R.string.enter),null, "dialog_alertmsg", true, true, null, null, null);
					}else{//开刮刮卡
						showGgkFragment(context, args, prize);
					}
				}catch(SDException e1){
					//paser err
					e1.printStackTrace();
					// Parse errors also go to onFailure, with the exception message passed as the
					// throwable text.
					onFailure(statusCode, headers, content, new Throwable(e1.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				//获取失败
				ViewHelper.showToast(context,StringUtil.addErrMsg(context.getString(R.string.get_data_err),throwable.getMessage()));
			}
		});
	}
	
	
	/**
	 * 刮刮卡
	 */
	static void showGgkFragment(Context context,final String[] args,final GgkPrize prize){
		// args layout: [0] aid, [1] answer image, the last element the flow image, and names from
		// [2] up to but not including the last element. With 7 elements the names are args[2..5].
		// Fewer than 4 elements throws; an empty name list makes nextInt throw.
		Bundle b=new Bundle();
		b.putSerializable("prize", prize);
		b.putString("aid", args[0]);
		b.putString("answer_img", args[1]);
		b.putString("flow_img", args[args.length-1]);
		ArrayList<String> list_names=new ArrayList<String>();
		for(int i=2;i<args.length-1;i++){
			list_names.add(args[i]);
		}
		
		// 随机决定第一个名字放到的位置
		Random random=new Random();
		// nextInt returns a value from 0 to size-1. For names [A,B,C,D], a win of 2 removes A to
		// give [B,C,D], then inserts it to give [B,C,A,D]. So win is always the new index of the
		// first name.
		int win=random.nextInt(list_names.size());
		String name=list_names.get(0);
		list_names.remove(0);
		list_names.add(win, name);
		b.putStringArrayList("list_names", list_names);
		b.putInt("win", win);
		
		
		Intent intent=new Intent(context,GgkActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);
	}
	
	
	
	
	/**浮层，轮播图等跳转web*/
	private static void adToWeb(Context context,String title,String url,boolean hasShare,WBShareApi.SHARE_TYPE type){
		// No default share text is passed; whether sharing is shown depends on hasShare and type.
		Bundle bundle=WebDefFragment.createArguments(title, url, hasShare, null, type,null);
		Intent intent=new Intent(context,WebDefActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
