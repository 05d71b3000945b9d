/*
 * Joins the device maker, model and Android release with the app's package name into one
 * comma-separated line.
 */
package com.welrozo.pay.common;

import android.content.Context;
import android.os.Build;

public class HPDeviceInfo {
	// 交给统计SDK的设备描述
	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ ", " + context.getPackageName();
	}
}
