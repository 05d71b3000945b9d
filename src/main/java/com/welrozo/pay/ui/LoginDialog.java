/*
 * Shows one dialog that switches between login and register forms. It checks input with
 * ActionHelper.checkUserInput and sends the MD5 of the password through ActionHelper. Intent
 * extras set the starting mode and bind mode. In bind mode a successful login or register is not
 * saved; its result starts ActionHelper.bind, and only the bind reply ends the flow. The listener
 * gets 1 with GlobalData.userData on success, -3 when a login or register request failed, and -6
 * when the user closes the dialog; reply errors and bind failures stay in the dialog as messages.
 */
package com.welrozo.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.pay.R;
import com.welrozo.pay.common.DaceTool;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.common.MD5Util;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.LoginResultData;
import com.welrozo.pay.utils.ResourceHelper;

public class LoginDialog extends Dialog implements ActionHelper.ActionCallback {

	LinearLayout allLayout;
	Button btn_register;
	Button btn_login;
	TextView protocolText;
	LinearLayout psd_rep_layout;
	EditText edtName;
	EditText edtPsd;
	EditText edtPsdRep;
	CheckBox useProtocol;
	ImageView img_left;
	TextView switchLogin;
	LinearLayout userProLayout;
	TextView txtTitle;
	TextView tvErrInfo;
	public Intent mIntent;
	/**
	 * True while the register form is shown; flipped by switchLogin after the form is redrawn.
	 */
	boolean isRegisterMode;
	/**
	 * Tracks whether userProLayout is visible, so switchLoginUi re-shows it only after it was
	 * hidden.
	 */
	boolean isUserProtocolShow = true;
	HupuCallBackListener<HupuUserData> mListener;
	/**
	 * When true, login and register run with save off, and a successful result leads to a bind
	 * request.
	 */
	boolean mBind;

	public LoginDialog(Context context) {
		super(context);
	}

	/**
	 * The intent must be non-null: the "register" and "bind" extras, both defaulting to false, are
	 * read before initView uses isRegisterMode to pick the first form.
	 */
	public LoginDialog(Context context, Intent intent,
			HupuCallBackListener<HupuUserData> listener) {
		super(context, ResourceHelper.getId(context, "R.style.hupu_MyWebDialog"));
		mIntent = intent;
		mListener = listener;
		isRegisterMode = mIntent.getBooleanExtra("register", false);
		mBind = mIntent.getBooleanExtra("bind", false);
		initView();
	}
	
	private int getId(String strId) {
		return ResourceHelper.getId(getContext(), strId);
	}

	private void initView() {
		this.setCanceledOnTouchOutside(false);
		this.setContentView(getId("R.layout.hupu_layout_login"));
		allLayout = (LinearLayout) findViewById(getId("R.id.hupu_all_login_regist"));
		userProLayout = (LinearLayout) findViewById(getId("R.id.hupu_lay_use_protocol"));
		psd_rep_layout = (LinearLayout) findViewById(getId("R.id.hupu_rep_psd_layout"));
		edtName = (EditText) findViewById(getId("R.id.hupu_edt_name"));
		edtPsd = (EditText) findViewById(getId("R.id.hupu_edt_psd"));
		edtPsdRep = (EditText) findViewById(getId("R.id.hupu_edt_psd_rep"));
		btn_register = (Button) findViewById(getId("R.id.hupu_btn_register"));
		btn_login = (Button) findViewById(getId("R.id.hupu_btn_login"));
		img_left = (ImageView) findViewById(getId("R.id.hupu_img_left"));
		switchLogin = (TextView) findViewById(getId("R.id.hupu_switch_login"));
		txtTitle = (TextView) findViewById(getId("R.id.hupu_title"));
		useProtocol = (CheckBox) findViewById(getId("R.id.hupu_use_protocol"));
		protocolText = (TextView) findViewById(getId("R.id.hupu_txt_protocol_info"));
		tvErrInfo = (TextView) findViewById(getId("R.id.hupu_txt_err_info"));
		// Part of the agreement text becomes a link to UserProtocolActivity; LinkMovementMethod is
		// what lets the span receive taps.
		SpannableString sp = new SpannableString(getContext().getString(
				getId("R.string.agree_userprotocol")));
		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(),
						UserProtocolActivity.class);
				getContext().startActivity(intent);
			}
		}, 8, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolText.setText(sp);
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
		switchLoginUi(isRegisterMode);

		img_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The listener hears the cancel before the dialog closes, then a cancel event is
				// logged for whichever page was shown.
				userCancel();
				cancel();
				if(isRegisterMode) {
					DaceTool.registeredPageCancel(getContext().getApplicationContext());
				} else {
					DaceTool.signPageCancelEvent(getContext().getApplicationContext());
				}
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stays disabled until validation fails or ActionResult arrives, so repeated taps
				// cannot send overlapping requests.
				btn_register.setEnabled(false);

				register();
				//统计-》用户按下注册按钮
				DaceTool.registeredPageRegistered(getContext().getApplicationContext());
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btn_login.setEnabled(false);

				login();
				//统计-》用户按下登录
				DaceTool.signPageSignEvent(getContext().getApplicationContext());
			}
		});

		switchLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Redraws for the opposite mode before flipping the flag, so the event logged
				// below matches the form now shown.
				switchLoginUi(!isRegisterMode);
				isRegisterMode = !isRegisterMode;
				if(isRegisterMode) {
					DaceTool.signPageRegisteredEvent(getContext().getApplicationContext());
				} else {
					DaceTool.registeredPageSign(getContext().getApplicationContext());
				}
			}
		});

		useProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Register is usable only while the agreement box is checked; its background
				// changes to match.
				if (useProtocol.isChecked()) {
					btn_register.setBackgroundResource(R.drawable.hupu_btn_register);
					btn_register.setEnabled(true);
				} else {
					btn_register.setEnabled(false);
					btn_register
							.setBackgroundResource(R.drawable.hupu_btn_pay_unselect);
				}
			}
		});

	}

	/**
	 * Clears all fields and the error line. The confirm row, register button, checkbox and
	 * agreement text show only for register, and the login button only for login.
	 */
	private void switchLoginUi(boolean toRegister) {
		edtName.setText(null);
		edtPsd.setText(null);
		edtPsdRep.setText(null);
		setErrorInfo(null);

		if (!toRegister) {
			userProLayout.setVisibility(View.GONE);
			isUserProtocolShow = false;
		} else {
			if (!isUserProtocolShow) {
				userProLayout.setVisibility(View.VISIBLE);
				isUserProtocolShow = true;
			}
		}

		switchLogin
				.setText(toRegister ? getContext().getString(
						getId("R.string.switch_login"))
						: getContext().getString(getId("R.string.switch_register")));
		txtTitle.setText(toRegister ? getContext().getString(
				getId("R.string.title_register"))
				: getContext().getString(getId("R.string.title_login")));
		psd_rep_layout.setVisibility(toRegister ? View.VISIBLE : View.GONE);
		btn_register.setVisibility(toRegister ? View.VISIBLE : View.GONE);
		btn_login.setVisibility(toRegister ? View.GONE : View.VISIBLE);
		useProtocol.setVisibility(toRegister ? View.VISIBLE : View.GONE);
		protocolText.setVisibility(toRegister ? View.VISIBLE : View.GONE);
	}

	private void setErrorInfo(String s) {
		// INVISIBLE hides the message but keeps its space, so the layout does not shift.
		if (s == null) {
			tvErrInfo.setVisibility(View.INVISIBLE);
		} else {
			tvErrInfo.setVisibility(View.VISIBLE);
			tvErrInfo.setText(s);
		}
	}

	/**
	 * On a validation failure, shows the message and re-enables both buttons that the click
	 * handler disabled. The password is MD5-hashed before it leaves the dialog, and save is the
	 * opposite of mBind.
	 */
	private void register() {

		String strName = edtName.getEditableText().toString();
		String strPsd = edtPsd.getEditableText().toString();
		String strPsdRep = edtPsdRep.getEditableText().toString();

		String strErrInfo = ActionHelper
				.checkUserInput(strName, strPsd, strPsdRep);
		if (!TextUtils.isEmpty(strErrInfo)) {
			setErrorInfo(strErrInfo);
			btn_login.setEnabled(true);
			btn_register.setEnabled(true);
			return;
		}

		ActionHelper.register(strName, MD5Util.md5(strPsd), false, mBind ? false : true, this);
	}

	private void login() {

		String strName = edtName.getEditableText().toString();
		String strPsd = edtPsd.getEditableText().toString();

		String strErrInfo = ActionHelper.checkUserInput(strName, strPsd, null);
		if (!TextUtils.isEmpty(strErrInfo)) {
			setErrorInfo(strErrInfo);
			btn_login.setEnabled(true);
			btn_register.setEnabled(true);
			return;
		}

		ActionHelper.login(strName, MD5Util.md5(strPsd), false, mBind ? false : true, this);
	}

	/**
	 * Landscape uses a centred window 60% of screen width, so 1920 px gives 1152; any other
	 * orientation is full width with content height.
	 */
	public void goShow() {
		int orien = getContext().getResources().getConfiguration().orientation;
		if (orien == Configuration.ORIENTATION_LANDSCAPE) {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			WindowManager m = dialogWindow.getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			m.getDefaultDisplay().getMetrics(dm);
			lp.width = (int) (dm.widthPixels * 0.6);
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(lp);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		if (!isShowing()) {
			dismiss();
		}
		show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key reports a cancel to the listener before closing, as the close image does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			userCancel();
			cancel();
		}
		return false;
	}

	private void userCancel() {
		// Needs mListener, which only the three-argument constructor sets.
		mListener.callBack(-6, null);
	}

	/**
	 * Both buttons are re-enabled for every outcome. A null bind result shows bind_fail, and any
	 * reply with errId above 0 shows its message. A successful login or register in bind mode
	 * starts bind with GlobalData.userData.strUID, which must already be set. Anything else closes
	 * the dialog.
	 */
	@Override
	public void ActionResult(String action, LoginResultData result,
			HupuUserData oldData) {

		btn_register.setEnabled(true);
		btn_login.setEnabled(true);
		if (result == null && ActionHelper.BIND.equals(action)) {
			setErrorInfo(getContext().getString(getId("R.string.bind_fail")));
		} else if (result != null && result.errId > 0) {
			setErrorInfo(result.errMsg);
		} else if (result != null && !ActionHelper.BIND.equals(action) && mBind) {
			ActionHelper
					.bind(result, GlobalData.userData.strUID, this);
		} else {
			cancel();

			if (result != null) {
				mListener.callBack(1, GlobalData.userData);
			} else {
				mListener.callBack(-3, null);
			}
		}
	}

}
