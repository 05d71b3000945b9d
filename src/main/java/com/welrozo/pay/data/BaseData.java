package com.welrozo.pay.data;

/**
 * 接口返回结果的基类，由 HupuPaser 按接口编号创建
 */
public abstract class BaseData {
	public abstract void paserData(String data);
}
