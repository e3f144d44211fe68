/*
 * Abstract base for the password-entry step. It reads the phone number and verification code from
 * the fragment arguments, binds the phone label, password field and next button, and shows the
 * number. Subclasses work with the protected fields.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;

/***
 * class : NewsUserForSubmitPasswordFragment
 *
 * describe : 注册和登陆界面 重置密码 (点击忘记密码) 再次输入密码 的基类Fragment
 */
public abstract class NewsUserForSubmitPasswordFragment extends NewsUserBasicFragment{
    protected String mPhoneNum;
    protected String mVerifyCode;
    private TextView tv_phonenum;
    protected EditText et_password;
    protected Button btn_next;
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the view exists, since init reads from getView(); subclasses can use
		// et_password and btn_next only after this call.
		init ();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init () {
		mPhoneNum = getArguments().getString("phoneNum");
		mVerifyCode = getArguments().getString("verifyCode");
		SDLog.i("info", "mPhoneNum:" + mPhoneNum);
		tv_phonenum = (TextView)getView().findViewById(R.id.tv_phonenum);
		et_password = (EditText)getView().findViewById(R.id.et_password);
		btn_next = (Button)getView().findViewById(R.id.btn_next);
		tv_phonenum.setText(mPhoneNum);
	}
}
