// Stand-in for the game analytics SDK (com.umeng.analytics.game), which Maven Central doesn't serve in the called
// form: each call is recorded by MobclickAgent's log line.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

	public static void init(Context context) {
		record("init " + context.getPackageName());
	}

	public static void startLevel(String level) {
		record("startLevel " + level);
	}

	public static void failLevel(String level) {
		record("failLevel " + level);
	}

	public static void finishLevel(String level) {
		record("finishLevel " + level);
	}

	public static void pay(double money, double coin, int source) {
		record("pay " + money + " " + coin + " " + source);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		record("pay " + money + " " + item + " " + number + " " + price + " " + source);
	}

	public static void buy(String item, int number, double price) {
		record("buy " + item + " " + number + " " + price);
	}

	public static void bonus(double coin, int trigger) {
		record("bonus " + coin + " " + trigger);
	}

	public static void setPlayerLevel(int level) {
		record("setPlayerLevel " + level);
	}
}
