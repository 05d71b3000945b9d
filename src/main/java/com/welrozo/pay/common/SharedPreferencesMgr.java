/*
 * Keeps one app-private SharedPreferences file, opened by name, in a static field; each init call
 * replaces it.
 */
package com.welrozo.pay.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesMgr {
	private static SharedPreferences sharedPreferences;

	public static void init(Context context, String name) {
		sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
