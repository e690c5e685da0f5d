/*
 * Bridges the game to the UC game SDK through static state. Init registers an event receiver and
 * starts SDK setup after a network check. Login, payment and role-data requests are posted as
 * Message objects to one Handler, which makes the SDK calls. SDK callbacks write results into
 * static fields, and the game polls getLoginResultCode and getLatestResultCode, each of which
 * resets its code to -1 after reading. Init must run before anything else, because every SDK call,
 * toast and dialog uses the Activity it stores.
 */
package com.norlatix.civet.aligames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.norlatix.civet.aligames.util.APNUtil;
import com.norlatix.civet.aligames.util.MD5Util;

import game.helper.gameLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ChannelSDKHelper {

	/**
	 * Activity stored by Init and passed to every SDK call, toast and dialog below.
	 */
	private static Activity sActivity = null;
	/**
	 * Outcome of the latest payment request: -1 none yet, 0 order created, 1 set by the SMS,
	 * WeiXin and Ali request methods, 2 cancelled; getLatestResultCode returns it once and resets
	 * it to -1.
	 */
	private static int sLatestResultCode = -1;
	/**
	 * Login outcome: -1 pending, 0 success, 1 failure, written by callbacks or the handler and
	 * reset to -1 each time getLoginResultCode reads it.
	 */
	private static int sLoginResultCode = -1;
	/**
	 * Set by reqPay and sent to the SDK as accountId when the payment message is handled.
	 */
	private static String sUserID = "";
	/**
	 * Holds the sid from the login-success callback, returned by getAccessToken.
	 */
	private static String sToken = "";
	private static boolean sIsLogoutBySDK = false;

	/**
	 * Passed as the game id in GameParamInfo when ucSdkInit builds the init parameters.
	 */
	private static int sGameID = 0;
	/**
	 * Appended to the end of the payment signature source string in sign.
	 */
	private static String sSignKey = "YOUR_SIGN_KEY";


	static SDKEventReceiver sSDKReceiver = new SDKEventReceiver() {

		// 初始化成功回调
		@Subscribe(event = 1)
		private void onInitSucc() {
			gameLog.d("ChannelSDKHelper", "SDK Callback Init success!");
		}

		// 初始化失败回调
		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			Toast.makeText(sActivity, "初始化失败!", Toast.LENGTH_SHORT).show();
			// A failed init starts the network check and init again with no pull-up info, so it
			// retries until init succeeds or the no-network dialog appears.
			ucNetworkAndInitUCGameSDK(null);
		}

		// 登录成功回调
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			gameLog.d("ChannelSDKHelper", "SDK Callback Login success!");
			sToken = sid;
			sLoginResultCode = 0;
		}

		// 登录失败回调
		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			gameLog.d("ChannelSDKHelper", "SDK Callback Login failed!");
			sLoginResultCode = 1;

		}

		// 创建支付订单
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			gameLog.d("ChannelSDKHelper", "SDK Callback create order succ!");
			// Marks the order as created; onPayUserExit only replaces -1, so leaving the pay
			// screen after an order exists keeps the code at 0.
			sLatestResultCode = 0;
		}

		// 支付返回
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			gameLog.d("ChannelSDKHelper", "SDK Callback Pay cancel!");
			// 订单未成功创建时视为取消支付
			if (sLatestResultCode == -1)
				sLatestResultCode = 2;
		}

		// 注销回调
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			gameLog.d("ChannelSDKHelper", "SDK Callback Logout succ!");
			sIsLogoutBySDK = true;
		}

		// 注销失败回调
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Toast.makeText(sActivity, "注销失败!", Toast.LENGTH_SHORT).show();

		}

		// SDK退出回调,游戏应监听并退出
		@Subscribe(event = 15)
		private void onExit(String desc) {
			gameLog.d("ChannelSDKHelper", "SDK Callback exit!");
			// The activity is finished and the whole process then ends, so nothing after this
			// callback runs.
			sActivity.finish();
			System.exit(0);
		}

		// 退出取消回调
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			gameLog.d("ChannelSDKHelper", "SDK Callback exit Cancel!");
		}
	};

	/**
	 * new Handler() binds to the Looper of the thread that initialises this class, so SDK calls
	 * from login1, reqPay and uploadGameInfo always run on that thread; what 0 is login, 1 is pay,
	 * 2 is role data.
	 */
	private static Handler sMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0)
			{
				try
				{
					UCGameSdk.defaultSdk().login(sActivity, null);
				} catch (AliLackActivityException e)
				{
					e.printStackTrace();
				} catch (AliNotInitException e)
				{
					e.printStackTrace();
					// Only the not-initialised case records failure; a missing-activity error
					// leaves sLoginResultCode at -1, so pollers keep seeing pending.
					sLoginResultCode = 1;
				}
			}
			else if (msg.what == 1)
			{
				Bundle bundData = msg.getData();
				int money = bundData.getInt("money");
				String uin = bundData.getString("uin");
				String goodName = bundData.getString("goodName");
				String goodID = bundData.getString("goodID");
				Map<String, String> paramMap = new HashMap<String, String>();

				// uin and goodID are joined with '|', e.g. uin "u1" and goodID "g9" give "u1|g9".
				paramMap.put("callbackInfo", uin + "|" + goodID);
				paramMap.put("amount", String.valueOf(money));
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// Order id is a 14-digit local timestamp to the second, followed by uin.
				String orderId = format.format(new Date()) + uin;
				paramMap.put("cpOrderId", orderId);
				paramMap.put("accountId", sUserID);
				paramMap.put("signType", "MD5");
				SDKParams sdkParams = new SDKParams();

				// The params are copied in before the sign entry exists; sign itself skips sign
				// and signType, so signType is sent but not signed.
				sdkParams.putAll(paramMap);
				String sign = sign(paramMap);
				sdkParams.put("sign", sign);
				gameLog.d("ChannelSDKHelper", "sdkParams:"
						+ sdkParams.toString());
				try
				{
					UCGameSdk.defaultSdk().pay(sActivity, sdkParams);
				} catch (Exception e)
				{
					e.printStackTrace();
					 Toast.makeText(sActivity, "charge failed - Exception: "
					 + e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (msg.what == 2)
			{
				Bundle bundData = msg.getData();
				String roleID = bundData.getString("roleID");
				String roleName = bundData.getString("roleName");
				// roleLV arrives as an int and is widened to long for roleLevel.
				long roleLV = bundData.getInt("roleLV");
				int zoneID = bundData.getInt("zoneID");
				String zoneName = bundData.getString("zoneName");
				String roleCreateTime = bundData.getString("roleCreateTime");
				gameLog.d("ChannelSDKHelper", "SDK createTime:"
						+ roleCreateTime);
				SDKParams params = new SDKParams();
				params.put("roleId", roleID);
				params.put("roleName", roleName);
				params.put("roleLevel", roleLV);
				// roleCreateTime must be decimal digits; parseLong throws NumberFormatException on
				// null or other text, and none of the catches below handle it.
				params.put("roleCTime", Long.parseLong(roleCreateTime));
				params.put("zoneId", String.valueOf(zoneID));
				params.put("zoneName", zoneName);

				try
				{
					UCGameSdk.defaultSdk().submitRoleData(sActivity, params);

				} catch (IllegalArgumentException e)
				{
					gameLog.d("ChannelSDKHelper", e.toString());
				} catch (AliNotInitException e)
				{
					gameLog.d("ChannelSDKHelper", e.toString());
				} catch (AliLackActivityException e)
				{
					gameLog.d("ChannelSDKHelper", e.toString());
				}
			}
		}
	};

	public static void Init(final Activity activity) {
		gameLog.d("ChannelSDK", "SDK Init Begin");
		sActivity = activity;

		// 已有任务被带到前台时直接结束当前Activity，不再初始化
		if ((sActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			sActivity.finish();
		}
		else
		{
			// 注册SDK初始化状态回调
			UCGameSdk.defaultSdk()
					.registerSDKEventReceiver(sSDKReceiver);

			// Pull-up info from the launching intent goes into the first init; retries from
			// callbacks and ActivityResult pass null.
			ucNetworkAndInitUCGameSDK(getPullupInfo(sActivity.getIntent()));
			gameLog.d("ChannelSDK", "SDK Init End");
		}

	}

	public static void reqPay(
			String uin,
			String goodName,
			int money,
			int visualCurrency,
			String goodID, String userID){
		gameLog.d("Pay", "Buy goodName = " + goodName + " reqPay22222222222222");
		sUserID = userID;
		// Payment is not started here: the details are posted to the handler (what 1), and the
		// result arrives later through onCreateOrderSucc or onPayUserExit.
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("money", money);
		bundle.putString("uin", uin);
		bundle.putString("goodName", goodName);
		bundle.putString("goodID", goodID);
		msg.setData(bundle);
		sMsgHandler.sendMessage(msg);
	}

	public static void reqPayBySMS(
			String payID,
			String goodName,
			int money,
			int visualCurrency,
			String goodID, String userID) {
		gameLog.d("Pay", "Buy goodName = " + goodName + " BySMS111111111111");
		// The SDK is not contacted; the next getLatestResultCode simply returns 1.
		sLatestResultCode = 1;
	}

	public static void rewardVisualCurrency(
			int virtualCurrencyAmount,
			String reason) {

	}

	public static void reqPayByWeiXin(
			String payID,
			String goodName,
			int money,
			int visualCurrency,
			String goodID, String userID) {
		gameLog.e("game", "reqPay goodID:" + goodID + " ByWeiXin3333333333333333333");
		sLatestResultCode = 1;
	}

	public static void reqPayByAli(
			String payID,
			String goodName,
			int money,
			int visualCurrency,
			String goodID, String userID) {
		gameLog.e("game", "reqPay goodID:" + goodID + " ByAli4444444444444444444444");
		sLatestResultCode = 1;
	}

	public static void useVirtualCurrency(String item, int itemNumber, int price) {

	}


	public static void cancelPay(String pointNum,int money) {
		gameLog.d("Pay", "Pay cancel! pointNum = " + pointNum + ", money = " + money );
		// Overwrites any pending code, including 0 from a created order.
		sLatestResultCode = 2;
	}

	public static int getLatestResultCode() {
		// Read-and-reset, so each result is seen once; a second call returns -1 until a callback
		// or request sets the code again.
		int rst = sLatestResultCode;
		sLatestResultCode = -1;
		return rst;
	}
	public static void setLatestResultCode(int result) {
		sLatestResultCode = result;
	}
	public static String getLatestResultMessage() {
		return "";
	}

	public static void login1() {
		gameLog.d("ChannelSDK", "uc Login1 Begin");
		Message msg = new Message();
		msg.what = 0;
		// Login runs on the handler thread; success or failure shows up later in
		// getLoginResultCode.
		sMsgHandler.sendMessage(msg);
		gameLog.d("ChannelSDK", "uc Login1 End");
	}
	public static int getLoginResultCode() {
		int rst = sLoginResultCode;
		sLoginResultCode = -1;
		return rst;
	}

	public static String getUserID() {
		return sUserID;
	}

	public static String getAccessToken() {
		return sToken;
	}

	public static boolean isUseSDKMusicControl()
	{
		return false;
	}

	public static boolean isMusicOpen()
	{
		return false;
	}

	public static void logout() {
		gameLog.d("ChannelSDKHelper", "GameLogout!");
		try
		{
			UCGameSdk.defaultSdk().logout(sActivity, null);
		} catch (AliNotInitException e)
		{
			gameLog.d("ChannelSDKHelper", e.toString());
		} catch (AliLackActivityException e)
		{
			gameLog.d("ChannelSDKHelper", e.toString());
		}
	}

	public static void uploadGameInfo(String type,
									  final int zoneID, final String zoneName, final String roleID,
									  final String roleName, final int roleLV, final int rolePower,
									  final int vipLV, final String createRoleTime) {
		gameLog.d("ChannelSDKHelper", "uploadGameInfo");
		// Only enterServer and levelUp are forwarded to the SDK; other types are ignored, and a
		// null type throws NullPointerException.
		if (type.equals("enterServer") || type.equals("levelUp"))
		{
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("roleID", roleID);
			bundle.putString("roleName", roleName);
			bundle.putInt("roleLV", roleLV);
			bundle.putInt("zoneID", zoneID);
			bundle.putString("zoneName", zoneName);
			bundle.putString("roleCreateTime", createRoleTime);
			msg.setData(bundle);
			sMsgHandler.sendMessage(msg);
		}
	}


	public static void Quit() {
		try
		{
			// Only asks the SDK to exit; the process ends in the onExit callback, and cancelling
			// leaves the game running.
			UCGameSdk.defaultSdk().exit(sActivity, null);
		} catch (AliNotInitException e)
		{
			gameLog.d("ChannelSDKHelper", e.toString());
		} catch (AliLackActivityException e)
		{
			gameLog.d("ChannelSDKHelper", e.toString());
		}
	}

	public static void Destroy() {

		// After this, SDK events no longer update the static result fields.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sSDKReceiver);
	}

	public static void ActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result, including the return from the settings screen opened by the
		// no-network dialog, reruns the network check and init; requestCode and resultCode are not
		// checked.
		ucNetworkAndInitUCGameSDK(null);
	}

	/**
	 * 取拉起信息：优先取Intent的数据串，为空时取extra "data"
	 */
	private static String getPullupInfo(Intent intent) {
		if (intent == null)
		{
			return null;
		}
		// Prefers the intent's data URI string and falls back to the "data" extra when that is
		// null or empty.
		String data = intent.getDataString();
		if (TextUtils.isEmpty(data))
			data = intent.getStringExtra("data");
		return data;
	}

	/**
	 * 检测网络，并初始化UC sdk
	 */
	public static void ucNetworkAndInitUCGameSDK(String pullUpInfo) {
		gameLog.d("ChannelSDKHelper", "SDK ucNetworkAndInitUCGameSDK");
		// 检测无网络连接
		if (!APNUtil.isNetworkAvailable(sActivity))
		{
			// The dialog ends in either the system settings screen, whose return reaches
			// ActivityResult and retries, or an immediate process exit.
			AlertDialog.Builder ab = new AlertDialog.Builder(sActivity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					sActivity.startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		} else
		{
			// network is ok
			ucSdkInit(pullUpInfo);
		}
	}

	private static void ucSdkInit(String pullUpInfo) {
		gameLog.d("ChannelSDKHelper", "SDK ucSdkInit");
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(sGameID);
		gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		// pullUpInfo may be null, as it is on every retry.
		sdkParams.put("pullup_info", pullUpInfo);
		// 初始化游戏SDK
		try
		{
			gameLog.d("ChannelSDKHelper", "SDK initSdk");
			UCGameSdk.defaultSdk().initSdk(sActivity, sdkParams);
		} catch (AliLackActivityException e)
		{
			e.printStackTrace();
		}
	}

	private static String sign(Map<String, String> reqMap) {
		// TreeMap sorts keys, so pairs are always in the same order: accountId, amount,
		// callbackInfo, cpOrderId.
		TreeMap<String, String> signMap = new TreeMap<String, String>(reqMap);

		StringBuilder stringBuilder = new StringBuilder(1024);
		for (Map.Entry<String, String> entry : signMap.entrySet())
		{
			if (!"sign".equals(entry.getKey())
					&& !"signType".equals(entry.getKey())
					&& entry.getValue() != null)
			{
				// Pairs are joined with no separator and null values are dropped, e.g.
				// "accountId=Aamount=6callbackInfo=u1|g9cpOrderId=T" followed by the sign key.
				stringBuilder.append(entry.getKey()).append("=")
						.append(entry.getValue());
			}
		}
		stringBuilder.append(sSignKey);
		// Every '&' is removed from the whole string, including any inside values or the key.
		String signSrc = stringBuilder.toString().replaceAll("&", "");
		// The MD5 text is lower-cased before it becomes the sign parameter.
		return MD5Util.md5(signSrc).toLowerCase();
	}

}
