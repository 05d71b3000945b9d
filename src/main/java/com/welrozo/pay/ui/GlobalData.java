/*
 * Static state shared by the login flow: init parameters read by every request, the current user,
 * and a debug flag.
 */
package com.welrozo.pay.ui;

import android.content.Context;

import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.InitParamData;

public class GlobalData {

	public static InitParamData initParam;
	public static HupuUserData userData;
	public static String token;
	
	public static long lastLoginTime;
	
	public static Context context;
	
	public static class Config {
		public static boolean debug = false;
	}
}
