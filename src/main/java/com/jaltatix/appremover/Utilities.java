/*
 * Static helpers shared by the app: icon resizing, date formatting, saving and loading an
 * EntryContainer in a private file, turning a drawable into PNG bytes, the status-bar notification
 * and debug logging. loadSerialApps and saveSerialApps read and write the same file,
 * SERIAL_FILENAME, through Java object serialization, so a saved list stays loadable only while
 * the serialized classes keep a compatible layout. convertDrawableToByteArray produces the icon
 * bytes that the saved entries carry. createIconThumbnail keeps its canvas, saved bounds and
 * target size in static fields reused across calls.
 */
package com.jaltatix.appremover;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class Utilities {

	// We'll only show this notification.
	private static final int NOTIFICATION_ID = 1;
	// serial stores here
	private static final String SERIAL_FILENAME = "iconsfile";

	/**
	 * Scratch objects reused by every createIconThumbnail call; sIconWidth and sIconHeight are
	 * overwritten at the start of each call, so -1 is only their value before the first one.
	 */
	static private Canvas sCanvas = new Canvas();
	static private final Rect sOldBounds = new Rect();
	static private int sIconWidth = -1;
	static private int sIconHeight = -1;

	// returns resized icon
	static Drawable createIconThumbnail(Drawable icon, Context context, int size) {
		Drawable mutableDrawable = icon;
		int left = 0;
		int top = 0;
		// A size of 0 selects the platform app icon dimension; any other value gives a square
		// target of size by size.
		if (size == 0) {
			Resources resources = context.getResources();
			sIconHeight = (int)resources.getDimension(android.R.dimen.app_icon_size);
			sIconWidth = sIconHeight;
		} else {
			sIconWidth = sIconHeight = size;
		}

		int width = sIconWidth;
		int height = sIconHeight;

		final int iconWidth = mutableDrawable.getIntrinsicWidth();
		final int iconHeight = mutableDrawable.getIntrinsicHeight();

		// A PaintDrawable has its intrinsic size set to the target, but iconWidth and iconHeight
		// were read before this, so the branches below still use its previous size.
		if (mutableDrawable instanceof PaintDrawable) {
			PaintDrawable painter = (PaintDrawable) mutableDrawable;
			painter.setIntrinsicWidth(width);
			painter.setIntrinsicHeight(height);
		}

		// Three outcomes: an icon smaller than the target on both axes is centred unscaled on a
		// new bitmap; one that fits but matches the target on an axis is returned as is; one
		// larger on either axis is scaled down, keeping its aspect ratio.
		if (width > 0 && height > 0) {
			if (width >= iconWidth && height >= iconHeight) {
				if(iconWidth < width && iconHeight < height){
					Bitmap.Config c = Bitmap.Config.ARGB_8888;
					Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
					final Canvas canvas = sCanvas;
					canvas.setBitmap(thumb);
					// Draw the icon in the center of the target canvas.
					// Calculate origin to draw bitmap at
					sOldBounds.set(mutableDrawable.getBounds());
					// With a target of 48 and a 32 by 32 icon, left and top are both 8, so the
					// icon covers 8 to 40 on each axis.
					left = (width - iconWidth) / 2;
					top = (height - iconHeight) / 2;
					mutableDrawable.setBounds(left, top, left + iconWidth, top + iconHeight);
					mutableDrawable.draw(canvas);
					// Restoring the saved bounds leaves the caller's drawable as it was after
					// drawing into the thumbnail.
					mutableDrawable.setBounds(sOldBounds);
					mutableDrawable = new FastBitmapDrawable(thumb);
				}
			} else {
				// The longer side is fitted to the target and the other side shrunk by the ratio;
				// a 96 by 64 icon into 48 gives a ratio of 1.5 and a height of 32. A square icon
				// keeps both sides at the target.
				float ratio = (float) iconWidth / iconHeight;
				if (iconWidth > iconHeight) {
					height = (int) (width / ratio);
				} else if (iconHeight > iconWidth) {
					width = (int) (height * ratio);
				}

				// Icons that are not opaque get an alpha channel; opaque ones use the smaller
				// 16-bit RGB_565 format.
				final Bitmap.Config c = (mutableDrawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
				Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
				final Canvas canvas = sCanvas;
				canvas.setBitmap(thumb);
				// Draw the icon in the center of the target canvas.
				// Calculate origin to draw bitmap at
				sOldBounds.set(mutableDrawable.getBounds());
				// Centres the scaled rectangle in the full target bitmap; for the 96 by 64
				// example, left is 0 and top is (48 - 32) / 2 = 8.
				left = (sIconWidth - width) / 2;
				top = (sIconHeight - height) / 2;
				mutableDrawable.setBounds(left, top, left + width, top + height);
				mutableDrawable.draw(canvas);
				mutableDrawable.setBounds(sOldBounds);
				mutableDrawable = new FastBitmapDrawable(thumb);
			}
		}
		// finally
		return mutableDrawable;
	}

	// converts date to text (SimpleDateFormat pattern); returns formatted date
	public static String convertDateToText(long date, String pattern) {
		// date is milliseconds since the epoch; a new formatter is built on each call and uses the
		// default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date resultdate = new Date(date);

		return sdf.format(resultdate);
	}

	// Loads serial list from storage; returns serial list
	public static EntryContainer loadSerialApps(Context context) {
		// Each checked failure, a missing file, a corrupt stream, an I/O error or an unknown
		// class, is only logged, and the finally block then substitutes an empty container with an
		// empty items list.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		EntryContainer serialAppsList = null;
		try {
			fis = context.openFileInput(SERIAL_FILENAME);
			ois = new ObjectInputStream(fis);
			serialAppsList = (EntryContainer) ois.readObject();
			Utilities.logDebug("Load serial icons: OK");
		} catch (FileNotFoundException ex) {
			Utilities.logDebug("Load serial icons: Exception FileNotFoundException");
		} catch (StreamCorruptedException ex) {
			Utilities.logDebug("Load serial icons: Exception StreamCorruptedException");
		} catch (IOException ex) {
			ex.printStackTrace();
			Utilities.logDebug("Load serial icons: Exception IOException");
		} catch (ClassNotFoundException ex) {
			Utilities.logDebug("Load serial icons: Exception ClassNotFoundException");
		} finally {
			if (serialAppsList == null) {
				Utilities.logDebug("Load serial icons: Failed. Creating empty list");
				serialAppsList = new EntryContainer();
				serialAppsList.items = new ArrayList<EntryInfo>();
			}
			// Both streams are closed here; closeStream skips a stream still null because the
			// failure came before it was opened.
			Utilities.closeStream(ois); // close serial stream
			Utilities.closeStream(fis); // close file system stream
		}
		// finally
		return serialAppsList;
	}

	// Saves serial list on the storage
	public static void saveSerialApps(Context context, EntryContainer serialList) {
		// A null list writes nothing, so any previously saved file stays in place.
		if (serialList == null) {
			return; // no data for serialization
		}
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			// MODE_PRIVATE truncates the file, so each save replaces the previous list instead of
			// appending to it.
			fos = context.openFileOutput(SERIAL_FILENAME, Context.MODE_PRIVATE);
			// serialize all flat icons
			oos = new ObjectOutputStream(fos);
			oos.writeObject(serialList);
			oos.flush();
			Utilities.logDebug("Save serial icons: OK");
		} catch (FileNotFoundException ex) {
			Utilities.logDebug("Save serial icons: Exception FileNotFoundException");
		} catch (IOException ex) {
			Utilities.logDebug("Save serial icons: Exception IOException");
		} finally {
			Utilities.closeStream(oos); // close serial stream
			Utilities.closeStream(fos); // close file system stream
		}
	}

	// converts drawable to byte array (for serialisation) and returns it
	public static byte[] convertDrawableToByteArray(Drawable image) {
		byte[] icon_buf;
		// A null drawable yields an empty array rather than null.
		if (image != null) {
			int width = image.getIntrinsicWidth();
			int height = image.getIntrinsicHeight();
			// Let's create bitmap from icon Drawable
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			image.setBounds(0, 0, width, height);
			image.draw(canvas);
			// Compressing icon bitmap to PNG format bytes
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			icon_buf = bos.toByteArray();
			Utilities.closeStream(bos);
		} else {
			icon_buf = new byte[] {};
		}
		// finally
		return icon_buf;

	}

	// help method with close object
	public static void closeStream(Closeable stream) {
		// Close errors are discarded, so this never throws when called from a finally block.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}
	}

	// help method for system apps
	public static boolean isSystemApp(ApplicationInfo mAppInfo) {
		return (mAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
	
	//update notification on status bar
	public static void updateNotification (Context context, boolean showNotification) {
		//update notification on status bar
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is ongoing and opens the AppUninstaller activity when tapped; posting
		// again with the same NOTIFICATION_ID replaces the existing one instead of adding another.
		if(showNotification){
			Notification notification = new Notification();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.icon = R.drawable.icon;
			Intent notificationIntent = new Intent(context, AppUninstaller.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, context.getString(R.string.notification_title), context.getString(R.string.notification), contentIntent);
			mNM.notify(NOTIFICATION_ID, notification);
		}else{
			// Hiding cancels all of this app's notifications, not only NOTIFICATION_ID.
			mNM.cancelAll();
		}
	}
	
	//write message to log if debug is enabled
	public static void logDebug(final String message){
		// Messages are tagged with the simple class name and dropped unless AppUninstaller.DEBUG
		// is true.
		if (AppUninstaller.DEBUG){
			Log.i(Utilities.class.getSimpleName(), message);
		}
	}
}
