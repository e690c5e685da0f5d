/*
 * Robolectric tests of ChannelSDKHelper, run against the UCGameSdk singleton and driven through
 * that SDK's dialogs and numbered events. Each test first launches GameActivity, so the helper is
 * initialised and the SDK has reported init. A result code is expected to be readable only once:
 * after a read the getter gives -1 until a new event arrives. The pay checks parse the params that
 * UCGameSdk.pay logs, to verify the order fields and their MD5 sign.
 */
package com.norlatix.civet.aligames;

import static com.norlatix.civet.aligames.GameActivityTest.answer;
import static com.norlatix.civet.aligames.GameActivityTest.idle;
import static com.norlatix.civet.aligames.GameActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ChannelSDKHelperTest {

	@Before
	public void launch() {
		Robolectric.buildActivity(GameActivity.class).setup();
	}

	/**
	 * Opens the SDK's login dialog and lets posted work run, then answers the dialog. Positive
	 * sends event 4 with a fresh random sid; negative sends event 5.
	 */
	private static void login(int button) {
		ChannelSDKHelper.login1();
		idle();
		answer(button);
	}

	@Test
	public void loginStoresTheSidAndTheResultIsReadOnce() {
		login(DialogInterface.BUTTON_POSITIVE);
		// 0 means success; the second read gives -1 because the result was already consumed.
		assertEquals(0, ChannelSDKHelper.getLoginResultCode());
		assertEquals(-1, ChannelSDKHelper.getLoginResultCode());
		// Event 4 logs its argument, the sid, so getAccessToken must return exactly that sid.
		assertTrue(logged("UCGameSdk", "event 4 " + ChannelSDKHelper.getAccessToken()));
		login(DialogInterface.BUTTON_NEGATIVE);
		// A cancelled login is expected to report 1.
		assertEquals(1, ChannelSDKHelper.getLoginResultCode());
	}

	@Test
	public void payIsUnpaidUnlessTheOrderIsCreatedAndIsSigned() throws Exception {
		ChannelSDKHelper.reqPay("u1", "gem", 600, 60, "g1", "user1");
		idle();
		// Without payNextOrder, UCGameSdk.pay sends only event 8 with a null order, and the helper
		// is expected to report this as 2, unpaid.
		assertEquals(2, ChannelSDKHelper.getLatestResultCode());
		assertEquals(-1, ChannelSDKHelper.getLatestResultCode());

		// Clearing the log makes the first UCGameSdk line below the params of this pay call, which
		// check logs before anything else.
		ShadowLog.clear();
		// Makes the next pay send event 7 with an order before event 8, which should give 0.
		UCGameSdk.defaultSdk().payNextOrder();
		ChannelSDKHelper.reqPay("u1", "gem", 600, 60, "g1", "user1");
		idle();
		assertEquals(0, ChannelSDKHelper.getLatestResultCode());

		String given = ShadowLog.getLogsForTag("UCGameSdk").get(0).msg;
		Map<String, String> order = new TreeMap<String, String>();
		// The line reads "pay " followed by the HashMap's toString, such as "pay {amount=600,
		// signType=MD5}". The braces are cut off, the pairs are split on ", ", and each pair is
		// split only at its first "=", which gives amount→600 and signType→MD5.
		for (String pair : given.substring("pay {".length(), given.length() - 1).split(", "))
			order.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
		// The first and fifth arguments of reqPay, "u1" and "g1", are joined with | to make
		// callbackInfo.
		assertEquals("u1|g1", order.get("callbackInfo"));
		assertEquals("600", order.get("amount"));
		assertEquals("user1", order.get("accountId"));
		assertEquals("MD5", order.get("signType"));
		// cpOrderId is expected to be 14 digits followed by the first argument.
		assertTrue(order.get("cpOrderId").matches("\\d{14}u1"));
		// The sign is the MD5 of key=value pairs with no separators, keys in alphabetical order,
		// followed by the sign key. Here that is
		// accountId=user1amount=600callbackInfo=u1|g1cpOrderId=<id> with the key appended.
		String src = "accountId=user1amount=600callbackInfo=u1|g1cpOrderId=" + order.get("cpOrderId") + "YOUR_SIGN_KEY";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), order.get("sign"));

		// A zero amount makes UCGameSdk.pay throw IllegalArgumentException. The helper is expected
		// to catch it and show a toast that starts with "charge failed".
		ChannelSDKHelper.reqPay("u1", "gem", 0, 0, "g1", "user1");
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("charge failed"));
	}

	@Test
	public void otherPayRoutesAreNotOnThisChannel() {
		// The SMS, WeiXin and Ali routes are expected to report 1 synchronously; no idle runs
		// before the read.
		ChannelSDKHelper.reqPayBySMS("p1", "gem", 600, 60, "g1", "user1");
		assertEquals(1, ChannelSDKHelper.getLatestResultCode());
		ChannelSDKHelper.reqPayByWeiXin("p1", "gem", 600, 60, "g1", "user1");
		assertEquals(1, ChannelSDKHelper.getLatestResultCode());
		ChannelSDKHelper.reqPayByAli("p1", "gem", 600, 60, "g1", "user1");
		assertEquals(1, ChannelSDKHelper.getLatestResultCode());
		// cancelPay is expected to report 2 synchronously.
		ChannelSDKHelper.cancelPay("p1", 600);
		assertEquals(2, ChannelSDKHelper.getLatestResultCode());
	}

	@Test
	public void roleDataIsSubmittedOnEnterServerAndLevelUpOnly() {
		// createRole is expected to be skipped. The last call, with an empty roleName, still
		// reaches submitRoleData, which logs its params before it checks them and then throws.
		ChannelSDKHelper.uploadGameInfo("enterServer", 3, "三区", "r1", "hero", 10, 500, 1, "1700000000");
		ChannelSDKHelper.uploadGameInfo("levelUp", 3, "三区", "r1", "hero", 11, 500, 1, "1700000000");
		ChannelSDKHelper.uploadGameInfo("createRole", 3, "三区", "r1", "hero", 12, 500, 1, "1700000000");
		ChannelSDKHelper.uploadGameInfo("enterServer", 3, "三区", "r1", "", 13, 500, 1, "1700000000");
		idle();
		int submitted = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk"))
			if (item.msg.startsWith("submitRoleData"))
				submitted++;
		// The three logged submissions are both enterServer calls and the levelUp.
		assertEquals(3, submitted);
		// Each value must appear in some logged submission, which shows the helper maps its
		// arguments to these param names.
		for (String value : new String[] {"roleId=r1", "roleName=hero", "roleLevel=10", "roleLevel=11", "roleCTime=1700000000", "zoneId=3", "zoneName=三区"})
			assertTrue(value, logged("UCGameSdk", value));
		// The exception is thrown inside the SDK; the helper is expected to log it under its own
		// tag rather than let it escape.
		assertTrue(logged("ChannelSDKHelper", "IllegalArgumentException: roleName is missing"));
	}

	@Test
	public void logoutSucceedsOnlyAfterLogin() {
		// With no sid stored, every logout sends event 14, so the latest toast must be the failure
		// message.
		ChannelSDKHelper.logout();
		ChannelSDKHelper.logout();
		assertEquals("注销失败!", ShadowToast.getTextOfLatestToast());
		// A confirmed login stores the sid, so the next logout sends event 13 and the helper logs
		// success.
		login(DialogInterface.BUTTON_POSITIVE);
		ShadowLog.clear();
		ChannelSDKHelper.logout();
		assertTrue(logged("ChannelSDKHelper", "SDK Callback Logout succ!"));
	}

	@Test
	public void quitCancelledIsLogged() {
		// Exit opens a dialog, and its negative button sends event 16.
		ChannelSDKHelper.Quit();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(logged("ChannelSDKHelper", "SDK Callback exit Cancel!"));
	}

	@Test
	public void noEventReachesTheHelperAfterDestroy() {
		// Reads out any pending login result, so the final -1 can only mean that no new event
		// arrived.
		ChannelSDKHelper.getLoginResultCode();
		// Destroy is expected to unregister the helper's receiver, so the event 4 from the login
		// below reaches no one.
		ChannelSDKHelper.Destroy();
		login(DialogInterface.BUTTON_POSITIVE);
		assertEquals(-1, ChannelSDKHelper.getLoginResultCode());
	}
}
