// Stand-in for the update SDK (com.umeng.update), which no registry serves, and its update server, which can't be
// had: the server knows no version newer than the app's unless a test calls setServerVersionCode. When it does,
// forceUpdate shows a dialog that can't be cancelled; its answer goes to the listener: 5 update, 6 not now.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {

	private static boolean sUpdateOnlyWifi = true;
	private static int sServerVersionCode = 0;
	private static UmengDialogButtonListener sListener = null;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		sListener = listener;
	}

	/** A test's own call: the version code that the update server stand-in offers. */
	public static void setServerVersionCode(int versionCode) {
		sServerVersionCode = versionCode;
	}

	public static void forceUpdate(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (sUpdateOnlyWifi && (info == null || info.getType() != ConnectivityManager.TYPE_WIFI))
			return;
		try
		{
			if (sServerVersionCode <= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)
				return;
		} catch (PackageManager.NameNotFoundException e)
		{
			return;
		}
		new AlertDialog.Builder(context).setCancelable(false).setMessage("发现新版本")
				.setPositiveButton("立即更新", answer(5))
				.setNegativeButton("以后再说", answer(6)).show();
	}

	private static DialogInterface.OnClickListener answer(final int status) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (sListener != null)
					sListener.onClick(status);
			}
		};
	}
}
