/*
 * Lists the installed non-system packages with their icon, size and date. The user can sort them
 * by name, size or date, filter them by typed text, and open the system uninstall screen for one
 * row or for every checked row. onCreate restores preferences through loadSettings and loads the
 * cached entries. It then starts loadAppsListTask, which rebuilds the list from PackageManager and
 * reuses a cached entry when its package name and version code match. A broadcast receiver keeps
 * the list in step with package add, remove and replace events. compareDefault is shared state: it
 * holds the active criterion, and every comparator reads its asc flag. onDestroy prunes and saves
 * the cache and writes the sort preferences.
 */
package com.jaltatix.appremover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.view.AdView;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppUninstaller extends Activity {
	/**
	 * These four values are passed to the ad spec built at the end of onCreate.
	 */
	public static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	public static final String COMPANY_NAME = "ExampleSoft";
	public static final String APP_NAME = "AppRemover";
	public static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
	
	/**
	 * Gates logDebug; while false, nothing is written to the log.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Key for the notification toggle behind cbIcon; DEFAULT_SHOW_ICON is the fallback when the
	 * key has never been stored.
	 */
	static final  String PREF_NOTIFICATION = "show_notification";
	public static boolean DEFAULT_SHOW_ICON = true;
	private static final String PREF_FILTER_PANEL = "show_filter_panel";
	
	/**
	 * The stored int picks the starting comparator in loadSettings (1 name, 2 size, 3 date), and
	 * onDestroy writes it back from compareDefault.
	 */
	private static final String PREF_DEFAULT_SORT = "default_sort";
	private static final int PREF_ORDER_NAME = 1;
	private static final int PREF_ORDER_SIZE = 2;
	private static final int PREF_ORDER_DATE = 3;
	
	/**
	 * One direction flag per criterion; each defaults to true when absent and is saved in
	 * onDestroy.
	 */
	private static final String PREF_SORT_NAME_ASC = "sort_name_asc";
	private static final String PREF_SORT_SIZE_ASC = "sort_size_asc";
	private static final String PREF_SORT_DATE_ASC = "sort_date_asc";
	private static final String PREF_SHOW_CHECKBOXES = "show_checkboxes";
	
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	private InputMethodManager imm;
	private LinearLayout llFilter, llMenu, llUninstall;
	private CheckBox cbFilter, cbCheckboxes, cbAll, cbIcon;
	private Button btnName, btnSize, btnDate, btnUninstall;
	private EditText etFilter;
	
	private ListView lvUninstall;
	private PackageManager pm;
	private UninstallAdapter adapter;
	private List<PackageInfo> pmList;
	
	/**
	 * compareDefault always points at one of the three CompareItems objects. CompareItems does not
	 * override equals, so the equals checks elsewhere compare references.
	 */
	private CompareItems compareName, compareSize, compareDate, compareDefault;
	private String nameAZ, nameZA, dateNewOld, dateOldNew;
	/**
	 * Read by getView on every bind to decide row padding and whether the row checkbox shows.
	 */
	private boolean showChecked;
	
	/**
	 * Kept so onDestroy can tell whether the background load finished before it prunes the cache.
	 */
	private AsyncTask<Void, String, ArrayList<EntryInfo>> task;
	private TextView tvLoading;
	/**
	 * Entries loaded from disk and extended with new ones. The background task and the main thread
	 * both touch items, and both lock on this object. An exists flag of false means no installed
	 * package has claimed the entry.
	 */
	private EntryContainer cachedIconsList;
	/**
	 * Set when the background task creates a fresh entry, so onDestroy saves the cache even if
	 * nothing was pruned.
	 */
	private boolean serialListChanged = false;
	/**
	 * Placeholder values; onCreate recomputes icon_size, and loadSettings reads both paddings from
	 * resources.
	 */
	private int icon_size=40, padding_left = 0, padding_left_default = 0;
	
	private Animation animToRight, animFromRight;
	
	/**
	 * One listener serves four checkboxes, told apart by view id.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()){
			case R.id.cbAll:
				// getCount walks the currently displayed, possibly filtered, list, so entries
				// hidden by the filter keep their old checked flag.
				for (int i=0, size=adapter.getCount();i<size;i++){
					EntryInfo item = adapter.getItem(i);
					item.checked = isChecked;
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.cbIcon:
				Utilities.updateNotification(AppUninstaller.this, isChecked);
				// commit writes the preference synchronously, so the choice survives even if the
				// activity is killed right after.
				editor.putBoolean(PREF_NOTIFICATION, isChecked);
			    editor.commit();
				break;
			case R.id.cbCheckboxes:
				showChecked = isChecked;
				// Invalidating rebuilds every row, so getView reapplies the padding and checkbox
				// visibility for the new mode.
				adapter.notifyDataSetInvalidated();
				llUninstall.setVisibility(isChecked?View.VISIBLE:View.GONE);
				break;
			case R.id.cbFilter:
				updateFilterVisibility(isChecked);
				break;
			}
			
		}
	};
	
	GoogleAdView googleAdView;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall);
		//set EvteRia ad
	    adView = new AdView(this);
	    // The banner fills the width at a fixed 50 px height and is pinned bottom-right on top of
	    // the inflated layout.
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                50);
	    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
	    addContentView(adView, params);
	    
		pm = getPackageManager();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// All three start ascending; loadSettings later overwrites asc from preferences.
		compareName = new CompareItems(nameComparator, true, getString(R.string.sort_by_name));
		compareSize = new CompareItems(sizeComparator, true, getString(R.string.sort_by_size));
		compareDate = new CompareItems(dateComparator, true, getString(R.string.sort_by_date));
		
		nameAZ = getString(R.string.name_az);
		nameZA = getString(R.string.name_za);
		dateNewOld = getString(R.string.date_new_old);
		dateOldNew = getString(R.string.date_old_new);
		
		// Starts with an empty list; the real data arrives in onPostExecute through setNewData.
		adapter = new UninstallAdapter(this, new ArrayList<EntryInfo>());
		
		lvUninstall = (ListView)findViewById(R.id.lvUninstall);
		lvUninstall.setOnItemClickListener(adapter);
		// Lets the row checkboxes take clicks while a tap elsewhere on the row still reaches
		// onItemClick.
		lvUninstall.setItemsCanFocus(true);
		lvUninstall.setAdapter(adapter);
		
		tvLoading = (TextView)findViewById(R.id.tvLoading);
		
		// Scales the platform app icon size down and truncates it, for example 48 px / 1.4 =
		// 34.28, giving 34 px.
		icon_size = (int)(getResources().getDimensionPixelSize(android.R.dimen.app_icon_size)/1.4);
		etFilter = (EditText)findViewById(R.id.etFilter); 
		// Gaining focus while the settings panel is open slides the panel out; losing focus hides
		// the soft keyboard.
		etFilter.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && llMenu.getVisibility() == View.VISIBLE) {
					llMenu.startAnimation(animToRight);
				}
				if (!hasFocus){
					imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0);
				}
			}
		});
		etFilter.setOnClickListener(listener);
		etFilter.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				// Every edit reruns the adapter filter; Filter computes on a worker thread and
				// publishes on the UI thread.
				adapter.getFilter().filter(s);
			}
		});
		findViewById(R.id.btnClear).setOnClickListener(listener);
		btnName = (Button) findViewById(R.id.btnName);
		btnName.setOnClickListener(listener);
		btnSize = (Button) findViewById(R.id.btnSize);
		btnSize.setOnClickListener(listener);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnDate.setOnClickListener(listener);
		btnUninstall = (Button) findViewById(R.id.btnUninstall);
		btnUninstall.setOnClickListener(listener);
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		editor = settings.edit();

		cbIcon = (CheckBox)findViewById(R.id.cbIcon);
		cbFilter = (CheckBox)findViewById(R.id.cbFilter);
		cbFilter.setOnCheckedChangeListener(checkedListener);
		cbCheckboxes = (CheckBox)findViewById(R.id.cbCheckboxes);
		cbCheckboxes.setOnCheckedChangeListener(checkedListener);
		cbAll = (CheckBox)findViewById(R.id.cbAll);
		cbAll.setOnCheckedChangeListener(checkedListener);
		llMenu = (LinearLayout)findViewById(R.id.llMenu);
		// Returning true consumes every touch on the panel, so taps don't fall through to the list
		// beneath it.
		llMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		llFilter = (LinearLayout)findViewById(R.id.llFilter);
		llUninstall = (LinearLayout)findViewById(R.id.llUninstall);
		
		// Must run after the views and the three CompareItems exist, because loadSettings sets
		// their state and button labels.
		loadSettings();
		//set afterwards
		cbIcon.setOnCheckedChangeListener(checkedListener);
		animToRight = AnimationUtils.loadAnimation(this, R.anim.to_right);
		animFromRight = AnimationUtils.loadAnimation(this, R.anim.from_right);
		
		// Only the slide-out animation needs a listener: its end hides llMenu, which stays visible
		// while the animation plays.
		animToRight.setAnimationListener(aListenerToRight);
		
		long a = System.currentTimeMillis();
		// Loaded before the task starts, because doInBackground matches installed packages against
		// these items.
		cachedIconsList = Utilities.loadSerialApps(this);
		logDebug("Icon cache loading time: " + (System.currentTimeMillis()-a));
		// show the loading text only when there is no cached list to display
		if (cachedIconsList.items.size() == 0){
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText(R.string.loading_installed_apps_format);
		}
		
		task = new loadAppsListTask().execute();
		// These package broadcasts carry package: URIs, and without addDataScheme("package") the
		// filter would not match them.
		IntentFilter f = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		f.addAction(Intent.ACTION_PACKAGE_REMOVED);
		f.addAction(Intent.ACTION_PACKAGE_REPLACED);
		f.addDataScheme("package");
		registerReceiver(ApplicationsIntentReceiver, f);
		
		googleAdView = (GoogleAdView) findViewById(R.id.adview);
		// Kept hidden until an ad has finished loading, when onFinishFetchAd shows it.
		googleAdView.setVisibility(View.GONE);
		googleAdView.setAdViewListener(new AdViewListener() {
			public void onStartFetchAd() {
			}

			public void onFinishFetchAd() {
				googleAdView.setVisibility(View.VISIBLE);
			}

			public void onClickAd() {
			}

			public void onAdFetchFailure() {
			}
		});
		AdSenseSpec adSenseSpec;			
		adSenseSpec = new AdSenseSpec(CLIENT_ID)	
				.setCompanyName(COMPANY_NAME)
				.setAppName(APP_NAME)
				.setChannel(CHANNEL_ID)
				.setAdType(AdSenseSpec.AdType.TEXT_IMAGE)
				.setAdTestEnabled(false);
		
		googleAdView.showAds(adSenseSpec);
		
		if (haveInternet()){
			googleAdView.showAds(adSenseSpec);
		}
			
	}
	
	/**
	 * Returns false with no active network or a disconnected one; a roaming connection also counts
	 * as unavailable.
	 */
	private boolean haveInternet() {
		final ConnectivityManager manager = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE); 
		final NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			return false;
		}
		return !netInfo.isRoaming();
	}


	/**
	 * Builds a two-line label of criterion name and direction; asc true shows nameAZ, "[9-0]" or
	 * dateNewOld for the matching button.
	 */
	private void updateButtonName(int id){
		switch (id){
		case R.id.btnName:
			btnName.setText(new StringBuilder(compareName.name).append("\n").append(compareName.asc?nameAZ:nameZA).toString());
			break;
		case R.id.btnSize:
			btnSize.setText(new StringBuilder(compareSize.name).append("\n").append(compareSize.asc?"[9-0]":"[0-9]").toString());
			break;
		case R.id.btnDate:
			btnDate.setText(new StringBuilder(compareDate.name).append("\n").append(compareDate.asc?dateNewOld:dateOldNew).toString());
			break;
		}
	}

	private void loadSettings(){
		// The settings panel stays hidden until the menu key opens it.
		llMenu.setVisibility(View.INVISIBLE);
		boolean showIcon = settings.getBoolean(PREF_NOTIFICATION, DEFAULT_SHOW_ICON);
		cbIcon.setChecked(showIcon);
		Utilities.updateNotification(this, showIcon);
		// Defaults to name order when nothing has been saved, and that button is marked active.
		int default_order = settings.getInt(PREF_DEFAULT_SORT, PREF_ORDER_NAME);
		switch (default_order){
		case PREF_ORDER_NAME:
			compareDefault = compareName;
			btnName.setBackgroundResource(R.drawable.btn_active);
			break;
		case PREF_ORDER_SIZE:
			compareDefault = compareSize;
			btnSize.setBackgroundResource(R.drawable.btn_active);
			break;
		case PREF_ORDER_DATE:
			compareDefault = compareDate;
			btnDate.setBackgroundResource(R.drawable.btn_active);
			break;
		}
		compareName.asc = settings.getBoolean(PREF_SORT_NAME_ASC, true);
		compareSize.asc = settings.getBoolean(PREF_SORT_SIZE_ASC, true);
		compareDate.asc = settings.getBoolean(PREF_SORT_DATE_ASC, true);
		updateButtonName(R.id.btnName);
		updateButtonName(R.id.btnSize);
		updateButtonName(R.id.btnDate);
		// after compareDefault is set: clearing the filter field filters and sorts the list
		boolean showFilter = settings.getBoolean(PREF_FILTER_PANEL, false);
		cbFilter.setChecked(showFilter);
		updateFilterVisibility(showFilter);
		// The listener on cbCheckboxes may already have set showChecked; this assignment makes the
		// field match the preference either way.
		showChecked = settings.getBoolean(PREF_SHOW_CHECKBOXES, false);
		cbCheckboxes.setChecked(showChecked);
		llUninstall.setVisibility(showChecked?View.VISIBLE:View.GONE);
		// padding_left is used when row checkboxes show, padding_left_default when they are
		// hidden.
		padding_left = getResources().getDimensionPixelSize(R.dimen.list_item_padding_left); 
		padding_left_default = getResources().getDimensionPixelSize(R.dimen.list_item_padding_left_default);
	}

	/**
	 * Hiding the panel clears the text so the list isn't left filtered by text the user can no
	 * longer see; the state is committed right away.
	 */
	private void updateFilterVisibility(boolean isChecked){
		llFilter.setVisibility(isChecked?View.VISIBLE:View.GONE);
		if (!isChecked){
			etFilter.setText("");
		}
	    editor.putBoolean(PREF_FILTER_PANEL, isChecked);
	    editor.commit();
	}
	
	/**
	 * Reused buffer reset at the start of each getTitleFromPackageInfo call.
	 */
	private StringBuilder titleSB = new StringBuilder(15);
	/**
	 * Builds a row entry from a PackageInfo. File.length returns 0 for a missing file, so a
	 * package without a dex cache file adds nothing: a 2,000,000-byte APK plus a 500,000-byte
	 * cache gives fileSize 2,500,000.
	 */
	private EntryInfo createEntry(PackageInfo p){
		File apkfile = new File(p.applicationInfo.sourceDir);
		File cache = new File("/data/dalvik-cache/data@app@"+p.packageName+"@classes.dex");
		EntryInfo entry = new EntryInfo();
		entry.packagename = p.packageName;
		entry.title = getTitleFromPackageInfo(p);
		entry.icon = Utilities.createIconThumbnail(pm.getApplicationIcon(p.applicationInfo), this, icon_size);
		// The byte form is what the cache keeps, so doInBackground can rebuild the icon with
		// decodeByteArray without asking PackageManager again.
		entry.icon_buf = Utilities.convertDrawableToByteArray(entry.icon);
		entry.fileSize = apkfile.length() + cache.length();
		entry.date = apkfile.lastModified();
		entry.fileAndDateText = new StringBuilder(SizeFormat.format(entry.fileSize, 200)).
				append("\n").append(Utilities.convertDateToText(entry.date, "MMM d, yyyy")).toString();
		entry.versionCode = p.versionCode;
		// Marks the entry as installed, so onDestroy does not prune it.
		entry.exists = true;
		return entry;
	}

	/**
	 * Falls back to the package name when the label is empty or the text "null", then appends " v"
	 * and the versionName when there is one. For example, "Notes" with version "1.2" gives "Notes
	 * v1.2", and an empty label for com.x with no version gives "com.x".
	 */
	private String getTitleFromPackageInfo(PackageInfo p){
		titleSB.setLength(0);
		titleSB.append(pm.getApplicationLabel(p.applicationInfo).toString());
		if (titleSB.toString().equals("null") || titleSB.length()==0){
			 titleSB.setLength(0);
			 titleSB.append(p.packageName);
		}
		titleSB.append(p.versionName!=null ? " v" + p.versionName : "");
		return titleSB.toString();
	}
	
	/**
	 * Tests the FLAG_SYSTEM bit; doInBackground skips packages for which this is true.
	 */
	public static boolean isSystemApp( ApplicationInfo mAppInfo ){
	     return (mAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	 }

	@Override
	protected void onResume() {
		super.onResume();
		// Moves focus to the list each time the activity returns to the foreground.
		if (lvUninstall != null) lvUninstall.requestFocus();
	}

	@Override
	protected void onDestroy() {
		adView.unRegisterBroadCast(this);
		unregisterReceiver(ApplicationsIntentReceiver);
		//if we have new packages or deleted, updating serial array
		if (task != null && task.getStatus() == AsyncTask.Status.FINISHED){
			boolean save = false;
			for (Iterator<EntryInfo> iterator = cachedIconsList.items.iterator(); iterator.hasNext();) {
				EntryInfo item = iterator.next();
				if (!item.exists){
					iterator.remove();
					save = true;
				}
			}
			if (save || serialListChanged){
				Utilities.saveSerialApps(this, cachedIconsList);	
			}
		}
		// Maps the active criterion back to its int; anything that is neither name nor size is
		// stored as date.
		if (compareDefault.equals(compareName)){
			editor.putInt(PREF_DEFAULT_SORT, PREF_ORDER_NAME);
		}else if (compareDefault.equals(compareSize)){
			editor.putInt(PREF_DEFAULT_SORT, PREF_ORDER_SIZE);
		}else{
			editor.putInt(PREF_DEFAULT_SORT, PREF_ORDER_DATE);
		}
		editor.putBoolean(PREF_SORT_NAME_ASC, compareName.asc);
		editor.putBoolean(PREF_SORT_SIZE_ASC, compareSize.asc);
		editor.putBoolean(PREF_SORT_DATE_ASC, compareDate.asc);
		// Only the checkbox mode is saved here; the filter-panel and icon preferences are
		// committed when toggled.
		editor.putBoolean(PREF_SHOW_CHECKBOXES, showChecked);
		editor.commit();
		super.onDestroy();
	}

	/**
	 * View to accelerate scrolling in the lists 
	 * while maintaining light-weight object creation 
	 */
	private class ViewHolder{
		/**Displays app name */
		TextView title;
		/**Displays app memory size*/
		TextView memory;
		/**Displays CheckBox*/
		CheckBox cbChecked;
	}

	
	/**
	 * First time created list is empty and we don't copy the whole array (to extract filtered list) 
	 */
	private class UninstallAdapter extends BaseAdapter implements Filterable, AdapterView.OnItemClickListener, View.OnClickListener {
		/**
		 * mList is the displayed list, filtered and sorted. mOriginalValues is the unfiltered
		 * snapshot, null until setNewData or the first filter run creates it.
		 */
		protected List<EntryInfo> mList;
		protected final LayoutInflater mInflater;
		/**
		 * Guards creating and copying the snapshot, since performFiltering runs on a Filter worker
		 * thread.
		 */
		private final Object mLock = new Object();
		private ArrayFilter mFilter;
		private ArrayList<EntryInfo> mOriginalValues = null;
		
		
		public UninstallAdapter(Context context, List<EntryInfo> procList){
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = procList;
		}
		
		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public EntryInfo getItem(int position) {
			return mList==null?null:mList.get(position);
		}
		
		/**
		 * Sorts in place with the active comparator and refreshes the rows; nothing happens while
		 * mList is null.
		 */
		public void sort(){
			if (mList!=null){
				Collections.sort(mList, compareDefault.comparator);
				notifyDataSetChanged();
			}
		}

		/**
		 * The parameter chooses the comparator, but direction still comes from the field
		 * compareDefault that each comparator reads.
		 */
		public void sort(CompareItems compareDefault){
			if (mList!=null){
				Collections.sort(mList, compareDefault.comparator);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Replaces the displayed list, takes a fresh snapshot copy under the lock, then sorts the
		 * displayed list.
		 */
		public void setNewData(List<EntryInfo> procList){
			mList = procList;
			synchronized (mLock) {
				mOriginalValues = new ArrayList<EntryInfo>(mList);
			}
			sort(compareDefault);
		}
		
		/**
		 * Appends to both lists unsorted; addNewPackage calls sort right after.
		 */
		public void addEntry(EntryInfo entry){
			if (mList!=null) mList.add(entry);
			if (mOriginalValues!=null) mOriginalValues.add(entry);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.uninstall_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.tvTitle);
				holder.memory = (TextView)convertView.findViewById(R.id.tvMemory);
				holder.cbChecked = (CheckBox)convertView.findViewById(R.id.cbChecked);
				// The adapter itself handles every row checkbox and finds the row through the
				// position tag set below.
				holder.cbChecked.setOnClickListener(this);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			EntryInfo apk = mList.get(position);
			holder.title.setText(apk.title);
			holder.title.setCompoundDrawablesWithIntrinsicBounds(apk.icon, null, null, null);
			// INVISIBLE rather than GONE keeps the checkbox's space, and the title padding changes
			// to match each mode.
			if (showChecked){
				holder.title.setPadding(padding_left, 0, 0, 0);
				holder.cbChecked.setVisibility(View.VISIBLE);
				holder.cbChecked.setChecked(apk.checked);
			}else{
				holder.title.setPadding(padding_left_default, 0, 0, 0);
				holder.cbChecked.setVisibility(View.INVISIBLE);
			}
			// Re-set on every bind because recycled rows move to new positions.
			holder.cbChecked.setTag(position);
			holder.memory.setText(apk.fileAndDateText);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
		}

		private class ArrayFilter extends Filter {
			/**
			 * An empty prefix returns a copy of the whole snapshot; otherwise titles are matched
			 * case-insensitively by substring.
			 */
			protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // Takes the snapshot lazily if filtering runs before setNewData has made one.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<EntryInfo>(mList);
                    }
                }

                if (prefix == null || prefix.length() == 0) {
                    synchronized (mLock) {
                        // A copy, so sorting mList in publishResults can't reorder the snapshot.
                        ArrayList<EntryInfo> list = new ArrayList<EntryInfo>(mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<EntryInfo> values = mOriginalValues;
                    final int count = values.size();

                    final ArrayList<EntryInfo> newValues = new ArrayList<EntryInfo>(count);

                    for (int i = 0; i < count; i++) {
                        final EntryInfo value = values.get(i);
                        String valueText = value.title.toString();
                        valueText = valueText.toLowerCase();
                        // Example: typing "TES" becomes "tes", which is contained in "notes v1.2",
                        // so that entry is kept.
                        if (valueText.contains(prefixString)){
                        	newValues.add(value);
                        }else {
                        	final String[] words = valueText.split(" ");
                            final int wordCount = words.length;
                            // Start at index 0, in case valueText starts with space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].contains(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
			@Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread: it swaps in the filtered list and sorts it; with zero
                // results the list is invalidated rather than refreshed.
                mList = (List<EntryInfo>) results.values;
                sort(compareDefault);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                	notifyDataSetInvalidated();
                }
            }
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			logDebug(v.getClass().getSimpleName());
			// ACTION_DELETE with a package: URI opens the system uninstall confirmation; the list
			// changes later, when the removal broadcast arrives.
			Uri packageURI = Uri.parse("package:"+getItem(position).packagename);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			startActivity(uninstallIntent);
		}

		@Override
		public void onClick(View v) {
			// Reads the row position from the tag and stores the state on the entry, so it
			// survives row recycling and getView can restore it.
			int pos = (Integer)v.getTag();
			getItem(pos).checked = ((CheckBox)v).isChecked();
		}
	}

	/**
	 * A package that can't be found by the time this runs raises NameNotFoundException, which is
	 * ignored, so nothing is added.
	 */
	private void addNewPackage(String packageName) {
		try {
			logDebug("ACTION_PACKAGE_ADDED: "+packageName);
			PackageInfo p = pm.getPackageInfo(packageName, 0);
			EntryInfo entry = createEntry(p); 
			adapter.addEntry(entry);
			adapter.sort();
			// Locked because the background task may be iterating the same items list.
			synchronized (cachedIconsList) {
				cachedIconsList.items.add(entry);
			}
		} catch (PackageManager.NameNotFoundException e) {}
	}

	/**
	 * Removes only the first match, from the displayed list and the unfiltered snapshot.
	 */
	private void removePackage(String packageName) {
		for (int i=0, size = adapter.getCount();i<size;i++){
			EntryInfo entry = adapter.getItem(i);
			if (entry.packagename.equals(packageName)){
				adapter.mList.remove(i);
				// Removed by object rather than index, because the snapshot is in a different
				// order from the sorted displayed list.
				if (adapter.mOriginalValues!=null) adapter.mOriginalValues.remove(entry);
				adapter.sort();
				break;
			}
		}
	}
	
	private class loadAppsListTask extends AsyncTask<Void, String, ArrayList<EntryInfo>>{

		@Override
		protected ArrayList<EntryInfo> doInBackground(Void... params) {
			pmList = pm.getInstalledPackages(0);
			ArrayList<EntryInfo> dataList = new ArrayList<EntryInfo>();
			//check on existence
			for (PackageInfo p:pmList){
				// System packages never enter the list or the cache.
				if(isSystemApp(p.applicationInfo)) continue;
				
				boolean needToAdd = true;
				// a package added meanwhile appends to the cache on the main thread
				synchronized (cachedIconsList) {
					for (Iterator<EntryInfo> iterator=cachedIconsList.items.iterator(); iterator.hasNext();){
						EntryInfo item = iterator.next();
						// The !exists test lets each cached entry be claimed only once. If a
						// package's version code changed, for example 5 cached and 6 installed, no
						// entry matches: a fresh one is built, and the old one stays false and is
						// pruned in onDestroy.
						if (!item.exists && item.packagename.equals(p.packageName) && item.versionCode==p.versionCode){
							needToAdd = false;
							item.icon = new FastBitmapDrawable(
									BitmapFactory.decodeByteArray(item.icon_buf, 0, item.icon_buf.length));
							item.exists = true;
							dataList.add(item);
							break;
						}
					}
					if (needToAdd){
						// Builds the icon and reads file sizes, the costly path that the cache
						// avoids.
						EntryInfo item = createEntry(p); 
						cachedIconsList.items.add(item);
						serialListChanged = true;
						dataList.add(item);
					}
				}
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(ArrayList<EntryInfo> result) {
			super.onPostExecute(result);
			if (adapter==null){
				adapter = new UninstallAdapter(getApplicationContext(), result);
			}else{
				adapter.setNewData(result);
			}
			if (lvUninstall != null) lvUninstall.requestFocus();
			tvLoading.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			tvLoading.setText(values[0]);
		}
		
	}

	/**
	 * Pairs a comparator with its button title and its own direction flag, which the button
	 * toggles and onDestroy saves.
	 */
	class CompareItems{
		Comparator<EntryInfo> comparator;
		String name;
		boolean asc=true;
		CompareItems(Comparator<EntryInfo> comparator, boolean asc, String name){
			this.comparator=comparator;
			this.asc=asc;
			this.name=name;
		}
	}

	/**
	 * Collator orders titles by the default locale's rules rather than by raw character codes;
	 * while asc is true the order runs A to Z.
	 */
	private final Comparator<EntryInfo> nameComparator = new Comparator<EntryInfo>() {
		private final Collator collator = Collator.getInstance();
		
		public final int compare(EntryInfo a, EntryInfo b) {
			CharSequence sa = a.title;
			CharSequence sb = b.title;
			return compareDefault.asc?collator.compare(sa, sb):collator.compare(sb, sa);
		}
	};
	
	/**
	 * Orders by the APK's last-modified time in milliseconds: newest first while compareDefault.asc
	 * is true, as the button's [new-old] label says, and oldest first when it is false.
	 */
	private final Comparator<EntryInfo> dateComparator = new Comparator<EntryInfo>() {
		public final int compare(EntryInfo a, EntryInfo b) {
			return compareDefault.asc?Long.valueOf(b.date).compareTo(a.date)
					:Long.valueOf(a.date).compareTo(b.date);
		}
	};
	
	/**
	 * Orders by the combined APK and dex-cache byte count computed in createEntry: largest first
	 * while compareDefault.asc is true, as the button's [9-0] label says; false reverses the order.
	 */
	private final Comparator<EntryInfo> sizeComparator = new Comparator<EntryInfo>() {
		public final int compare(EntryInfo a, EntryInfo b) {
			return compareDefault.asc?Long.valueOf(b.fileSize).compareTo(a.fileSize)
					:Long.valueOf(a.fileSize).compareTo(b.fileSize);
		}
	};
	
	/**
	 * Handles the clear button, taps on the filter field, batch uninstall and the three sort
	 * buttons.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnClear:
				etFilter.setText("");
				break;
			case R.id.etFilter:
				// Covers taps while the field already has focus, when the focus listener would not
				// fire.
				if (etFilter.isInputMethodTarget() && llMenu.getVisibility() == View.VISIBLE){
					llMenu.startAnimation(animToRight);
				}
				break;
			case R.id.btnUninstall:
				// Starts one uninstall confirmation per checked entry among the displayed rows, so
				// three checked rows open three dialogs.
				for (int i=0, size=adapter.getCount();i<size;i++){
					EntryInfo item = adapter.getItem(i);
					if (item.checked){
						Uri packageURI = Uri.parse("package:"+item.packagename);
						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
						startActivity(uninstallIntent);
					}
				}
				
				break;
			case R.id.btnName:
				// Tapping another criterion switches to it with its own saved direction; tapping
				// the active one flips its direction. For example, tapping name twice while name
				// is active and ascending gives Z-A, then A-Z.
				if (!compareDefault.equals(compareName)){
					compareDefault = compareName;
				}else{
					compareDefault.asc = !compareDefault.asc;
				}
				updateButtonName(R.id.btnName);
				adapter.sort(compareDefault);
				// The background marks which criterion is active; the other two buttons are reset.
				btnName.setBackgroundResource(R.drawable.btn_active);
				btnSize.setBackgroundResource(R.drawable.btn_back);
				btnDate.setBackgroundResource(R.drawable.btn_back);
				break;
			case R.id.btnSize:
				if (!compareDefault.equals(compareSize)){
					compareDefault = compareSize;
				}else{
					compareDefault.asc = !compareDefault.asc;
				}
				updateButtonName(R.id.btnSize);
				adapter.sort(compareDefault);
				btnName.setBackgroundResource(R.drawable.btn_back);
				btnSize.setBackgroundResource(R.drawable.btn_active);
				btnDate.setBackgroundResource(R.drawable.btn_back);
				break;
			case R.id.btnDate:
				if (!compareDefault.equals(compareDate)){
					compareDefault = compareDate;
				}else{
					compareDefault.asc = !compareDefault.asc;
				}
				updateButtonName(R.id.btnDate);
				adapter.sort(compareDefault);
				btnName.setBackgroundResource(R.drawable.btn_back);
				btnSize.setBackgroundResource(R.drawable.btn_back);
				btnDate.setBackgroundResource(R.drawable.btn_active);
				break;
			}
		}
	};
	
	/**
	 * Takes the package name from the URI, so "package:com.example.app" yields "com.example.app".
	 * A replace is handled as remove then add, which rebuilds the entry with the new version's
	 * title, size and date.
	 */
	private BroadcastReceiver ApplicationsIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Uri data = intent.getData();
			String packageName = data.getEncodedSchemeSpecificPart();
			logDebug("action: "+action);
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
				addNewPackage(packageName);
			}else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)){
				removePackage(packageName);
			}else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)){
				removePackage(packageName);
				addNewPackage(packageName);
			}
		}
	};
	
	 /**
	  * Hiding only at the end keeps the panel visible while it slides out.
	  */
	 Animation.AnimationListener aListenerToRight = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				llMenu.setVisibility(View.INVISIBLE);
			}
	};
	
	
	/**
	 * The menu key opens the recommendation wall and toggles the settings panel. Back closes an
	 * open panel instead of leaving the activity; other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			logDebug("KEYCODE_MENU");
			AdView.startrecommendWall(this);
			showSettingsWindow();
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if (llMenu.getVisibility() == View.VISIBLE) {
				showSettingsWindow();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Toggles the panel. When open, it slides out, and aListenerToRight hides it at the end;
	 * otherwise it is made visible, slides in, and the keyboard is hidden.
	 */
	private void showSettingsWindow() {
		if (llMenu.getVisibility() == View.VISIBLE){
			llMenu.startAnimation(animToRight);
		}else{
			llMenu.setVisibility(View.VISIBLE);
			llMenu.startAnimation(animFromRight);
			imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0);
		}
	}
	
	/**
	 * Logs at info level under the class's simple name, and only while DEBUG is true.
	 */
	private static void logDebug(String message){
		if (DEBUG) Log.i(AppUninstaller.class.getSimpleName(), message);
	}
}
