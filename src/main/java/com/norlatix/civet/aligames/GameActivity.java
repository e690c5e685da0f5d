/*
 * Connects the game's Activity lifecycle to its helpers. onCreate hands the Activity to
 * GamePlatHelper, GameAnalysisHelper and ChannelSDKHelper, in that order. Resume and pause go to
 * GameAnalysisHelper, and activity results and destruction go to ChannelSDKHelper.
 */
package com.norlatix.civet.aligames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getMyUUID reads preferences through the Activity stored here, so calling it before this
		// line throws.
		GamePlatHelper.getInstance().Init(this);
		GameAnalysisHelper.Init(this);
		ChannelSDKHelper.Init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameAnalysisHelper.OnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameAnalysisHelper.OnPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelSDKHelper.ActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		ChannelSDKHelper.Destroy();
		super.onDestroy();
	}
}
