/*
 * Robolectric tests of GameAnalysisHelper: online parameters, the forced-update flow, the
 * forwarding of tracking calls to the analytics agents, and the channel and signature read from
 * the package. Each test launches GameActivity first, so the helper holds that Activity. Tracking
 * is checked through the lines that MobclickAgent and UMGameAgent log, and the update flow through
 * UmengUpdateAgent's dialog and the server version code that the test sets.
 */
package com.norlatix.civet.aligames;

import static com.norlatix.civet.aligames.GameActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.umeng.update.UmengUpdateAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAnalysisHelperTest {

	private GameActivity mActivity;

	@Before
	public void launch() {
		mActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void onlineParamIsTheStoredValue() {
		// MobclickAgent.getConfigParams reads this preference file, so writing to it sets an
		// online parameter.
		mActivity.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).edit().putString("gift", "on").commit();
		assertEquals("on", GameAnalysisHelper.GetOnlineParam("gift"));
		// An unknown key gives the empty string, not null.
		assertEquals("", GameAnalysisHelper.GetOnlineParam("unknown"));
	}

	@Test
	public void updateCheckAnswersWhenANewerVersionIsKnown() {
		GameAnalysisHelper.OpenUpdateCheck();
		// With server version code 0, nothing is newer than the app, so forceUpdate returns
		// without showing a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Any code above the app's versionCode makes forceUpdate show its dialog. The finally
		// block resets it so other tests see no update.
		UmengUpdateAgent.setServerVersionCode(2);
		try
		{
			GameAnalysisHelper.OpenUpdateCheck();
			// Positive on the update dialog sends status 5 to the helper's listener, which is
			// expected to open a dialog of its own.
			answer(DialogInterface.BUTTON_POSITIVE);
			// Confirming the helper's dialog, whose message is update_loading, is expected to
			// finish the Activity.
			assertEquals(mActivity.getString(R.string.update_loading), shadowOf(answer(DialogInterface.BUTTON_POSITIVE)).getMessage());
			assertTrue(mActivity.isFinishing());
			GameAnalysisHelper.OpenUpdateCheck();
			// Declining sends status 6, and the helper is expected to show a dialog whose message
			// is update_must.
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertEquals(mActivity.getString(R.string.update_must), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally
		{
			UmengUpdateAgent.setServerVersionCode(0);
		}
	}

	@Test
	public void trackingReachesTheAnalyticsServiceWithItsValues() {
		// Drops the lines logged at launch, such as onProfileSignIn, so only the calls below are
		// compared.
		ShadowLog.clear();
		// OnPause and OnResume are expected to pass the Activity, whose class name MobclickAgent
		// logs.
		GameAnalysisHelper.OnPause();
		GameAnalysisHelper.OnResume();
		GameAnalysisHelper.StartPass("1-1");
		GameAnalysisHelper.FailPass("1-2");
		GameAnalysisHelper.FinishPass("1-3");
		GameAnalysisHelper.SetPlayerLevel(7);
		// Int arguments reach double parameters, hence 6.0 and 60.0. DiamondBuy(6, 60, 2) is
		// expected to log "pay 6.0 60.0 2", and DiamondBonus(100, 3) to log "bonus 100.0 3".
		GameAnalysisHelper.DiamondBuy(6, 60, 2);
		GameAnalysisHelper.ItemBuy(6, "sword", 1, 6, 2);
		GameAnalysisHelper.DiamondUse("shield", 2, 30);
		GameAnalysisHelper.DiamondBonus(100, 3);
		GameAnalysisHelper.CalcuEvent("open");
		GameAnalysisHelper.CalcuEvent("share", "to", "qq");
		// The extra arguments pair up as key then value: "item","sword","count","2" is expected to
		// log {item=sword, count=2}.
		GameAnalysisHelper.CalcuEvent("buy", "item", "sword", "count", "2");
		// CalcuEventValue is expected to pass an empty map along with the value 30.
		GameAnalysisHelper.CalcuEventValue("spend", 30);
		List<String> recorded = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent"))
			recorded.add(item.msg);
		String activity = GameActivity.class.getName();
		// The whole list must match in order, so any extra or missing MobclickAgent line fails the
		// test.
		assertEquals(Arrays.asList("onPause " + activity, "onResume " + activity, "startLevel 1-1", "failLevel 1-2",
				"finishLevel 1-3", "setPlayerLevel 7", "pay 6.0 60.0 2", "pay 6.0 sword 1 6.0 2", "buy shield 2 30.0",
				"bonus 100.0 3", "onEvent open", "onEvent share {to=qq}", "onEvent buy {item=sword, count=2}",
				"onEventValue spend {} 30"), recorded);
	}

	@Test
	public void channelFromTheManifestAndPackageSign() {
		// Expects the channel to come from the UMENG_CHANNEL meta-data, read again on each call.
		// channel_1001 gives 1001 as its last-four id, and c01 below gives 0000.
		assertEquals("channel_1001", GameAnalysisHelper.GetChannelName());
		assertEquals("1001", GameAnalysisHelper.GetChannelLastFourID());
		assertEquals("XXXXXXXX", GameAnalysisHelper.GetPackageSign());
		// This edits the PackageInfo that the package manager returns, so later calls see the
		// changes.
		PackageInfo info = shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName());
		// Signatures are expected to be joined as hex strings in order: 0a0b then 0c gives 0a0b0c.
		info.signatures = new Signature[] {new Signature("0a0b"), new Signature("0c")};
		assertEquals("0a0b0c", GameAnalysisHelper.GetPackageSign());
		info.applicationInfo.metaData.putString("UMENG_CHANNEL", "c01");
		assertEquals("0000", GameAnalysisHelper.GetChannelLastFourID());
	}
}
