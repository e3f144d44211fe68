package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalia.SDK.R;

/**
 * 下拉刷新/上拉加载的基类：包住一个可刷新的 View（列表、ScrollView、WebView）。
 * 在顶部下拉（或底部上拉）超过加载条高度后松开，进入刷新状态并回调监听；
 * onRefreshComplete() 结束刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public static enum Mode {
		/** 不能拉动刷新 */
		DISABLED,
		/** 只能在顶部下拉 */
		PULL_FROM_START,
		/** 只能在底部上拉 */
		PULL_FROM_END,
		/** 两头都可以 */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 一个方向的刷新回调 */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 分开下拉和上拉的刷新回调 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingView mHeader, mFooter;
	private final int mLoadingHeight;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	/** 当前（或最近一次）拉动的方向：PULL_FROM_START 或 PULL_FROM_END */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mRefreshingCanTouch = true;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private float mInitX, mInitY;
	private boolean mBeingDragged;
	private float mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = getResources().getDimensionPixelSize(R.dimen.ptr_loading_height);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
			a.recycle();
		}
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeader = new LoadingView(context, R.string.ptr_pull_label);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight, Gravity.TOP));
		mFooter = new LoadingView(context, R.string.ptr_pull_up_label);
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight, Gravity.BOTTOM));
		setPull(0);
	}

	/** 建立被包住的可刷新 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新 View 已滚到顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新 View 已滚到底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 布局或代码加进来的子 View 放进可刷新 View 里 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 刷新中能否触摸（滚动、点击）列表 */
	public void setRefreshingCanTouch(boolean canTouch) {
		mRefreshingCanTouch = canTouch;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * 代码触发刷新：显示顶部加载条并回调下拉刷新监听。
	 * doScroll 为 true 时先让加载条显示出来，再回调（post 到下一次消息循环）。
	 */
	public void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		startRefreshing();
		if (doScroll) {
			post(new Runnable() {
				@Override
				public void run() {
					callRefreshListener();
				}
			});
		} else {
			callRefreshListener();
		}
	}

	/** 结束刷新，收起加载条 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		setPull(0);
	}

	private void startRefreshing() {
		mRefreshing = true;
		setPull(mCurrentMode == Mode.PULL_FROM_END ? -mLoadingHeight : mLoadingHeight);
	}

	private void callRefreshListener() {
		if (!mRefreshing) {
			return;
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/** pull 大于 0 为下拉距离，小于 0 为上拉距离 */
	private void setPull(float pull) {
		mPull = pull;
		mRefreshableView.setTranslationY(pull);
		mHeader.setTranslationY(pull - mLoadingHeight);
		mFooter.setTranslationY(pull + mLoadingHeight);
		mHeader.setVisibility(pull > 0 ? View.VISIBLE : View.INVISIBLE);
		mFooter.setVisibility(pull < 0 ? View.VISIBLE : View.INVISIBLE);
		LoadingView v = pull > 0 ? mHeader : mFooter;
		boolean release = Math.abs(pull) >= mLoadingHeight;
		v.show(mRefreshing, release);
	}

	/** 按下后移动的方向和位置是否可以开始拉动 */
	private boolean checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitY;
		float dx = ev.getX() - mInitX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		mBeingDragged = true;
		mInitY = ev.getY();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return !mRefreshingCanTouch;
		}
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitX = ev.getX();
			mInitY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev);
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return !mRefreshingCanTouch;
		}
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitX = ev.getX();
			mInitY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && !checkStartDrag(ev)) {
				return true;
			}
			float pull = (ev.getY() - mInitY) / FRICTION;
			if (mCurrentMode == Mode.PULL_FROM_START) {
				setPull(Math.max(pull, 0));
			} else {
				setPull(Math.min(pull, 0));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (Math.abs(mPull) >= mLoadingHeight) {
					startRefreshing();
					callRefreshListener();
				} else {
					setPull(0);
				}
			}
			return true;
		}
		return false;
	}

	/** 加载条：转圈 + 提示文字 */
	private class LoadingView extends LinearLayout {
		private final ProgressBar progress;
		private final TextView text;
		private final int pullLabel;

		LoadingView(Context context, int pullLabel) {
			super(context);
			this.pullLabel = pullLabel;
			setGravity(Gravity.CENTER);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progress);
			text = new TextView(context);
			text.setTextColor(0xFF666666);
			text.setPadding(mLoadingHeight / 4, 0, 0, 0);
			addView(text);
		}

		void show(boolean refreshing, boolean release) {
			progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			text.setText(refreshing ? R.string.ptr_refreshing_label
					: release ? R.string.ptr_release_label : pullLabel);
		}
	}
}
