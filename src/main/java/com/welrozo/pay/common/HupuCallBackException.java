/*
 * Checked exception carrying only a message, which HupuPaySDK.init throws when its parameters are
 * incomplete.
 */
package com.welrozo.pay.common;

public class HupuCallBackException extends Exception {
	private static final long serialVersionUID = 1L;

	public HupuCallBackException(String message) {
		super(message);
	}
}
