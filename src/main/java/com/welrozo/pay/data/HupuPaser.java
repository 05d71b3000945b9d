package com.welrozo.pay.data;

public class HupuPaser {
	// 根据接口编号选择对应的结果类型并解析
	public static Object paser(String data,int methodId){			
		BaseData hupudata=null;
		switch (methodId) {
		case 1:
		case 2:
		case 10:
		case 11:
		case 12:
			hupudata=new LoginResultData();
			break;
		case 7:
			hupudata=new GetUidData();
			break;
		case 8:
			hupudata=new PaySdkData();
			break;
		case 5:
		case 6:
			hupudata=new RegistResultBody();
			break;
		default:
			break;
		}
		if(null!=hupudata)
			hupudata.paserData(data);
		return hupudata;
	}
}
