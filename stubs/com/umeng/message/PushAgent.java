// Stand-in for the push SDK (com.umeng.message), whose served versions lack enable() and whose server can't be
// had: enabling and the app start are logged (tag PushAgent).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static final PushAgent sInstance = new PushAgent();
	private boolean mEnabled = false;

	public static PushAgent getInstance(Context context) {
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
		Log.d("PushAgent", "enable");
	}

	public void onAppStart() {
		Log.d("PushAgent", "onAppStart enabled=" + mEnabled);
	}
}
