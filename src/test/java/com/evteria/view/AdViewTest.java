/*
 * Robolectric tests of the banner that the AppUninstaller activity adds last to its content view,
 * with AdServer answering requests and listing their parameters by page. setUp attaches a listener
 * whose calls land in heard; nextAd waits on it and reads the ad from the static
 * AdView.responseBean. Fetching, downloads and reports happen in the background, so the checks
 * poll with Wait.until and assert that it returned true. Tests that stop AdServer start it again
 * in finally, so later tests find it running.
 */
package com.evteria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evteria.gif.GifView;
import com.evteria.sundry.AdListener;
import com.evteria.sundry.ResponseBean;
import com.evteria.util.EvteRiaUtil;
import com.evteria.util.StoragePaths;
import com.jaltatix.appremover.AppUninstaller;
import com.jaltatix.appremover.Wait;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	private AppUninstaller activity;
	private AdView banner;
	/**
	 * Listener calls in order, recorded as "received" or "failed".
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// AdServer and Device are set up before the activity is built, since building the activity
		// brings in the banner.
		AdServer.start();
		Device.setUp();
		activity = Robolectric.buildActivity(AppUninstaller.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The banner is taken to be the last view in the content.
		banner = (AdView) content.getChildAt(content.getChildCount() - 1);
		banner.setReceiveAdListener(new AdListener() {
			public void onReceiveAd() {
				heard.add("received");
			}

			public void onFailedToReceiveAd() {
				heard.add("failed");
			}
		});
	}

	/** Waits for the next banner ad and returns it. */
	private Map<String, String> nextAd() throws Exception {
		// Cleared first so that only an ad arriving after this call counts.
		heard.clear();
		assertTrue(Wait.until(() -> heard.contains("received")));
		Map<String, String> ad = new HashMap<String, String>();
		// Read from the static field, so the values belong to the latest ad.
		ad.put("aid", AdView.responseBean.getAdid());
		ad.put("type", String.valueOf(AdView.responseBean.getType()));
		ad.put("clickEvent", String.valueOf(AdView.responseBean.getClickEvent()));
		ad.put("picurl", AdView.responseBean.getPicurl());
		ad.put("website", AdView.responseBean.getWebsite());
		return ad;
	}

	/**
	 * Returns the WebView of the first WebViewDialogBuilder dialog that is still showing, or null
	 * if none is.
	 */
	private static WebView shownWebView() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof WebViewDialogBuilder && dialog.isShowing())
				return find(dialog.getWindow().getDecorView());
		return null;
	}

	/**
	 * Searches depth-first and returns the first WebView found under the view.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (find(((ViewGroup) view).getChildAt(i)) != null)
				return find(((ViewGroup) view).getChildAt(i));
		return null;
	}

	/**
	 * Dismisses every dialog shown so far, so shownWebView finds only dialogs opened later.
	 */
	private static void closeDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			dialog.dismiss();
	}

	private static Drawable frame(GifView gif) {
		return gif.getDrawable();
	}

	@Test
	public void bannerFetchesAgainAndShowsEachAdByType() throws Exception {
		banner.setKeyWord("games");
		// By this point at least one init.shtml request has been recorded.
		assertFalse(AdServer.requestsTo("init.shtml").isEmpty());
		Map<String, Class<?>> layouts = new HashMap<String, Class<?>>();
		for (int i = 0; i < 5; i++) {
			Map<String, String> ad = nextAd();
			// The kind is the ad type, with "gif" added when the picture URL ends in gif; for
			// example, type 2 with a .gif picture gives "2gif".
			String kind = ad.get("type") + (ad.get("picurl").endsWith("gif") ? "gif" : "");
			// Only the last layout class seen for each kind is kept.
			layouts.put(kind, banner.currentAdLayout.getClass());
			assertEquals(banner.currentAdLayout, banner.getChildAt(0));
			// The picture is stored in picDir under the last path segment of its URL.
			assertTrue(new File(StoragePaths.picDir, ad.get("picurl").replaceAll(".*/", "")).isFile());
			if (kind.equals("2gif")) {
				GifView gif = (GifView) banner.currentAdLayout.getChildAt(0);
				// A GIF banner must first show a bitmap and then a different drawable, which shows
				// that frames advance.
				assertTrue(Wait.until(() -> frame(gif) instanceof BitmapDrawable));
				Drawable first = frame(gif);
				assertTrue(Wait.until(() -> frame(gif) != first));
			}
		}
		// The five fetches must cover all five kinds between them, or a lookup returns null and
		// the assertion fails.
		assertEquals(AdLayoutWithLogoMessage.class, layouts.get("1"));
		assertEquals(AdLayoutWithOnlyPic.class, layouts.get("2"));
		assertEquals(AdLayoutWithOnlyPic.class, layouts.get("2gif"));
		assertEquals(AdLayoutWithOnlyMessage.class, layouts.get("3"));
		assertEquals(AdLayoutWithImageDownload.class, layouts.get("5"));
		// The latest reveal report carries the banner show type and the keyword set above.
		List<Map<String, String>> reveals = AdServer.requestsTo("reveal.shtml");
		Map<String, String> last = reveals.get(reveals.size() - 1);
		assertEquals("banner", last.get("showType"));
		assertEquals("games", last.get("keyword"));
		// After the animation is switched, the next ad still becomes the banner's first child.
		banner.setAnimationType(1);
		nextAd();
		assertEquals(banner.currentAdLayout, banner.getChildAt(0));
	}

	@Test
	public void picturesAreDecodedAndAFailedDownloadKeepsNoEarlierPicture() throws Exception {
		String files = "http://ad.lumen.example/SmartphoneServer/files/";
		// The picture loads directly from its URL.
		assertNotNull(EvteRiaUtil.getBitmapFromURL(files + "banner.png"));
		ResponseBean bean = new ResponseBean();
		bean.setPicdata(files + "banner.png");
		assertNotNull(bean.getPicdata());
		// A failed download replaces the earlier picture with null instead of keeping it, and
		// leaves no file in picDir.
		bean.setPicdata(files + "missing.png");
		assertNull(bean.getPicdata());
		assertFalse(new File(StoragePaths.picDir, "missing.png").exists());
	}

	@Test
	public void clicksOpenTheSiteDownloadDialOrTextAndAreReported() throws Exception {
		// With no ad, startWapView opens no web dialog.
		AdView.responseBean = null;
		banner.startWapView();
		assertNull(shownWebView());
		List<String> seen = new ArrayList<String>();
		// Fetches ads until five different click events have been seen, skipping repeats.
		while (seen.size() < 5) {
			Map<String, String> ad = nextAd();
			String event = ad.get("clickEvent");
			if (seen.contains(event))
				continue;
			seen.add(event);
			// Counted before the click, so this click's report is the entry at that index.
			int clicks = AdServer.requestsTo("click.shtml").size();
			banner.performClick();
			// Events 1 and 2 open the ad's website in a web dialog, which is closed before the
			// next round.
			if (event.equals("1") || event.equals("2")) {
				assertEquals(ad.get("website"), shadowOf(shownWebView()).getLastLoadedUrl());
				closeDialogs();
			} else if (event.equals("3")) {
				// Event 3 downloads in the background, so the test waits until an install intent
				// with the APK MIME type has been started.
				assertTrue(Wait.until(() -> {
					Intent install = shadowOf(activity).peekNextStartedActivity();
					return install != null && "application/vnd.android.package-archive".equals(install.getType());
				}));
				assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("sample.apk"));
				// A notification with id 0 names the file and carries an install intent of the
				// same type.
				Notification done = shadowOf((NotificationManager) activity.getSystemService(NotificationManager.class)).getNotification(0);
				assertEquals("sample.apk", shadowOf(done).getContentTitle());
				assertEquals("application/vnd.android.package-archive", shadowOf(done.contentIntent).getSavedIntent().getType());
			} else if (event.equals("4")) {
				// Event 4 dials a number; any other event opens an SMS with a message body.
				Intent dial = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_DIAL, dial.getAction());
				assertEquals(Uri.parse("tel:5550100"), dial.getData());
			} else {
				Intent sms = shadowOf(activity).getNextStartedActivity();
				assertEquals(Uri.parse("smsto:5550123"), sms.getData());
				assertEquals("Send me the coupon", sms.getStringExtra("sms_body"));
			}
			assertTrue(Wait.until(() -> AdServer.requestsTo("click.shtml").size() > clicks));
			Map<String, String> report = AdServer.requestsTo("click.shtml").get(clicks);
			// App downloads report appAdId; other clicks report the ad's aid.
			if (event.equals("3"))
				assertEquals("app201", report.get("appAdId"));
			else
				assertEquals(ad.get("aid"), report.get("aid"));
		}
	}

	@Test
	public void wallsOpenWithTheDeviceQueryAndFollowTheirLinks() throws Exception {
		// The recommend wall opens in a web dialog on mutualList.shtml with the device query and
		// source 2.
		AdView.startrecommendWall(activity);
		WebView wall = shownWebView();
		String page = shadowOf(wall).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://ad.adserver.example/SmartphoneServer/wall/mutualList.shtml?pid="));
		assertTrue(page, page.contains("&platform=Android&") && page.endsWith("&source=2"));
		List<String> links = new ArrayList<String>();
		// The links are read from the page as served, not from the WebView.
		Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(read(page));
		while (href.find())
			links.add(href.group(1));
		assertTrue(links.contains("load:wall/detail.shtml?aid=a101;"));
		// A load: link loses its prefix and trailing semicolon, is resolved against the server
		// path, and gets the device query joined with &.
		shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, "load:wall/detail.shtml?aid=a101;");
		String detail = shadowOf(wall).getLastLoadedUrl();
		assertTrue(detail, detail.startsWith("http://ad.adserver.example/SmartphoneServer/wall/detail.shtml?aid=a101&pid="));
		assertTrue(read(detail).contains("Logo ad"));
		String site = "http://ad.lumen.example/SmartphoneServer/files/site.html";
		assertTrue(links.contains(site));
		// A plain http link loads unchanged in the same WebView.
		shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, site);
		assertEquals(site, shadowOf(wall).getLastLoadedUrl());
		closeDialogs();
		// startYourselfWall opens myList.shtml with source 3.
		AdView.startYourselfWall(activity);
		String mine = shadowOf(shownWebView()).getLastLoadedUrl();
		assertTrue(mine, mine.startsWith("http://ad.adserver.example/SmartphoneServer/wall/myList.shtml?pid=") && mine.endsWith("&source=3"));
		closeDialogs();
	}

	@Test
	public void finishedDownloadAndLaterInstallAreReported() throws Exception {
		AdView.startrecommendWall(activity);
		WebView wall = shownWebView();
		int downs = AdServer.requestsTo("down.shtml").size();
		// A download: link fetches the APK, and its completion is reported to down.shtml with the
		// package name and source 2.
		shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall,
				"download:http://ad.lumen.example/SmartphoneServer/files/sample.apk;");
		assertTrue(Wait.until(() -> AdServer.requestsTo("down.shtml").size() > downs));
		Map<String, String> down = AdServer.requestsTo("down.shtml").get(downs);
		assertEquals("com.example.sampleapp", down.get("packageName"));
		assertEquals("2", down.get("source"));
		int installs = AdServer.requestsTo("install.shtml").size();
		// A package-added broadcast for that package then produces an install.shtml report with
		// the same fields.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sampleapp")));
		assertTrue(Wait.until(() -> AdServer.requestsTo("install.shtml").size() > installs));
		Map<String, String> install = AdServer.requestsTo("install.shtml").get(installs);
		assertEquals("com.example.sampleapp", install.get("packageName"));
		assertEquals("2", install.get("source"));
		closeDialogs();
	}

	@Test
	public void pointsAreQueriedAndDeductedOnlyWhenTheBalanceAllows() throws Exception {
		int balance = AdServer.balance;
		// With a balance of 100, for example: a cost of 20 succeeds and leaves 80, a cost of 100
		// is refused with the balance still at 80, and a cost of 10 then succeeds.
		assertEquals(balance, AdView.inquiryInquiry(activity));
		assertTrue(AdView.costInquiry(20, activity));
		assertEquals(balance - 20, AdView.inquiryInquiry(activity));
		assertFalse(AdView.costInquiry(balance, activity));
		assertEquals(balance - 20, AdServer.balance);
		assertTrue(AdView.costInquiry(10, activity));
		// With the server stopped, spending fails and the balance reads 0.
		AdServer.stop();
		try {
			assertFalse(AdView.costInquiry(10, activity));
			assertEquals(0, AdView.inquiryInquiry(activity));
		} finally {
			AdServer.start();
		}
	}

	@Test
	public void failedFetchReachesTheListener() throws Exception {
		// One ad arrives first; after the stop, the banner's next fetch must report failure.
		nextAd();
		AdServer.stop();
		try {
			heard.clear();
			assertTrue(Wait.until(() -> heard.contains("failed")));
		} finally {
			AdServer.start();
		}
	}

	/**
	 * Fetches a page body in one piece: the start-of-input delimiter makes Scanner return all
	 * input as a single token.
	 */
	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}
}
