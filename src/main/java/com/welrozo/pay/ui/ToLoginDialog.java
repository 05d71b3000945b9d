/*
 * Shows a login chooser dialog that lists accounts saved through DataTool and lets the user pick
 * or delete one. From there the user can log in with the chosen account's stored credentials,
 * start a quick registration, or move to LoginDialog for manual input or registration. Every click
 * goes through one shared listener. Login and register requests go to ActionHelper with this
 * dialog as the callback, and ActionResult re-enables the buttons and then either shows an error
 * or closes the dialog, reports to the listener and opens a TipsDialog. userEntity holds the
 * chosen account, and userList backs the list adapter with one blank entry appended at its end.
 */
package com.welrozo.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.pay.common.DaceTool;
import com.welrozo.pay.common.DataTool;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.LoginResultData;
import com.welrozo.pay.data.UserInfoEntity;
import com.welrozo.pay.utils.ResourceHelper;

import java.util.List;

/**
 * Implements ActionHelper.ActionCallback so that results of login and register requests arrive in
 * ActionResult.
 */
public class ToLoginDialog extends Dialog implements
		ActionHelper.ActionCallback {
	/**
	 * Gets each outcome this dialog reports, as an int code plus user data or null; it is also
	 * passed on to LoginDialog and TipsDialog.
	 */
	HupuCallBackListener<HupuUserData> mListener;

	Button btn_login;
	Button btn_register;
	Button btn_sw_login;
	ImageView img_left;
	ImageView mIvArrow;
	ListView mLvUserList;
	TextView mTvCurrent;
	Spinner spinner_login;
	LinearLayout mLinearUser;

	private Context mContext;
	/**
	 * One listener serves all clickable views and picks the action by comparing the clicked view
	 * with each field.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(mIvArrow)) {
				// Toggle the saved account list
				if (mLvUserList.isShown()) {
					hiddenUserListView();
				} else {
					showUserListView();
				}
			}else if (v.equals(btn_sw_login)) {
				// The button stays disabled until ActionResult re-enables it, so repeated taps do
				// not start more requests while one is pending.
				btn_sw_login.setEnabled(false);
				swRegister();
			} else if (v.equals(btn_login)) {
				// userEntity is null when no account was saved or the chosen one was deleted;
				// login then opens manual input instead.
				if (userEntity != null) {
					btn_login.setEnabled(false);
					Login(userEntity);
				} else {
					gotoInput(false);
				}

			} else if (v.equals(btn_register)) {
				gotoInput(true);
			} else if (v.equals(img_left)) {
				userCancel();
				cancel();
			}
		}
	};
	/**
	 * Account used by the login button; set by checkLogin, by a list tap, or cleared on delete.
	 */
	private UserInfoEntity userEntity;
	/**
	 * The adapter holds this same list object, so removing a row through the adapter also shrinks
	 * this list.
	 */
	private List<UserInfoEntity> userList;

	public ToLoginDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor builds the views and sets the listener; the single-argument
	 * constructor does neither.
	 */
	public ToLoginDialog(Context context,
	                     HupuCallBackListener<HupuUserData> listener) {
		// The dialog theme is looked up by its resource name at runtime.
		super(context, ResourceHelper.getId(context, "R.style.hupu_MyWebDialog"));
		mListener = listener;
		mContext = context;
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(false);
		setContentView(getId("R.layout.hupu_dialog_to_login_temp"));
		btn_register = (Button) findViewById(getId("R.id.hupu_btn_to_register"));
		btn_login = (Button) findViewById(getId("R.id.hupu_btn_to_login"));
		btn_sw_login = (Button) findViewById(getId("R.id.hupu_btn_sw_login"));
		img_left = (ImageView) findViewById(getId("R.id.hupu_img_left"));
		mIvArrow = (ImageView) findViewById(getId("R.id.hupu_iv_to_arrow"));
		mLvUserList = (ListView) findViewById(getId("R.id.hupu_lv_userlist"));
		mTvCurrent = (TextView) findViewById(getId("R.id.hupu_tv_current"));
		mLinearUser = (LinearLayout) findViewById(getId("R.id.hupu_item_linear_userlist"));
		spinner_login = (Spinner) findViewById(getId("R.id.hupu_spinner_login"));
		// checkLogin runs after the views are found because it sets their text and visibility.
		checkLogin();
		img_left.setOnClickListener(mOnClickListener);
		btn_register.setOnClickListener(mOnClickListener);
		btn_login.setOnClickListener(mOnClickListener);
		btn_sw_login.setOnClickListener(mOnClickListener);
		mIvArrow.setOnClickListener(mOnClickListener);
	}

	/**
	 * Turns a name like "R.id.x" into a numeric resource id through ResourceHelper.
	 */
	private int getId(String strId) {
		return ResourceHelper.getId(getContext(), strId);
	}

	/**
	 * With no saved accounts nothing is changed, so the layout's default visibility stays in
	 * place.
	 */
	private void checkLogin() {
		userList = DataTool.getUserInfo();
		if (userList.size() > 0) {
			// The first saved account is preselected and shown as current.
			userEntity = userList.get(0);
			btn_sw_login.setVisibility(View.GONE);
			mLinearUser.setVisibility(View.VISIBLE);
			mTvCurrent.setText(userList.get(0).username);
			// Trailing empty entry acts as the "other account" item
			userList.add(new UserInfoEntity());
			final UserListAdapter loginAdapter = new UserListAdapter(userList, mContext);
			mLvUserList.setAdapter(loginAdapter);
			loginAdapter.setOnDeleteUserListener(new OnDeleteUserListener() {
				@Override
				public void delete(int position) {
					// The entity is read before removal because removing shifts later rows down
					// one position.
					UserInfoEntity entity = loginAdapter.getItem(position);
					DataTool.delUserByName(entity.username);
					loginAdapter.remove(position);
					// With the chosen account gone, login opens the manual input dialog.
					if (entity == userEntity) {
						userEntity = null;
						mTvCurrent.setText(null);
					}
					// One left means only the trailing "other account" entry remains, so the
					// saved-account views are hidden and quick-register shows again.
					if (loginAdapter.getCount() == 1) {
						btn_sw_login.setVisibility(View.VISIBLE);
						mLinearUser.setVisibility(View.GONE);
						mLvUserList.setVisibility(View.GONE);
					}
				}
			});
			mLvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last row is the blank "other account" entry; with two saved accounts the
				// count is 3, so positions 0 and 1 select an account and position 2 opens input.
				if (position < loginAdapter.getCount() - 1) {
					userEntity = userList.get(position);
					mTvCurrent.setText(userEntity.username);
					hiddenUserListView();
				} else {
					gotoInput(false);
					DaceTool.choicepageAnother(getContext().getApplicationContext());

				}
				}
			});
		}
	}

	private void showUserListView() {
		mIvArrow.setBackgroundResource(getId("R.drawable.ic_keyboard_arrow_up_black_24dp"));
		mLvUserList.setVisibility(View.VISIBLE);
	}

	private void hiddenUserListView() {
		mIvArrow.setBackgroundResource(getId("R.drawable.ic_keyboard_arrow_down_black_24dp"));
		mLvUserList.setVisibility(View.GONE);
	}

	/**
	 * An errId above 0 counts as a failure: the message is shown and the dialog stays open for
	 * another try. Otherwise the dialog closes; a non-null result reports code 1 with
	 * GlobalData.userData and opens TipsDialog with bind set to false, and a null result reports
	 * -3.
	 */
	@Override
	public void ActionResult(String action, LoginResultData result, HupuUserData oldData) {
		btn_sw_login.setEnabled(true);
		btn_login.setEnabled(true);
		if (result != null && result.errId > 0) {
			Toast.makeText(getContext(), result.errMsg, Toast.LENGTH_LONG).show();
		} else {
			cancel();
			if (result != null) {
				mListener.callBack(1, GlobalData.userData);

				Intent intent = new Intent();
				intent.putExtra("result", result);
				intent.putExtra("bind", false);
				TipsDialog dialog = new TipsDialog(getContext(), intent, mListener);
				dialog.show();
			} else {
				mListener.callBack(-3, null);
			}
		}
	}


	/**
	 * Closes this dialog before opening LoginDialog, passing the register flag in the intent.
	 */
	private void gotoInput(boolean register) {
		Intent intent = new Intent();
		intent.putExtra("register", register);
		cancel();
		LoginDialog dialog = new LoginDialog(getContext(), intent, mListener);
		dialog.goShow();
	}

	private void swRegister() {

		// Quick registration sends an empty name and password.
		ActionHelper.register("", "", true, true, this);
		btn_sw_login.setEnabled(false);

	}

	private void Login(UserInfoEntity entity) {
		// The stored isSw value becomes true only when it equals 1.
		ActionHelper.login(entity.username, entity.password, (entity.isSw == 1), true, this);
	}

	/**
	 * In landscape the window is centred at 60% of the screen width, for example 1152 px on a 1920
	 * px wide display; otherwise it spans the full width with wrapped height.
	 */
	public void goShow() {
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			WindowManager windowManager = dialogWindow.getWindowManager();
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			params.width = (int) (metrics.widthPixels * 0.6);
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(params);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		show();
	}

	/**
	 * Reports code -6 with no data; called before cancel() on the back key and on the left image.
	 */
	private void userCancel() {
		mListener.callBack(-6, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the cancel code first, then closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			userCancel();
			cancel();
		}
		return false;
	}

	/**
	 * Spinner variant of the list choice: positions within userList select that account, any other
	 * position opens manual input.
	 */
	@Deprecated
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			if (pos < userList.size()) {
				userEntity = userList.get(pos);
			} else {
				gotoInput(false);
				DaceTool.choicepageAnother(getContext().getApplicationContext());

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Works directly on the list it is given, and treats the final element as the "other account"
	 * row.
	 */
	class UserListAdapter extends BaseAdapter {
		private List<UserInfoEntity> mListData;
		private Context mContext;

		public UserListAdapter(List<UserInfoEntity> lists, Context context) {
			mListData = lists;
			mContext = context;
		}

		public void setOnDeleteUserListener(OnDeleteUserListener onDeleteUserListener) {
			mOnDeleteUserListener = onDeleteUserListener;
		}

		private OnDeleteUserListener mOnDeleteUserListener;

		/**
		 * notifyDataSetChanged makes the ListView redraw without the removed row.
		 */
		public void remove(int position) {
			mListData.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public UserInfoEntity getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View.OnClickListener mDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the row position that getView stored on the delete icon.
				int position = (Integer) v.getTag();
				if (mOnDeleteUserListener != null) {
					mOnDeleteUserListener.delete(position);
				}
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(getId("R.layout.hupu_item_login"),
						parent, false);
				mHolder = new ViewHolder();
				mHolder.mTvUsername = (TextView) convertView.findViewById(getId("R.id.hupu_item_tv_name"));
				mHolder.mIvDelete = (ImageView) convertView.findViewById(getId("R.id.hupu_item_iv_delete"));
				mHolder.mIvDelete.setOnClickListener(mDeleteListener);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The position is set on every bind because recycled rows move to new positions.
			mHolder.mIvDelete.setTag(position);
			// Every row except the last shows a username and delete icon; the last shows the fixed
			// "other account" label with no delete icon.
			if (position != mListData.size() - 1) {
				UserInfoEntity entity = mListData.get(position);
				mHolder.mIvDelete.setVisibility(View.VISIBLE);
				mHolder.mTvUsername.setText(entity.username);
			} else {
				mHolder.mIvDelete.setVisibility(View.GONE);
				mHolder.mTvUsername.setText("选择其他帐号登录");
			}
			return convertView;
		}

		class ViewHolder {
			public TextView mTvUsername;
			public ImageView mIvDelete;
		}
	}

	public interface OnDeleteUserListener {
		void delete(int position);
	}
}
