/*
 * Base for the home fragment. On activity creation it sets up the scrolling text view, registers
 * for event bus messages, and requests home data with a retry count supplied by the subclass. A
 * successful response goes through paserIndexData, which saves the coin count and starts the
 * scrolling text. A failure retries recursively until the count is used up, then shows a toast.
 * onEventMainThread starts or stops scrolling on onAutoScrollTextViewEvent, and the bus
 * registration is undone in onDestroy.
 */
package com.tv.galsalia.module.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.AutoScrollTextView;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.eventbus.onAutoScrollTextViewEvent;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.RegisterDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TV2首页基类：首页数据（金币、未读消息、滚动文字）的获取与失败重试，滚动文字，首次运行的注册提示
 */
public abstract class HomeFragment extends BasicFragment {

	private AutoScrollTextView tv_scroll;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_scroll = (AutoScrollTextView) getView().findViewById(R.id.home_page_auto_scroll_textview);
		tv_scroll.initDisplayMetrics(getActivity().getWindowManager());
		tv_scroll.setSpeed(getAutoScorllSpeed());
		registerEventBus();
		// With getDataTryTime returning 2, at most three requests are made before the error toast
		// appears.
		getIndexData(getDataTryTime());
	}

	private void getIndexData(final int try_time) {
		HomeApi.getInstance(getActivity()).getCoin(this, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					paserIndexData(responseString);
				} catch (JSONException e) {
					// Parse errors are only logged: there is no retry and no toast.
					SDLog.e("info", "home data: " + e.getMessage());
				} catch (SDException e) {
					SDLog.e("info", "home data: " + e.getMessage());
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// 失败后再试，直到用完次数
				if (try_time > 0) {
					getIndexData(try_time - 1);
				} else {
					showToast(R.string.get_data_err);
				}
			}
		});
	}

	/**
	 * 解析首页数据：coin 金币数，system 滚动文字（可无）
	 */
	protected void paserIndexData(String data) throws JSONException, SDException {
		JSONObject json = new JSONObject(data);
		// "coin" is required. A missing key throws JSONException before the text is set, while
		// "system" is optional and defaults to empty text.
		new UserDataUtils(getActivity()).saveCoin(json.getInt("coin"));
		tv_scroll.setText(JSONUitls.getString(json, "system", ""));
		tv_scroll.startScroll();
	}

	public void setOnScrollTextListener(View.OnClickListener l) {
		tv_scroll.setOnClickListener(l);
	}

	public void onEventMainThread(onAutoScrollTextViewEvent event) {
		if (event.isStart()) {
			tv_scroll.startScroll();
		} else {
			tv_scroll.stopScroll();
		}
	}

	/**
	 * 首次运行的注册提示，取消后不再显示
	 */
	protected void firstDialog() {
		final ShareData sd = new ShareData(getActivity());
		// Only the cancel listener below calls saveFirst. If the dialog is closed any other way,
		// getFirst stays true and the dialog shows again next time.
		if (sd.getFirst()) {
			SpannableString text = new SpannableString(getString(R.string.first_start_register_text));
			new RegisterDialog(getActivity()).show(getFragmentManager(), text, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					sd.saveFirst();
				}
			}, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerEventBus in onActivityCreated, so events stop reaching a destroyed
		// fragment.
		unRegisterEventBus();
	}

	/** 滚动文字速度 */
	protected abstract float getAutoScorllSpeed();

	/** 首页数据获取的重试次数 */
	protected abstract int getDataTryTime();
}
