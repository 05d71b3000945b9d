/*
 * Shows a full-screen WebView that posts a signed PayReqData to the payment page. It watches the
 * URL of each page load to decide the outcome. onPageStarted maps URL markers to listener codes
 * through setCallBack, which also dismisses the dialog, and the back key reports -6. The static
 * parseParameters decodes a URL-encoded byte body into a map and does not depend on the dialog.
 */
package com.welrozo.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.data.PayReqData;
import com.welrozo.pay.data.PayResultData;
import com.welrozo.pay.utils.ResourceHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PayWebDialog extends Dialog {
	private Context mContext;
	public PayReqData data;
	public WebView mWebView;
	HupuCallBackListener<PayResultData> mListener;
	
	public PayWebDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * reqData must not be null, because initView signs and posts it immediately.
	 */
	public PayWebDialog(Context context, PayReqData reqData,HupuCallBackListener<PayResultData> listener) {
		super(context,ResourceHelper.getId(context, "R.style.hupu_MyWebDialog"));
		mContext = context;
		data = reqData;
		mListener = listener;
		this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mWebView = new WebView(mContext);
		setContentView(mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Markers are matched by substring in this order, so a URL holding several of them
				// takes the first branch. The success branch with data takes the amount from the
				// request rather than the page, and the order id from the orderid query parameter,
				// which is null when absent.
				if(url.contains("=success")){
					setCallBack(1,null);
				}else if(url.contains("malipaysuccess")){
					Uri uri = Uri.parse(url);
					PayResultData d = new PayResultData();
					d.strAmount = String.valueOf(data.rmb);
					d.strOrderNo = uri.getQueryParameter("orderid");
					setCallBack(1,d);
				}else if(url.contains("malipayfaild")){
					setCallBack(-7,null);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView, so each navigation passes through
				// onPageStarted.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress){
				super.onProgressChanged( view, newProgress );
			} 

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setBuiltInZoomControls(true);//启用内置缩放装置
		webSetting.setSupportZoom(true);//启用对缩放的支持
		webSetting.setJavaScriptEnabled(true);//启用js脚本支持
		webSetting.setUseWideViewPort(true);//支持viewport宽度
		webSetting.setLoadsImagesAutomatically(true);// 自动加载图片
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式

		// Signs with the static PayReqData.method, which holds whatever the last createPayReq call
		// set.
		data.initSign(PayReqData.method);
		// The post happens only above API level 4; on older levels the view stays blank.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){//进行版本判断
			String url = "https://pay.example/newsdkmalipay";
			mWebView.postUrl(url, data.getData());
		}
	}


	/**
	 * Reports the result and closes the dialog in one step, so each marker branch ends the flow.
	 */
	private void setCallBack(int code ,PayResultData value){
		mListener.callBack(code, value);
		dismiss();
	}

	@Override
	public void onBackPressed() {
		// Reports -6 before the default handling cancels the dialog.
		setCallBack(-6, null);
		super.onBackPressed();
	}
	@Override
	protected void onStop() {
		// The WebView is destroyed and detached when the dialog stops, so this dialog cannot be
		// shown again with a working view.
		mWebView.destroy();  
        if (mWebView.getParent() instanceof ViewGroup) {  
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);  
        }  
		super.onStop();
		System.gc();
	}

	// 解析URL编码的参数并放入map
	public static void parseParameters(Map map,  byte[] data, String encoding) throws UnsupportedEncodingException {
		// Decodes in place: the write index ox never passes the read index ix, so decoded bytes
		// overwrite the caller's array. '+' becomes a space, '%XY' becomes one byte, and '&' ends
		// a pair. For "a=1&b=x+y%41" the map gets a="1" and b="x yA". A segment with no '=' is
		// dropped, a second '=' stays in the value, and a repeated key keeps its last value.
		if ((data != null) && (data.length > 0)) {
			int ix = 0;
			int ox = 0;
			String key = null;
			String value = null;
			while (ix < data.length) {
				byte c = data[ix++];
				switch ((char) c) {
				case '&':
					value = encoding != null ? new String(data, 0, ox, encoding) : new String(data, 0, ox);
					if (key != null) {
						map.put(key, value);
						key = null;
					}
					ox = 0;
					break;
				case '=':
					if (key == null) {
						key = encoding != null ? new String(data, 0, ox, encoding) : new String(data, 0, ox);
						ox = 0;
					} else {
						data[ox++] = c;
					}
					break;
				case '+':
					data[ox++] = ' ';
					break;
				case '%':
					data[ox++] = (byte) ((convertHexDigit(data[ix++]) << 4) + convertHexDigit(data[ix++]));
					break;
				default:
					data[ox++] = c;
					break;
				}
			}
			if (key != null) {
				value = encoding != null ? new String(data, 0, ox, encoding) : new String(data, 0, ox);
				map.put(key, value);
			}
		}
	}

	/**
	 * Appends value to the String[] stored under name, creating a one-element array on first use.
	 * The map must hold only String[] values under these names.
	 */
	private static void putMapEntry(Map map, String name, String value) {
		String[] newValues = null;
		String[] oldValues = (String[]) map.get(name);
		if (oldValues == null) {
			newValues = new String[1];
			newValues[0] = value;
		} else {
			newValues = new String[oldValues.length + 1];
			System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
			newValues[oldValues.length] = value;
		}
		map.put(name, newValues);
	}

	/**
	 * Returns 0 for any non-hex byte, so "%G1" decodes to the byte 1.
	 */
	private static byte convertHexDigit(byte b) {
		if ((b >= '0') && (b <= '9'))
			return (byte) (b - '0');
		if ((b >= 'a') && (b <= 'f'))
			return (byte) (b - 'a' + 10);
		if ((b >= 'A') && (b <= 'F')) {
			return (byte) (b - 'A' + 10);
		}
		return 0;
	}
}
