/*
 * Wraps PopupWindow so its content can come from a layout resource id and its views can be found
 * by id, and so a tap outside the window closes it. The constructor fixes the size, the focus and
 * a transparent background. setContentView(int) must run before findViewById or getContextView,
 * because both read the content view.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口：可用布局 id 设置内容，点窗口外关闭
 */
public class SDpopupWindow extends PopupWindow {

	/** 弹出窗口关闭的回调 */
	public interface DismissListener {
		void Dismiss();
	}

	private final Context context;

	public SDpopupWindow(Context context, int width, int height, boolean focusable) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
		// 有背景时点窗口外面才会关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so the root's own layout_* attributes are not
		// applied and the window's width and height decide the size.
		setContentView(LayoutInflater.from(context).inflate(layoutResID, null));
	}

	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	public View getContextView() {
		return getContentView();
	}

	/**
	 * The listener must not be null, because the wrapper calls it unchecked when the window
	 * closes.
	 */
	public void setOnDismissListener(final DismissListener listener) {
		super.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.Dismiss();
			}
		});
	}
}
