/*
 * Guards actions that need a signed-in user. If none is stored, it shows a two-button dialog and
 * listens on the default EventBus for the OnLoginEvent that UserDataUtils.saveLogin posts. The
 * cancel button and a dialog cancel both unregister and forward to the caller's cancel listener.
 * The login button opens the login screen but stays registered, so the later event reaches
 * onEventMainThread, which passes the result to callback_for_login and unregisters.
 */
package com.tv.galsalia.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.view.View;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnLoginEvent;
import com.tv.galsalia.module.user.tools.UserJumpHelper;
import com.tv.galsalia.sharedata.UserDataUtils;

/**
 * 未登录提示框：取消，或跳到登录界面
 */
public class LoginDialog {
    private String btn1, btn2;
    private Context context;
    private OnCallbackListener callback_for_login;

    public LoginDialog(Context context) {
        this.context = context;
        this.btn1 = StringUtil.getStringByID(context, R.string.dialog_login_btn_cancel);
        this.btn2 = StringUtil.getStringByID(context, R.string.dialog_login_btn_enter);
    }

    /**
     * 未登录时弹出登录提示
     *
     * @param callback_for_login 从提示去登录后收到登录结果时回调，obj[0]为Boolean
     * @return true 未登录，已弹出提示
     */
    public boolean checkNoLoginShow(FragmentManager manager, Spannable text, DialogInterface.OnCancelListener l_cancel, OnCallbackListener callback_for_login) {
        // Already signed in: no dialog, no registration, and the caller goes on with its action.
        if (new UserDataUtils(context).isLogin()) {
            return false;
        }
        show(manager, text, l_cancel, callback_for_login);
        return true;
    }

    private void show(FragmentManager manager, Spannable text, final DialogInterface.OnCancelListener l_cancel, OnCallbackListener callback_for_login) {
        // Kept in a field because the result arrives later through the event, not through this
        // call.
        this.callback_for_login = callback_for_login;
        // Registered before the dialog appears, so an event from the login screen cannot arrive
        // while nobody is listening.
        EventBus.getDefault().register(this);
        final TVBasicDialogFragment tvd = new TVBasicDialogFragment();
        tvd.show(manager, null, text, null, btn1, btn2, LoginDialog.class.getName(), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 取消
                tvd.dismissAllowingStateLoss();
                EventBus.getDefault().unregister(LoginDialog.this);
                if (l_cancel != null) {
                    // The click supplies no DialogInterface, so the fragment's dialog is passed
                    // instead.
                    l_cancel.onCancel(tvd.getDialog());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 登录跳转
                tvd.dismissAllowingStateLoss();
                // Stays registered so the login result can still reach onEventMainThread.
                UserJumpHelper.jumpUser(context);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (l_cancel != null) {
                    l_cancel.onCancel(dialog);
                }
                EventBus.getDefault().unregister(LoginDialog.this);
            }
        });
    }

    /**
     * EventBus finds this method by its name and OnLoginEvent parameter and calls it on the main
     * thread, as EventBusTest checks. One event ends the wait.
     */
    public void onEventMainThread(OnLoginEvent event) {
        if (callback_for_login != null) {
            callback_for_login.onCallback(event.isLogin());
        }
        EventBus.getDefault().unregister(this);
    }

}
