/*
 * Receiver for package install and removal broadcasts. A removal stores the package name in the
 * Removed preferences. A following install of a different package reports to the AdView and posts
 * message 5 with the new package name.
 */
package com.evteria.sundry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evteria.view.AdView;

public class MyBroadCast extends BroadcastReceiver {

	AdView adView;
	private boolean removed = false;
	private Handler handler;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private static String packageName = "";

	public MyBroadCast(Context context, AdView adView, Handler handler) {
		this.adView = adView;
		this.handler = handler;
		preferences = context.getSharedPreferences("Removed",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// Drops the 8-character package: prefix of the data URI, leaving only the package
			// name.
			packageName = intent.getDataString().substring(8);
			String removedStr = "";
			// Only the install right after a removal seen by this receiver instance is compared
			// with the stored name, so reinstalling the same package sends nothing.
			if (removed) {
				removedStr = preferences.getString("0", "");
				removed = false;
			}
			if (!removedStr.equals(packageName)) {
				adView.sendDownLoadInfo(removedStr);
				Message message = handler.obtainMessage();
				message.what = 5;
				Bundle bundle = new Bundle();
				bundle.putString("packageNameStr", packageName);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			// The stored name is cleared after each install, so it is compared only once.
			editor.clear();
			editor.commit();
		}

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			packageName = intent.getDataString().substring(8);
			Log.d("Test", "MyBroadCast.REMOVED.str==" + packageName);
			editor.clear();
			editor.putString("0", packageName);
			editor.commit();
			removed = true;
		}

	}

}
