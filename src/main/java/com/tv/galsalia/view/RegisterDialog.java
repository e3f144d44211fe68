/*
 * Prompts a user who is not logged in to register or log in, using a two-button
 * TVBasicDialogFragment whose confirm button opens the phone-input login screen. show registers
 * this object with EventBus before the dialog appears, so a later OnLoginEvent reaches
 * onEventMainThread, which passes its login flag to the caller's callback. The cancel button and
 * the dialog's cancel listener unregister instead. checkNoLoginUserGoldShow uses a logged-out
 * user's coin count to decide whether to show the prompt, and which text to use.
 */
package com.tv.galsalia.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnLoginEvent;
import com.tv.galsalia.module.user.newsUser.NewsUserForInputPhoneActivity;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;

public class RegisterDialog {
    /**
     * Cancel and enter labels, resolved once here and passed as the dialog's first and second
     * button texts.
     */
    private String btn1, btn2;
    private Context context;
    /**
     * Replaced on each show call and read only when an OnLoginEvent arrives.
     */
    private OnCallbackListener callback_for_reigshter;

    /**
     * The context is later cast to Activity for the login jump, so it must be an Activity or the
     * enter click throws ClassCastException.
     */
    public RegisterDialog(Context context) {
        this.context = context;
        this.btn1 = StringUtil.getStringByID(context, R.string.dialog_register_btn_cancel);
        this.btn2 = StringUtil.getStringByID(context, R.string.dialog_register_btn_enter);
    }

    public void show(final FragmentManager manager, final Spannable text, final DialogInterface.OnCancelListener l_cancel, OnCallbackListener callback_for_reigshter) {
        this.callback_for_reigshter = callback_for_reigshter;
        // Registering before the dialog is shown keeps this object listening while the user works
        // in the login screen opened by the enter button.
        EventBus.getDefault().register(this);
        final TVBasicDialogFragment tvd = new TVBasicDialogFragment();
        // No title and no image; this class name is the fragment tag, and both outside touch and
        // cancelable are true.
        tvd.show(manager, null, text, null, btn1, btn2, RegisterDialog.class.getName(), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 取消
                tvd.dismissAllowingStateLoss();
                // A button dismiss does not fire the dialog's OnCancelListener, so this handler
                // unregisters and calls l_cancel itself.
                EventBus.getDefault().unregister(RegisterDialog.this);
                if (l_cancel != null) {
                    l_cancel.onCancel(tvd.getDialog());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 注册/登陆跳转
                // The object stays registered here, so the OnLoginEvent from the opened screen
                // still reaches the callback.
                tvd.dismissAllowingStateLoss();
                Intent intent = new Intent(context, NewsUserForInputPhoneActivity.class);
                intent.putExtra("title", context.getString(R.string.user_login_register));
                JumpActivityHelper.jump((Activity) context, intent, false);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs for back-key or outside-touch cancels, which the fragment routes to this
                // listener.
                if (l_cancel != null) {
                    l_cancel.onCancel(dialog);
                }
                EventBus.getDefault().unregister(RegisterDialog.this);
            }
        });
    }

    /**
     * Returns true only if a prompt was shown. Logged-in users never see one. With 6000 coins the
     * 5000 text shows on every call; with 400 coins the 300 text shows only while ShareData's flag
     * reads false; with exactly 300 nothing shows, because both tests are strict.
     */
    public boolean checkNoLoginUserGoldShow(FragmentManager manager, DialogInterface.OnCancelListener l_cancel, OnCallbackListener callback_for_reigshter) {
        boolean hasShow = false;
        UserDataUtils share = new UserDataUtils(context);
        if (!share.isLogin()) {
            ShareData sd = new ShareData(context);
            int gold = share.getCoin();
            if (gold > 5000) {
                show(manager, new SpannableString(StringUtil.getStringByID(context, R.string.dialog_register_text_coin5000)), l_cancel, callback_for_reigshter);
                hasShow = true;
            } else if (gold > 300 && !sd.get300()) {
                show(manager, new SpannableString(StringUtil.getStringByID(context, R.string.dialog_register_text_coin300)), l_cancel, callback_for_reigshter);
                // Saved right after showing, so the next call with the same balance skips this
                // branch.
                sd.save300(true);
                hasShow = true;
            }
        }
        return hasShow;
    }

    /**
     * The login result is forwarded, and then this object unregisters, so one registration handles
     * one event.
     */
    public void onEventMainThread(OnLoginEvent event) {
        if (callback_for_reigshter != null) {
            callback_for_reigshter.onCallback(event.isLogin());
        }
        EventBus.getDefault().unregister(this);
    }

}
