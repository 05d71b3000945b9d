/*
 * Covers signing in through the SDK's dialogs: the chooser with its login and register forms,
 * trial accounts, input and password checks, taken names, the user agreement link, and choosing
 * and deleting saved accounts. The harness clears saved accounts before each test, and
 * registerOnServer makes server-only accounts, so each case controls what the device knows.
 * Results are read from dialogs, Unity messages, saved rows, the login state and "HuPuMount" log
 * lines.
 */
package cn.fentetra.mcfootballhupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.welrozo.pay.HupuPaySDK;
import com.welrozo.pay.common.DataTool;
import com.welrozo.pay.common.MD5Util;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.UserInfoEntity;
import com.welrozo.pay.ui.ActionHelper;
import com.welrozo.pay.ui.LoginDialog;
import com.welrozo.pay.ui.TipsDialog;
import com.welrozo.pay.ui.ToLoginDialog;
import com.welrozo.pay.ui.UserProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class SignInTest extends GameHarness {

	@Test
	public void loginChooserOpensTheFormsAndReportsCancel() throws Exception {
		activity.doPlatformLogin();
		Dialog chooser = latest();
		assertTrue(chooser instanceof ToLoginDialog);
		// With nothing saved, the chooser offers the trial button.
		assertTrue(shown(chooser, R.id.hupu_btn_sw_login));
		click(chooser, R.id.hupu_btn_to_login);
		assertFalse(chooser.isShowing());
		assertTrue(latest() instanceof LoginDialog);
		assertEquals("登录", text(latest(), R.id.hupu_title));
		assertTrue(shown(latest(), R.id.hupu_btn_login));

		// openAccountManager opens a dialog whose register button gives the form its register
		// title and button.
		activity.openAccountManager();
		click(latest(), R.id.hupu_btn_to_register);
		assertEquals("注册", text(latest(), R.id.hupu_title));
		assertTrue(shown(latest(), R.id.hupu_btn_register));

		Recorder<HupuUserData> recorder = new Recorder<HupuUserData>();
		HupuPaySDK.getInstance().login(activity, recorder);
		// Through the SDK's login, closing with the left icon and then with the back key reports
		// -6 each time and sends Unity nothing.
		click(latest(), R.id.hupu_img_left);
		HupuPaySDK.getInstance().login(activity, recorder);
		Dialog back = latest();
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(back.isShowing());
		assertEquals(Arrays.asList(-6, -6), recorder.codes);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void trialAccountIsRegisteredAndSaved() throws Exception {
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_sw_login);
		// Trial login needs a server round trip, so the test waits for the first Unity message.
		waitFor(() -> !UnityPlayer.messages.isEmpty());

		List<UserInfoEntity> saved = DataTool.getUserInfo();
		assertEquals(1, saved.size());
		UserInfoEntity trial = saved.get(0);
		assertEquals(1, trial.isSw);
		assertEquals("sw" + trial.uid, trial.username);
		// Unity gets exactly one message: "doOtherLoginSuccess/" followed by the uid and token
		// joined by a comma.
		assertEquals(Arrays.asList("UI Root/doOtherLoginSuccess/" + trial.uid + "," + trial.token), UnityPlayer.messages);
		assertEquals(1, activity.getLoginStates());
		assertTrue(latest() instanceof TipsDialog);
		// A tips dialog then shows the trial account's name to the player.
		assertTrue(text(latest(), R.id.hupu_txt_content).contains(trial.username));

		Recorder<HupuUserData> recorder = new Recorder<HupuUserData>();
		HupuPaySDK.getInstance().login(activity, recorder);
		// With the trial saved, the chooser's login button signs it in again, shows the tips once
		// more, and reports 1 to the SDK caller.
		click(latest(), R.id.hupu_btn_to_login);
		waitFor(() -> latest() instanceof TipsDialog);
		latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(latest().isShowing());
		assertEquals(Arrays.asList(1), recorder.codes);
	}

	@Test
	public void loginChecksInputAndPassword() throws Exception {
		String name = newName();
		registerOnServer(name, "secret1");
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_to_login);
		Dialog form = latest();

		// "a" is refused before any request is sent, so the error shows without waiting; RulesTest
		// shows that two letters pass.
		type(form, R.id.hupu_edt_name, "a");
		type(form, R.id.hupu_edt_psd, "secret1");
		click(form, R.id.hupu_btn_login);
		assertEquals("请输入用户名", text(form, R.id.hupu_txt_err_info));

		type(form, R.id.hupu_edt_name, name);
		type(form, R.id.hupu_edt_psd, "wrong12");
		click(form, R.id.hupu_btn_login);
		// The server's message for a bad password is shown on the form, which stays open.
		waitFor(() -> "用户名或密码错误".equals(text(form, R.id.hupu_txt_err_info)));
		assertTrue(form.isShowing());
		assertTrue(UnityPlayer.messages.isEmpty());

		type(form, R.id.hupu_edt_psd, "secret1");
		click(form, R.id.hupu_btn_login);
		waitFor(() -> lastMessage().contains("doOtherLoginSuccess"));
		assertFalse(form.isShowing());
		assertEquals(name, DataTool.getUserInfo().get(0).username);
		assertEquals(0, DataTool.getUserInfo().get(0).isSw);
		assertTrue(logged("{Signpage=Sign}"));
	}

	@Test
	public void registrationChecksTheFormAndTakenNames() throws Exception {
		String taken = newName();
		registerOnServer(taken, "secret1");
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_to_register);
		Dialog form = latest();

		type(form, R.id.hupu_edt_name, taken);
		type(form, R.id.hupu_edt_psd, "secret1");
		type(form, R.id.hupu_edt_psd_rep, "secret2");
		click(form, R.id.hupu_btn_register);
		// Mismatched repeats are caught locally, before the taken name reaches the server.
		assertEquals("密码输入不相同", text(form, R.id.hupu_txt_err_info));

		click(form, R.id.hupu_use_protocol);
		// The agreement box starts ticked: one click disables the register button, and a second
		// click enables it again.
		assertFalse(form.findViewById(R.id.hupu_btn_register).isEnabled());
		click(form, R.id.hupu_use_protocol);
		assertTrue(form.findViewById(R.id.hupu_btn_register).isEnabled());

		type(form, R.id.hupu_edt_psd_rep, "secret1");
		click(form, R.id.hupu_btn_register);
		// Only with matching passwords does the request go out, and the taken name comes back as
		// the server's error.
		waitFor(() -> "用户名已经存在".equals(text(form, R.id.hupu_txt_err_info)));
		assertTrue(form.isShowing());

		String name = newName();
		// The same open form accepts a fresh name; submitRegistration refills all three fields.
		submitRegistration(form, name);
		waitFor(() -> lastMessage().contains("doOtherLoginSuccess"));
		assertEquals(name, DataTool.getUserInfo().get(0).username);
		assertEquals(1, activity.getLoginStates());
		assertTrue(logged("{Registeredpage=Registered}"));
	}

	@Test
	public void agreementLinkOpensTheUserProtocol() {
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_to_register);
		TextView info = (TextView) latest().findViewById(R.id.hupu_txt_protocol_info);
		Spanned text = (Spanned) info.getText();
		// The agreement text carries a ClickableSpan over 《用户协议》, and tapping it starts
		// UserProtocolActivity.
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		links[0].onClick(info);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserProtocolActivity.class.getName(), started.getComponent().getClassName());
		// Building the started activity checks that its layout name resolves.
		Robolectric.buildActivity(UserProtocolActivity.class, started).setup();
	}

	@Test
	public void savedAccountsAreListedChosenAndDeleted() throws Exception {
		String formal = newName();
		registerOnServer(formal, "secret1");
		// ActionHelper.login is called directly, so the formal account is saved on the device
		// without any dialog.
		ActionHelper.login(formal, MD5Util.md5("secret1"), false, true, (a, r, o) -> { });
		waitFor(() -> DataTool.getUserInfo().size() == 1);
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_sw_login);
		waitFor(() -> DataTool.getUserInfo().size() == 2);
		// The account saved last is at index 0, which here is the trial.
		UserInfoEntity trial = DataTool.getUserInfo().get(0);
		assertEquals(1, trial.isSw);
		UnityPlayer.messages.clear();

		activity.doPlatformLogin();
		Dialog chooser = latest();
		assertEquals(trial.username, text(chooser, R.id.hupu_tv_current));
		// With accounts saved, the trial, saved last, is shown as current, and the trial button is
		// hidden.
		assertFalse(shown(chooser, R.id.hupu_btn_sw_login));
		click(chooser, R.id.hupu_btn_to_login);
		// The chooser's login button signs the current account in straight away.
		waitFor(() -> lastMessage().contains("doOtherLoginSuccess/" + trial.uid + ","));

		activity.doPlatformLogin();
		chooser = latest();
		ListView list = (ListView) chooser.findViewById(R.id.hupu_lv_userlist);
		// The arrow toggles the saved list: open, then closed, then open again.
		click(chooser, R.id.hupu_iv_to_arrow);
		assertTrue(shown(chooser, R.id.hupu_lv_userlist));
		click(chooser, R.id.hupu_iv_to_arrow);
		assertFalse(shown(chooser, R.id.hupu_lv_userlist));
		click(chooser, R.id.hupu_iv_to_arrow);
		// Three rows for two saved accounts: the extra last row opens the login form, as the end
		// of this test shows.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(formal, text(chooser, R.id.hupu_tv_current));
		assertFalse(shown(chooser, R.id.hupu_lv_userlist));

		// getView builds a row for position 1, the formal account, whose delete icon removes it
		// from the list and from the device.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(row.findViewById(R.id.hupu_item_iv_delete).performClick());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1, DataTool.getUserInfo().size());
		assertEquals(trial.username, DataTool.getUserInfo().get(0).username);
		// the chosen account is deleted, so login asks for one
		click(chooser, R.id.hupu_btn_to_login);
		assertFalse(chooser.isShowing());
		assertEquals("登录", text(latest(), R.id.hupu_title));

		// In the now two-row list, position 1 is that last row: it closes the chooser, opens the
		// login form and logs the "another" choice.
		activity.doPlatformLogin();
		chooser = latest();
		((ListView) chooser.findViewById(R.id.hupu_lv_userlist)).performItemClick(null, 1, 1);
		assertFalse(chooser.isShowing());
		assertTrue(latest() instanceof LoginDialog);
		assertTrue(logged("{Choicepage=another}"));
	}

	/** An account on the server that this device has not saved. */
	private static void registerOnServer(String name, String password) throws InterruptedException {
		boolean[] done = new boolean[1];
		// done is set only when a result arrives; a null result leaves it false, and waitFor fails
		// after 400 rounds of at least 25 ms each, ten seconds or more.
		ActionHelper.register(name, MD5Util.md5(password), false, false, (action, result, old) -> done[0] = result != null);
		waitFor(() -> done[0]);
	}
}
