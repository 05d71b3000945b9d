/*
 * Collects the string keys for registration, payment, action result, SW name, binding and
 * transparency values.
 */
package com.welrozo.pay.common;

public class IntentUtil {
	
	/**注册 */
	public static final String REGISTER_KEY = "register";
	
	/**支付 */
	public static final String PAY_KEY = "pay";
	
	public static final String ACTION_RESULT_KEY = "result";
	
	public static final String SW_NAME_KEY = "swname";
	
	public static final String BIND_KEY = "bind";
	
	public static final String TRANS_KEY = "transparent";
		
	
}
