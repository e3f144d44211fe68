/*
 * GridView that draws divider lines between its visible cells after the children are drawn. When
 * its height is not exact, it measures to its full content height.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 画格子线的 GridView：格子之间画竖线和横线。
 * 放在 ListView 头部或 ScrollView 里时高度不固定，展开显示全部行。
 */
public class LineGridView extends GridView {

	private boolean mShowLine = true;
	private final Paint mLinePaint = new Paint();

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 是否画格子线，以及线的颜色 */
	public void isShowLine(boolean show, int color) {
		mShowLine = show;
		mLinePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST,
			// GridView sizes itself to all rows instead of one, so the whole grid shows inside a
			// scrolling parent.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		if (!mShowLine || columns <= 0) {
			return;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			// 不是最后一列：右边画竖线
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
			}
			// 下面还有一行：底边画横线
			if (i + columns < count) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
			}
		}
	}
}
