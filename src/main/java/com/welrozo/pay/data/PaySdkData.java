/*
 * Reads status and data from a JSON answer; a missing status or bad JSON gives -1.
 */
package com.welrozo.pay.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk支付信息：status 为 0 时 data 是交给支付宝SDK的订单信息
 */
public class PaySdkData extends BaseData {
	public int status;
	public String data;

	@Override
	public void paserData(String data) {
		try {
			JSONObject mJson = new JSONObject(data);
			status = mJson.optInt("status", -1);
			// The parameter shadows the field, hence this.data; a missing "data" key yields "",
			// and on a parse error the field keeps its old value.
			this.data = mJson.optString("data");
		} catch (JSONException e) {
			status = -1;
			e.printStackTrace();
		}
	}
}
