/*
 * Builds and resumes AppUninstaller and polls until the package list has rows and the last child
 * of the content view is visible. It then prints each row, the sort button labels and the text
 * inside the two ad views. It draws the decor view into a bitmap for the PNG and finally takes the
 * activity through pause, stop and destroy.
 */
package com.jaltatix.appremover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.view.AdView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;
import standin.Device;

/**
 * The start: AppRemover under Robolectric with the stand-ins of stubs/. It prints what the screen
 * shows once the list has loaded and the first banner ad has come, and writes target/appremover.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRemoverLauncher {
	@Test
	public void launch() throws Exception {
		AdServer.start();
		Device.setUp();
		ActivityController<AppUninstaller> controller = Robolectric.buildActivity(AppUninstaller.class).setup();
		AppUninstaller activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.lvUninstall);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The banner is taken to be the last child of the content view, and it is labelled EvteRia
		// in the output only if it is an AdView.
		final View banner = content.getChildAt(content.getChildCount() - 1);
		// The result of Wait.until is ignored, so the launcher prints whatever is on screen even
		// if the list or the banner did not appear within twenty seconds.
		Wait.until(() -> list.getCount() > 0 && banner.getVisibility() == View.VISIBLE);
		System.out.println("AppRemover: " + list.getCount() + " rows");
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built through the adapter with no convertView instead of being read from
			// the ListView's children, so positions that are not laid out on screen are printed as
			// well.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row.findViewById(R.id.tvTitle)) + "  |  " + text(row.findViewById(R.id.tvMemory)));
		}
		for (int id : new int[] { R.id.btnName, R.id.btnSize, R.id.btnDate })
			System.out.println("Sort button: " + text(activity.findViewById(id)));
		System.out.println("Banner (" + (banner instanceof AdView ? "EvteRia" : "?") + "): " + texts(banner));
		System.out.println("AdSense: " + texts(activity.findViewById(R.id.adview)));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist, or FileOutputStream throws and no screenshot is
		// written.
		try (FileOutputStream out = new FileOutputStream("target/appremover.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/appremover.png");
		controller.pause().stop().destroy();
	}

	private static String text(View view) {
		// The cast is unchecked, so a view that is not a TextView throws ClassCastException;
		// newlines become spaces so that two-line labels print on one line.
		return ((TextView) view).getText().toString().replace('\n', ' ');
	}

	/**
	 * Walks the tree depth first and adds the text of each non-button TextView followed by a
	 * space. Buttons and other leaves add nothing, so a layout holding a TextView "Ad" and a
	 * Button "Go" gives "Ad ".
	 */
	private static String texts(View view) {
		if (view instanceof TextView && !(view instanceof Button))
			return text(view) + " ";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
