/*
 * Keeps the game's Activity in a process-wide singleton and uses it to give the player a random
 * UUID that stays the same across launches.
 */
package com.norlatix.civet.aligames;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GamePlatHelper {

	private static GamePlatHelper sInstance = new GamePlatHelper();
	private Activity mActivity = null;

	public static GamePlatHelper getInstance() {
		return sInstance;
	}

	public void Init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 玩家的UUID：首次随机生成并保存，之后每次启动都相同
	 */
	public String getMyUUID() {
		// mActivity stays null until Init, so a call made before Init throws NullPointerException.
		SharedPreferences sp = mActivity.getSharedPreferences("GamePlatHelper", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
