/*
 * Static helpers for the ad views: dip and pixel conversion, text measurement, toasts, and moving
 * picture bytes between the network, files under StoragePaths.cacheDir and Bitmaps. In
 * getBitmapFromURL, a picture is downloaded and copied to the cache under the last path segment of
 * its URL by inputStreamToFile. The same buffered stream is then rewound and decoded. textPaint is
 * replaced on every measuring call.
 */
package com.evteria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EvteRiaUtil {

	private static Paint textPaint = null;
	public static Paint.FontMetrics fm = null;

	/**
	 * The file name is appended to cacheDir with no separator added. On any write error the
	 * partial file is deleted and null is returned.
	 */
	public static File bytesToFile(byte[] b, String filename) {
		File file = new File(StoragePaths.cacheDir + filename);
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(b);
			Log.d("AdLumen", "file created");
		} catch (Exception e) {
			Log.d("AdLumen", "file create exception" + e.toString());
			e.printStackTrace();
			file.delete();
			file = null;
		} finally {
			// Closing the buffered stream flushes it and also closes the underlying fos.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void displayText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Returns null for a null file, for a path with no dot anywhere, or on a read error; otherwise
	 * the whole file contents.
	 */
	public static byte[] fileToBytes(File file) {
		if (file == null)
			return null;
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(8192);
		FileInputStream in = null;
		try {
			if (file.getPath().contains(".")) {
				in = new FileInputStream(file);
				byte[] b = new byte[8192];
				int len = 0;
				while ((len = in.read(b)) != -1) {
					arrayOutputStream.write(b, 0, len);
				}
				arrayOutputStream.close();
				return arrayOutputStream.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Log.d("Test", "file tostring=" + file.toString());
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
		return null;
	}

	public static Bitmap getBitmapFromByte(byte[] picBytes) {
		Bitmap bitmap = null;
		if (picBytes != null) {
			bitmap = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
			Log.d("AdLumen", "Get bitmap from byte");
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromURL(String picUrl) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			myFileUrl = new URL(picUrl);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// kept whole, so the picture is decoded from the start once it is copied to the cache
			InputStream is = new BufferedInputStream(conn.getInputStream());
			// With a mark limit of Integer.MAX_VALUE, reset() can rewind past everything the copy
			// read, so the whole download stays buffered in memory.
			is.mark(Integer.MAX_VALUE);
			EvteRiaUtil.inputStreamToFile(is, EvteRiaUtil.getPicName(picUrl));
			is.reset();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Creates a new Paint on each call; the width is in pixels at the given text size.
	 */
	public static float getFontWidth(String message, int fontSize) {
		textPaint = new Paint();
		textPaint.setTextSize(fontSize);
		return textPaint.measureText(message);
	}
	
	public static float getOneFontWidth(int fontSize) {
		textPaint = new Paint();
		textPaint.setTextSize(fontSize);
		// Measures a single CJK ideograph as the width of one wide character.
		return textPaint.measureText("\u54E6");
	}

	public static String getPicName(String picUrl) {
		int length = picUrl.split("/").length;
		return picUrl.split("/")[length - 1];
	}

	public static void inputStreamToFile(InputStream is, String picName)
			throws IOException {
		File file = new File(StoragePaths.cacheDir);
		FileOutputStream fos = null;
		// Does nothing, and leaves the stream unread, unless external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (!file.exists()) {
				Log.d("AdLumen", "mkdirs");
				file.mkdirs();
			}
			file = new File(StoragePaths.cacheDir + picName);
			try {
				fos = new FileOutputStream(file);
				byte[] b = new byte[8192];
				int len = 0;
				while ((len = is.read(b, 0, 8192)) != -1) {
					fos.write(b, 0, len);
				}
				Log.d("AdLumen", "file created");
			} catch (Exception e) {
				Log.d("AdLumen", "file created exception" + e.toString());
				e.printStackTrace();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 5 px at density 1.5 gives 3.33 + 0.5,
		// truncated to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public static DisplayMetrics screenDm(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
