/*
 * Builds and shows a popup menu of social-sharing targets, and sends a tap on a row to the
 * matching ShareUtil call. The constructor creates the ShareUtil, then init builds the popup, its
 * content view and a default two-item list. showAsDropDown stores the share content in ShareUtil,
 * rebuilds the content view from a list and anchors the popup. Each row's click reports its
 * position to the optional item callback, dismisses the popup and then dispatches on the item's
 * SNS value. The version field, set at construction, picks the string array, icons, backgrounds,
 * divider colors and text colors.
 */
package com.galsalia.SDK.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.R;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.sns.utils.ShareUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;

import java.io.File;
import java.util.ArrayList;

public class SnsSharePopWindow {

	private SDpopupWindow pop;
	private SnsSharePopView v_content;
	
	private Context context;
	private ShareUtil shareUtil;
	
	private OnCallbackListener onItemCallback;
	
	/**
	 * Only 2 and 3 have a style of their own; any other value leaves backgrounds, divider colors
	 * and text colors at platform defaults. The constructor always overwrites this initial value.
	 */
	private int version = 2;
	private int sina_icon;
	private int wx_friend_icon;

	/**
	 * The fragment and success listener are used only to build the ShareUtil; version is assigned
	 * before init because init reads it.
	 */
	public SnsSharePopWindow(Context context,Fragment fragment,OnSuccessCallbakListener mCallbakListener,int version) {
		this.context = context;
		this.version = version;
		this.shareUtil = new ShareUtil(context, fragment, mCallbakListener);
		init();
	}
	
	private ArrayList<SnsSharePopItem> list_def;
	
	private void init(){
		pop = new SDpopupWindow(context, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT,
				true);
		v_content = new SnsSharePopView(context);
		pop.setContentView(v_content);
		// These first assignments are the fallback for a version other than 2 or 3: the version-2
		// name array and the Sina drawable for both items.
		String[] nams = context.getResources().getStringArray(R.array.selected_sns_share_items_text);
		list_def = new ArrayList<SnsSharePopWindow.SnsSharePopItem>();
		sina_icon = R.drawable.share_pop_icon_sina;
		wx_friend_icon = R.drawable.share_pop_icon_sina;
		if(version==2){
			nams = context.getResources().getStringArray(R.array.selected_sns_share_items_text);
			sina_icon = R.drawable.share_pop_icon_sina;
			wx_friend_icon = R.drawable.share_pop_icon_wx_friend;
		}else if(version==3){
			nams = context.getResources().getStringArray(R.array.selected_sns_share_items3_text);
			sina_icon = R.drawable.share_pop_icon_white_sina;
			wx_friend_icon = R.drawable.share_pop_icon_white_wx_friend;
		}
		SnsSharePopItem item = new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(sina_icon),nams[0], SNS.SINA_WEIBO);
		list_def.add(item);
		// The name array must have at least three entries, because index 2 names the friends item
		// while index 1 is skipped; a shorter array throws ArrayIndexOutOfBoundsException here.
		SnsSharePopItem item1 = new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(wx_friend_icon),nams[2], SNS.WX_FRIENDS);
		list_def.add(item1);
	}
	
	/**
	 * A null list shows list_def, and an empty list shows only the empty background frame.
	 * setShare runs before the rows are rebuilt, so any click shares the content from this call.
	 */
	public void showAsDropDown(ArrayList<SnsSharePopItem> list,String title,String text,File pic,String share_url,View anchor,int xoff,int yoff){
		ArrayList<SnsSharePopWindow.SnsSharePopItem> list1 = (list==null)?list_def:list;
		shareUtil.setShare(title, text, pic, share_url);
		v_content.initView(list1);
		pop.showAsDropDown(anchor, xoff, yoff);
	}
	
	public void showAsDropDown(String title,String text,File pic,String share_url,View anchor,int xoff,int yoff){
		showAsDropDown(null,title, text, pic, share_url, anchor, xoff, yoff);
	}
	
	public static enum SNS{
		SINA_WEIBO,
		TX_WEIBO,
		WX_USER,
		WX_FRIENDS,
		OUTHER
	}
	
	/**
	 * Non-static inner class, so it reads version, pop, shareUtil and onItemCallback from the
	 * enclosing window.
	 */
	public class SnsSharePopView extends LinearLayout{
		
		public SnsSharePopView(Context context) {
			super(context);
			init();
		}
		
		public SnsSharePopView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		private void init(){
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			this.setOrientation(LinearLayout.VERTICAL);
		}
		
		
		@SuppressLint("InlinedApi")
		public void initView(ArrayList<SnsSharePopItem> list){
			// Old rows are cleared first, so repeated shows replace the menu instead of stacking a
			// second copy.
			removeAllViews();
			
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Dip values become pixels and are then truncated by the int cast; for example, 10dp
			// at density 1.5 gives 15 px.
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			int top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			lp.topMargin = top_margin;
			LinearLayout l_root_bg = new LinearLayout(getContext());
			l_root_bg.setLayoutParams(lp);
			
			LinearLayout l_root = new LinearLayout(getContext());
			if(version == 3){
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
				l_root.setPadding(padding, padding, padding, padding);
			}
			l_root.setOrientation(LinearLayout.VERTICAL);
			if(version == 2){
				l_root_bg.setBackgroundResource(R.drawable.share_pop_bg);
			}else if(version == 3){
				l_root_bg.setBackgroundResource(R.drawable.share_pop_white_bg);
			}
			l_root_bg.addView(l_root);
			addView(l_root_bg);

			for (int i = 0;i < list.size(); i++) {
				// A 1dp divider goes before every row except the first, so n items give n-1
				// dividers.
				if(i > 0){
					View v = new View(getContext());
					int line_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
					LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, line_height);
					margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
					lp1.leftMargin = margin;
					lp1.rightMargin = margin;
					v.setLayoutParams(lp1);
					if(version == 2){
						v.setBackgroundColor(0xFF6e7579);
					}
					if(version == 3){
						v.setBackgroundColor(0x33a4a4a4);
					}
					l_root.addView(v);
				}
				final SnsSharePopItem item = list.get(i);
				
				// The position is copied into a final local so that each listener keeps its own
				// row's position in the shown list, which is not its SNS value.
				final int index = i;
				LinearLayout v_item = new LinearLayout(getContext());
				v_item.setOrientation(HORIZONTAL);
				v_item.setGravity(Gravity.CENTER);
				LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp1.gravity = Gravity.CENTER_VERTICAL;
				v_item.setLayoutParams(lp1);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				v_item.setPadding(padding, padding, padding, padding);
				
				ImageView iv_icon = new ImageView(getContext());
				int icon_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				LayoutParams lp2 = new LayoutParams(icon_width, icon_width);
				iv_icon.setLayoutParams(lp2);
				iv_icon.setScaleType(ScaleType.FIT_CENTER);
				v_item.addView(iv_icon);
				// This placeholder drawable goes to the display options, so the row has an icon
				// before its image loads.
				int def_img = R.drawable.share_pop_icon_sina;
				if(version == 3){
					def_img = R.drawable.share_pop_icon_white_sina;
				}
				ImageLoader.getInstance().displayImage(item.getImg(), iv_icon,ImageLoaderUtil.getDisplayImageOptions(true,def_img));				
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER_VERTICAL);
				// The single-argument setTextSize uses sp units.
				tv.setTextSize(18);
				if(version == 2){
					tv.setTextColor(Color.WHITE);
				}
				if(version == 3){
					tv.setTextColor(0xFF292421);
				}
				tv.setText(item.getName());
				v_item.addView(tv);
				l_root.addView(v_item);
				v_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Calls run in this order: callback with the position, dismiss, then
						// share. OUTHER gets only the first two because it reaches the default
						// branch.
						if(onItemCallback!=null)
						onItemCallback.onCallback(index);
						pop.dismiss();
						switch (item.sns) {
						case SINA_WEIBO:
							shareUtil.sendSinaMsg();
							break;
						case TX_WEIBO:
							shareUtil.sendQQ();
							break;
						case WX_USER:
							shareUtil.shareWX(false);
							break;
						case WX_FRIENDS:
							shareUtil.shareWX(true);
							break;
						default:
							break;
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * Non-static inner class, so callers who build a custom list create items through a window
	 * instance, as window.new SnsSharePopItem(...).
	 */
	public class SnsSharePopItem{
		private String img;
		private String name;
		private SNS sns;
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public SNS getSns() {
			return sns;
		}
		public void setSns(SNS sns) {
			this.sns = sns;
		}
		
		public SnsSharePopItem(String img,String name,SNS sns){
			this.img=img;
			this.name=name;
			this.sns = sns;
		}
		
		/**
		 * Fields stay null here; a row whose sns is still null throws NullPointerException from
		 * the switch when it is clicked.
		 */
		public SnsSharePopItem(){};
	}

	public OnCallbackListener getOnItemCallback() {
		return onItemCallback;
	}

	public void setOnItemCallback(OnCallbackListener onItemCallback) {
		this.onItemCallback = onItemCallback;
	}
	
	/**
	 * The activity-result arguments go to ShareUtil unchanged.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		shareUtil.authorizeCallBack(requestCode, resultCode, data);
	}

}
