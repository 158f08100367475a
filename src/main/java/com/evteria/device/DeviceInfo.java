/*
 * Captures display size and build details once at construction and hands them out as strings.
 * Height and width in pixels come from the context's display metrics, and manufacturer and model
 * come from Build. The OS version is "Android " plus the release string, and the OS name is fixed
 * as "Android".
 */
package com.evteria.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfo{

	private String screenHeight;//设备屏幕高度
	private String screenWidth;//设备屏幕宽度
	private String manufacturer;
	private String model;
	private String osVersion;
	private String osName = "Android";

	public DeviceInfo(Context context) {
        // The pixel sizes follow the orientation current at construction and are not updated
        // afterwards.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = Integer.toString(dm.heightPixels);
        screenWidth = Integer.toString(dm.widthPixels);
        manufacturer=Build.MANUFACTURER;
        model=Build.MODEL;
        // For example, release "4.4" gives "Android 4.4".
        osVersion="Android " + Build.VERSION.RELEASE;
	}
	
	public String getOsName() {
		return osName;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public String getModel() {
		return model;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public String getScreenHeight() {
		return screenHeight;
	}
	public String getScreenWidth() {
		return screenWidth;
	}
}
