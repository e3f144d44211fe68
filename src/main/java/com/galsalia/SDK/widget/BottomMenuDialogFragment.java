/*
 * Bottom-anchored dialog listing text items as buttons, with an optional title and cancel button.
 * show stores the items, flags and callback in fields and then shows the fragment. onCreateView
 * builds one button per item from those fields, and onActivityCreated applies the cancel flags and
 * stretches the window along the bottom. Tapping an item reports its index but does not dismiss
 * the dialog by itself.
 */
package com.galsalia.SDK.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.R;

/**
 * 从底部弹出的菜单：标题、一列菜单项和取消按钮，点菜单项回调它的位置
 */
public class BottomMenuDialogFragment extends DialogFragment {

	/** 点了第 position 个菜单项 */
	public interface OnItemCheckCallback {
		void onItemCheckCallback(int position);
	}

	/**
	 * Empty by default, so onCreateView adds no buttons if the stored items were never set.
	 */
	private String[] items = new String[0];
	private boolean has_esc_btn;
	private boolean caceldOnTouchOutside = true;
	private boolean cancelable = true;
	private String title;
	private OnItemCheckCallback callback;

	/**
	 * @param has_esc_btn 是否显示取消按钮
	 * @param title 标题，空的不显示
	 */
	public void show(FragmentManager manager, String[] items, boolean has_esc_btn,
			boolean caceldOnTouchOutside, boolean cancelable, String title,
			OnItemCheckCallback callback) {
		this.items = items;
		this.has_esc_btn = has_esc_btn;
		this.caceldOnTouchOutside = caceldOnTouchOutside;
		this.cancelable = cancelable;
		this.title = title;
		this.callback = callback;
		// Uses a fixed tag, so every instance shown is registered under the same name.
		show(manager, "BottomMenuDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the dialog title bar and applies the DialogNoBackgroud style from the resources.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_menu_dialog, container, false);
		TextView tv_title = (TextView) view.findViewById(R.id.bottom_menu_title);
		tv_title.setText(title);
		// A null or empty title hides the header entirely.
		tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		LinearLayout l_items = (LinearLayout) view.findViewById(R.id.bottom_menu_items);
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			// Passing l_items as the parent lets the item's layout params resolve against it,
			// while false leaves the adding to the addView call below.
			Button item = (Button) inflater.inflate(R.layout.bottom_menu_dialog_item, l_items, false);
			item.setText(items[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onItemCheckCallback(position);
					}
				}
			});
			l_items.addView(item);
		}
		View esc = view.findViewById(R.id.bottom_menu_cancel);
		esc.setVisibility(has_esc_btn ? View.VISIBLE : View.GONE);
		esc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismissAllowingStateLoss still closes the dialog when the tap comes after the
				// host's state was saved.
				dismissAllowingStateLoss();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Applied here because the dialog object exists by this point; setCancelable also governs
		// the back key.
		setCancelable(cancelable);
		getDialog().setCanceledOnTouchOutside(caceldOnTouchOutside);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
	}
}
