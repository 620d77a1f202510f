// Stand-in for Alipay's PayTask (billing): no payment is made, so every order answers unpaid unless a test sets the status.
package com.alipay.sdk.app;

import android.app.Activity;

import org.apache.log4j.Logger;

public class PayTask {
	private static String resultStatus = "4000";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status every later pay answers, e.g. "9000" paid, "6001" cancelled. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo, boolean showLoading) {
		// Answers at once, unlike Alipay's, which shows its payment pages first.
		Logger.getLogger(PayTask.class).info("pay " + orderInfo + " -> " + resultStatus);
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
