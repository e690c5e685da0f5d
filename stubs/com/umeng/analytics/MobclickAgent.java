// Stand-in for the analytics SDK (com.umeng.analytics): the versions that Maven Central serves lack the called
// members and its server can't be had. Each call is recorded as one log line (tag MobclickAgent) once
// setDebugMode(true); online parameters are read from the app's SharedPreferences "umeng_online_params".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static boolean sDebug = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	protected static void record(String line) {
		if (sDebug)
			Log.d("MobclickAgent", line);
	}

	/** No server to fetch from: the stored parameters stay. */
	public static void updateOnlineConfig(Context context) {
		record("updateOnlineConfig");
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onProfileSignIn(String uid) {
		record("onProfileSignIn " + uid);
	}

	public static void onResume(Context context) {
		record("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent " + eventId + " " + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		record("onEventValue " + eventId + " " + map + " " + value);
	}
}
