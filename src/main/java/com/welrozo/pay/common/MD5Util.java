/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits through
 * SH1Util.toHex; a null string throws NullPointerException.
 */
package com.welrozo.pay.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	// 字符串的MD5，小写十六进制
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return SH1Util.toHex(digest.digest(s.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
