/*
 * Serializable holder for the session values a game supplies: role name, game, server, product and
 * app ids, plus login and register keys. LoginReqData copies these into a login request.
 */
package com.welrozo.pay.data;

import java.io.Serializable;

public class InitParamData implements Serializable {
	public String rolename;  //当前玩家的角色名称
	public int iGameId;      //当前对接游戏Id
	public int iServerId;    //当前玩家区服Id
	public int iProductId;   //当前产品id
	public int iAppId;       //当前厂商id
	public String strLoginKey;  //认证key
	public String strRegestKey;  //注册key
	
	public String getRolename() {
		return rolename;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}	
	public int getGameId() {
		return iGameId;
	}
	public void setGameId(int iGameId) {
		this.iGameId = iGameId;
	}
	public int getServerId() {
		return iServerId;
	}
	public void setServerId(int iServerId) {
		this.iServerId = iServerId;
	}
	public int getProductId() {
		return iProductId;
	}
	public void setProductId(int productId) {
		this.iProductId = productId;
	}
	/**
	 * The company accessors read and write iAppId, which LoginReqData sends as appid.
	 */
	public int getCompanyId() {
		return iAppId;
	}
	public void setCompanyId(int companyId) {
		this.iAppId = companyId;
	}
	public String getLoginKey() {
		return strLoginKey;
	}
	public void setLoginKey(String loginKey) {
		this.strLoginKey = loginKey;
	}
	
}
