/*
 * Checks rules that need no dialogs and no game activity: input checks, reading Alipay's answer,
 * HupuPaser choosing a result class by request id, the saved-account table, the hex digests and
 * the login signature.
 */
package com.welrozo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrozo.pay.common.HupuHttp;
import com.welrozo.pay.common.MD5Util;
import com.welrozo.pay.common.Result;
import com.welrozo.pay.common.SH1Util;
import com.welrozo.pay.data.HupuPaser;
import com.welrozo.pay.data.InitParamData;
import com.welrozo.pay.data.LoginReqData;
import com.welrozo.pay.data.LoginResultData;
import com.welrozo.pay.data.PaySdkData;
import com.welrozo.pay.data.UserInfoEntity;
import com.welrozo.pay.db.HuPuDBAdapter;
import com.welrozo.pay.ui.ActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void userInputIsChecked() {
		// An empty string means the input is valid; a one-letter name fails, while "ab" passes.
		assertEquals("请输入用户名", ActionHelper.checkUserInput("a", "secret1", null));
		// Passwords must be 6 to 20 characters long: 5 and 21 fail, 6 and 20 pass, and a null
		// repeat skips the match check.
		assertEquals("请输入长度为6-20的密码", ActionHelper.checkUserInput("ab", "12345", null));
		assertEquals("请输入长度为6-20的密码", ActionHelper.checkUserInput("ab", "123456789012345678901", null));
		assertEquals("密码输入不相同", ActionHelper.checkUserInput("ab", "123456", "123457"));
		assertEquals("", ActionHelper.checkUserInput("ab", "123456", null));
		assertEquals("", ActionHelper.checkUserInput("ab", "12345678901234567890", "12345678901234567890"));
	}

	@Test
	public void alipayAnswerIsRead() {
		String paid = "resultStatus={9000};memo={};result={out_trade_no=\"5\"&total_fee=\"6.0\"}";
		assertEquals("9000", Result.getResult(paid));
		assertEquals("out_trade_no=\"5\"&total_fee=\"6.0\"", Result.getResultContent(paid));
		// Empty braces give "", the same value that a missing key gives.
		assertEquals("", Result.getResultContent("resultStatus={6001};memo={取消};result={}"));
	}

	@Test
	public void serverAnswersAreParsedByMethod() {
		// An error answer fills errId and errMsg, and getErrString returns the server's message.
		LoginResultData error = (LoginResultData) HupuPaser.paser("{\"errorid\":10011,\"errormsg\":\"用户名或密码错误\"}", HupuHttp.REQ_ID_LOGIN);
		assertEquals(10011, error.errId);
		assertEquals("用户名或密码错误", error.errMsg);
		assertEquals("用户名或密码错误", error.getErrString());
		// The bind id parses into the same LoginResultData, with errId 0 when no errorid is sent.
		LoginResultData user = (LoginResultData) HupuPaser.paser("{\"username\":\"ab\",\"uid\":\"7\",\"token\":\"t\",\"hpid\":\"h7\"}", HupuHttp.REQ_ID_SW_BIND);
		assertEquals(0, user.errId);
		assertEquals("7", user.uid);
		assertEquals("h7", user.hpid);
		PaySdkData order = (PaySdkData) HupuPaser.paser("{\"status\":0,\"data\":\"out_trade_no=1\"}", HupuHttp.REQ_ID_SDK_PAY);
		assertEquals(0, order.status);
		assertEquals("out_trade_no=1", order.data);
		// Request id 9 maps to no result class, so null comes back.
		assertNull(HupuPaser.paser("{}", 9));
	}

	@Test
	public void savedAccountsKeepOneRowPerName() {
		HuPuDBAdapter db = new HuPuDBAdapter(RuntimeEnvironment.getApplication());
		db.insertUser(user("7", "ab", "old", 0));
		// A second row with the same uid and name replaces the first, keeping the later password.
		db.insertUser(user("7", "ab", "new", 0));
		db.insertUser(user("8", "sw8", "pw", 1));
		List<UserInfoEntity> users = db.getUserInfo();
		assertEquals(2, users.size());
		// The row saved last comes first.
		assertEquals("sw8", users.get(0).username);
		assertEquals("new", users.get(1).password);
		assertTrue(db.checkSw("8"));
		assertFalse(db.checkSw("7"));
		// checkSw is true only for a uid saved as a trial, and false for null.
		assertFalse(db.checkSw(null));
		// delUser takes the trial's uid here.
		db.delUser("8");
		assertEquals(1, db.getUserInfo().size());
	}

	@Test
	public void digestsAreHex() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(""));
		// MD5 gives 32 hex digits and HMAC-SHA1 gives 40, two per byte.
		assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
				SH1Util.hmac_sha1("The quick brown fox jumps over the lazy dog", "key"));
	}

	@Test
	public void loginRequestIsSignedWithTheKeyItDoesNotSend() {
		InitParamData init = new InitParamData();
		init.iAppId = 1;
		init.strLoginKey = "key";
		LoginReqData req = new LoginReqData(init);
		req.username = "ab";
		req.password = "pw";
		req.initSign();
		// timeline is read back from the map because the request chooses it.
		Map<String, String> sent = req.getMap();
		assertFalse(sent.containsKey("appkey"));
		// The signed text lists appid, appkey, method, password, timeline and username, then
		// gameid, serverid and rolename; unset ids sign as 0, and an unset role name signs as
		// "null".
		assertEquals(SH1Util.hmac_sha1("appid=1&appkey=key&method=POST&password=pw&timeline=" + sent.get("timeline")
				+ "&username=ab&gameid=0&serverid=0&rolename=null", "key"), sent.get("sign"));
	}

	/**
	 * Builds an account row with no token.
	 */
	private static UserInfoEntity user(String uid, String name, String password, int isSw) {
		UserInfoEntity user = new UserInfoEntity();
		user.uid = uid;
		user.username = name;
		user.password = password;
		user.isSw = isSw;
		return user;
	}
}
