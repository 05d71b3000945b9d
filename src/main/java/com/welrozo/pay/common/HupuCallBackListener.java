package com.welrozo.pay.common;

/**
 * SDK结果回调，code 为结果码，data 为对应的数据
 */
public interface HupuCallBackListener<T> {
	public void callBack(int code, T data);
}
