/*
 * Wraps Umeng analytics, game-event, online-config, update and push calls in static methods that
 * share one Activity stored by Init. Init must run first: it signs the profile in with the id from
 * GamePlatHelper.getInstance().getMyUUID() and starts push. Later calls report level progress,
 * purchases, bonuses and custom events, and OnResume and OnPause follow the activity lifecycle.
 * The helper queries read channel metadata and the package signature from the same Activity.
 */
package com.norlatix.civet.aligames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import game.helper.gameLog;

import java.util.HashMap;

public class GameAnalysisHelper {
	
	private static Activity sActivity = null;
	/**
	 * Only ever assigned -1 in this class, so GetResult returns -1.
	 */
	private static int sResultCode = -1;
	
	public static void Init(Activity activity)
	{
		sActivity = activity;
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(activity);
		// The profile id is fetched again for the log line below.
		UMGameAgent.onProfileSignIn(GamePlatHelper.getInstance().getMyUUID());
		MobclickAgent.updateOnlineConfig(activity);
		gameLog.d("game", "SignIn" + GamePlatHelper.getInstance().getMyUUID());

		//友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(activity);
		//开启推送服务
        mPushAgent.enable();
		mPushAgent.onAppStart();
	}
	
	public static String GetOnlineParam(String key)
	{
		gameLog.d("game", "GetOnlineParam Android");
		// Reads an online config value by key; it depends on Init having stored the Activity.
		String param = MobclickAgent.getConfigParams(sActivity, key);
		gameLog.d("game", "GetOnlineParam Android2");
		return param;
	}
	
	public static void OpenUpdateCheck()
	{
		// Allows the update check on any network, starts it now, and routes the update dialog's
		// button result to a blocking message that closes the activity.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.forceUpdate(sActivity);
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
            	// Status 5 shows update_loading and every other status shows update_must; both use
            	// ShowQuitMes, whose only button finishes the activity.
            	switch (status) {
				case 5:
					GameAnalysisHelper.ShowQuitMes(R.string.update_loading);
					break;
				default:
					GameAnalysisHelper.ShowQuitMes(R.string.update_must);
					break;
				}
            }

        });
	}
	
	public static void OnResume()
	{
		UMGameAgent.onResume(sActivity);
	}
	
	public static void OnPause()
	{
		UMGameAgent.onPause(sActivity);
	}
	
	public static void StartPass(String levelName)
	{
		UMGameAgent.startLevel(levelName);
		gameLog.d("game", "StartPass" + levelName);
	}
	
	public static void FailPass(String levelName)
	{
		UMGameAgent.failLevel(levelName);
		gameLog.d("game", "FailPass" + levelName);
	}
	
	public static void FinishPass(String levelName)
	{
		UMGameAgent.finishLevel(levelName);
		gameLog.d("game", "FinishPass" + levelName);
	}
	
    /**
     * 记录玩家用现实货币购买游戏币。
     */
	public static void DiamondBuy(double money, double number, int source)
	{
		// Forwards the amount paid, the currency quantity and the source code unchanged to
		// UMGameAgent.pay.
		UMGameAgent.pay(money, number, source);
		gameLog.d("game", "DiamondBuy" + money);
	}
	
    /**
     * 记录玩家用现实货币购买道具。
     */
	public static void ItemBuy(double money, String item, int number, double price, int source)
	{
		UMGameAgent.pay(money, item, number, price, source);
		gameLog.d("game", "ItemBuy:" + item);
	}
	
    /**
     * 记录玩家用游戏币购买道具。
     */
	public static void DiamondUse(String item, int number, double price)
	{
		// Spending in-game currency goes to buy, not pay, so it is not counted as real-money
		// payment.
		UMGameAgent.buy(item, number, price);
		gameLog.d("game", "DiamondUse:" + item + " Price" + price);
	}
	
    /**
     * 记录免费赠送给玩家的游戏币。
     */
	public static void DiamondBonus(int number, int trigger)
	{
		UMGameAgent.bonus(number, trigger);
		gameLog.d("game", "DiamondBonus:" + trigger);
	}
	
    /**
     * 记录玩家的等级。
     */
	public static void SetPlayerLevel(int level)
	{
		UMGameAgent.setPlayerLevel(level);
		gameLog.d("game", "SetPlayerLevel:" + level);
	}
	
    /**
     * 记录事件发生的次数。
     */
	public static void CalcuEvent(String eventID)
	{
		MobclickAgent.onEvent(sActivity, eventID);
		gameLog.d("game", "CalcuEvent:" + eventID);
	}
	
	public static void CalcuEvent(String eventID, String key, String value)
	{
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(key, value);
		MobclickAgent.onEvent(sActivity, eventID, map);
		gameLog.d("game", "CalcuEvent:" + eventID + " Key" + key);
	}
	
	public static void CalcuEvent(String eventID, String key1, String value1, String key2, String value2)
	{
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(key1, value1);
		// If key2 equals key1, value2 replaces value1 and only one attribute is sent.
		map.put(key2, value2);
		MobclickAgent.onEvent(sActivity, eventID, map);
		gameLog.d("game", "CalcuEvent:" + eventID + " Key1" + key1 + " Key2" + key2);
	}
	
	public static void CalcuEventValue(String eventID, int value)
	{
		HashMap<String,String> map_value = new HashMap<String,String>();
		// Sends an empty attribute map, so the event carries only the numeric value.
		MobclickAgent.onEventValue(sActivity, eventID, map_value, value);
		gameLog.d("game", "CalcuEventValue:" + eventID);
	}
	
	public static void ShareH5(String content, String url)
	{
		
	}
	
    public static void SharePng(String content, String url, String pngFile)
    {
    	
    }
    
    public static String GetChannelName() {
		String channelName = "";
		try {
			PackageManager packageManager = sActivity.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// Bundle.getString gives null when UMENG_CHANNEL is absent, so callers can
						// get null as well as "" (no metadata or lookup failure).
						channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelName;

	}
    
    public static String GetPackageSign(){
		String backstring = "";
		try {
			gameLog.d("game", "GetPackageSign");
			PackageManager manager = sActivity.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(sActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			StringBuilder builder = new StringBuilder();
			// All signatures are joined as hex char strings with no separator; any failure, such
			// as null signatures, gives the fixed fallback below.
			for (Signature signature : signatures) {
				builder.append(signature.toCharsString());
				gameLog.d("game", signature.toCharsString());
			}
	        backstring = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			backstring = "XXXXXXXX";
		}
        return backstring;
	}
	
	public static String GetChannelLastFourID(){
		String channel = GetChannelName();
		String lastFourID = "0000";
		// Takes the last four characters, e.g. channel "abc1234" gives "1234"; a null or shorter
		// name gives "0000".
		if(channel != null && channel.length()>= 4){
			lastFourID = channel.substring(channel.length() - 4);
		}
		return lastFourID;
	}
	
	public static void ShowQuitMes(int strID){
		AlertDialog.Builder adb = new AlertDialog.Builder(sActivity);
		// Not cancelable and offers only one button, which finishes the activity, so the user
		// cannot dismiss it and keep playing.
		adb.setCancelable(false);
		adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sActivity.finish();
			}
		});
		adb.setMessage(strID);
		adb.show();
	}

	public static int GetResult(){
		// Read-and-reset, like the result getters in ChannelSDKHelper.
		int rst = sResultCode;
		sResultCode = -1;
		return rst;
	}
}
