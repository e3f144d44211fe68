// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which can't be had here. Billing: no
// payment can be made, so every order answers unpaid (resultStatus 6001, the buyer left the payment);
// only a test's own call to answerPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** For tests only: make pay() answer paid (true) or unpaid again (false). */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Pays the order; answers the result string Alipay answers: resultStatus={..};memo={..};result={..} */
	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** No Alipay account is signed in on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
