/*
 * Re-applies the saved status-bar notification choice when this broadcast arrives, reading the
 * boolean preference and passing it to Utilities.updateNotification, which either posts the
 * ongoing notification or cancels the app's notifications.
 */
package com.jaltatix.appremover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// read info
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showIcon = settings.getBoolean(AppUninstaller.PREF_NOTIFICATION, AppUninstaller.DEFAULT_SHOW_ICON);
		// update notification
		Utilities.updateNotification(context, showIcon);
	}

}
