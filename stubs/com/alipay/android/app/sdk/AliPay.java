// Stand-in for the Alipay SDK, a billing service: pay answers unpaid (resultStatus 6001, cancelled)
// unless a test calls AliPay.setPaid(true); paid, it answers 9000 with the order info it was given
// as the result's content.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}
}
