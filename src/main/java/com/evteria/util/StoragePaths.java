package com.evteria.util;

import android.os.Environment;

/**
 * Folders on the SD card: downloaded APKs, and the ad pictures, which are written to cacheDir and
 * looked up in picDir.
 */
public class StoragePaths {
	/**
	 * Evaluated once, when the class loads.
	 */
	private static final String root = Environment.getExternalStorageDirectory().getPath() + "/evteria/";
	public static String apkDir = root + "apk/";
	public static String picDir = root + "pic/";
	/**
	 * The same folder as picDir, so written pictures are found there.
	 */
	public static String cacheDir = picDir;
}
