/*
 * Shows a centered picker of payment methods. It reads the amount and a pass-through string from
 * the launching Intent and reports each outcome it handles through one HupuCallBackListener. Three
 * rows hand off to PayWebDialog with a request built by createPayReq. The SDK row instead posts
 * that request, parses the reply, and runs the AliPay client on a worker thread whose result comes
 * back through mHandler. createPayReq writes the shared static PayReqData.method, which initSign
 * reads afterwards, so building and signing a request must stay paired.
 */
package com.welrozo.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welrozo.pay.HupuPaySDK;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.common.HupuHttp;
import com.welrozo.pay.common.Result;
import com.welrozo.pay.data.HupuPaser;
import com.welrozo.pay.data.PayReqData;
import com.welrozo.pay.data.PayResultData;
import com.welrozo.pay.data.PaySdkData;
import com.welrozo.pay.utils.ResourceHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PayDialog extends Dialog{
	Intent intent;
	Context mContext;
	ImageView img_left;
	HupuCallBackListener<PayResultData> mListener;
	RelativeLayout lay_sdk_pay;
	RelativeLayout lay_sdk_web;
	RelativeLayout lay_sdk_xinyong;
	RelativeLayout lay_sdk_yinlian;
	TextView txt_pay_title;
	private float money;
	private String transparent;
	public PayDialog(Context context) {
		super(context);
	}

	/**
	 * Needs a non-null Intent and listener: initView reads the Intent's extras at once, and every
	 * cancel path calls the listener.
	 */
	public PayDialog(Context context,Intent mIntent,HupuCallBackListener<PayResultData> listener) {
		super(context,ResourceHelper.getId(context, "R.style.hupu_MyWebDialog"));
		mContext = context;
		intent = mIntent;
		mListener = listener;
		initView();
	}

	private int getId(String strId){
		return ResourceHelper.getId(getContext(), strId);
	}

	private void initView(){
		setCanceledOnTouchOutside(false);
		this.setContentView(getId("R.layout.hupu_dialog_pay"));
		// A missing "pay" extra gives 0, so the title shows a zero amount. transparent may be
		// null, and it is copied into every request this dialog builds.
		this.money = intent.getFloatExtra("pay", 0f);
		this.transparent = intent.getStringExtra("transparent");
		img_left = (ImageView)findViewById(getId("R.id.hupu_img_left"));
		LinearLayout lay_left = (LinearLayout)findViewById(getId("R.id.hupu_lay_left"));
		// The icon and its surrounding layout both report a cancel before closing, so a tap on
		// either one behaves the same.
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userCancel();
				cancel();
			}
		});
		lay_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userCancel();
				cancel();
			}
		});
		lay_sdk_pay =(RelativeLayout) findViewById(getId("R.id.hupu_lay_sdk_pay"));
		lay_sdk_xinyong =(RelativeLayout) findViewById(getId("R.id.hupu_lay_sdk_xinyong"));
		lay_sdk_yinlian =(RelativeLayout) findViewById(getId("R.id.hupu_lay_sdk_yinlian"));
		lay_sdk_web =(RelativeLayout) findViewById(getId("R.id.hupu_lay_sdk_web"));
		txt_pay_title = (TextView) findViewById(getId("R.id.hupu_txt_pay_title"));
		
		lay_sdk_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row stays disabled until the HTTP reply or failure arrives, so repeated taps
				// cannot post several orders at once.
				lay_sdk_pay.setEnabled(false);
				paySdk();
			}
		});
		
		lay_sdk_xinyong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number passed to payWeb becomes PayReqData.method for the web flow; the SDK
				// path uses 25 through payWebSdk instead.
				payWeb(23);
			}
		});
		
		lay_sdk_yinlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWeb(24);
			}
		});
		
		lay_sdk_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWeb(21);
			}
		});
		
		// The format string receives money as a float argument, so its placeholder has to accept a
		// float.
		txt_pay_title.setText(String.format(mContext.getString(getId("R.string.title_pay_money")), money));
		
		Window dialogWindow = this.getWindow();
		//获得window窗口的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); 
        // The width is 90% of the display width, truncated: a 1080-pixel-wide display gives 972.
        lp.width = (int) (d.getWidth() * 0.9); 
        dialogWindow.setAttributes(lp);
	}

	public void goShow(){
		this.show();
	}
	
	/**
	 * 通过SDK发起支付宝支付
	 */
	public void payWebSdk(){
		// createPayReq sets the static method to 25 and initSign reads it right after, so no other
		// request may be built in between.
		final PayReqData data = createPayReq(25);
		data.initSign(PayReqData.method);
		RequestParams mParam = new RequestParams(data.getMap());
		AsyncHttpClient mHttpClient = HupuPaySDK.getInstance().mHttpClient;
		String url = "https://pay.example/newsdkmalipay";
		// parseResponse returns null, so the response object goes unused and HupuPaser parses the
		// raw JSON string instead.
		mHttpClient.post(url, mParam, new BaseJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				PaySdkData result = (PaySdkData) HupuPaser.paser(rawJsonResponse, HupuHttp.REQ_ID_SDK_PAY);
				// sdkUrl is stored even when status is non-zero, but only status 0 starts the
				// payment thread.
				sdkUrl = result.data;
				if(result.status == 0){
					// The AliPay pay call returns its result string directly, so it runs off the
					// UI thread and posts the result to mHandler as message 1. The cast requires
					// the dialog's context to be an Activity.
					new Thread() {
						@Override
						public void run() {
							String result = new AliPay((Activity) mContext, mHandler).pay(sdkUrl);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				// The row is re-enabled as soon as the thread starts, not when the payment
				// finishes.
				lay_sdk_pay.setEnabled(true);
			}

			@Override
			protected Object parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				// On an HTTP failure the row is only re-enabled; the listener hears nothing and
				// the dialog stays open.
				lay_sdk_pay.setEnabled(true);
			}
		});
	}
	
	public String sdkUrl;
	
	public void paySdk(){
		payWebSdk();
	}
	/**
	 * Combines GlobalData's init parameters and user data with this dialog's amount and
	 * transparent value. The type argument goes into the static PayReqData.method, which every
	 * request shares, not into this instance.
	 */
	private PayReqData createPayReq(int type){
		PayReqData data = new PayReqData();
		data.gameId = GlobalData.initParam.getGameId();
		data.serverId = GlobalData.initParam.getServerId();
		data.t = GlobalData.userData.strToken;
		data.rmb = money;
		data.userName = GlobalData.userData.strName;
		data.userId = GlobalData.userData.hupuId;
		data.dj = 1;
		PayReqData.method = type;
		data.type = 2;
		data.transparent = transparent;
		return data;
	}
	
	public void payWeb(int type){
		// The new dialog shares this listener, so results from the web flow reach the same caller.
		// This dialog is cancelled without reporting anything itself.
		PayWebDialog dialog = new PayWebDialog(mContext, createPayReq(type), mListener);
		dialog.show();
		cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key counts as a user cancel: the listener gets -6 before the dialog closes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			userCancel();
			cancel();
		}
		return false;
	}
	
	public void userCancel(){
		mListener.callBack(-6, null);
	}



	// 处理支付宝SDK返回的支付结果
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
				case 1: {
					// Only a "9000" code counts as success, and any other code reports -7. In both
					// cases the dialog is cancelled after the callback.
					if (Result.getResult(result).equals("9000")) {
						PayResultData d = new PayResultData();
						String resultCall = Result.getResultContent(result);
						if(!resultCall.equals("")){
							String total_fee = "";
							String out_trade_no = "";
							// The content is split on '&' and its quotes are stripped:
							// total_fee="0.01"&out_trade_no="A1" yields amount 0.01 and order A1.
							// When a key repeats, the later pair overwrites the earlier one.
							String[] resultData = resultCall.split("&");
							for (int j = 0; j < resultData.length; j++) {
								if (resultData[j].contains("total_fee=")) {
									total_fee = resultData[j].replace("\"", "").replace("total_fee=", "");
								}
								if (resultData[j].contains("out_trade_no=")) {
									out_trade_no = resultData[j].replace("\"", "").replace("out_trade_no=", "");
								}
							}
							// A success callback carrying data is made only when an order number
							// was found. An empty content string instead reports success with null
							// data.
							if(out_trade_no != null && out_trade_no.trim().length()>0){
								d.strAmount = total_fee;
								d.strOrderNo = out_trade_no;
								d.strPayName = "sdk";
								d.iPayType = 25;
								mListener.callBack(1, d);
							}
						}else{
							mListener.callBack(1,null);
						}
					} else {
						mListener.callBack(-7,null);
					}
					PayDialog.this.cancel();
					break;
				}
				default:
					break;
			}
		}
	};
}
