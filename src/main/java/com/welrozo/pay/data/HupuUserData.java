/*
 * Plain holder for a user's name, token, UID and hupuId, with a toString that prints all four,
 * token included.
 */
package com.welrozo.pay.data;

public class HupuUserData {
	public String strName;
	public String strToken;
	public String strUID;
	public String hupuId;
	@Override
	public String toString() {
		return "HupuUserData [strName=" + strName + ", strToken=" + strToken
				+ ", strUID=" + strUID + ", hupuId=" + hupuId + "]";
	}
	
}
