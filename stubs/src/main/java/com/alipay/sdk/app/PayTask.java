// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. It makes no payment:
// every pay() answers the user cancelled (resultStatus 6001) unless a test has called answerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	/** Only for tests: true makes later pay() calls answer paid (9000). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public PayTask(Activity activity) {
	}

	/** Returns the SDK's result string "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

}
