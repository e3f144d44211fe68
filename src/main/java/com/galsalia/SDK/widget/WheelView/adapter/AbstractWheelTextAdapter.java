/*
 * Supplies wheel rows as text views. A row layout is inflated when no view is given for reuse, and
 * the text for each index comes from the subclass. Wheel observers register and unregister through
 * a private DataSetObservable.
 */
package com.galsalia.SDK.widget.WheelView.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示文字的滚轮 adapter：每项用 itemResource 布局，文字放进 itemTextResource 的 TextView
 * （没有 itemTextResource 时布局本身就是 TextView），文字由子类的 getItemText 给出。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 没有资源 */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 第 index 项的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside the range returns null instead of throwing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// The layout is inflated with attachToRoot false, so the row is not added to parent;
			// parent may be null, as the vertical wheel passes it.
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		// With NO_RESOURCE, the layout's root itself must be a TextView, or the cast fails.
		TextView textView = itemTextResourceId == NO_RESOURCE ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		CharSequence text = getItemText(index);
		// Null text is shown as an empty string.
		textView.setText(text == null ? "" : text);
		return convertView;
	}

	/** 没有空项的布局 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
