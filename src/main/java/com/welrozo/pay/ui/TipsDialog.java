/*
 * Shows a centered notice about a login result taken from the launching Intent, either as a plain
 * message or as a bind prompt with a cancel button. Confirming a bind starts ActionHelper.bind
 * with this dialog as the callback and then closes the dialog. ActionResult may reopen the same
 * dialog to show a bind failure, after which confirming only dismisses it. The isBindFail field
 * switches the confirm button between these two roles.
 */
package com.welrozo.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.pay.R;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.LoginResultData;
import com.welrozo.pay.utils.ResourceHelper;

public class TipsDialog extends Dialog implements ActionHelper.ActionCallback{
	public Intent mIntent;
	public Context mContext;
	Button btn_cancel;
	Button btn_fixed;
	TextView tv_title;
	TextView contentInfo;
	private boolean isBindFail;
	HupuCallBackListener<HupuUserData> mListener;
	private  boolean toBind;
	private LoginResultData result;
	private String swName;
	public TipsDialog(Context context) {
		super(context);
	}

	/**
	 * The Intent must carry a serializable "result", because initView formats its username; "bind"
	 * defaults to false.
	 */
	public TipsDialog(Context context,Intent intent,HupuCallBackListener<HupuUserData>mListener) {
		super(context, R.style.hupu_MyWebDialog);
		mContext =context;
		mIntent =intent;
		this.toBind = mIntent.getBooleanExtra("bind", false);
		this.swName = mIntent.getStringExtra("swname");
		this.result = (LoginResultData) mIntent.getSerializableExtra("result");
		this.mListener = mListener;
		initView();
	}

	private int getId(String strId){
		return ResourceHelper.getId(getContext(), strId);
	}

	private void initView(){
		setCanceledOnTouchOutside(false);
		setContentView(getId("R.layout.hupu_dialog_tips"));
		btn_cancel = (Button)findViewById(getId("R.id.hupu_btn_cancel"));
		btn_fixed = (Button)findViewById(getId("R.id.hupu_btn_fixed"));
		contentInfo = (TextView)findViewById(getId("R.id.hupu_txt_content"));
		tv_title =(TextView) findViewById(getId("R.id.hupu_tv_title"));
		if(toBind){
			// Bind mode makes the cancel button visible; otherwise the button keeps whatever
			// visibility the layout gives it.
			contentInfo.setText(String.format(mContext.getString(getId("R.string.tips_bind_content")),result.username));
			btn_cancel.setVisibility(View.VISIBLE);
		}else{
			contentInfo.setText(String.format(mContext.getString(getId("R.string.tips_content")),result.username));
		}
		Window dialogWindow = this.getWindow();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager windowManager = getWindow().getWindowManager();
		DisplayMetrics metrics=new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Uses the same 90% width rule as the payment picker, computed here from DisplayMetrics.
		lp.width=	(int) (metrics.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing with the cancel button does not call the listener, unlike the back key
				// in bind mode.
				cancel();
			}
		});
		btn_fixed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a reported bind failure the button only dismisses, so the failure text
				// cannot start a second bind.
				if(isBindFail){
					dismiss();
				}else{
					if(toBind){
						ActionHelper.bind(result, swName, TipsDialog.this);
					}
					// The dialog closes right away; the bind outcome arrives later through
					// ActionResult.
					cancel();
				}
			}
		});
		
	}

	private void userCancel(){
		mListener.callBack(-6, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 登录成功后的提示已回调过结果，只有绑定提示回调取消
			if(toBind){
				userCancel();
			}
			cancel();
		}
		return false;
	}

	@Override
	public void ActionResult(String action, LoginResultData result,
			HupuUserData oldData) {
		// Only a positive errId is handled. A value of 3 rewrites this dialog into a failure
		// notice and shows it again, and any other positive value shows a toast. Null or
		// non-positive results do nothing, and the listener is not called.
		if(result!=null&&result.errId>0){
			if(result.errId==3){
				StringBuilder s = new StringBuilder();
				s.append("原因:").append(result.errMsg).append("\n");
				s.append("说明:").append("\n");
				s.append("1、您当前登录的是试玩账号，如果想继续绑定，请更换示例账号重新登录\n");
				s.append("2、你可以选择不执行绑定，用该示例账号重新登录\n");
				tv_title.setText("绑定失败");
				contentInfo.setText(s.toString());
				btn_cancel.setVisibility(View.GONE);
				isBindFail = true;
				show();
			}else{
				Toast.makeText(mContext, result.errMsg, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	
}
