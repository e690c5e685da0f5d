/*
 * Robolectric tests of how GameActivity launches, together with helpers that the other test
 * classes import: logged, idle and answer. The tests read the lines that UCGameSdk, MobclickAgent
 * and PushAgent log. They check a normal launch and its pull-up data, a launch that only finishes
 * when it is brought to front, and a launch without a network that waits on the settings screen
 * before init.
 */
package com.norlatix.civet.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * True when any entry under the tag contains the text, so callers can match a fragment of a
	 * longer message.
	 */
	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text))
				return true;
		return false;
	}

	/**
	 * Runs everything queued on the main looper, including posted UI work and the effects of
	 * dialog clicks.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a button on the most recent AlertDialog and drains the looper, so the listener's
	 * effects happen before the caller asserts. It returns the dialog that was clicked, not any
	 * dialog opened in response.
	 */
	static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	@Test
	public void launchSetsBothHelpersGoing() {
		// An ACTION_VIEW intent with a data Uri; the whole Uri is expected to reach the SDK init
		// params as pullup_info.
		Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("civet://pullup?from=1"))).setup();
		String uuid = GamePlatHelper.getInstance().getMyUUID();
		// This text is GameParamInfo.toString, so it checks the params handed to initSdk.
		assertTrue(logged("UCGameSdk", "gameParams=gameId=0 orientation=LANDSCAPE"));
		assertTrue(logged("UCGameSdk", "pullup_info=civet://pullup?from=1"));
		assertTrue(logged("ChannelSDKHelper", "SDK Callback Init success!"));
		// The analytics sign-in carries the persisted player UUID, which is the same for both
		// launches in this test.
		assertTrue(logged("MobclickAgent", "onProfileSignIn " + uuid));
		assertTrue(logged("PushAgent", "onAppStart enabled=true"));

		// Clearing the log leaves only the second launch's output for the assertions below.
		ShadowLog.clear();
		// Without a data Uri, the launch is expected to take pullup_info from the intent's "data"
		// extra.
		Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("data", "from=2")).setup();
		assertTrue(logged("UCGameSdk", "pullup_info=from=2"));
		assertTrue(logged("MobclickAgent", "onProfileSignIn " + uuid));
	}

	@Test
	public void broughtToFrontOnlyFinishes() {
		Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// A launch flagged as brought to front must finish at once and never call initSdk.
		assertTrue(Robolectric.buildActivity(GameActivity.class, intent).setup().get().isFinishing());
		assertFalse(logged("UCGameSdk", "initSdk"));
	}

	@Test
	public void noNetworkAsksForSettingsThenInits() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the default network so it can be restored later.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// Cleared before setup, so the network check during onCreate finds no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameActivity activity = controller.setup().get();
		assertEquals("网络未连接,请设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// The settings screen is started for a result, and that result is what resumes init.
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
		// initSdk must not run while the player is away in settings.
		assertFalse(logged("UCGameSdk", "initSdk"));

		shadowOf(cm).setActiveNetworkInfo(connected);
		// Any result, even RESULT_CANCELED, reaches onActivityResult, which forwards it to
		// ChannelSDKHelper.ActivityResult. With the network back, that call is expected to run
		// initSdk.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertTrue(logged("UCGameSdk", "initSdk"));
	}
}
