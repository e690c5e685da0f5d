// Stand-in for the channel SDK (cn.uc.gamesdk), a sign-in and billing service that no registry serves and that
// isn't rebuilt here. It logs each call with its params and answers with the SDK's events, delivered to the
// registered receivers' @Subscribe methods: 1 init succeeded, 4/5 login succeeded (sid)/failed, 7 order created,
// 8 pay closed, 13/14 logout succeeded/failed, 15 exit, 16 exit cancelled. Pay answers unpaid unless a test calls
// payNextOrder().
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {

	private static final String TAG = "UCGameSdk";
	private static final UCGameSdk sInstance = new UCGameSdk();

	private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
	private boolean mInited = false;
	private String mSid = null;
	private boolean mPayNextOrder = false;

	public static UCGameSdk defaultSdk() {
		return sInstance;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (!mReceivers.contains(receiver))
			mReceivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		mReceivers.remove(receiver);
	}

	/** A test's own call: the next pay creates its order, as if the player paid. */
	public void payNextOrder() {
		mPayNextOrder = true;
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		Log.d(TAG, "initSdk " + params);
		if (activity == null)
			throw new AliLackActivityException();
		mInited = true;
		send(1, null);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("login " + params, activity);
		dialog(activity, "登录", 4, UUID.randomUUID().toString(), 5, "login cancelled");
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("pay " + params, activity);
		Object amount = params.get("amount");
		if (amount == null || Double.parseDouble(amount.toString()) <= 0 || TextUtils.isEmpty((String) params.get("sign")))
			throw new IllegalArgumentException("pay needs a positive amount and a sign");
		OrderInfo order = null;
		if (mPayNextOrder)
		{
			mPayNextOrder = false;
			order = new OrderInfo();
			send(7, order);
		}
		send(8, order);
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("submitRoleData " + params, activity);
		for (String key : new String[] {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"})
		{
			if (params.get(key) == null || params.get(key).toString().isEmpty())
				throw new IllegalArgumentException(key + " is missing");
		}
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("logout " + params, activity);
		boolean loggedIn = mSid != null;
		mSid = null;
		send(loggedIn ? 13 : 14, null);
	}

	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("exit " + params, activity);
		dialog(activity, "退出游戏", 15, "exit", 16, "exit cancelled");
	}

	private void check(String call, Activity activity) throws AliLackActivityException, AliNotInitException {
		Log.d(TAG, call);
		if (!mInited)
			throw new AliNotInitException();
		if (activity == null)
			throw new AliLackActivityException();
	}

	private void dialog(Activity activity, String title, final int okEvent, final String okArg, final int cancelEvent, final String cancelArg) {
		new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(okEvent, okArg);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(cancelEvent, cancelArg);
					}
				}).show();
	}

	private void send(int event, Object arg) {
		Log.d(TAG, "event " + event + " " + arg);
		if (event == 4)
			mSid = (String) arg;
		for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(mReceivers))
		{
			for (Method method : receiver.getClass().getDeclaredMethods())
			{
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event)
					continue;
				try
				{
					method.setAccessible(true);
					if (method.getParameterTypes().length == 0)
						method.invoke(receiver);
					else
						method.invoke(receiver, arg);
				} catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}
}
