/*
 * Shows a layout looked up by name at run time, so renaming the layout file breaks it without a
 * compile error.
 */
package com.welrozo.pay.ui;

import android.app.Activity;
import android.os.Bundle;

import com.welrozo.pay.utils.ResourceHelper;

/**
 * 用户协议
 */
public class UserProtocolActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getId(this, "R.layout.hupu_activity_userprotocol"));
	}
}
