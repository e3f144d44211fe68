package com.tv.galsalia.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayUtilsTest {

    private String outcome;
    private PayResult result;

    @After
    public void answerUnpaidAgain() {
        PayTask.answerPaid(false);
    }

    @Test
    public void anOrderEndsUnpaidInPayFail() throws Exception {
        pay();
        assertEquals("payFail", outcome);
        assertEquals("6001", result.getResultStatus());
    }

    @Test
    public void aPaidAnswerReachesPaySuccess() throws Exception {
        PayTask.answerPaid(true);
        pay();
        assertEquals("paySuccess", outcome);
        // no merchant key: the order goes out with empty partner and signature
        assertTrue(result.getResult(), result.getResult().startsWith("partner=\"\"&"));
        assertTrue(result.getResult(), result.getResult().contains("out_trade_no=\"T1\"")
                && result.getResult().contains("&sign=\"\"&"));
    }

    private void pay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("WIDout_trade_no", "T1");
        order.put("WIDsubject", "订单");
        order.put("WIDdesc", "商品");
        order.put("WIDtotal_fee", "0.01");
        order.put("notify_url", "http://localhost/notify");
        order.put("return_url", "http://localhost/return");
        new PayUtils(activity).pay(order, new PayUtils.PayCallback() {
            public void paySuccess(PayResult r) { outcome = "paySuccess"; result = r; }
            public void payResultCheck(PayResult r) { outcome = "payResultCheck"; result = r; }
            public void payFail(PayResult r) { outcome = "payFail"; result = r; }
            public void payLocalChek(boolean isExist) { }
        });
        // PayTask runs on its own thread and answers through the main looper
        for (int i = 0; i < 500 && outcome == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
