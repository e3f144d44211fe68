/*
 * Daily sign-in dialog. checkSign parses the home response and acts only when its "sign" object
 * has s equal to "1". It then keeps msg, shows itself and reports the gold amount to the callback;
 * in any other case it returns silently. onCreateView shows the stored msg with a button that
 * dismisses the dialog.
 */
package com.tv.galsalia.module.main.sign;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到提示：首页数据的 sign{s, gold, msg} 中 s 为 "1"（当天首次签到成功）时弹出 msg，并回调所得金币
 */
public class SignDialogFragment extends BasicDialogFragment {

	public interface signGoldCallback {
		void signSuccess(int gold);
	}

	private String msg;

	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	/**
	 * @param data 首页接口返回的完整数据
	 */
	public void checkSign(Activity activity, FragmentManager fm, String data, signGoldCallback callback) {
		try {
			JSONObject sign = new JSONObject(data).optJSONObject("sign");
			// A missing "sign" object, or an s that is absent or anything other than "1", means no
			// dialog.
			if (sign == null || !"1".equals(sign.optString("s"))) {
				return;
			}
			// getString throws when msg is missing. The dialog is then not shown and the callback
			// not called; the exception is only printed.
			msg = sign.getString("msg");
			show(fm, "sign_dialog");
			if (callback != null) {
				// optInt gives 0 when gold is missing or not a number.
				callback.signSuccess(sign.optInt("gold"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sign_dialog, null);
		((TextView) v.findViewById(R.id.sign_dialog_msg)).setText(msg);
		v.findViewById(R.id.sign_dialog_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		return v;
	}
}
