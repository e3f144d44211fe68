/*
 * Runs the phone-number login screen. Once the activity exists it finds the views, wires the title
 * back button and the register, login and forgot-password buttons, and registers for events. A
 * login click checks the phone and the password and then hands them to doLogin, which sends them
 * through NewsUserApi. A reply with error code 1 is parsed into a UserInfo, stored with
 * UserDataUtils, and closes the host activity; any other code or a parse error ends in the
 * login-error toast. An OnFragmentFinishEventBus event of type "2" logs in with the phone and
 * password it carries, and any other type closes the activity.
 */
package com.tv.galsalia.module.user.newsUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnBackPressedEvent;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.bean.UserInfo;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Utils;

import org.apache.http.Header;

/**
 * 用户信息登陆页面
 */
public class NewsUserLoginFragment extends NewsUserBasicFragment {

    private EditText et_name;
    private EditText et_pswd;
    private Button   btn_enter, btn_forget_pswd, btn_register;
    /**
     * Host activity kept from onAttach; the login reply uses it to save the user and to finish,
     * instead of calling getActivity() when the reply arrives.
     */
    private Activity mActivity;

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_user_login);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    /**
     * Closes the host activity on a back-press event; the title bar's left button also calls this
     * directly.
     */
    public void onEventMainThread(final OnBackPressedEvent event) {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: init must run first because headView and the three listener setters
        // use the views it finds, and getView() is only set once onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        init();
        headView();
        onRegisterListener();// 注册按钮
        onLoginEnterListener();// 登录按钮
        onForgetPswdListener();// 忘记密码
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not resolved
        // against container.
        return inflater.inflate(R.layout.news_user_login_page, null);
    }

    /***
     * 注册eventbus
     */
    private void init() {
        // Registration on the newsUser bus here pairs with the unregistering in onDestroy;
        // unRegisterEventBus() in onStop only leaves the default bus.
        eventBusUtils.registerMyEventBus(this);
        et_name = (EditText) getView().findViewById(R.id.user_login_page_et_name);
        et_pswd = (EditText) getView().findViewById(R.id.user_login_page_et_pswd);
        btn_enter = (Button) getView().findViewById(R.id.user_login_page_enter);
        btn_forget_pswd = (Button) getView().findViewById(R.id.user_login_page_forget_pswd);
        btn_register = (Button) getView().findViewById(R.id.user_login_page_register);
    }

    /***
     * 设置标题栏
     */
    private void headView() {
        getHeadView().getTitleTextView().setText(R.string.user_login_title);
        getHeadView().getButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the activity is closed.
                ScreenTools.hideSoftKeybord(getActivity());
                onEventMainThread(new OnBackPressedEvent());
            }
        });
    }

    /***
     * 注册按钮点击事件
     */
    private void onRegisterListener() {
        btn_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRegisterListener(v);
            }
        });
    }

    /**
     * Register and forgot-password both open NewsUserForInputPhoneActivity; only the "title" extra
     * tells the two flows apart.
     */
    private void onRegisterListener(View v) {
        Intent it = new Intent(getActivity(), NewsUserForInputPhoneActivity.class);
        it.putExtra("title", getString(R.string.user_login_register));
        startActivity(it);
    }

    /***
     * 登录页面点击事件
     */
    private void onLoginEnterListener() {
        btn_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLoginEnterListener(v);
            }
        });
    }

    private void onLoginEnterListener(View btn) {
        // Both fields are trimmed, so a password of only spaces becomes empty and gets the
        // password error. The phone is checked first, so a bad phone with an empty password shows
        // only the phone error.
        String name = et_name.getText().toString().trim();
        String pswd = et_pswd.getText().toString().trim();
        if (Utils.isPhoneNumber(name)) {
            if (pswd.length() > 0)
                doLogin(name, pswd);
            else {
                showToast(R.string.user_login_err_pswd);
            }
        } else {
            showToast(R.string.user_login_err_phone);
        }
    }

    /***
     * 忘记密码点击事件
     */
    private void onForgetPswdListener() {
        btn_forget_pswd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onForgetPswdListener(v);
            }
        });
    }

    void onForgetPswdListener(View v) {
        Intent it = new Intent(getActivity(), NewsUserForInputPhoneActivity.class);
        it.putExtra("title", getString(R.string.user_login_forget_pswd));
        startActivity(it);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /***
     * 用户登录网络请求
     * 
     * @param name
     * @param pswd
     */
    private void doLogin(String name, String pswd) {
        // The loading dialog is shown in onStart and dismissed 200 ms after onFinish, whatever the
        // outcome.
        NewsUserApi.getInstance(getActivity()).doLogin(this, name, pswd, new TVHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadding(R.string.user_login_loging, false, false, null);
            }

            @Override
            public void onFinish() {
                dismissLoaddingDelayed(200);
            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {

                try {
                    // An error code of 1 means success. Any other code takes the server's message,
                    // with an empty default, into onFailure, just as a network error would.
                    int err_code = ParseUtil.parseErrCode(content);
                    if (err_code == 1) {
                        UserInfo user = GsonUtil.fromJson(content, UserInfo.class);
                        UserDataUtils.saveLogin(mActivity, user);
                        showToast(R.string.user_login_success);
                        mActivity.finish();
                    } else {
                        String err_msg = ParseUtil.parseErrMsg(content, "");
                        onFailure(statusCode, headers, content, new Throwable(err_msg));
                    }
                } catch (SDException e) {
                    e.printStackTrace();
                    String err_msg = e.getMessage();
                    onFailure(statusCode, headers, content, new Throwable(err_msg));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String content,
                    Throwable throwable) {
                // The toast joins the generic login-error string and the throwable's message
                // through StringUtil.addErrMsg.
                showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(),
                        R.string.user_login_err), throwable.getMessage()));
            }
        });
    }

    /**
     * Type "2" carries a phone and password, so the screen logs in with them at once; every other
     * type just closes the host activity.
     */
    public void onEventMainThread(final OnFragmentFinishEventBus event) {
        SDLog.e("info", "type:" + event.getType());
        if (event.getType().equals("2")) {
            doLogin(event.getPhoneNum(), event.getPswd());
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBusUtils.unRegisterMyEventBus(this);
    }
}
