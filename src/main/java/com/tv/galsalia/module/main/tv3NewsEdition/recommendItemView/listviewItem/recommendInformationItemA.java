/*
 * Binds one news item into a row with an image, a title, a source and a line of coloured label
 * chips. inIt must run first, once the row's children exist, to find the views and create the
 * Paint that getStrLength measures with. refreshInformationAItem fills the text and removes chips
 * left from an earlier bind. It then measures the source, a sample label and mago against the
 * screen width minus the image, to decide how many chips fit and whether mago is shown. It also
 * makes the row open the item on click and loads the first image entry.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

public class recommendInformationItemA extends RelativeLayout {
    private ImageView mIvImg;
    private TextView mTvTitle;
    private TextView mTvSource;
    private Paint paint;

    private View rl_a;
    private LinearLayout ll_comefrom;
    /**
     * Gap in pixels subtracted from the label line's width budget. Row A uses 40dp and row B uses
     * 20dp.
     */
    private int spacing = Utils.dip2px(getContext(), 40);

    public recommendInformationItemA(Context context) {
        super(context);

    }

    public recommendInformationItemA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public recommendInformationItemA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //初始化控件

    public void inIt() {
        paint = new Paint();
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSource = (TextView) findViewById(R.id.tv_source);
        ll_comefrom = (LinearLayout) findViewById(R.id.ll_comefrom);
        rl_a = findViewById(R.id.rl_a);
    }

    public void refreshInformationAItem(final InformationInFo informationInFo) {
        mTvTitle.setText(informationInFo.getTitle());//标题
        mTvSource.setText(informationInFo.getSource());//来源
        // Only the source stays; the labels and mago of an earlier bind are removed.
        ll_comefrom.removeViews(1, ll_comefrom.getChildCount() - 1);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int phoneWidth = wm.getDefaultDisplay().getWidth();
        // Width left for the label line is the screen width minus iv_img's layout width and 20 px.
        // This assumes a fixed pixel width on iv_img. WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so either would enlarge the budget instead.
        phoneWidth = phoneWidth - mIvImg.getLayoutParams().width - 20;
        //动态加载各个标签控件
        TextView textView = new TextView(getContext());
        // Every chip added below shares this single params object, so its 5 px side margins, and
        // any gravity set on it, apply to all of them.
        LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvparams.setMargins(5, 0, 5, 0);
        textView.setLayoutParams(tvparams);
        if (informationInFo.getLabel() != null&&informationInFo.getLabel().size()!=0) {
            getStrLength(textView,
                    informationInFo.getLabel().get(0).toString());
        }
        //获取各个控件的宽度
        int leableLength = getStrLength(textView, "独家");
        int SourceLength = getStrLength(mTvSource, informationInFo.getSource());
        int magoLength = getStrLength(textView, informationInFo.getMago());
        //标签在屏幕上显示
        if (informationInFo.getLabel() != null) {
            //判断所有标签能否在一行内显示
            if (leableLength * informationInFo.getLabel().size() + SourceLength + spacing + magoLength <= phoneWidth) {
                // Reached when all chips, the source, the spacing and mago fit together. For
                // example, 3 labels at 30 px, source 60, spacing 120 and mago 50 total 320, which
                // is at most a budget of 330, so every chip and then mago are added.
                for (int i = 0; i < informationInFo.getLabel().size(); i++) {
                    TextView tv = new TextView(getContext());
                    tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                    .getDisplayMetrics()));
                    tv.setGravity(Gravity.CENTER);
                    // Sets gravity on the shared params, so it also affects chips already added
                    // with that object.
                    tvparams.gravity = Gravity.CENTER;
                    InformationInFo.Lable lable = informationInFo.getLabel().get(i);
                    tv.setLayoutParams(tvparams);
                    // Fallback colour used when label_color fails to parse. The parse exception is
                    // only logged.
                    int color = 0xFFFF6100;
                    try {
                        color = Color.parseColor(lable.getLabel_color());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv.setTextColor(color);
                    tv.setTextAppearance(getContext(), R.style.lable);
                    tv.setBackgroundDrawable(Utils.getBGDrawable(color));
                    tv.setText(lable.getLabel_name());
                    ll_comefrom.addView(tv);
                }
                // Mago is added only in this branch. When the full line overflows, mago is left
                // out.
                TextView tv = new TextView(getContext());
                tv.setTextAppearance(getContext(), R.style.mago);
                tv.setText(informationInFo.getMago());
                ll_comefrom.addView(tv);
            } else {
                // Counts how many sample-width chips fit once the source and spacing are taken
                // out; mago is not counted. For example, with a budget of 300, source 60, spacing
                // 120 and label 30, the result is (300-60-120)/30 = 4.
                int mlabelCount =
                        (phoneWidth - SourceLength - spacing) / leableLength;
                // Trims only when there are more labels than fit and at least one fits.
                if (informationInFo.getLabel().size() > mlabelCount
                        && mlabelCount > 0) {
                    int x = informationInFo.getLabel().size() - mlabelCount;
                    // Removes x labels, always at index size - i, and that index stays equal to
                    // mlabelCount. For example, with 6 labels and 4 that fit, x = 2: index 4 is
                    // removed, then index 4 again, and the first 4 labels remain. This changes the
                    // item's own label list, so a later bind of the same item starts from the
                    // shorter list.
                    for (int i = x; i <= x; i--) {
                        if (i > 0) {
                            informationInFo.getLabel().remove(
                                    informationInFo.getLabel().size() - i);
                        } else {
                            break;
                        }
                    }
                    for (int i = 0; i < informationInFo.getLabel().size(); i++) {
                        TextView tv = new TextView(getContext());
                        tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                        .getDisplayMetrics()));
                        InformationInFo.Lable lable = informationInFo.getLabel().get(i);
                        tv.setLayoutParams(tvparams);
                        int color = 0xFFFF6100;
                        try {
                            color = Color.parseColor(lable.getLabel_color());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv.setTextColor(color);
                        tv.setTextAppearance(getContext(), R.style.lable);
                        tv.setBackgroundDrawable(Utils.getBGDrawable(color));
                        tv.setText(lable.getLabel_name());
                        ll_comefrom.addView(tv);
                    }
                } else {
                    // Reached either when the label count fits and only mago made the line
                    // overflow, or when not even one chip fits. In both cases every label is added
                    // and mago is not.
                    for (int i = 0; i < informationInFo.getLabel().size(); i++) {
                        TextView tv = new TextView(getContext());
                        InformationInFo.Lable lable = informationInFo.getLabel().get(i);

                        tv.setLayoutParams(tvparams);
                        tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                        .getDisplayMetrics()));
                        int color = 0xFFFF6100;
                        try {
                            color = Color.parseColor(lable.getLabel_color());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv.setTextColor(color);
                        tv.setTextAppearance(getContext(), R.style.lable);
                        tv.setBackgroundDrawable(Utils.getBGDrawable(color));
                        tv.setText(lable.getLabel_name());
                        ll_comefrom.addView(tv);
                    }
                }
            }
        }

        // Row click opens the item in WebInformationActivity, with or without labels.
        rl_a.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WebInformationActivity.showNewsInfo(getContext(),informationInFo);

            }
        });
        // Loads only the first image entry, using display options built with def_img.
        if(!StringUtil.isEmpty(informationInFo.getImg())){
            ImageLoader.getInstance().displayImage(informationInFo.getImg().get(0), mIvImg, ImageLoaderUtil.getDisplayImageOptions(true,R.drawable.def_img));
        }

    }

    /** 字符长度 */
    private int getStrLength(TextView textview, String str) {
        // Only the text size is copied from the TextView, so its typeface and style do not affect
        // the measured width. The Paint exists only after inIt has run.
        paint.setTextSize(textview.getTextSize());
        return (int) paint.measureText(str);
    }
}
