package cn.fentetra.mcfootballhupu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.unity3d.player.UnityPlayer;
import com.welrozo.pay.common.DataTool;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.data.UserInfoEntity;
import com.welrozo.pay.ui.GlobalData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/** Does the game's part: starts the stand-in server and MainActivity, and initialises the SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	protected MainActivity activity;
	private static int names;

	@Before
	public void startGame() throws Exception {
		SdkServer.start();
		UnityPlayer.messages.clear();
		AliPay.setPaid(false);
		GlobalData.userData = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.doPlatformInit(MainActivity.PLATFORM_HUPU);
		for (UserInfoEntity user : DataTool.getUserInfo()) {
			DataTool.delUserByName(user.username);
		}
	}

	/** A name that no other test has registered on the server. */
	protected static String newName() {
		return "player" + (names++);
	}

	protected static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void type(Dialog dialog, int id, String s) {
		((TextView) dialog.findViewById(id)).setText(s);
	}

	protected static boolean shown(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Runs the main looper, where async-http and the Alipay handler post their results, until done. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static String lastMessage() {
		return UnityPlayer.messages.isEmpty() ? "" : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	protected static boolean logged(String event) {
		return ShadowLog.getLogsForTag("HuPuMount").stream().anyMatch(l -> l.msg.contains(event));
	}

	/** Registers a formal account in the register form that the login chooser opens; it logs in. */
	protected void registerAndLogin(String name) throws InterruptedException {
		activity.doPlatformLogin();
		click(latest(), R.id.hupu_btn_to_register);
		submitRegistration(latest(), name);
		waitFor(() -> lastMessage().contains("doOtherLoginSuccess"));
	}

	/** Fills the register form with the name and the password "secret1", and taps register. */
	protected static void submitRegistration(Dialog form, String name) {
		type(form, R.id.hupu_edt_name, name);
		type(form, R.id.hupu_edt_psd, "secret1");
		type(form, R.id.hupu_edt_psd_rep, "secret1");
		click(form, R.id.hupu_btn_register);
	}

	/** Records what the SDK reports to its caller. */
	static class Recorder<T> implements HupuCallBackListener<T> {
		final List<Integer> codes = new ArrayList<Integer>();
		T data;

		@Override
		public void callBack(int code, T data) {
			codes.add(code);
			this.data = data;
		}
	}
}
