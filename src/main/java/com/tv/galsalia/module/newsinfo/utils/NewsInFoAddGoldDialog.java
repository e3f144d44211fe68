/*
 * Dialog fragment that shows a short hint text in a titleless, transparent style. The
 * four-argument show stores the text and cancel settings; onActivityCreated applies them to the
 * dialog and then fills the text view, so they must be set before the fragment is added. Both show
 * overrides commit with state loss allowed and set DialogFragment's private bookkeeping fields
 * through reflection, and dismiss also allows state loss. isShowing answers true for 150 ms after
 * any show call, even before the dialog object exists.
 */
package com.tv.galsalia.module.newsinfo.utils;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.galsalia.R;

import java.lang.reflect.Field;

/**
 * 金币增加提示弹出层
 */
public class NewsInFoAddGoldDialog extends DialogFragment {
	private TextView tv_name;
	private String text;
	private boolean caceldOnTouchOutside;
	private boolean cancelable;
	private OnCancelListener onCancelListener;
	/**
	 * Set by setShow and cleared by run_is_show; it covers the gap before the asynchronous commit
	 * creates the dialog.
	 */
	private boolean isShow = false;
	private Runnable run_is_show = new Runnable() {
		@Override
		public void run() {
			isShow = false;
		}
	};

	/**
	 * A Handler built this way binds to the looper of the thread that constructs the fragment, so
	 * construction belongs on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NewsInFoDialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsinfo_addgold_dialog, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after show() has stored the flags, so the values passed to show() are the ones
		// applied.
		this.setCancelable(cancelable);
		getDialog().setCanceledOnTouchOutside(caceldOnTouchOutside);
		getDialog().setOnCancelListener(onCancelListener);
		init();
		initData();
	}

	private void init() {
		tv_name = (TextView) getView().findViewById(R.id.hint_text);
	}

	private void initData() {
		// A null text leaves whatever the layout defines; setText before the view exists only
		// stores the value for later.
		if (tv_name != null && text != null)
			tv_name.setText(text);
	}

	public boolean isShowing() {
		// Checked in order: a recent show gives true; otherwise a missing dialog gives false;
		// otherwise the dialog's own state decides.
		return (isShow == true ? true : getDialog() == null ? false
				: getDialog().isShowing());
	}

	/**
	 * 显示弹出层
	 * 
	 * @param manager
	 * @param text
	 * @param caceldOnTouchOutside
	 *            点击外部是否取消
	 * @param cancelable
	 * @param tag
	 * @param onCancelListener
	 */
	public void show(FragmentManager manager, String text,
			boolean caceldOnTouchOutside, boolean cancelable, String tag,
			OnCancelListener onCancelListener) {
		this.text = text;
		this.caceldOnTouchOutside = caceldOnTouchOutside;
		this.cancelable = cancelable;
		this.onCancelListener = onCancelListener;
		// With a null manager the settings are still stored, but nothing is shown.
		if (null != manager)
			this.show(manager, tag);
	}

	// 标记为显示中，150毫秒后清除
	private void setShow() {
		isShow = true;
		// Removing the pending runnable restarts the window: two shows 100 ms apart keep the flag
		// until 150 ms after the second.
		handler.removeCallbacks(run_is_show);
		handler.postDelayed(run_is_show, 150);
	}

	/**
	 * 修改文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		initData();
	}

	@Override
	public void dismiss() {
		// Every dismiss path goes through dismissAllowingStateLoss, so dismissing after the
		// activity saved its state does not throw.
		this.dismissAllowingStateLoss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		setShow();
		// The framework show sets these fields itself; because this override skips super, it
		// writes them directly so that DialogFragment treats the dialog as shown.
		updateShowValues("mDismissed", false);
		updateShowValues("mShownByMe", true);
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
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
		// Stores the commit's back stack id in DialogFragment, mirroring what the framework
		// transaction-based show records.
		updateShowValues("mBackStackId", mBackStackId);
		return mBackStackId;
	}

	// 通过反射修改DialogFragment的私有字段
	private void updateShowValues(String key, Object velue) {
		Field field;
		try {
			// Looks only at fields declared on DialogFragment itself. A missing name prints a
			// stack trace and is skipped, and the show still proceeds.
			field = DialogFragment.class.getDeclaredField(key);
			field.setAccessible(true);
			field.set(this, velue);
			field.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
