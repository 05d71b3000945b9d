/*
 * HMAC-SHA1 of UTF-8 text under a UTF-8 key, plus the lowercase hex encoder that MD5Util also
 * uses.
 */
package com.welrozo.pay.common;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SH1Util {
	// 以key对data做HMAC-SHA1，返回小写十六进制
	public static String hmac_sha1(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return toHex(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff lifts the signed byte to 0–255, so -1 prints "ff", and %02x pads 10 to
			// "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
