/*
 * Verifies a phone number with a texted code before moving on to NewsUserForGetPswdActivity. The
 * number and a type come from the fragment arguments "phoneNum" and "type". A 60-second countdown
 * starts at once and keeps the resend button disabled; a successful resend through
 * NewsUserApi.getCode restarts it. The next button sends the typed code with checkVerifyCode, and
 * on success opens the next activity with the number, code and type. The fragment listens on the
 * event bus and closes its activity when a finish event arrives.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.Utils;

import org.apache.http.Header;

/**
 * 功能:手机号验证
 */
public class NewsUserPhoneNumVerifyFragment extends NewsUserBasicFragment{
	private Button btnSendmsg;
	private Button btnNext;
	private EditText etVerifycode;
	
	private TimeCount timeCount;
	/**
	 * Total countdown in milliseconds. With one-second ticks, the button label counts down from
	 * about 60 seconds.
	 */
	private static int MAX_TIME = 60 * 1000;
	private TextView tvShowPhoneNum;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_user_verify);
	}
	
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_phonenum_verify, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		
		// Registering here is paired with unregistering in onDestroy.
		eventBusUtils.registerMyEventBus(this);

		final String mPhoneNum=getArguments().getString("phoneNum");
		final int mType=getArguments().getInt("type");
		final ShareData shareData = new ShareData(mActivity);
		getHeadView().getTitleTextView().setText(getString(R.string.user_verify_num));

		// 设置返回键
		getHeadView().getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The back button saves the number before closing, so it is kept even without
				// verifying.
				shareData.savePhoneNum(mPhoneNum);
				mActivity.finish();
			}
		});
		
		tvShowPhoneNum=(TextView) getView().findViewById(R.id.tv_showphonenum);
		tvShowPhoneNum.setText(mPhoneNum);

		etVerifycode = (EditText) getView().findViewById(R.id.et_verifycode);

		btnSendmsg = (Button) getView().findViewById(R.id.btn_sendmsg);
		btnNext = (Button) getView().findViewById(R.id.btn_next);

		// Starts as soon as the screen opens, so resending is blocked for the first minute.
		timeCount = new TimeCount(MAX_TIME, 1 * 1000);
		timeCount.start();

		btnSendmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getVerifyCode(mPhoneNum,mType);
			}
		});
		
		// 下一步
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String mVerifycode = etVerifycode.getText().toString();
				// Codes that are empty or not exactly four characters are rejected here, before
				// any request is made.
				if (StringUtil.isEmpty(mVerifycode)
						|| mVerifycode.length() != 4) {
					showToast(R.string.user_info_register_err_code);
					return;
				}
				checkVerifycode(mPhoneNum,mVerifycode);
			}
		});
	}
	
	/** 校验验证码 */
	private void checkVerifycode(final String phoneNum,final String mVerifycode) {
		
		SDLog.e("info", "checkVerifycode:"+getArguments().getInt("type"));
		
		NewsUserApi.getInstance(mActivity).checkVerifyCode(this,phoneNum, mVerifycode,getArguments().getInt("type"), new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				
				showLoadding(R.string.user_info_update_name_loadding, false, false, null);
			}
			
			@Override
			public void onFinish() {
				
				dismissLoaddingDelayed(200);
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				// Only error code 1 counts as success. Other codes are passed to onFailure with
				// the server message as a Throwable.
				if (ParseUtil.parseErrCode(responseString) == 1) {
					Intent i=new Intent(mActivity,NewsUserForGetPswdActivity.class);
					i.putExtra("phoneNum", phoneNum);
					i.putExtra("verifyCode", mVerifycode);
					i.putExtra("type", getArguments().getInt("type"));
					startActivity(i);
				} else {
					String err_msg = ParseUtil.parseErrMsg(responseString, "");
					onFailure(statusCode, headers, responseString,new Throwable(err_msg));
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity, R.string.user_info_register_err_checkcode),throwable.getMessage()));
			}
		});
	}

	//获取验证码
	private void getVerifyCode(String phone,int mType) {
		// An empty number and one that fails Utils.isPhoneNumber both show the same toast and send
		// nothing.
		if (StringUtil.isEmpty(phone)) {
			showToast(R.string.user_info_register_err_phone);
			return;
		}
		if (!Utils.isPhoneNumber(phone)) {
			showToast(R.string.user_info_register_err_phone);
			return;
		}
		NewsUserApi.getInstance(mActivity).getCode(this,phone,mType, new TVHttpResponseHandler() {
			
			@Override
			public void onStart() {
				showLoadding(R.string.user_info_register_getcode_loadding, false, false, null);
			}
			
			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String content) {
				if (ParseUtil.parseErrCode(content) == 1) {
					// start() runs the timer again from the full 60 seconds. The button only
					// accepts clicks after the earlier countdown has finished.
					timeCount.start();
				} else {
					String err_msg = ParseUtil.parseErrMsg(content, "");
					onFailure(statusCode, headers, content, new Throwable(err_msg));
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String content, Throwable throwable) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity, R.string.user_info_register_getcode_fail),throwable.getMessage()));
				
			}
		});
		
		
	}
	
	/**
	 * Called through eventBusUtils for any finish event, such as the one the profile step posts,
	 * and closes this activity as well.
	 */
	public void onEventMainThread(OnFragmentFinishEventBus event){
		mActivity.finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from changing the button after the fragment is destroyed.
        timeCount.cancel();
        eventBusUtils.unRegisterMyEventBus(this);
    }

    /**验证码发送计时*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the text, color and clickability, but not the background that onTick
			// cleared.
			btnSendmsg.setTextColor(0xFF1E1E1E);
			btnSendmsg.setText(getString(R.string.user_getverify));
			btnSendmsg.setClickable(true);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick reapplies the disabled look. The seconds shown use integer division, so
			// 42500 ms shows 42.
			btnSendmsg.setClickable(false);
			btnSendmsg.setTextColor(0xFFB6B6B6);
			btnSendmsg.setBackgroundResource(0);
			btnSendmsg.setText(millisUntilFinished / 1000 + getString(R.string.user_verify_retransmit));
		}
	}
}
