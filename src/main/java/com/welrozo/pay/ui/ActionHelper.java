/*
 * Sends account register, login and bind requests as form posts through the SDK's shared async
 * HTTP client and reports each outcome to an ActionCallback. Register and login build a
 * LoginReqData from GlobalData.initParam and choose an endpoint by the isSW flag. On a reply with
 * errId of zero or less, they can store the account with DataTool and replace GlobalData.userData,
 * handing the replaced user back as oldData. Bind posts an already logged-in result under an
 * sw-prefixed name. Every transport failure reaches the callback as a null result.
 */
package com.welrozo.pay.ui;

import android.text.TextUtils;

import com.welrozo.pay.HupuPaySDK;
import com.welrozo.pay.common.DataTool;
import com.welrozo.pay.common.HupuHttp;
import com.welrozo.pay.common.MD5Util;
import com.welrozo.pay.data.HupuPaser;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.LoginReqData;
import com.welrozo.pay.data.LoginResultData;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;

import org.apache.http.Header;

public class ActionHelper {
	
	/**
	 * Passed as the first callback argument, so one ActionCallback can tell which request
	 * finished.
	 */
	public static final String LOGIN = "LOGIN";
	public static final String REGISTER = "REGISTER";
	public static final String BIND = "BIND";
	
	/**
	 * result is null when the HTTP request failed, otherwise the parsed reply; oldData is the
	 * GlobalData.userData this action replaced, or null when nothing was replaced.
	 */
	public interface ActionCallback {
		public void ActionResult(String action, LoginResultData result, HupuUserData oldData);
	}
	
	/**
	 * strPsd is posted as given, and LoginDialog passes an MD5 hash. isSW selects the sw register
	 * endpoint and save type 1 instead of 0; save decides whether a successful account is stored
	 * and made current.
	 */
	public static void register(String strName, String strPsd, 
			final boolean isSW, final boolean save, final ActionCallback callback) {
		
		final LoginReqData reqData = new LoginReqData(GlobalData.initParam);
		reqData.username = strName;
		reqData.password = strPsd;
		reqData.initSign();
		
		RequestParams mParam = new RequestParams(reqData.getMap());
		// Final so the response handler parses the reply with the same id the request was sent
		// with.
		final int ReqId = isSW ? HupuHttp.REQ_ID_SW_REGIST : HupuHttp.REQ_ID_REGIST;
		HupuPaySDK.getInstance().mHttpClient.post(HupuHttp.getUrl(ReqId), mParam, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				// parseResponse below returns null, so the response argument carries nothing and
				// the raw JSON is parsed here by request id.
				LoginResultData resultLogin = (LoginResultData)HupuPaser.paser(rawJsonResponse, ReqId);
				// A normal register keeps the hash that was sent, while an sw register stores the
				// MD5 of the password the server returned.
				if(!isSW) {
					resultLogin.password = reqData.password;
				}
				else {
					resultLogin.password = MD5Util.md5(resultLogin.password);
				}
				HupuUserData oldData = null;
				// errId of zero or less counts as success; an error reply still reaches the
				// callback, but nothing is saved and oldData stays null.
				if(resultLogin.errId <= 0 && save) {
					// Stores the account, then replaces the current user with a new HupuUserData
					// copied from the reply, keeping the previous one for the callback.
					DataTool.saveUser(resultLogin, isSW?1:0);
					oldData = GlobalData.userData;
					GlobalData.userData = new HupuUserData();
					GlobalData.userData.strName = resultLogin.username;
					GlobalData.userData.strToken = resultLogin.token;
					GlobalData.userData.strUID = resultLogin.uid;
					GlobalData.userData.hupuId = resultLogin.hpid;
				}
				callback.ActionResult(REGISTER, resultLogin, oldData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {

				callback.ActionResult(REGISTER, null, null);
			}

			// Returning null skips the library's parsing; both callbacks work from the raw JSON
			// instead.
			@Override
			protected Object parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
	
	/**
	 * Same flow as register, except that an error reply returns at once with null oldData, and on
	 * success the stored password is strPsd as passed in, even for sw logins.
	 */
	public static void login(String strName, final String strPsd, 
			final boolean isSW, final boolean save, final ActionCallback callback) {
		
		final LoginReqData reqData = new LoginReqData(GlobalData.initParam);
		reqData.username = strName;
		reqData.password = strPsd;
		reqData.initSign();
		
		RequestParams mParam = new RequestParams(reqData.getMap());
		final int ReqId = isSW ? HupuHttp.REQ_ID_SW_LOGIN : HupuHttp.REQ_ID_LOGIN;
		HupuPaySDK.getInstance().mHttpClient.post(HupuHttp.getUrl(ReqId), mParam, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				LoginResultData resultLogin = (LoginResultData)HupuPaser.paser(rawJsonResponse, ReqId);
				if(resultLogin.errId > 0) {
					callback.ActionResult(ActionHelper.LOGIN, resultLogin, null);
				}
				else {

					resultLogin.password = strPsd;
					HupuUserData old = null;
					if(save) {
						DataTool.saveUser(resultLogin, isSW?1:0);
						old = GlobalData.userData;
						GlobalData.userData = new HupuUserData();
						GlobalData.userData.strName = resultLogin.username;
						GlobalData.userData.strToken = resultLogin.token;
						GlobalData.userData.strUID = resultLogin.uid;
						GlobalData.userData.hupuId = resultLogin.hpid;
					}
					callback.ActionResult(ActionHelper.LOGIN, resultLogin, old);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				callback.ActionResult(ActionHelper.LOGIN, null, null);
			}

			@Override
			protected Object parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
	
	/**
	 * Overwrites resultLogin's app, key, server and game fields from GlobalData.initParam, so the
	 * caller's object changes, then posts plain parameters with the name "sw" + swId.
	 */
	public static void bind(final LoginResultData resultLogin, String swId, final ActionCallback callback) {
		
		resultLogin.appId = GlobalData.initParam.iAppId;
		resultLogin.appKey = GlobalData.initParam.getLoginKey();
		resultLogin.serverId = GlobalData.initParam.iServerId;
		resultLogin.gameId = GlobalData.initParam.iGameId;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("swname", "sw" + swId);
		params.put("username", resultLogin.username);
		params.put("password", resultLogin.password);
		params.put("gameid", "" + resultLogin.gameId);
		params.put("serverid", "" + resultLogin.serverId);
		params.put("appid", "" + resultLogin.appId);
		
		RequestParams mParam = new RequestParams(params);
		final int ReqId = HupuHttp.REQ_ID_SW_BIND;
		HupuPaySDK.getInstance().mHttpClient.post(HupuHttp.getUrl(ReqId), mParam, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				
				LoginResultData bindResult = (LoginResultData)HupuPaser.paser(rawJsonResponse, ReqId);
				
				// The bind reply is what gets stored, so it takes the password from the login
				// result.
				bindResult.password = resultLogin.password;
				HupuUserData oldData = null;
				// On success, the current user is rebuilt from the login result rather than
				// bindResult. Earlier records with the same username or uid are then deleted
				// before bindResult is saved with type 0.
				if(bindResult.errId <= 0) {
					oldData = GlobalData.userData;
					GlobalData.userData = new HupuUserData();
					GlobalData.userData.strName = resultLogin.username;
					GlobalData.userData.strToken = resultLogin.token;
					GlobalData.userData.strUID = resultLogin.uid;
					GlobalData.userData.hupuId = resultLogin.hpid;
					
					DataTool.delUserByName(bindResult.username);
					DataTool.delUserInfo(bindResult.uid);
					DataTool.saveUser(bindResult, 0);
				}
				
				callback.ActionResult(BIND, bindResult, oldData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				
				callback.ActionResult(ActionHelper.BIND, null, null);
			}

			@Override
			protected Object parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				
				return null;
			}
		});
	}
	
	/**
	 * Returns "" when input passes, otherwise the first failing message. The name needs 2 or more
	 * characters and the password 6 to 20; a null strPsdRep skips the match check, as login does.
	 * Example: ("ab", "12345", null) fails on length, and ("ab", "123456", "123457") fails the
	 * match.
	 */
	public static String checkUserInput(String strName, String strPsd, String strPsdRep) {
		String strRet = "";
		if (TextUtils.isEmpty(strName) || strName.length() < 2) {
			strRet = "请输入用户名";
		} else if (TextUtils.isEmpty(strPsd) || strPsd.length() < 6 || strPsd.length() > 20) {
			strRet = "请输入长度为6-20的密码";
		} else if (strPsdRep != null && !strPsd.equals(strPsdRep)) {
			strRet = "密码输入不相同";
		}
		return strRet;
	}
	
	
	
}
