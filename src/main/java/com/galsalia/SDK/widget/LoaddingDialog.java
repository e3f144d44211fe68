/*
 * A loading dialog that shows a layout with an optional message. The six-argument show stores the
 * text and cancel settings in fields, and onActivityCreated applies them once the dialog and view
 * exist. Both show overrides commit with state loss and write DialogFragment's private bookkeeping
 * fields by reflection instead of calling super. An isShow flag, held for 150 ms by a handler,
 * makes isShowing report true before the window has actually appeared.
 */
package com.galsalia.SDK.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsalia.SDK.R;

import java.lang.reflect.Field;

/**
 * 加载动画
 */
public class LoaddingDialog extends DialogFragment {
	private TextView tv_name;
	private String text;
	private DialogInterface.OnCancelListener onCancelListener;
	private boolean caceldOnTouchOutside;
	private boolean cancelable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loadding, null);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The stored settings can only be applied here, once getDialog() exists. If show(manager,
		// tag) is called directly, they stay false and null, so the dialog cannot be cancelled.
		this.setCancelable(cancelable);
		getDialog().setCanceledOnTouchOutside(caceldOnTouchOutside);
		getDialog().setOnCancelListener(onCancelListener);
		init();
		initData();
	}

	private void init() {
		tv_name = (TextView) getView().findViewById(R.id.loadding_text);
	}

	private void initData() {
		if (tv_name != null && text != null) {// 数据赋值
			tv_name.setText(text);
		}
	}

	/**
	 * 是否正在显示
	 */
	public boolean isShowing() {
		// 调用show方法后窗口可能还没有出来,所以isShow值为true
		if (isShow)
			return true;
		return getDialog() == null ? false : getDialog().isShowing();
	}

	/**
	 * 显示加载等待条
	 */
	public void show(FragmentManager manager, String text,
			boolean caceldOnTouchOutside, boolean cancelable, String tag,
			DialogInterface.OnCancelListener l) {
		this.text = text;
		this.caceldOnTouchOutside = caceldOnTouchOutside;
		this.cancelable = cancelable;
		this.onCancelListener = l;
	    // With a null manager, the settings are stored but nothing is shown.
	    if (manager!=null) {
	    	show(manager, tag);
		}
	}

	private boolean isShow = false;
	private Runnable run_is_show = new Runnable() {
		@Override
		public void run() {
			isShow = false;
		}
	};
	/**
	 * new Handler() binds to the looper of the constructing thread, so the dialog must be created
	 * on a thread that has one.
	 */
	private Handler handler = new Handler();

	private void setShow() {
		isShow = true;
		handler.removeCallbacks(run_is_show);
		// Removing the pending runnable first restarts the window, so after quick repeated shows
		// isShow stays true until 150 ms after the last call.
		handler.postDelayed(run_is_show, 150);
	}

	public void setText(String text) {
		this.text = text;
		// Before the view exists tv_name is null, so only the field changes, and onActivityCreated
		// applies it later.
		initData();
	}

	@Override
	public void dismiss() {
		dismissAllowingStateLoss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// This does not call super, so the fields that super.show would set are written by
		// reflection. Committing with state loss avoids an exception after the host has saved its
		// state.
		setShow();
		// 设置dialog是否已经dismiss
		updateShowValues("mDismissed", false);
		// 设置dialog是否已经show.
		updateShowValues("mShownByMe", true);
		// 生成一个FragmentTranction
		FragmentTransaction ft = manager.beginTransaction();
		// 将Dialog作为一个新Fragment加入FragmentManager
		ft.add(this, tag);
		// 提交
		ft.commitAllowingStateLoss();
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		setShow();
		updateShowValues("mDismissed", false);
		updateShowValues("mShownByMe", true);
		transaction.add(this, tag);
		updateShowValues("mViewDestroyed", false);
		int mBackStackId = transaction.commitAllowingStateLoss();
		// The commit returns -1 unless the transaction was added to the back stack.
		updateShowValues("mBackStackId", mBackStackId);
		return mBackStackId;
	}

	private void updateShowValues(String key, Object velue) {
		try {
			// A missing field only prints a stack trace. A value of the wrong type throws an
			// unchecked IllegalArgumentException, which is not caught here.
			Field field = DialogFragment.class.getDeclaredField(key);
			field.setAccessible(true);// 是否允许反射修改值
			field.set(this, velue);// 修改值
			field.setAccessible(false);// 设置回去
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
