/*
 * Stores, lists and deletes saved user accounts through one shared HuPuDBAdapter, and saveUser
 * turns a login result into a stored entry.
 */
package com.welrozo.pay.common;

import com.welrozo.pay.data.LoginResultData;
import com.welrozo.pay.data.UserInfoEntity;
import com.welrozo.pay.db.HuPuDBAdapter;
import com.welrozo.pay.ui.GlobalData;

import java.util.List;

public class DataTool {
	
	/**
	 * Built once, when the class is first used, from whatever GlobalData.context holds at that
	 * moment. destroy closes this single adapter, and nothing here reopens it.
	 */
	private static HuPuDBAdapter DBAdapter= new HuPuDBAdapter(GlobalData.context);
	
	public static void insertUserInfo(UserInfoEntity user){
		DBAdapter.insertUser(user);
	}
	public static void delUserInfo(String uid){
		DBAdapter.delUser(uid);
	}
	public static void delUserByName(String username){
		DBAdapter.delUserByName(username);
	}
	public static List<UserInfoEntity> getUserInfo(){
		return DBAdapter.getUserInfo();
	}
	public static boolean isSW(String uid){
		return DBAdapter.checkSw(uid);
	}
	/**
	 * Takes isSw from the caller rather than from the login result, and stores it with the copied
	 * uid, username, password and token.
	 */
	public static void saveUser(LoginResultData resultLogin,int isSw)
	{
		UserInfoEntity entity = new UserInfoEntity();
		entity.uid = resultLogin.uid;
		entity.username = resultLogin.username;
		entity.password = resultLogin.password;
		entity.token=resultLogin.token;
		entity.isSw = isSw;
		DataTool.insertUserInfo(entity);
	}
	public static void destroy(){
		DBAdapter.close();
	}
}
