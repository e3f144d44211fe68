/*
 * Binds one news item into a recommendation row that shows a title, a source line and up to three
 * images, and opens the article when its clickable area is tapped. inIt looks up the child views
 * and creates the shared Paint, so it must run once before any call to refreshInformationCItem.
 * Each refresh clears the extra views from the source row and measures the source, a sample label
 * and the mago text against the screen width. It then adds as many coloured label views as fit,
 * plus the mago text only when everything fits. Images load through the shared ImageLoader into
 * the three image slots.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

public class recommendInformationItemC extends LinearLayout {
	
	//最左边的一张图
	private ImageView mIvImgOne;
	//中间的一张图
	private ImageView mIvImgTwo;
	//右边的一张图
	private ImageView mIvImgThree;
	//新闻的标题
	private TextView mTvTitle;
	//新闻来源
	private TextView mTvSource;
	//来源、标签、捧哏所在的行
	private LinearLayout ll_comefrom;
	
	/**
	 * Clickable container; each refresh replaces its click listener, so a tap opens the item bound
	 * last.
	 */
	private View mLlC;
	
	/**
	 * Reused by getStrLength for every measurement; it is null until inIt runs.
	 */
	private Paint paint;
	
	/**
	 * A gap of 20 dp, converted to pixels once at construction and added to the width budget of
	 * the source row.
	 */
	private int spacing = Utils.dip2px(getContext(), 20);
	
	public recommendInformationItemC(Context context) {
		super(context);
	}

	public recommendInformationItemC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public recommendInformationItemC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must be called after the children with these ids exist below this layout, since findViewById
	 * only searches views already attached to it.
	 */
	public void inIt(){
		
		paint = new Paint();
		
		mIvImgOne = (ImageView) findViewById(R.id.iv_img_one);
		mIvImgTwo = (ImageView) findViewById(R.id.iv_img_two);
		mIvImgThree = (ImageView) findViewById(R.id.iv_img_three);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSource = (TextView) findViewById(R.id.tv_source);
		ll_comefrom = (LinearLayout) findViewById(R.id.ll_comefrom);
		mLlC = findViewById(R.id.ll_c);
	}
	
	public void refreshInformationCItem(final InformationInFo informationInFo){
		
		mTvTitle.setText(informationInFo.getTitle());
		
		mTvSource.setText(informationInFo.getSource());
		
		// Only the source stays; the labels and mago of an earlier bind are removed.
		ll_comefrom.removeViews(1, ll_comefrom.getChildCount() - 1);
		
		// The budget is the full default display width in pixels, not the measured width of this
		// row.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		int width = wm.getDefaultDisplay().getWidth();
		
		// This view is never added; it only supplies a text size for measuring the sample label
		// and the mago, while tvparams is shared by every view added below.
		TextView tvlable = new TextView(getContext());
		
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tvparams.setMargins(5, 0, 5, 0);
		tvlable.setLayoutParams(tvparams);
		
		int sourceLength = getStrLength(mTvSource, informationInFo.getSource());
		int labelLength = getStrLength(tvlable, "独家");
		int magoLength = getStrLength(tvlable, informationInFo.getMago());
		// An item without labels shows none, as in row A.
		if(informationInFo.getLabel()!=null){
			// Every label is assumed to be as wide as the sample text; for example, 2 labels of 90
			// px plus a 200 px source, 60 px spacing and a 120 px mago give 560, which fits a 1080
			// px screen, so all labels and the mago are shown.
			int alllen = labelLength*informationInFo.getLabel().size()+sourceLength+spacing+magoLength;
		
			if(alllen<=width){
			
				for(int i=0;i<informationInFo.getLabel().size();i++){
				
					TextView tvLable = new TextView(getContext());
				
					InformationInFo.Lable data = informationInFo.getLabel().get(i);
				
					tvLable.setLayoutParams(tvparams);
				
					// Fallback colour, kept when parsing label_color throws for any reason.
					int color=0xFFFF6100;
					try {
						color = Color.parseColor(data.getLabel_color());
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					tvLable.setTextColor(color);
				
					// Padding is 4 dp left and right, 1 px top and 2 dp bottom.
					tvLable.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics()), 1,
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics()),
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, getResources().getDisplayMetrics()));
				
					tvLable.setTextAppearance(getContext(),R.style.lable);
				
					// The background is built from the same colour as the text.
					tvLable.setBackgroundDrawable(Utils.getBGDrawable(color));
				
					tvLable.setText(data.getLabel_name());
				
					ll_comefrom.addView(tvLable);
				}
			
				TextView tvMago = new TextView(getContext());
			
				tvMago.setLayoutParams(tvparams);
			
				tvMago.setTextAppearance(getContext(),R.style.mago);
			
				tvMago.setText(informationInFo.getMago());
			
				ll_comefrom.addView(tvMago);
			}else{
			
				// Overflow case: the mago is dropped, and only the space left after the source and
				// spacing is shared among labels.
				int reserved = sourceLength+spacing;
			
				int freeWidth = width - reserved;
			
				// Integer division already truncates. For example, with a 1080 px screen, 200 px
				// source and 60 px spacing, freeWidth is 820, and with a 90 px label width this gives 9.
				int labelCount = (int) Math.floor(freeWidth/labelLength);
			
				// When not even one sample label fits, the row keeps only the source.
				if(labelCount>0){
					//放不下时只显示能放下的标签，不显示捧哏
					if(informationInFo.getLabel().size()>labelCount&&labelCount>0){
						int len = labelCount;
					
						for(int i=0;i<len;i++){
						
							TextView tvLable = new TextView(getContext());
						
							InformationInFo.Lable data = informationInFo.getLabel().get(i);
						
							tvLable.setLayoutParams(tvparams);
						
							int color=0xFFFF6100;
							try {
								color = Color.parseColor(data.getLabel_color());
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							tvLable.setTextColor(color);
						
							tvLable.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics()), 1,
									(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics()),
									(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, getResources().getDisplayMetrics()));
						
							tvLable.setTextAppearance(getContext(),R.style.lable);
						
							tvLable.setBackgroundDrawable(Utils.getBGDrawable(color));
						
							tvLable.setText(data.getLabel_name());
						
							ll_comefrom.addView(tvLable);
						}
					}else{
						// Here the label list is no longer than labelCount, so every label is
						// shown, still without the mago.
						for(int i=0;i<informationInFo.getLabel().size();i++){
						
							TextView tvLable = new TextView(getContext());
						
							InformationInFo.Lable data = informationInFo.getLabel().get(i);
						
							tvLable.setLayoutParams(tvparams);
						
							int color=0xFFFF6100;
							try {
								color = Color.parseColor(data.getLabel_color());
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							tvLable.setTextColor(color);
						
							tvLable.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics()), 1,
									(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics()),
									(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, getResources().getDisplayMetrics()));
						
							tvLable.setTextAppearance(getContext(),R.style.lable);
						
							tvLable.setBackgroundDrawable(Utils.getBGDrawable(color));
						
							tvLable.setText(data.getLabel_name());
						
							ll_comefrom.addView(tvLable);
						}
					}
				}
			}
		}
		
		mLlC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				WebInformationActivity.showNewsInfo(getContext(), informationInFo);
			}
		});
		
		// Each slot loads only when the list has an entry for it; with two URLs, only the left and
		// middle images are requested.
		if(!StringUtil.isEmpty(informationInFo.getImg())){
			
			ImageLoader.getInstance().displayImage(informationInFo.getImg().get(0),mIvImgOne,ImageLoaderUtil.getDisplayImageOptions(true,R.drawable.def_img));

			
			if(informationInFo.getImg().size()>=2){
				
				ImageLoader.getInstance().displayImage(informationInFo.getImg().get(1),mIvImgTwo,ImageLoaderUtil.getDisplayImageOptions(true,R.drawable.def_img));
				
				if(informationInFo.getImg().size()>=3){
					ImageLoader.getInstance().displayImage(informationInFo.getImg().get(2),mIvImgThree,ImageLoaderUtil.getDisplayImageOptions(true,R.drawable.def_img));
				}
			}
		}
	}
	//按TextView的字号测量文字宽度
	private int getStrLength(TextView tv,String str){
		
		
		// tv.getTextSize() is in pixels, and the float width from measureText is truncated toward
		// zero.
		paint.setTextSize(tv.getTextSize());
        
        return (int) paint.measureText(str);
	}
}
