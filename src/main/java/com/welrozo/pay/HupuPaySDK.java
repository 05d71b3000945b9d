/*
 * Exposes one process-wide instance that sets up the payment SDK, opens login dialogs and starts
 * payments. init stores the parameters, context and debug flag in GlobalData's static fields.
 * checkParam validates those fields before login and pay run, so init must succeed first. pay
 * reads the current user's name and either opens the payment dialog directly or first routes the
 * user through a binding login dialog. init also installs this object as the default
 * uncaught-exception handler, chained to the previous one.
 */
package com.welrozo.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.welrozo.pay.common.DaceTool;
import com.welrozo.pay.common.DataTool;
import com.welrozo.pay.common.HupuCallBackException;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.common.SharedPreferencesMgr;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.InitParamData;
import com.welrozo.pay.data.PayResultData;
import com.welrozo.pay.ui.GlobalData;
import com.welrozo.pay.ui.LoginDialog;
import com.welrozo.pay.ui.PayDialog;
import com.welrozo.pay.ui.ToLoginDialog;
import com.welrozo.pay.utils.ResourceHelper;
import com.loopj.android.http.AsyncHttpClient;

public class HupuPaySDK implements Thread.UncaughtExceptionHandler {
	private static volatile HupuPaySDK instance;
	public AsyncHttpClient mHttpClient;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Double-checked locking; the volatile field makes other threads see only a fully constructed
	 * instance.
	 */
	public static HupuPaySDK getInstance() {
		if (instance == null) {
			synchronized (HupuPaySDK.class) {
				if (instance == null) {
					instance = new HupuPaySDK();
				}
			}
		}
		return instance;
	}

	// sdk初始化方法。
	public void init(Context context, InitParamData initData,
			boolean isDebugModel, HupuCallBackListener<String> callBack)
			throws HupuCallBackException {

		DaceTool.init(context.getApplicationContext());

		SharedPreferencesMgr.init(context, "hupupay");

		GlobalData.initParam = initData;
		GlobalData.context = context;
		GlobalData.Config.debug = isDebugModel;
		// Validation runs after GlobalData is overwritten, so a failure leaves the new values
		// stored but skips the handler and HTTP client setup below.
		checkParam();

		// 设定异常捕获
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// The guard keeps a repeated init from recording this object as its own predecessor,
			// which would make uncaughtException call itself without end.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);

		mHttpClient = new AsyncHttpClient();
		// Timeout is in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
		mHttpClient.setTimeout(30 * 1000);
		// Type 1 reports success with no payload.
		callBack.callBack(1, null);
		return;
	}

	public void login(Context context,
			HupuCallBackListener<HupuUserData> callBack)
			throws HupuCallBackException {

		checkParam();

		ToLoginDialog dialog = new ToLoginDialog(context, callBack);
		dialog.goShow();
		return;
	}

	public void pay(final Context context,
			HupuCallBackListener<PayResultData> callBack, float pay,
			String transparent) throws HupuCallBackException {
		
		checkParam();
		
		final Intent intent = new Intent();
		intent.putExtra("pay", pay);
		intent.putExtra("transparent", transparent);
		
		HupuUserData userData = getUserData();
		String userName = userData.hupuId;

		// Falls back to strUID when hupuId is null or empty.
		if (TextUtils.isEmpty(userName)) {
			userName = userData.strUID;
		}

		// 试玩账号需要先绑定正式账号再支付
		if (DataTool.isSW(userName)) {
			Toast.makeText(context,
					ResourceHelper.getId(context, "R.string.sw_pay"),
					Toast.LENGTH_LONG).show();
			intent.putExtra("register", true);
			intent.putExtra("bind", true);
			// The same intent is passed on, so the later PayDialog receives pay and transparent
			// plus the register and bind flags.
			LoginDialog loginDialog = new LoginDialog(context, intent,
					new HupuCallBackListener<HupuUserData>() {
						@Override
						public void callBack(int type,
								HupuUserData hupuUserData) {
							// Only result type 1 continues to payment; any other result ends
							// without invoking the pay callback.
							if (1 == type) {
								PayDialog dialog = new PayDialog(context,
										intent, callBack);
								dialog.goShow();
							}
						}
					});
			loginDialog.goShow();
		} else {
			PayDialog dialog = new PayDialog(context, intent, callBack);
			dialog.goShow();
		}
		return;
	}

	/**
	 * 校验初始化参数和上下文
	 */
	private void checkParam() throws HupuCallBackException {
		if (null == GlobalData.initParam) {
			throw new HupuCallBackException("初始化参数不能为空");
		}
		// Zero ids or a null login key count as incomplete; an empty key still passes.
		if (0 == GlobalData.initParam.iAppId
				|| 0 == GlobalData.initParam.iGameId
				|| 0 == GlobalData.initParam.iServerId
				|| null == GlobalData.initParam.strLoginKey) {
			throw new HupuCallBackException("初始化参数不完整");
		}
		if (null == GlobalData.context) {
			throw new HupuCallBackException("上下文不能为空");
		}

		return;
	}

	public HupuUserData getUserData() {
		return GlobalData.userData;
	}

	/**
	 * Prints the trace, then hands the exception to the handler that was the default before init.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		e.printStackTrace();
		// Without a previous handler the exception is only printed.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(t, e);
		}
	}
}
