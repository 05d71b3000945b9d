/*
 * Returns the text between "key={" and the next "}" in an Alipay answer string; a key that is not
 * there gives "".
 */
package com.welrozo.pay.common;

/**
 * 解析支付宝SDK的返回：resultStatus={…};memo={…};result={…}
 */
public class Result {

	public static String getResult(String result) {
		return getValue(result, "resultStatus");
	}

	// result 的内容，为空时返回 ""
	public static String getResultContent(String result) {
		return getValue(result, "result");
	}

	private static String getValue(String result, String key) {
		String prefix = key + "={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// Example: in "resultStatus={9000};memo={}" the value starts at 14 and the first "}" is at
		// 18, giving "9000"; with no "}" after the key, substring throws.
		return result.substring(start, result.indexOf("}", start));
	}
}
