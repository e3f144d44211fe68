/*
 * Collects an 11-digit phone number, asks the server for a verification code, and on success opens
 * NewsUserPhoneNumVerifyActivity with the number and a code type. The "title" argument decides the
 * mode. When it matches the login/register string, the user-agreement row is shown, its checkbox
 * controls whether the next button is clickable, and type 1 is requested; otherwise the row is
 * hidden and type 2 is requested. The fragment registers on the event bus in init, unregisters in
 * onDestroy, and finishes its host activity when an OnFragmentFinishEventBus event arrives.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.utils.Utils;

import org.apache.http.Header;

public class NewsUserForInputPhoneFragment extends NewsUserBasicFragment {
    private EditText et_input_phonenum;
    private Button btn_next;
	private View mLlUserAgreement;
	private CheckBox mCbUserAgreement;
	private TextView mTvUserAgreement;
	
    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_input_phonenum);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied; init
        // later reads child views through getView(), which returns this view.
        return inflater.inflate(R.layout.newsuser_input_phonenum, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it looks views up through getView()
        // and the activity, both of which exist by now.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the number every time the fragment resumes, e.g. after returning from the
        // verification screen, so an old entry is not sent again by accident.
        et_input_phonenum.setText("");
    }
    
    private void init() {
    	eventBusUtils.registerMyEventBus(this);
    	// The arguments must carry a non-null "title"; a null value throws at the equals call
    	// below.
    	String mTitle = getArguments().getString("title");

    	mLlUserAgreement = getView().findViewById(R.id.ll_user_agreement);
    	mCbUserAgreement = (CheckBox) getView().findViewById(R.id.cb_user_agreement);
    	mTvUserAgreement = (TextView) getView().findViewById(R.id.tv_user_agreement);
    	
    	// Only the register title shows the agreement row; BtnNextOnClik later reads this
    	// visibility to choose code type 1 or 2.
    	if (mTitle.equals(getString(R.string.user_login_register))) {
    		mLlUserAgreement.setVisibility(View.VISIBLE);
    	} else {
    		mLlUserAgreement.setVisibility(View.GONE);
    	}
        getHeadView().getTitleTextView().setText(mTitle);
        // These two views are looked up in the activity's view hierarchy, not through getView(),
        // so they must be reachable from mActivity.
        et_input_phonenum = (EditText) mActivity.findViewById(R.id.et_input_phonenum);
        btn_next = (Button) mActivity.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(BtnNextOnClik);
        mCbUserAgreement.setOnCheckedChangeListener(userChecked);
        mTvUserAgreement.setOnClickListener(userAgreementClik);
        mTvUserAgreement.getPaint().setColor(getResources().getColor(R.color.bottom_bg_red_color));
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is turned back on in the next line.
        mTvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvUserAgreement.getPaint().setAntiAlias(true);
    }
	
	View.OnClickListener BtnNextOnClik = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String phoneNum = et_input_phonenum.getText().toString();
			// Both checks must pass: e.g. "1380013800" has only 10 digits, so it gets the error
			// toast whatever isPhoneNumber says.
			if (Utils.isPhoneNumber(phoneNum) && phoneNum.length() == 11) {
				// A hidden agreement row means the non-register mode, which asks for type 2; the
				// register mode asks for type 1.
				if (mLlUserAgreement.getVisibility() != View.VISIBLE) {
					getVerifyCode(phoneNum, 2);
				} else {
					getVerifyCode(phoneNum, 1);
				}
			} else {
				showToast(getString(R.string.user_login_err_phone));
			}
		}
	};
	
	View.OnClickListener userAgreementClik = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = ApiUtil.throughEffectiveHostNet(mActivity,R.string.url_news_user_protocol);
			Bundle bundle = WebDefFragment.createArguments(
					mActivity.getString(R.string.user_agreement),
					url,
					false, null, null, null);
			Intent intent = new Intent(mActivity, WebDefActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	CheckBox.OnCheckedChangeListener userChecked = new CheckBox.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This fires only on a change, so until the box is toggled the button keeps the
			// clickable state and background the layout gives it; unchecking makes it
			// non-clickable.
			btn_next.setClickable(isChecked);
			if (!isChecked) {
				btn_next.setBackgroundResource(R.drawable.unselectable_fillet_bottom_bg);
			} else {
				btn_next.setBackgroundResource(R.drawable.selectable_fillet_bottom_bg);
			}
		}
	};

	/**
	 * Called by the event bus on the main thread; the null check skips finishing when no activity
	 * is held.
	 */
	public void onEventMainThread(OnFragmentFinishEventBus event) {
		if (mActivity != null)
			mActivity.finish();
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init so the fragment stops receiving finish events once
		// destroyed.
		eventBusUtils.unRegisterMyEventBus(this);
	};
	
    /***
     * 发送验证码
     * 
     * @param phone
     *            手机号
     * @param mType
     *            验证码类型
     */
	private void getVerifyCode(final String phone, final int mType) {
		// Checks the format again because callers are not relied on; the 11-digit length check
		// exists only in BtnNextOnClik.
		if (!Utils.isPhoneNumber(phone)) {
			showToast(R.string.user_info_register_err_phone);
			return;
		} else {
			NewsUserApi.getInstance(mActivity).getCode(NewsUserForInputPhoneFragment.this, phone, mType,
					new TVHttpResponseHandler() {

						@Override
						public void onStart() {
							showLoadding(R.string.user_info_register_getcode_loadding, false, false, null);
						}

						@Override
						public void onFinish() {
							// Hides the loading dialog 200 ms after the request ends.
							dismissLoaddingDelayed(200);
						}

						@Override
						public void onSuccessDecrypt(int statusCode, Header[] headers, String data) {
							 int code = ParseUtil.parseErrCode(data);
			                 // A parsed code of 1 is the only success case; the number and type go
			                 // to the verify screen so it knows what was requested.
			                 if (code == 1) {
			                 	Intent i = new Intent(mActivity, NewsUserPhoneNumVerifyActivity.class);
			                 	i.putExtra("phoneNum", phone);
			                 	i.putExtra("type", mType);
			                 	startActivity(i);
			                 } else {
			                 	String err_msg = ParseUtil.parseErrMsg(data, "");
			                 	// Any other code becomes a Throwable carrying the parsed server
			                 	// message and is passed to the handler's failure path, so the
			                 	// verify screen is not opened.
			                 	this.onFailure(statusCode, headers, data, new Throwable(err_msg));
			                 }
						}

						@Override
						public void onFailureDecrypt(int statusCode, Header[] headers, String data,Throwable throwable) {
							// The toast joins the fixed fetch-failed string with the throwable's
							// message through StringUtil.addErrMsg.
							showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity, R.string.user_info_register_getcode_fail), throwable.getMessage()));
						}
					});
		}
	}
}
