/*
 * Checks that an InsertView built on a set-up AppUninstaller activity asks the ad server for a
 * fullScreen ad, shows a decoded bitmap, stays up through a Back key press and then closes by
 * itself about five seconds after it appeared.
 */
package com.evteria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.jaltatix.appremover.AppUninstaller;
import com.jaltatix.appremover.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class InsertViewTest {
	@Test
	public void interstitialShowsItsPictureIgnoresBackAndGoesAfterFiveSeconds() throws Exception {
		AdServer.start();
		Device.setUp();
		AppUninstaller activity = Robolectric.buildActivity(AppUninstaller.class).setup().get();
		InsertView insert = new InsertView(activity);
		assertTrue(Wait.until(insert::isShowing));
		long shown = System.currentTimeMillis();
		assertEquals("fullScreen", AdServer.requestsTo("reveal.shtml").get(AdServer.requestsTo("reveal.shtml").size() - 1).get("showType"));
		assertNotNull(((BitmapDrawable) insert.imageView.getDrawable()).getBitmap());
		// Both the down and the up event of Back are sent, so the view must ignore the whole key
		// press and not just one half of it.
		insert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		insert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(insert.isShowing());
		assertTrue(Wait.until(() -> !insert.isShowing()));
		long shownFor = System.currentTimeMillis() - shown;
		// The wide window allows for Wait's polling, which moves in 50 ms looper steps plus 50 ms
		// sleeps, and for the start time being taken only after the view was first seen showing.
		assertTrue(String.valueOf(shownFor), shownFor > 4000 && shownFor < 7000);
	}
}
