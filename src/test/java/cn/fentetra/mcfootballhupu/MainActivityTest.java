/*
 * Checks what platform init on MainActivity sets up and guards: the init flag, the SDK's HTTP
 * client, the login state, HupuPaySDK.init's refusal of incomplete parameters, forwarding to an
 * earlier crash handler, toasts and the device id. GameHarness has already run platform init once
 * before each test.
 */
package cn.fentetra.mcfootballhupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welrozo.pay.HupuPaySDK;
import com.welrozo.pay.common.HupuCallBackException;
import com.welrozo.pay.data.InitParamData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends GameHarness {

	@Test
	public void platformInitStartsTheSdk() {
		assertTrue(activity.bInit);
		assertNotNull(HupuPaySDK.getInstance().mHttpClient);
		// Login state is 0 here, against 1 once an account has signed in.
		assertEquals(0, activity.getLoginStates());
	}

	@Test
	public void initRefusesIncompleteParameters() {
		InitParamData data = new InitParamData();
		data.iAppId = 10129;
		data.iGameId = 219;
		data.iServerId = 757;
		Recorder<String> recorder = new Recorder<String>();
		// a null login key fails, an empty one passes
		assertThrows(HupuCallBackException.class, () -> HupuPaySDK.getInstance().init(activity, data, true, recorder));
		data.strLoginKey = "";
		// With the key now set, a server id of 0 is refused as well.
		data.iServerId = 0;
		assertThrows(HupuCallBackException.class, () -> HupuPaySDK.getInstance().init(activity, data, true, recorder));
		data.iServerId = 757;
		try {
			HupuPaySDK.getInstance().init(activity, data, true, recorder);
		} catch (HupuCallBackException e) {
			throw new AssertionError(e);
		}
		// The list holds a single code 1, read with no looper run: the successful init calls back
		// at once, and the two refused calls never did.
		assertEquals(Arrays.asList(1), recorder.codes);
	}

	@Test
	public void uncaughtExceptionsReachTheEarlierHandler() {
		List<Throwable> seen = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
		activity.doPlatformInit(MainActivity.PLATFORM_HUPU);
		// Two more inits on top of the harness's one still forward the crash exactly once.
		activity.doPlatformInit(MainActivity.PLATFORM_HUPU);
		RuntimeException crash = new RuntimeException("crash");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(Arrays.asList(crash), seen);
	}

	@Test
	public void sayHelloShowsAToast() {
		activity.sayHello("你好");
		// The toast is read after running the main looper, so one posted there is counted.
		ShadowLooper.idleMainLooper();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uuidIsTheDeviceId() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.UUID());
	}
}
