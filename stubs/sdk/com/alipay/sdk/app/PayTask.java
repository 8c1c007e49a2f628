/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask). Not the vendor's SDK: written
 * for this app from how its code calls it. Billing stand-in: no payment ever happens. pay answers
 * as if the user cancelled (resultStatus 6001), never paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	public boolean checkAccountIfExist() {
		// Always false here, whereas Alipay's SDK actually checks for an account.
		return false;
	}

	public String getVersion() {
		return "0.0-stand-in";
	}
}
