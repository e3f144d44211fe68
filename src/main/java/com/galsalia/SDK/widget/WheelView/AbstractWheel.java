/*
 * Holds the state that every wheel shares: the selected index, how many rows show, the adapter,
 * and two lists of listeners. Setting an adapter moves one data observer from the old adapter to
 * the new one. Any data change then calls onDataChanged, which subclasses override to drop their
 * caches before the layout and redraw. setCurrentItem clamps the index and tells the change
 * listeners; subclasses call the scroll notifiers around a drag.
 */
package com.galsalia.SDK.widget.WheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import com.galsalia.SDK.widget.WheelView.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器的基类：当前项、可见项数、adapter 和监听；怎样画和怎样拖动由子类决定。
 */
public abstract class AbstractWheel extends View {

	/**
	 * Index of the selected item. Through setCurrentItem it stays between 0 and the item count
	 * minus one.
	 */
	protected int mCurrentItemIdx = 0;
	protected int mVisibleItems = 4;
	protected WheelViewAdapter mViewAdapter;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/**
	 * A single observer instance is kept so that setViewAdapter can unregister the same object
	 * from the old adapter.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** adapter 的数据变了 */
	protected void onDataChanged() {
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItemIdx;
	}

	/** 选中第 index 项（超出范围的取最近的一项），变了就通知 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		// With no adapter, or with no items, the index is left as it is and no listener is told.
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps the index to the valid range: with 5 items, 7 becomes 4 and -2 becomes 0.
		// Listeners are told only when the clamped index differs from the old one.
		index = Math.max(0, Math.min(index, mViewAdapter.getItemsCount() - 1));
		if (index != mCurrentItemIdx) {
			int old = mCurrentItemIdx;
			mCurrentItemIdx = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		// This also runs when the adapter is set to null, so the wheel is measured and drawn again
		// in every case.
		onDataChanged();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
