/*
 * Drives payment from both the game's side and the SDK's side: paying before init or login,
 * closing the pay dialog, the Alipay app path whose answer AliPay.setPaid controls, three web
 * cashier ways settled by the page each one opens, and a trial account that must bind a formal one
 * first. Results are read from the Recorder, the Unity messages and which dialogs remain shown.
 */
package cn.fentetra.mcfootballhupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alipay.android.app.sdk.AliPay;
import com.unity3d.player.UnityPlayer;
import com.welrozo.pay.HupuPaySDK;
import com.welrozo.pay.common.DataTool;
import com.welrozo.pay.data.PayReqData;
import com.welrozo.pay.data.PayResultData;
import com.welrozo.pay.data.UserInfoEntity;
import com.welrozo.pay.ui.GlobalData;
import com.welrozo.pay.ui.LoginDialog;
import com.welrozo.pay.ui.PayDialog;
import com.welrozo.pay.ui.PayWebDialog;
import com.welrozo.pay.ui.ToLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PayTest extends GameHarness {

	@Test
	public void payDialogComesAfterInitAndLogin() throws Exception {
		// A MainActivity that never ran doPlatformInit: the first pay call leaves bInit set, and
		// the second, with nobody logged in, opens the login chooser.
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
		fresh.doPlatformPay("6", "1", "2", "3", "钻石");
		assertTrue(fresh.bInit);
		fresh.doPlatformPay("6", "1", "2", "3", "钻石");
		assertTrue(latest() instanceof ToLoginDialog);

		registerAndLogin(newName());
		activity.doPlatformPay("6", "1", "2", "3", "钻石");
		assertTrue(latest() instanceof PayDialog);
		assertEquals("充值金额：6.00元", text(latest(), R.id.hupu_txt_pay_title));

		Recorder<PayResultData> recorder = new Recorder<PayResultData>();
		// Each closer, and then the back key, dismisses a fresh pay dialog, so three -6 codes
		// arrive.
		int[] closers = { R.id.hupu_img_left, R.id.hupu_lay_left };
		for (int closer : closers) {
			HupuPaySDK.getInstance().pay(activity, recorder, 6f, "1,2,3");
			click(latest(), closer);
		}
		HupuPaySDK.getInstance().pay(activity, recorder, 6f, "1,2,3");
		Dialog pay = latest();
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(pay.isShowing());
		assertEquals(Arrays.asList(-6, -6, -6), recorder.codes);
	}

	@Test
	public void alipayAppPaysTheServersOrder() throws Exception {
		registerAndLogin(newName());
		Recorder<PayResultData> recorder = new Recorder<PayResultData>();
		HupuPaySDK.getInstance().pay(activity, recorder, 6f, "1,2,3");
		Dialog pay = latest();
		click(pay, R.id.hupu_lay_sdk_pay);
		// The unpaid answer (6001) comes back through the main looper, so the test waits for it.
		waitFor(() -> !recorder.codes.isEmpty());
		assertEquals(Arrays.asList(-7), recorder.codes);
		assertFalse(pay.isShowing());
		// Only the login message is there: a failed payment sends nothing to Unity.
		assertEquals(1, UnityPlayer.messages.size());

		AliPay.setPaid(true);
		HupuPaySDK.getInstance().pay(activity, recorder, 6f, "1,2,3");
		click(latest(), R.id.hupu_lay_sdk_pay);
		waitFor(() -> recorder.codes.size() == 2);
		assertEquals(1, (int) recorder.codes.get(1));
		// 6f renders as "6.0", and 25 is the pay type reported for the app path.
		assertEquals("6.0", recorder.data.strAmount);
		assertTrue(recorder.data.strOrderNo.matches("\\d+"));
		assertEquals(25, recorder.data.iPayType);

		activity.doPlatformPay("6", "1", "2", "3", "钻石");
		click(latest(), R.id.hupu_lay_sdk_pay);
		// The game's own pay call reports success to Unity as IAPSuccessContent/1.
		waitFor(() -> lastMessage().equals("UI Root/IAPSuccessContent/1"));
	}

	@Test
	public void webCashierReportsThePagesItOpens() throws Exception {
		registerAndLogin(newName());
		Recorder<PayResultData> recorder = new Recorder<PayResultData>();
		int[] ways = { R.id.hupu_lay_sdk_web, R.id.hupu_lay_sdk_xinyong, R.id.hupu_lay_sdk_yinlian };
		// Each way sets its method number on PayReqData.method, a static field read after the
		// click.
		int[] methods = { 21, 23, 24 };
		// A success page gives 1, a failure page gives -7, and null means leaving with the back
		// key, which gives -6.
		String[] pages = { "malipaysuccess?orderid=77", "malipayfaild", null };
		for (int i = 0; i < ways.length; i++) {
			HupuPaySDK.getInstance().pay(activity, recorder, 6f, "1,2,3");
			Dialog pay = latest();
			click(pay, ways[i]);
			assertFalse(pay.isShowing());
			PayWebDialog web = (PayWebDialog) latest();
			assertEquals(methods[i], PayReqData.method);
			// The web request carries the session token, "hp" plus the uid, and the amount.
			assertEquals(GlobalData.userData.strToken, web.data.t);
			assertEquals("hp" + GlobalData.userData.strUID, web.data.userId);
			assertEquals(6f, web.data.rmb, 0f);
			if (pages[i] != null) {
				WebView view = web.mWebView;
				shadowOf(view).getWebViewClient().onPageStarted(view, "http://pay.example/" + pages[i], null);
			} else {
				web.onBackPressed();
			}
			assertFalse(web.isShowing());
		}
		assertEquals(Arrays.asList(1, -7, -6), recorder.codes);

		activity.doPlatformPay("6", "1", "2", "3", "钻石");
		click(latest(), R.id.hupu_lay_sdk_web);
		PayWebDialog web = (PayWebDialog) latest();
		shadowOf(web.mWebView).getWebViewClient().onPageStarted(web.mWebView, "http://pay.example/malipaysuccess?orderid=78", null);
		// This is checked without waiting, because the success page reports to Unity within
		// onPageStarted.
		assertEquals("UI Root/IAPSuccessContent/1", lastMessage());
	}

	@Test
	public void trialAccountBindsBeforePaying() throws Exception {
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_sw_login);
		waitFor(() -> lastMessage().contains("doOtherLoginSuccess"));
		String trialUid = GlobalData.userData.strUID;

		// A trial account may not pay: each call opens a form for binding, and a toast tells the
		// player to bind a formal account before paying.
		activity.doPlatformPay("8", "1", "2", "3", "钻石");
		Dialog refused = latest();
		activity.doPlatformPay("8", "1", "2", "3", "钻石");
		Dialog bind = latest();
		assertEquals("试玩账号请先绑定正式账号再充值", ShadowToast.getTextOfLatestToast());
		assertTrue(bind instanceof LoginDialog);
		assertEquals("注册", text(bind, R.id.hupu_title));

		String formal = newName();
		submitRegistration(bind, formal);
		// Binding completes and opens the pay dialog for the amount 8 asked before binding, with
		// the new name in the session.
		waitFor(() -> latest() instanceof PayDialog);
		assertEquals("充值金额：8.00元", text(latest(), R.id.hupu_txt_pay_title));
		assertEquals(formal, GlobalData.userData.strName);
		UserInfoEntity saved = DataTool.getUserInfo().get(0);
		assertEquals(formal, saved.username);
		assertEquals(0, saved.isSw);
		// The session's new hupuId is not a trial, yet the trial uid is still marked as one on the
		// device.
		assertFalse(DataTool.isSW(GlobalData.userData.hupuId));
		assertTrue(DataTool.isSW(trialUid));

		// The first form now binds "sw" + the formal uid, which the server does not know.
		String other = newName();
		submitRegistration(refused, other);
		// The server's refusal stays on the form, and nothing is saved under the other name.
		waitFor(() -> "试玩账号不存在".equals(text(refused, R.id.hupu_txt_err_info)));
		assertTrue(refused.isShowing());
		assertTrue(DataTool.getUserInfo().stream().noneMatch(u -> u.username.equals(other)));
	}
}
