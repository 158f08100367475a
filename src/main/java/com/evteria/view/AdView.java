/*
 * Banner view that hosts rotating ads and opens web, download, dial and SMS actions when an ad is
 * clicked. Construction records the window size, sets up the shared HttpEngine, creates a handler
 * bound to this view, starts the ResponseLoop timer with that handler, and registers a package
 * broadcast receiver. initLayout builds a new AdLayout from adLayoutFactory, which must already be
 * set, fills it from the static responseBean, picks the click listener in setEvent and swaps the
 * layout in with showLayout. Attaching, detaching and window focus switch the timer's flags on and
 * off. Most state is static, so every AdView shares the engine, last bean, handler, window size,
 * dialog and ids, and the last one constructed owns the handler.
 */
package com.evteria.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.evteria.animation.AnimationBase;
import com.evteria.animation.AnimationProvider;
import com.evteria.animation.AnimationProviderOne;
import com.evteria.animation.AnimationProviderThree;
import com.evteria.animation.AnimationProviderTwo;
import com.evteria.device.AdConfig;
import com.evteria.sundry.AdListener;
import com.evteria.sundry.HttpEngine;
import com.evteria.sundry.MyBroadCast;
import com.evteria.sundry.ResponseBean;
import com.evteria.sundry.ResponseLoop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AdView extends RelativeLayout {
    /**
     * One dialog is shared by all instances; setVisable builds a new one only when none exists or
     * it is not showing.
     */
    private static WebViewDialogBuilder dialog;
    static HttpEngine httpEngine;
    static ResponseBean responseBean;
    /**
     * Window size set by initWindow and read by the ad layouts to size their parts.
     */
    public static int windowWidth;
    public static int windowHeight;
    static Handler handler;
    private static int screenHeight;
    private static int screenWidth;
    private static String url;
    private static int wallType = 0;
    public static final String[] strArray = { "zhi", "adview", "dian", "_", "3g" };
    /**
     * Ids of the current ad, written by setEvent.
     */
    public static String adID = "";
    public static String adPid = "";
    private RelativeLayout.LayoutParams layoutParams;
    private int adLayoutType;
    private int layoutWidth;
    private int layoutHeight;
    private AnimationProvider animationProvider;
    private AnimationBase animations;
    private ResponseLoop adTimer;
    
    AdLayout currentAdLayout;
    public AdLayout oldAdLayout;
    AdLayoutProvider adLayoutFactory;

    
    public AdListener adListener = null;
    Map params = null;
    /**
     * Each listener holds this view; setEvent chooses one of them per ad.
     */
    public OnClickListener oclWebSite = new AdViewCloseListener(this);

	public OnClickListener oclPhoneCall = new DialClickListener(this);

	public OnClickListener oclDownload = new DownloadClickListener(this);

	public OnClickListener oclSendMessage = new SmsClickListener(this);

	Context context;

	public MyBroadCast broadCast;

	
	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * The engine is created on demand, so this can be called before any AdView exists.
	 */
	public static int inquiryInquiry(Context context) {
		if (httpEngine == null)
			httpEngine = new HttpEngine(context);
		return httpEngine.queryIntegral();
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	/**
	 * Types below 2 open the current ad's website, and nothing before the first ad has come. Types
	 * 2 and 3 expect the url to have been set already by the wall methods. A new dialog is built
	 * only when none exists or the previous one is no longer showing.
	 */
	public static void setVisable(int type, Context context) {
		if(type < 2){
			if (responseBean == null)
				return;
			url = responseBean.getWebsite();
		}
		if (dialog == null)
			dialog = new WebViewDialogBuilder(context, handler, url,windowWidth, windowHeight,type);
		else {
			if (!dialog.isShowing()) {
				dialog = new WebViewDialogBuilder(context, handler, url,windowWidth, windowHeight,type);
			}
		}
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The constructors cast the context to Activity, so inflating this view with any other
		// context throws ClassCastException.
		initWindow((Activity) context);
		Log.i("View", "View construct");
		if (httpEngine == null) {
			httpEngine = new HttpEngine(context);
		}
		httpEngine.initSdk();
		init(context);
		// The receiver is made after init because it needs the handler created there.
		this.broadCast = new MyBroadCast(context, this, handler);
		registerBroadCast(this.broadCast);
		
	}
	
	public AdView(Context context){
		super(context);
		this.context = context;
		initWindow((Activity) context);
		if (httpEngine == null) {
			httpEngine = new HttpEngine(context);
		}
		httpEngine.initSdk();
		init(context);
		this.broadCast = new MyBroadCast(context, this, handler);
		registerBroadCast(this.broadCast);
	}

	private void init(Context context) {
		this.context = context;
		// The view stays hidden until showLayout shows the first ad.
		setVisibility(View.GONE);
		params = new HashMap();
		// Screen sizes come from device info as strings; a non-numeric value makes parseInt throw.
		screenWidth = Integer.parseInt(AdConfig.getInstance(context).getDeviceInfo()
				.getScreenWidth());
		screenHeight = Integer.parseInt(AdConfig.getInstance(context).getDeviceInfo()
				.getScreenHeight());
		handler = new AdViewHandler(this);
		adTimer = ResponseLoop.getInstance(httpEngine, handler);
		// start is skipped when the loop is already alive, so a second AdView reuses a running
		// loop.
		if (!adTimer.isAlive()) {
			adTimer.start();
		}
		// Type 0 makes chooseAdLayout pick an animation at random.
		setAnimationType(0);
	}

	private void registerBroadCast(MyBroadCast broadCast) {
		// The filter matches an action named after the host package plus package install and
		// removal; the "package" scheme is needed for the install and removal intents, which carry
		// package: data.
		IntentFilter filter = new IntentFilter(context.getPackageName());
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(broadCast, filter, null, handler);
		Log.d("Test", "registerBroadCast,Package="
				+ context.getPackageName());
	}

	/**
	 * 打开下载好的APK程序
	 */
	void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Only files whose names end in "apk" open the installer; any other file does nothing.
		if (file.getName().endsWith("apk")) {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");// 安装
			context.startActivity(intent);
		}
	}

	public static Boolean costInquiry(int value, Context context) {
		if (httpEngine == null)
			httpEngine = new HttpEngine(context);
		// True only when the engine's reply is exactly "success".
		return httpEngine.deductIntegral(value).equals("success");
	}

	final void pauseAd() {
		if (adLayoutFactory != null)
			adLayoutFactory.release();
	}

	final void chooseAdLayout() {
		int i = this.adLayoutType;
		if (this.adLayoutType == 0) {
			// Math.random is in [0, 1), so 1 + 3r lies in [1, 4) and truncates to 1, 2 or 3; for
			// example r = 0.5 gives 2.5, hence provider two.
			i = (int) (1.0D + 3.0D * Math.random());
		}
		switch (i) {
		case 1:
			this.animationProvider = new AnimationProviderOne();
			break;
		case 2:
			this.animationProvider = new AnimationProviderTwo(screenWidth,
					this.layoutHeight);
			break;
		case 3:
		// Type 3 and any unknown type use provider three.
		default:
			this.animationProvider = new AnimationProviderThree();
		}
		this.animations = this.animationProvider.createAnimation();
	}

	public int getAnimationType() {
		return this.adLayoutType;
	}

	public String getApiCode() {
		return AdConfig.getInstance(this.context).getPid();
	}

	public String getSDKVersion() {
		return AdConfig.getInstance(this.context).getSdkVersion();
	}

	public void initLayout() {
		this.layoutParams = new RelativeLayout.LayoutParams(this.layoutWidth,
				this.layoutHeight);
		// The outgoing layout plays the exit animation, and oldAdLayout keeps a reference to it.
		if (this.currentAdLayout != null && this.animations != null) {
			this.currentAdLayout.startAnimation(this.animations.exitAnimation);
		}
		oldAdLayout = currentAdLayout;
		currentAdLayout = adLayoutFactory.createLayout(context);
		// The static responseBean must be set before this call, because both the layout and
		// setEvent read it.
		currentAdLayout.setResponseBean(responseBean);
		setEvent();
		showLayout();
		if (this.adListener != null)
			this.adListener.onReceiveAd();
	}

	public void initWindow(Activity activity) {
		windowHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		windowWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// The window size is recorded first, so an open dialog reloads at the new size.
		screenChange();
	}

	@Override
	protected void onAttachedToWindow() {
		// Being attached enables requests and ad display; detaching turns both off.
		this.adTimer.setRequested(true);
		this.adTimer.setAdEnabled(true);
		Log.d("View", "onAttachedToWindow===true");
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		this.adTimer.setRequested(false);
		Log.d("View", "onAttachedToWindow===false");
		this.adTimer.setAdEnabled(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width is capped at 300px, so a 480px view uses 300 and a 240px one keeps 240; the
		// animations are rebuilt because provider two depends on the height.
		if (w > 300)
			layoutWidth = 300;
		else
			this.layoutWidth = w;
		this.layoutHeight = h;
		chooseAdLayout();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("View", "Focus change");
		if (this.hasWindowFocus())
			this.adTimer.setAdEnabled(true);
		else
			this.adTimer.setAdEnabled(false);

	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Log.i("View", "==visibility==" + visibility);
		super.onWindowVisibilityChanged(visibility);
	}

	public void screenChange() {
		if (dialog != null)
			dialog.reload(windowWidth, windowHeight);
	}

	public void sendDownLoadInfo(String website) {

	}

	public void sendSMSBySystem(String smsTo, String smsBody) {
        // The smsto URI opens a messaging app with the recipient and body filled in, and the user
        // sends the message from there.
        Uri uri = Uri.parse("smsto:" + smsTo);
        Intent it = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsBody);
        context.startActivity(it);
    }

	/**
	 * <p>
	 * Description: 设置展示广告的动画类型，0为随机
	 * </p>
	 *
	 * @param type
	 */

	public void setAnimationType(int type) {
		this.adLayoutType = type;
	}

	public void setApiCode(String pid) {
		AdConfig.getInstance(this.context).setPid(pid);
	}

	/**
	 * Click events 1 and 2 open the website, 3 downloads (also recording the app ad id), 4 dials
	 * and 5 sends an SMS. Other values leave the previous listener in place. Every ad's id, empty
	 * or not, replaces the shared static value, so a click reports the ad that was clicked.
	 */
	public void setEvent() {
		AdView.adID = responseBean.getAdid();
		switch (responseBean.getClickEvent()) {
		case 1:
			if (!responseBean.getAdid().equals("")) {
				AdView.adID = responseBean.getAdid();
			}else {
				AdView.adID = "";
			}
			this.setOnClickListener(oclWebSite);
			break;
		case 2:
			if (!responseBean.getAdid().equals("")) {
				AdView.adID = responseBean.getAdid();
			}else {
				AdView.adID = "";
			}
			this.setOnClickListener(oclWebSite);
			break;
		case 3:
			// Only download ads set adPid; events 4 and 5 leave it at the previous download ad's
			// value.
			if (!responseBean.getAppAdId().equals("")) {
				AdView.adPid = responseBean.getAppAdId();
			}else {
				adPid = "";
			}
			if (!responseBean.getAdid().equals("")) {
				AdView.adID = responseBean.getAdid();
			}else {
				AdView.adID = "";
			}
			this.setOnClickListener(oclDownload);
			break;
		case 4:
			this.setOnClickListener(oclPhoneCall);
			break;
		case 5:
			this.setOnClickListener(oclSendMessage);
			break;
		}
	}

	public void setKeyWord(String key) {// 用户可设置关键字
		// httpEngine is static and created lazily, so this needs an AdView or one of the static
		// entry points to have run first.
		httpEngine.setExtraInfo(key);
	}

	/**
	 * <p>
	 * Description:设置广告监听，广告拉取并展示成功后调用onReceiveAd
	 * </p>
	 *
	 * @param adListener
	 */

	public void setReceiveAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	/**
	 * Every animation type replaces all children with the new layout and makes the view visible.
	 */
	public void showLayout() {
		this.removeAllViews();
		if (this.animations != null)
			this.currentAdLayout.startAnimation(this.animations.enterAnimation);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setVisibility(View.VISIBLE);
		this.addView(this.currentAdLayout, layoutParams);
		// The params are dropped after use, and initLayout makes new ones.
		layoutParams = null;
	}

	/**
	 * <p>
	 * Description:打开广告网页
	 * </p>
	 *
	 */

	public void startWapView() {
		// Type 0 opens the current ad's website.
		AdView.setVisable(0, context);
		AdView.wallType = 0;
	}

	public static void startYourselfWall(Context context) {
		if (httpEngine == null)
			httpEngine = new HttpEngine(context);
		// The wall address is the fixed base plus the engine's helper data; it must be set before
		// setVisable, because types 2 and 3 use the stored url.
		url = "http://ad.adserver.example/SmartphoneServer/wall/myList.shtml" + httpEngine.getHelperData();
		AdView.setVisable(3, context);
	}
	
	public static void startrecommendWall(Context context) {
		if (httpEngine == null)
			httpEngine = new HttpEngine(context);
		url = "http://ad.adserver.example/SmartphoneServer/wall/mutualList.shtml" + httpEngine.getHelperData();
		AdView.setVisable(2, context);
		AdView.wallType = 2;
	}
	
	public void unRegisterBroadCast(Activity activity) {
		// Pass the Activity given to the constructor, since that is the context the receiver was
		// registered on.
		activity.unregisterReceiver(broadCast);
	}
}
