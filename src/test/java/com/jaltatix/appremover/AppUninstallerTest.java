/*
 * Drives AppUninstaller through its package list and icon cache, sort buttons, title filter,
 * single and batch uninstall, status-bar shortcut, menu panel and AdSense banner. setUp calls
 * AdServer.start and Device.setUp before each test. Each test then calls start to build the
 * activity and wait until the list fills. restart destroys that activity and builds a new one,
 * which is how tests check that settings are kept. The expected titles, sizes and order rest on
 * the packages Device provides.
 */
package com.jaltatix.appremover;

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
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.view.WebViewDialogBuilder;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AppUninstallerTest {
	/**
	 * Controller of the activity built by the latest start call; restart uses it to tear that
	 * activity down.
	 */
	private ActivityController<AppUninstaller> controller;
	private AppUninstaller activity;
	/**
	 * The lvUninstall ListView of the current activity, which titles and row read; start fetches
	 * it again after every rebuild.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		Device.setUp();
	}

	/**
	 * setup runs the activity through create to resume and makes it visible; the test then fails
	 * here if no row appears within Wait's twenty seconds.
	 */
	private void start() throws Exception {
		controller = Robolectric.buildActivity(AppUninstaller.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.lvUninstall);
		assertTrue(Wait.until(() -> list.getCount() > 0));
	}

	/**
	 * Pause, stop and destroy run first, so whatever the activity writes in those callbacks is in
	 * place before the new activity starts; controller, activity and list are all replaced.
	 */
	private void restart() throws Exception {
		controller.pause().stop().destroy();
		start();
	}

	/**
	 * Reads titles from the adapter's EntryInfo items, so the result follows the current sort and
	 * filter rather than what is drawn.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((EntryInfo) list.getItemAtPosition(i)).title);
		return titles;
	}

	/**
	 * Builds a fresh view for the position with no convertView, so the result does not depend on
	 * which rows are laid out.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String label(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The default shared preferences, where the tests expect the show_filter_panel and
	 * show_notification switches to be stored.
	 */
	private SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Test
	public void listsEveryUserPackageWithIconTitleSizeAndDate() throws Exception {
		start();
		// The default order ignores case: com.example.reader, listed under its package name, falls
		// between Chess and Notes, although a plain compareTo would put lower-case 'c' after 'W'.
		assertEquals(Arrays.asList("AppRemover v1.0", "Camera Plus v3.4", "Chess v2.0", "com.example.reader v0.9",
				"Notes v1.2", "Weather v5.1"), titles());
		TextView title = (TextView) row(4).findViewById(R.id.tvTitle);
		assertEquals("Notes v1.2", title.getText().toString());
		assertNotNull(title.getCompoundDrawables()[0]);
		// Size and date share the tvMemory text on two lines; 1.5 MB is the SizeFormat form, as
		// 1572864 bytes gives in SizeFormatTest.
		assertEquals("1.5 MB\nMar 14, 2026", ((TextView) row(4).findViewById(R.id.tvMemory)).getText().toString());
		TextView loading = (TextView) activity.findViewById(R.id.tvLoading);
		// Once loading is done, the loading label keeps its format text but is hidden.
		assertEquals(activity.getString(R.string.loading_installed_apps_format), loading.getText().toString());
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void iconCacheIsReusedForUnchangedPackagesAndDropsRemovedOnes() throws Exception {
		start();
		// Destroying the activity is expected to write the cache that loadSerialApps reads back,
		// with one item for each of the six listed packages.
		controller.pause().stop().destroy();
		assertEquals(6, Utilities.loadSerialApps(activity).items.size());
		// same versionCode: the cached row stays; a new versionCode is read again
		Device.install("com.example.notes", "Notes Renamed", "1.2", 3, 10, 0, false);
		Device.install("com.example.weather", "Weather", "6.0", 60, 10, 0, false);
		// Chess is removed between the two runs, so the next start has to drop its cached row.
		shadowOf(activity.getPackageManager()).deletePackage("com.example.chess");
		start();
		// An empty loading label is expected here, where the list is built with the cache present,
		// while the first run in listsEveryUserPackage... shows the format text.
		assertEquals("", ((TextView) activity.findViewById(R.id.tvLoading)).getText().toString());
		// Notes keeps the cached title "Notes v1.2" although it was reinstalled as "Notes
		// Renamed", while Weather's new versionCode 60 gives a freshly read "Weather v6.0".
		assertEquals(Arrays.asList("AppRemover v1.0", "Camera Plus v3.4", "com.example.reader v0.9", "Notes v1.2",
				"Weather v6.0"), titles());
		EntryInfo notes = (EntryInfo) list.getItemAtPosition(3);
		// The cached icon must match its stored bytes: decoding icon_buf gives a bitmap as wide as
		// the icon drawable.
		assertEquals(notes.icon.getIntrinsicWidth(), BitmapFactory.decodeByteArray(notes.icon_buf, 0, notes.icon_buf.length).getWidth());
		controller.pause().stop().destroy();
		List<String> cached = new ArrayList<String>();
		for (EntryInfo entry : Utilities.loadSerialApps(activity).items)
			cached.add(entry.title);
		// The cache written on this second destroy must hold neither the deleted Chess nor the
		// outdated Weather 5.1 entry.
		assertFalse(cached.contains("Chess v2.0"));
		assertFalse(cached.contains("Weather v5.1"));
		assertTrue(cached.contains("Weather v6.0"));
	}

	@Test
	public void sortButtonsHighlightFlipAndAreRestored() throws Exception {
		start();
		// Each label puts the sort key and its direction on two lines; name ascending is the
		// starting state.
		assertEquals("Name\n[A-Z]", label(R.id.btnName));
		// A first press on Size selects it with its own kept direction, largest first, which puts
		// Chess on top.
		click(R.id.btnSize);
		assertEquals("Chess v2.0", titles().get(0));
		assertEquals("Size\n[9-0]", label(R.id.btnSize));
		// The active sort button gets btn_active and the others go back to btn_back.
		assertEquals(R.drawable.btn_active, shadowOf(activity.findViewById(R.id.btnSize).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_back, shadowOf(activity.findViewById(R.id.btnName).getBackground()).getCreatedFromResId());
		click(R.id.btnSize);
		assertEquals("Size\n[0-9]", label(R.id.btnSize));
		assertEquals("Chess v2.0", titles().get(titles().size() - 1));
		// Date starts at new-old, which puts Camera Plus, expected to be the oldest package, last.
		click(R.id.btnDate);
		assertEquals("Date\n[new-old]", label(R.id.btnDate));
		assertEquals("Camera Plus v3.4", titles().get(titles().size() - 1));
		// A click on an inactive button only selects it and a click on the active one flips it, so
		// two clicks take Name from [A-Z] to [Z-A].
		click(R.id.btnName);
		click(R.id.btnName);
		assertEquals("Name\n[Z-A]", label(R.id.btnName));
		assertEquals("AppRemover v1.0", titles().get(titles().size() - 1));
		// Size is selected again with its kept [0-9], and restart must bring back the selected
		// key, each button's direction and the highlight.
		click(R.id.btnSize);
		restart();
		assertEquals("Size\n[0-9]", label(R.id.btnSize));
		assertEquals("Name\n[Z-A]", label(R.id.btnName));
		assertEquals("Chess v2.0", titles().get(titles().size() - 1));
		assertEquals(R.drawable.btn_active, shadowOf(activity.findViewById(R.id.btnSize).getBackground()).getCreatedFromResId());
	}

	@Test
	public void filterKeepsMatchingTitlesAndIsClearedAndSaved() throws Exception {
		start();
		View bar = activity.findViewById(R.id.llFilter);
		TextView field = (TextView) activity.findViewById(R.id.etFilter);
		assertEquals(View.GONE, bar.getVisibility());
		((CheckBox) activity.findViewById(R.id.cbFilter)).setChecked(true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Matching ignores case and looks anywhere in the title: "CH" keeps only Chess.
		field.setText("CH");
		assertEquals(Arrays.asList("Chess v2.0"), titles());
		// "v1" matches the version part, keeping AppRemover v1.0 and Notes v1.2.
		field.setText("v1");
		assertEquals(Arrays.asList("AppRemover v1.0", "Notes v1.2"), titles());
		// Clear empties the field, and all six rows come back.
		click(R.id.btnClear);
		assertEquals("", field.getText().toString());
		assertEquals(6, list.getCount());
		// Unticking the filter box is expected to hide the bar and stop applying the pending
		// "plus" text, so all six rows show.
		field.setText("plus");
		((CheckBox) activity.findViewById(R.id.cbFilter)).setChecked(false);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(6, list.getCount());
		// The default of true means a false result can only come from a stored value.
		assertFalse(settings().getBoolean("show_filter_panel", true));
		((CheckBox) activity.findViewById(R.id.cbFilter)).setChecked(true);
		// The box was ticked again before restart, so the bar must be visible on the new activity.
		restart();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilter).getVisibility());
	}

	@Test
	public void tappingARowOpensTheUninstallScreen() throws Exception {
		start();
		// Under the default name order, position 2 is Chess, so the delete intent must name
		// package:com.example.chess.
		list.performItemClick(row(2), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals(Uri.parse("package:com.example.chess"), intent.getData());
	}

	@Test
	public void checkedRowsAreUninstalledTogether() throws Exception {
		start();
		// Row check boxes are INVISIBLE, keeping their space, until cbCheckboxes is ticked.
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.cbChecked).getVisibility());
		((CheckBox) activity.findViewById(R.id.cbCheckboxes)).setChecked(true);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.cbChecked).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llUninstall).getVisibility());
		((TextView) activity.findViewById(R.id.etFilter)).setText("ca");
		((CheckBox) activity.findViewById(R.id.cbAll)).setChecked(true);
		// With the filter at "ca" only Camera Plus is listed, so cbAll ticks just that row and one
		// delete intent is started.
		click(R.id.btnUninstall);
		assertEquals(Uri.parse("package:com.example.camera"), shadowOf(activity).getNextStartedActivity().getData());
		// A null from the next call shows that no second intent was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		((TextView) activity.findViewById(R.id.etFilter)).setText("");
		// Camera stays checked after the filter is cleared, so ticking Notes at row 4 leads to two
		// delete intents.
		CheckBox one = (CheckBox) row(4).findViewById(R.id.cbChecked);
		one.performClick();
		click(R.id.btnUninstall);
		// The intents are collected into a set, so their order does not matter.
		Set<Uri> started = new HashSet<Uri>();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;)
			started.add(intent.getData());
		assertEquals(new HashSet<Uri>(Arrays.asList(Uri.parse("package:com.example.camera"),
				Uri.parse("package:com.example.notes"))), started);
		// After restart the checkbox mode itself must still be on.
		restart();
		assertTrue(((CheckBox) activity.findViewById(R.id.cbCheckboxes)).isChecked());
	}

	@Test
	public void statusBarShortcutFollowsTheSettingAndComesBackAfterBoot() throws Exception {
		start();
		NotificationManager manager = (NotificationManager) activity.getSystemService(NotificationManager.class);
		// The shortcut is expected to be the first notification posted: ongoing, titled with
		// notification_title and opening AppUninstaller.
		Notification shortcut = shadowOf(manager).getAllNotifications().get(0);
		assertTrue((shortcut.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(activity.getString(R.string.notification_title), shadowOf(shortcut).getContentTitle());
		assertEquals(AppUninstaller.class.getName(),
				shadowOf(shortcut.contentIntent).getSavedIntent().getComponent().getClassName());
		((CheckBox) activity.findViewById(R.id.cbIcon)).setChecked(false);
		// Unticking cbIcon must cancel the shortcut and store false under show_notification.
		assertEquals(0, shadowOf(manager).size());
		assertFalse(settings().getBoolean("show_notification", true));
		// With the setting off, a boot broadcast must post nothing.
		new OnBootReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(0, shadowOf(manager).size());
		((CheckBox) activity.findViewById(R.id.cbIcon)).setChecked(true);
		// cancelAll empties the manager after cbIcon is ticked again, so the one notification
		// counted next comes from OnBootReceiver, which is given the application context here
		// rather than the activity.
		manager.cancelAll();
		new OnBootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void menuSlidesTheSettingsPanelAndOpensTheRecommendWall() throws Exception {
		start();
		View panel = activity.findViewById(R.id.llMenu);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// The first Menu press shows llMenu and is expected to open the recommend wall as a
		// WebViewDialogBuilder dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof WebViewDialogBuilder));
		// Back must close the panel without finishing the activity; the panel is polled for
		// because it is not expected to hide at once.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Wait.until(() -> panel.getVisibility() == View.INVISIBLE));
		assertFalse(activity.isFinishing());
		// A second Menu press while the panel is open closes it as well.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(Wait.until(() -> panel.getVisibility() == View.INVISIBLE));
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Giving focus to the filter field while the panel is open is expected to close it too.
		activity.findViewById(R.id.etFilter).requestFocus();
		assertTrue(Wait.until(() -> panel.getVisibility() == View.INVISIBLE));
		// Dismisses every dialog shown so far, including the walls, so none stays open after the
		// test.
		for (Dialog wall : ShadowDialog.getShownDialogs())
			wall.dismiss();
	}

	@Test
	public void packageBroadcastsAddAndDropRows() throws Exception {
		start();
		// Each step changes the installed package, sends the matching package broadcast with a
		// package: URI and waits for the list to reflect it.
		Device.install("com.example.maps", "Maps", "1.0", 1, 2048, 0, false);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
		assertTrue(Wait.until(() -> titles().contains("Maps v1.0")));
		Device.install("com.example.maps", "Maps", "2.0", 2, 2048, 0, false);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.maps")));
		// REPLACED must swap the row, leaving no v1.0 entry behind.
		assertTrue(Wait.until(() -> titles().contains("Maps v2.0") && !titles().contains("Maps v1.0")));
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
		assertTrue(Wait.until(() -> !titles().contains("Maps v2.0")));
		// After removal the list is back to the six packages from setUp.
		assertEquals(6, list.getCount());
		((TextView) activity.findViewById(R.id.etFilter)).setText("maps");
		// A filter for the removed app must match nothing, so the entry is gone from the data the
		// filter works on as well.
		assertEquals(new ArrayList<String>(), titles());
	}

	@Test
	public void adSenseBannerGetsItsSpecAndShowsWhenTheFetchFinishes() throws Exception {
		start();
		GoogleAdView adSense = (GoogleAdView) activity.findViewById(R.id.adview);
		assertEquals(View.VISIBLE, adSense.getVisibility());
		// The GoogleAdView in use calls onStartFetchAd and onFinishFetchAd inside showAds, so it
		// is visible as soon as start returns, and it keeps the spec so the app name can be read
		// back.
		assertEquals(AppUninstaller.APP_NAME, adSense.getAdSenseSpec().getAppName());
	}
}
