/*
 * Base dialog fragment that reuses a single toast and, when stopped, cancels network requests
 * keyed by what the subclass returns.
 */
package com.tv.galsalia.framework;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.tv.galsalia.net.ApiUtil;

/**
 * DialogFragment 基类
 */
public abstract class BasicDialogFragment extends DialogFragment {

	/**
	 * One toast is reused, so a new message replaces the text instead of queuing another toast.
	 */
	private Toast toast;

	public void showToast(String text) {
		// Does nothing for null text or when the fragment is not attached to an activity.
		if (text == null || getActivity() == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 与BasicFragment一样，以此对话框为标记的网络请求在对话框停止后取消
		ApiUtil.cancelRequests(getChildFragment());
	}

	/**
	 * 获取当前对话框（子类返回自己）
	 */
	protected abstract BasicDialogFragment getChildFragment();

}
