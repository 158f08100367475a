/*
 * Keeps one shared settings holder for the process. On the first request it gathers client, device
 * and telephony details from the given context and reads the pid and channel from the
 * application's manifest meta-data. Later calls to getInstance return the same object whatever
 * context they pass. The meta-data reads return values only if that first context is an Activity.
 */
package com.evteria.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class AdConfig {

	private String sdkVersion = "2.0.1";
	private Context context; // 程序上下文
	private DeviceInfo deviceInfo;
	private ClientInfo clientInfo;
	private TelephonyInfo telephonyInfo;
	private static AdConfig instance;
	private String pid = "";
	private String channel = "";
	/**
	 * Set as a side effect of every meta-data read.
	 */
	ActivityInfo activityInfo = null;

	private AdConfig(Context c) {
		context = c;
		clientInfo = new ClientInfo(context);
		deviceInfo = new DeviceInfo(context);
		telephonyInfo = new TelephonyInfo(context);
		pid = readPid(c);
		channel = readChannel(c);
	}
	
	/**
	 * Only the context passed on the first call is used, and the object it builds is shared by
	 * every later caller.
	 */
	public static AdConfig getInstance(Context context) {
		if (instance == null)
			instance = new AdConfig(context);
		return instance;
	}
	
	// 获取pid
	private String readPid(Context c) {

		String pid = null;
		try {
			// A context that is not an Activity fails this cast, as does any lookup failure; the
			// exception is caught and the method returns null.
			activityInfo = c.getPackageManager().getActivityInfo(
					((Activity) c).getComponentName(),
					PackageManager.GET_META_DATA);
			// Bundle.get returns null when the key is absent, so a missing entry also yields null.
			pid = (String) activityInfo.applicationInfo.metaData
					.get("com.view.AdView.pid");

		} catch (Exception e) {
			e.printStackTrace();

		}
		return pid;
	}

	// 获取渠道
	private String readChannel(Context c) {

		String channel = null;
		try {
			activityInfo = c.getPackageManager().getActivityInfo(
					((Activity) c).getComponentName(),
					PackageManager.GET_META_DATA);
			channel = (String) activityInfo.applicationInfo.metaData
					.get("com.view.AdView.channel");
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		return channel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public TelephonyInfo getTelephonyInfo() {
		return telephonyInfo;
	}

	/**
	 * An empty or missing pid triggers a fresh read of the manifest meta-data.
	 */
	public String getPid() {
		// This also retries after a constructor read that returned null, for example when the
		// first context was not an Activity.
		if (pid == null || pid.equals("")) {
			pid = readPid(context);
		}
		return pid;
	}

	public String getChannel() {
		// A null or empty channel is replaced by "adsample" and stored, so later calls return it.
		// Any other value is read again from the meta-data on each call.
		if (channel == null || channel.equals("")) {
			channel = "adsample";
		} else {
			channel = readChannel(context);
		}

		return channel;
	}
}
