/*
 * Stand-in for the device the app runs on: it installs the packages listed in
 * stubs/device/packages.tsv into Robolectric's package manager, each with an APK file of its size
 * and date, mounts the SD card, gives the phone an id and grants the manifest's permissions, as
 * the device does at install for this target SDK.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class Device {
	public static void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (String line : Files.readAllLines(Paths.get("stubs/device/packages.tsv"))) {
			if (line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			install(f[0], f[1], f[2], Integer.parseInt(f[3]), Long.parseLong(f[4]),
					day.parse(f[5]).getTime(), f[6].equals("system"));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The id is fixed, the same on every run.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Installs a package whose APK file has the given size and date. */
	public static PackageInfo install(String name, String label, String version, int versionCode,
			long size, long date, boolean system) throws Exception {
		// The APK file holds only zero bytes of the listed size, not a package archive as on a
		// device.
		File apk = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("app-" + name + "-" + versionCode).toFile(), "base.apk");
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(size);
		}
		apk.setLastModified(date);
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = version;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}
}
