/*
 * Checks SlideAdView. It starts as a visible image made from R.drawable.back and gets its ad list
 * through a reveal.shtml request with showType slide. Each click on the image hides the image and
 * opens a dialog that lists two ads. The loop runs twice, closing that dialog once by its button
 * and once by Back. Each time the dialog must still be showing right after the close action and
 * must then go, with the image visible again.
 */
package com.evteria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.appremover.AppUninstaller;
import com.jaltatix.appremover.R;
import com.jaltatix.appremover.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class SlideAdViewTest {
	@Test
	public void imageOpensTheAdListThatSlidesOutOnItsButtonOrBack() throws Exception {
		AdServer.start();
		Device.setUp();
		AppUninstaller activity = Robolectric.buildActivity(AppUninstaller.class).setup().get();
		SlideAdView slide = new SlideAdView(activity);
		assertEquals(View.VISIBLE, slide.imageView.getVisibility());
		assertEquals(R.drawable.back, org.robolectric.Shadows.shadowOf(slide.imageView.getDrawable()).getCreatedFromResId());
		// Polls until adList is set before it reads the last reveal.shtml request, so that request
		// has already been recorded.
		assertTrue(Wait.until(() -> slide.adList != null));
		assertEquals("slide", AdServer.requestsTo("reveal.shtml").get(AdServer.requestsTo("reveal.shtml").size() - 1).get("showType"));
		for (int close = 0; close < 2; close++) {
			slide.imageView.performClick();
			assertEquals(View.GONE, slide.imageView.getVisibility());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The dialog's content is expected to hold a SlideDialogLayout whose third child is
			// the ad ListView, and each row's second child groups the name and description
			// TextViews.
			SlideDialogLayout layout = (SlideDialogLayout) ((ViewGroup) dialog.getWindow().findViewById(android.R.id.content)).getChildAt(0);
			ListView list = (ListView) layout.getChildAt(2);
			assertEquals(2, list.getAdapter().getCount());
			ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
			assertEquals("Sample App", ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals("A small sample application", ((TextView) row.getChildAt(1)).getText().toString());
			if (close == 0)
				layout.buttonView.performClick();
			else
				layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The dialog is still open right after the close action, so closing is expected to
			// take time rather than dismiss the dialog at once; the poll below then waits for it
			// to finish.
			assertTrue(dialog.isShowing());
			assertTrue(Wait.until(() -> !dialog.isShowing() && slide.imageView.getVisibility() == View.VISIBLE));
		}
	}
}
