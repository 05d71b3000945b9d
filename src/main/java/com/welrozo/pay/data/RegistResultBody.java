/*
 * paserData ignores its input, so nothing from the answer is kept here.
 */
package com.welrozo.pay.data;

/**
 * HupuPaser 为此接口创建的结果，其字段无人读取
 */
public class RegistResultBody extends BaseData {
	@Override
	public void paserData(String data) {
	}
}
