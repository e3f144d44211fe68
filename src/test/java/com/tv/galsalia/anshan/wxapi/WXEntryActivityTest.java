/*
 * Follows a WeChat share from ShareUtil to WXEntryActivity. The share reports success to its
 * callback and starts an activity whose component is the package's .wxapi.WXEntryActivity alias.
 * Building that intent's target shows the success toast and finishes the activity. The
 * targetActivity check ties the manifest alias to this class.
 */
package com.tv.galsalia.anshan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.SDK.sns.utils.ShareUtil;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    /**
     * Written by the callback, so it records which of the two outcomes the share reported.
     */
    private String outcome;

    @Test
    public void aWeChatShareIsAnsweredInWXEntryActivity() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // Committed and executed at once, so the fragment is attached before ShareUtil is handed
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShareUtil share = new ShareUtil(activity, fragment, new OnSuccessCallbakListener() {
            public void onSuccess(Object... args) { outcome = "onSuccess"; }
            public void onFail(Object... args) { outcome = "onFail"; }
        });
        share.setShare("标题", "内容", null, "http://localhost/news/1");
        share.shareWX(true);
        assertEquals("onSuccess", outcome);

        // WeChat answers to <applicationId>.wxapi.WXEntryActivity, the manifest's alias of this class
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The expected name is built from the package name, so the check holds for any
        // applicationId.
        assertEquals(activity.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        assertEquals(WXEntryActivity.class.getName(),
                activity.getPackageManager().getActivityInfo(answer.getComponent(), 0).targetActivity);

        // Built from the started intent itself; idling then lets posted work such as the toast
        // run.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
