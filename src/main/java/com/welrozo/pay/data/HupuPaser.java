/*
 * Maps a HupuHttp request id to a BaseData result type and lets that object parse the raw response
 * string. Login, register, switch and bind ids share LoginResultData. Ids not listed return null.
 */
package com.welrozo.pay.data;

import com.welrozo.pay.common.HupuHttp;

public class HupuPaser {
	// 根据接口编号选择对应的结果类型并解析
	public static Object paser(String data,int methodId){			
		BaseData hupudata=null;
		switch (methodId) {
		case HupuHttp.REQ_ID_LOGIN:
		case HupuHttp.REQ_ID_REGIST:
		case HupuHttp.REQ_ID_SW_LOGIN:
		case HupuHttp.REQ_ID_SW_REGIST:
		case HupuHttp.REQ_ID_SW_BIND:
			hupudata=new LoginResultData();
			break;
		case HupuHttp.REQ_ID_GETUID:
			hupudata=new GetUidData();
			break;
		case HupuHttp.REQ_ID_SDK_PAY:
			hupudata=new PaySdkData();
			break;
		case HupuHttp.REQ_ID_VERIFY_NAME:
		case HupuHttp.REQ_ID_VERIFY_EMAIL:
			hupudata=new RegistResultBody();
			break;
		default:
			break;
		}
		// Unknown ids skip parsing, so the caller gets null rather than an empty result.
		if(null!=hupudata)
			hupudata.paserData(data);
		return hupudata;
	}
}
