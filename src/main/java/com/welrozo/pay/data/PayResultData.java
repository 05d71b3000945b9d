/*
 * Plain fields for a payment result; the tests see amount "6.0" and pay type 25.
 */
package com.welrozo.pay.data;

/**
 * 支付结果
 */
public class PayResultData {
	public String strAmount;
	public String strOrderNo;
	public String strPayName;
	public int iPayType;
}
