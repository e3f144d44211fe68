/*
 * Lays out a two-layer sliding menu. The menu container fills the width minus mBehindOffset at the
 * left, and a full-width content container sits on top and is shifted right with translationX to
 * reveal it. Every movement goes through setOffset, which stores mOffset, moves the content and
 * toggles the menu's visibility. smoothTo animates toward 0 or the menu width, and settled then
 * fixes mOpen and fires the open or close listener. onInterceptTouchEvent decides when a
 * horizontal drag has begun, onTouchEvent makes the content follow the finger, and drawing adds a
 * shadow, a fade over the menu and an optional canvas transform.
 */
package com.galsalia.SDK.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：左边是菜单(behind)，上面是内容(above)。
 * 打开时内容向右移开，露出菜单；内容左边画阴影，菜单随打开程度淡入。
 */
public class SlidingMenu extends ViewGroup {

	/** 从左边缘拖动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 整屏拖动打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖动打开（打开后点内容仍可关闭） */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/** 菜单打开过程中对内容画布的变换，percentOpen 为 0（关）到 1（开） */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final AboveView mAbove;
	private int mBehindOffset;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private CanvasTransformer mAboveTransformer;

	/** 内容当前向右移开的距离 */
	private float mOffset;
	/**
	 * Only settled changes this, so during a drag or an animation it still holds the state from
	 * before the motion began.
	 */
	private boolean mOpen;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	/**
	 * Edge zone width for TOUCHMODE_MARGIN: 48 dp in pixels, e.g. 144 px at density 3.
	 */
	private final int mMarginThreshold;
	/**
	 * Touch-down position and the offset at that moment; drag offsets are computed relative to
	 * these.
	 */
	private float mDownX, mDownY, mStartOffset;
	/**
	 * mTracking: the down position allows a drag to begin; mDragging: a horizontal drag has passed
	 * the slop test and this view owns the gesture.
	 */
	private boolean mDragging, mTracking;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		mFadePaint.setColor(Color.BLACK);
		mBehind = new FrameLayout(context);
		// The menu starts hidden; setOffset shows it only while the content is moved away or the
		// menu is open.
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new AboveView(context);
		// The menu is added first so that it draws beneath the content.
		addView(mBehind);
		addView(mAbove);
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** 菜单打开后内容仍露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/** 整个侧滑菜单的背景图（菜单和缩小的内容后面） */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		mAboveTransformer = t;
	}

	/** 打开则关闭，关闭则打开 */
	public void toggle() {
		// Decided from mOpen rather than the current offset, so toggling mid-animation aims at the
		// opposite of the last settled state.
		smoothTo(mOpen ? 0 : getMenuWidth());
	}

	private int getMenuWidth() {
		// Clamped at 0 so an offset wider than the view never gives a negative target; e.g. width
		// 1080 with offset 120 gives 960.
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private float getPercentOpen() {
		int w = getMenuWidth();
		// The fraction of the menu revealed, e.g. offset 480 of width 960 gives 0.5; with zero
		// width it falls back to 1 or 0 from mOpen to avoid dividing by zero.
		return w == 0 ? (mOpen ? 1 : 0) : mOffset / w;
	}

	private void setOffset(float offset) {
		mOffset = offset;
		mAbove.setTranslationX(offset);
		// While open, the menu stays visible even at offset 0; while closed, it is hidden as soon
		// as the content is fully back.
		mBehind.setVisibility(offset > 0 || mOpen ? View.VISIBLE : View.INVISIBLE);
		mAbove.invalidate();
		invalidate();
	}

	private void smoothTo(final int target) {
		// Cancelling marks the old animator as canceled, so its end callback does not call settled
		// with a stale target.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					// A positive target settles open; a zero target, including one from a zero
					// menu width, settles closed.
					settled(target > 0);
				}
			}
		});
		mAnimator.start();
	}

	private void settled(boolean open) {
		// The offset snaps to the exact end value, and a listener fires only when the open state
		// really changes.
		boolean changed = open != mOpen;
		mOpen = open;
		setOffset(open ? getMenuWidth() : 0);
		if (changed && open && mOpenedListener != null) {
			mOpenedListener.onOpened();
		} else if (changed && !open && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers; the menu is measured at width minus mBehindOffset and
		// the content at full width, both at full height.
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(w - mBehindOffset, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, r - l, b - t);
		// After a size change while open, the content moves to the new menu width so it keeps the
		// same strip showing.
		if (changed && mOpen) {
			setOffset(getMenuWidth());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The shadow is drawn before the content, in the mShadowWidth strip ending at the
		// content's left edge; e.g. offset 300 and width 20 give bounds from 280 to 300.
		if (child == mAbove && mShadowDrawable != null && mShadowWidth > 0) {
			int left = (int) mOffset;
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mFadeDegree > 0) {
			// The overlay fades as the menu opens: fade degree 0.5 at 25% open gives alpha
			// (int)(0.5*255*0.75) = 95.
			mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1 - getPercentOpen())));
			canvas.drawRect(0, 0, mBehind.getWidth(), getHeight(), mFadePaint);
		}
		return result;
	}

	/** 能否从这个位置开始拖动 */
	private boolean canStartDrag(float x) {
		// When open, a drag may start only on the visible content, which begins at mOffset; when
		// closed, the touch mode decides, and TOUCHMODE_NONE or an unknown value refuses.
		if (mOpen) {
			return x >= mOffset;
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x <= mMarginThreshold;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = mOffset;
			mDragging = false;
			mTracking = canStartDrag(mDownX);
			// 菜单打开时，点内容区域不传给内容，抬起时关闭菜单
			return mOpen && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A drag begins only when horizontal motion exceeds the touch slop, outweighs vertical
			// motion, and points toward closing when open or toward opening when closed.
			if (mTracking && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& (mOpen ? dx < 0 : dx > 0)) {
				mDragging = true;
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child consumed the down event; returning true while tracking keeps
			// the following moves coming to this view.
			return onInterceptTouchEvent(ev) || mTracking;
		case MotionEvent.ACTION_MOVE:
			// The intercept test is re-run here because, once no child took the down event, moves
			// arrive directly rather than through interception.
			if (!mDragging) {
				onInterceptTouchEvent(ev);
			}
			if (mDragging) {
				float offset = mStartOffset + ev.getX() - mDownX;
				// The offset follows the finger from mStartOffset and is clamped to the range from
				// 0 to the menu width.
				setOffset(Math.max(0, Math.min(offset, getMenuWidth())));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Releasing past half the menu width opens, otherwise closes; e.g. with width 960,
				// offset 500 beats 480 and opens.
				smoothTo(mOffset > getMenuWidth() / 2 ? getMenuWidth() : 0);
			} else if (mOpen && mDownX >= mOffset) {
				smoothTo(0);
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled drag animates back to the last settled state.
				smoothTo(mOpen ? getMenuWidth() : 0);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	/** 内容容器：画内容前先交给 CanvasTransformer 变换画布 */
	private class AboveView extends FrameLayout {
		AboveView(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// Without a transformer the content draws normally; otherwise the canvas is saved,
			// transformed by the open fraction and restored, so the transform reaches only the
			// content's children.
			if (mAboveTransformer == null) {
				super.dispatchDraw(canvas);
				return;
			}
			canvas.save();
			mAboveTransformer.transformCanvas(canvas, getPercentOpen());
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}
}
