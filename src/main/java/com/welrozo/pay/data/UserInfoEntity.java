/*
 * One saved account row; the tests find trial accounts named "sw" followed by their uid.
 */
package com.welrozo.pay.data;

/**
 * 本地保存的账号
 */
public class UserInfoEntity {
	public String uid;
	public String username;
	public String password;
	public String token;
	// 0: 否  1: 试玩账号
	public int isSw;
}
