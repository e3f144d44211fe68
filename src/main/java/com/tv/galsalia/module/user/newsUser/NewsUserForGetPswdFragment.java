/*
 * Final step of the register and reset-password flows: it takes a new password and, depending on
 * the "type" argument, registers the phone number (1) or resets its password (2). The phone
 * number, verification code, views, activity and event bus come from
 * NewsUserForSubmitPasswordFragment. The fragment registers on the event bus in init and
 * unregisters in onDestroy, and any OnFragmentFinishEventBus it receives finishes the hosting
 * activity.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.exception.TVException;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.apache.http.Header;

public class NewsUserForGetPswdFragment extends NewsUserForSubmitPasswordFragment {

	@Override
	protected String getUmengName() {
		return getString(R.string.user_login_forget_pswd);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_get_password, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();

	}

	private void init() {
		eventBusUtils.registerMyEventBus(this);
		// type 2 means reset and type 1 means register; any other value leaves the title empty and
		// makes the button do nothing after validation.
		final int type = getArguments().getInt("type");
		String mTitle = "";
		if (type == 2) {
			mTitle=getString(R.string.user_login_modify_pswd);
			btn_next.setText(getString(R.string.user_getpasw_commit_longing));
		}
		if (type == 1) {
			mTitle=getString(R.string.user_login_input_pswd);
			btn_next.setText(getString(R.string.user_getpasw_commit_register));
		}
		getHeadView().getTitleTextView().setText(mTitle);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pswd = et_password.getText().toString();
				// The password must be non-empty and exactly six characters; for example "12345"
				// or "1234567" shows the length error.
				if (StringUtil.isEmpty(pswd)) {
					showToast(getString(R.string.user_info_register_err_pswd_not_null));
				} else if (pswd.length() != 6) {
					showToast(getString(R.string.user_info_register_err_pswd_lengs_issix));
				} else {
					if (type == 2) {
						forgetPswd(mPhoneNum, pswd, mVerifyCode);
					}
					if (type==1) {
						// Registration also sends the stored coin value, turned into a string by
						// concatenation, as the money argument.
						UserDataUtils ud = new UserDataUtils(mActivity);
						register(mPhoneNum, pswd, ud.getCoin()+"", mVerifyCode,type);
					}

				}
			}
		});
	}

	private void forgetPswd(final String phoneNum, final String password, String code) {
		NewsUserApi.getInstance(mActivity).forgetPswd(this, phoneNum, password, code, new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadding(R.string.user_info_forget_pswd_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				// A parseErrCode result of 1 counts as success here.
				if (ParseUtil.parseErrCode(content) == 1) {
					showToast(R.string.user_info_forget_pswd_success);
					SDLog.e("info","type:2");
					// Posts the finish event with "2", the phone number and the new password for
					// listeners, then closes this activity.
					eventBusUtils.post(new OnFragmentFinishEventBus("2",phoneNum,password));
					mActivity.finish();
				} else {
					// A non-success response takes its error message, defaulting to empty, and
					// goes down the failure path so the fail toast can show it.
					String err_msg = ParseUtil.parseErrMsg(content, "");
					onFailure(statusCode, headers, content, new Throwable(err_msg));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity, R.string.user_info_forget_pswd_fail), throwable.getMessage()));
			}
		});
	}
	/**
	 * Registers the account; on success it saves the returned user as logged in and opens the
	 * registration-success screen with the phone number and password, without finishing this
	 * screen.
	 */
	private void register(final String phoneNum, final String password, String money, String vcode, int type) {
		NewsUserApi.getInstance(mActivity).register(this, phoneNum, password, money, vcode, type, new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadding(R.string.user_info_register_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					// 第一步解析
					UserInfo user_info = NewsUserApi.getInstance(mActivity).parseRegister(content, phoneNum);
					// 第二步输出日志
					SDLog.e("info", "user_info------>" + user_info.toString());

					// 第三步存数据
					UserDataUtils.saveLogin(mActivity, user_info);
					// 第四步跳转至注册成功界面
					Intent i=new Intent(mActivity, NewsUserRegisterSucessActivity.class);
					i.putExtra("phonenum", phoneNum);
					i.putExtra("pswd", password);
					startActivity(i);
				} catch (TVException e) {
					e.printStackTrace();
					String err_msg = e.getMessage();
					onFailure(statusCode, headers, content, new Throwable(err_msg));
				}
			}
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity, R.string.user_info_register_err), throwable.getMessage()));
			}
		});
	}
	/**eventbus的监听事件*/
	public void onEventMainThread(OnFragmentFinishEventBus event){
		// Any OnFragmentFinishEventBus posted while this fragment is registered closes the hosting
		// activity, whatever the event's fields hold.
		mActivity.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so the bus stops delivering events to this fragment
		// once it is destroyed.
		eventBusUtils.unRegisterMyEventBus(this);
	}
}
