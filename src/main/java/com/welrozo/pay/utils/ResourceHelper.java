/*
 * Resolves an "R.type.name" string to a resource id in the app's package.
 */
package com.welrozo.pay.utils;

import android.content.Context;

public class ResourceHelper {
	/**
	 * 按名字查找应用的资源id，strId 形如 "R.layout.hupu_dialog_pay"
	 */
	public static int getId(Context context, String strId) {
		// The dot is escaped because split takes a regex; fewer than three parts throws, and an
		// unknown name gives id 0.
		String[] parts = strId.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
