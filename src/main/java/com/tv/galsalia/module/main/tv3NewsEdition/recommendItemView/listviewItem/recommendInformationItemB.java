/*
 * Binds a text-only news row: a title, a source and a line of coloured label chips. It uses the
 * same fit rules as row A, but measures against the full screen width with a 20dp spacing. inIt
 * must run before the first bind to find the views and create the measuring Paint.
 * refreshInformationBItem removes chips from an earlier bind and measures the source, a sample
 * label and mago. It then adds either all chips plus mago, a trimmed set without mago, or all
 * chips without mago, and makes the row open the item on click.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

public class recommendInformationItemB extends LinearLayout {
    private TextView mTvTitle;//标题
    private TextView mTvSource;//来源
    private Paint paint;
    private View mRiB;
    private LinearLayout ll_comefrom;
    /**
     * Pixel gap subtracted from the label line's budget, half the gap row A uses.
     */
    private int spacing = Utils.dip2px(getContext(), 20);

    public recommendInformationItemB(Context context) {
        super(context);

    }

    public recommendInformationItemB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public recommendInformationItemB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void inIt() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSource = (TextView) findViewById(R.id.tv_source);
        ll_comefrom = (LinearLayout) findViewById(R.id.ll_comefrom);
        mRiB = findViewById(R.id.ll_b);
        paint = new Paint();
    }

    public void refreshInformationBItem(final InformationInFo informationInFo) {
        mTvTitle.setText(informationInFo.getTitle());
        mTvSource.setText(informationInFo.getSource());
        // Only the source stays; the labels and mago of an earlier bind are removed.
        ll_comefrom.removeViews(1, ll_comefrom.getChildCount() - 1);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The budget is the whole screen width because this row has no image.
        int phoneWidth = wm.getDefaultDisplay().getWidth();
        TextView textView = new TextView(getContext());
        // Every chip added below, and the mago view in the fitting branch, shares this single
        // params object with its 5 px side margins.
        LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvparams.setMargins(5, 0, 5, 0);
        textView.setLayoutParams(tvparams);
        int SourceLength = getStrLength(mTvSource, informationInFo.getSource());
        // Each label is costed at the width of the fixed two-character sample, measured at the
        // default TextView text size.
        int leableLength = getStrLength(textView, "独家");
        int magoLength = getStrLength(textView, informationInFo.getMago());

        // An item without labels shows none, as in row A.
        if (informationInFo.getLabel() != null) {
            //标签在屏幕上显示
            if (leableLength * informationInFo.getLabel().size() + SourceLength + spacing + magoLength <= phoneWidth) {
                // Reached when all chips, the source, the spacing and mago fit. For example, on a
                // 720 px screen, 4 labels at 30 px, source 80, spacing 60 and mago 50 total 310,
                // so every chip is added, followed by mago.
                for (int i = 0; i < informationInFo.getLabel().size(); i++) {
                    TextView tv = new TextView(getContext());
                    InformationInFo.Lable lable = informationInFo.getLabel().get(i);
                    tv.setLayoutParams(tvparams);
                    int color = 0xFFFF6100;
                    try {
                        color = Color.parseColor(lable.getLabel_color());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv.setTextColor(color);
                    tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                    .getDisplayMetrics()));
                    tv.setTextAppearance(getContext(), R.style.lable);
                    tv.setBackgroundDrawable(Utils.getBGDrawable(color));
                    tv.setText(lable.getLabel_name());
                    ll_comefrom.addView(tv);
                }
                // Mago is added only when the whole line fits. Unlike row A, it also gets the
                // shared params here.
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(tvparams);
                tv.setTextAppearance(getContext(), R.style.mago);
                tv.setText(informationInFo.getMago());
                ll_comefrom.addView(tv);
            } else {
                // Counts how many sample-width chips fit after the source and spacing; mago is not
                // counted. For example, (300-80-60)/30 = 5 (integer division of 160 by 30).
                int mlabelCount =
                        (phoneWidth - SourceLength - spacing) / leableLength;
                if (informationInFo.getLabel().size() > mlabelCount
                        && mlabelCount > 0) {
                    int x = informationInFo.getLabel().size() - mlabelCount;
                    // Removes x labels at index size - i, which stays equal to mlabelCount, so
                    // only the first mlabelCount labels remain. This shortens the item's own list,
                    // so any later bind of the same item also sees the shorter list.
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
                        InformationInFo.Lable lable = informationInFo.getLabel().get(i);
                        tv.setLayoutParams(tvparams);
                        int color = 0xFFFF6100;
                        try {
                            color = Color.parseColor(lable.getLabel_color());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv.setTextColor(color);
                        tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                        .getDisplayMetrics()));
                        tv.setTextAppearance(getContext(), R.style.lable);
                        tv.setBackgroundDrawable(Utils.getBGDrawable(color));
                        tv.setText(lable.getLabel_name());
                        ll_comefrom.addView(tv);
                    }
                } else {
                    // Reached either when every label fits by count and only mago made the line
                    // overflow, or when not even one chip fits. Every label is added and mago is
                    // left out.
                    for (int i = 0; i < informationInFo.getLabel().size(); i++) {
                        TextView tv = new TextView(getContext());
                        InformationInFo.Lable lable = informationInFo.getLabel().get(i);
                        tv.setLayoutParams(tvparams);
                        int color = 0xFFFF6100;
                        try {
                            color = Color.parseColor(lable.getLabel_color());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv.setTextColor(color);
                        tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                        .getDisplayMetrics()));
                        tv.setTextAppearance(getContext(), R.style.lable);
                        tv.setBackgroundDrawable(Utils.getBGDrawable(color));
                        tv.setText(lable.getLabel_name());
                        ll_comefrom.addView(tv);
                    }
                }
            }
        }
        // The click opens the item whatever labels are shown. The item is captured here, so after
        // a rebind the listener refers to the newly bound item.
        mRiB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                WebInformationActivity.showNewsInfo(getContext(), informationInFo);

            }
        });

    }

    private int getStrLength(TextView textview, String str) {
        // The Paint is created in inIt, so this method must not run before inIt. Only the text
        // size is taken from the TextView.
        paint.setTextSize(textview.getTextSize());
        return (int) paint.measureText(str);
    }


}
