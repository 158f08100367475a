/*
 * Assembles the device and app parameters sent with ad requests. The constructor fills a key-value
 * map once from the shared AdConfig, device and telephony details. It passes pid, deviceId and
 * imsi through StringCodec.decode with the static appKey, then copies fifteen map entries into a
 * base list of name-value pairs. Setters change entries such as showType, aid, appAdId and
 * keyword. They must run before the getter that should report them, because each getter appends
 * the current map values to the base list and returns that list.
 */
package com.evteria.device;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evteria.sundry.HttpEngine;
import com.evteria.util.StringCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AdRequest {

	private final String signSecret = "YOUR_SIGN_SECRET";
	private DeviceInfo deviceInfo;
	private TelephonyInfo telephonyInfo;
	private ClientInfo clientInfo;
	private Context context;
	private TelephonyManager tm;
	private List baseParams;
	private Map params;
	private List pendingParams;
	private List requestParams;
	public static String lastQuery = "";
	public static String appKey = "";
	private HttpEngine httpEngine;

	public AdRequest(Context context, HttpEngine httpEngine) {
		this.context = context;
		this.httpEngine = httpEngine;
		// If this is the first AdConfig request in the process, this context is the one whose
		// manifest meta-data supplies pid and channel.
		deviceInfo = AdConfig.getInstance(context).getDeviceInfo();
		telephonyInfo = AdConfig.getInstance(context).getTelephonyInfo();
		clientInfo = AdConfig.getInstance(context).getClientInfo();
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// appKey is static, so every instance shares it, and the most recently constructed one
		// sets its value.
		appKey = HttpEngine.getAppKey().trim();
		
		// initParams must run first: it creates the lists and fills the map that getBaseParams
		// reads.
		initParams();
		getBaseParams();//init baseParams, include pid,deviceId,...
		
	}

	private void putParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Width and height arrive as strings from DeviceInfo, so every map value is a String, and the
	 * casts in the list builders rely on this.
	 */
	private void initParams() {
	
		baseParams = new ArrayList();
		params = new HashMap();
		pendingParams = new ArrayList();
		requestParams = new ArrayList();
		
		putParam("sdkVersion", AdConfig.getInstance(context).getSdkVersion());
		
		putParam("manufacturer", deviceInfo.getManufacturer());
		putParam("model", deviceInfo.getModel());
		putParam("version", deviceInfo.getOsVersion());// Android
		putParam("width", deviceInfo.getScreenWidth());
		putParam("height", deviceInfo.getScreenHeight());
		putParam("platform", deviceInfo.getOsName());

		// An exception anywhere in this block skips the remaining pid, deviceId and imsi entries.
		// Those keys then stay absent, and the base list carries null for them.
		try {
			// With no pid configured, the decode call is given an empty string instead of a pid.
			if (AdConfig.getInstance(context).getPid() == null) { // pid
				putParam("pid", StringCodec.decode(appKey, ""));
			} else {
				putParam("pid", StringCodec.decode(appKey, AdConfig.getInstance(
						context).getPid().trim()));
			}
			// deviceId
			if (!telephonyInfo.getDeviceId().equals("")) { // deviceId

				putParam("deviceId", StringCodec.decode(appKey, telephonyInfo
						.getDeviceId().trim()));

			} else {
				putParam("deviceId", telephonyInfo.getDeviceId().trim());
			}
			// imsi
			if (tm != null) {

				tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				putParam("imsi", StringCodec.decode(appKey, tm
						.getSubscriberId()));

			} else {

				// Without a telephony service, imsi is sent as an empty string.
				putParam("imsi", "");
			}
		} catch (Exception e) {
			Log.d("TAG", "TAG SIMPLE ERROR");
			e.printStackTrace();
		}
		// other infos.
		putParam("networkCountryIso", telephonyInfo.getCountryIso());
		putParam("networkType", telephonyInfo.getNetworkType());
		putParam("phoneType", telephonyInfo.getPhoneType());
		putParam("simOperatorName", telephonyInfo.getOperatorName());
		putParam("channel", AdConfig.getInstance(context).getChannel());

		// keyword, showType and appAdId get no default here, so until their setters run, the pairs
		// built from them carry null values.
		putParam("packageName", "");
		putParam("source", "1");		
		putParam("aid","");
	}

	/**
	 * After a getter, requestParams refers to the same list as baseParams, so clearing it empties
	 * the base list too. The size check then rebuilds the fifteen base pairs. On the first call,
	 * requestParams is its own empty list and baseParams is left untouched.
	 */
	private void resetRequestParams() {
		requestParams.clear();
		if (baseParams.size() == 0) {
			getBaseParams();
		}
	}

	/**
	 * Pairs are added only when the list is empty, so repeated calls return the same list. The
	 * values are those in the map at build time.
	 */
	public List getBaseParams() {
		if (baseParams.size() == 0) {
			baseParams.add(new BasicNameValuePair("pid", (String)params.get("pid")));
			baseParams.add(new BasicNameValuePair("manufacturer", (String)params.get("manufacturer")));
			baseParams.add(new BasicNameValuePair("model", (String)params.get("model")));
			baseParams.add(new BasicNameValuePair("version", (String)params.get("version")));
			baseParams.add(new BasicNameValuePair("width", (String)params.get("width")));
			baseParams.add(new BasicNameValuePair("height", (String)params.get("height")));
			baseParams.add(new BasicNameValuePair("platform", (String)params.get("platform")));
			baseParams.add(new BasicNameValuePair("deviceId", (String)params.get("deviceId")));
			baseParams.add(new BasicNameValuePair("networkCountryIso", (String)params.get("networkCountryIso")));
			baseParams.add(new BasicNameValuePair("networkType", (String)params.get("networkType")));
			baseParams.add(new BasicNameValuePair("phoneType", (String)params.get("phoneType")));
			baseParams.add(new BasicNameValuePair("simOperatorName", (String)params.get("simOperatorName")));
			baseParams.add(new BasicNameValuePair("sdkVersion", (String)params.get("sdkVersion")));
			baseParams.add(new BasicNameValuePair("imsi", (String)params.get("imsi")));
			baseParams.add(new BasicNameValuePair("channel", (String)params.get("channel")));
		}
		return baseParams;
	}

	public List getValueParams(int value) {
		resetRequestParams();
		// From here requestParams and baseParams are the same list. For example, value 3 gives the
		// 15 base pairs plus ("value", "3"), 16 pairs in all.
		requestParams = baseParams;
		requestParams.add(new BasicNameValuePair("value", value +""));		
		return requestParams;
	}

	public List getAppParams(String key, String source) {
		resetRequestParams();
		// Storing these in the map means a later getFullParams also reports this packageName and
		// source.
		putParam("packageName", key);
		putParam("source", source);
		// When requestParams shares the base list, this clears the freshly rebuilt base pairs, so
		// the getBaseParams call below is needed to restore them.
		requestParams.clear();
		getBaseParams();
		requestParams = baseParams;
		// The result is 15 base pairs plus 6 here, 21 in all.
		requestParams.add(new BasicNameValuePair("keyword", (String)params.get("keyword")));
		requestParams.add(new BasicNameValuePair("aid", (String)params.get("aid")));
		requestParams.add(new BasicNameValuePair("showType", (String)params.get("showType")));
		requestParams.add(new BasicNameValuePair("appAdId", (String)params.get("appAdId")));
		requestParams.add(new BasicNameValuePair("packageName", key));
		requestParams.add(new BasicNameValuePair("source", source));
		return requestParams;
	}
	
	public void setAppAdId(String apkids) {
		try {
			putParam("appAdId", apkids);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void setBannerType() {
		putParam("showType", "banner");
	}
	
	public void setAid(String adid) {
		try {
			putParam("aid", adid);
		} catch (Exception e) {
			Log.d("TAG", "TAG 1 SIMPLE ERROR");
			e.printStackTrace();
		}

	}
	
	public void setFullScreenType() {
		putParam("showType", "fullScreen");
	}
	
	public void setKeyword() {
		// Stores the text form of the HTTP engine's extra info as the keyword.
		putParam("keyword", String.valueOf(httpEngine.getExtraInfo()));
	}
	
	public void setSlideType() {
		putParam("showType", "slide");
	}

	public void clearAid() {
		putParam("aid", "");
	}

	public void clearAppAdId() {
		putParam("appAdId", "");
	}
	
	/**
	 * Returns the 15 base pairs plus keyword, showType and appAdId, 18 in all.
	 */
	public List getKeywordAdParams() {
		resetRequestParams();
		requestParams = baseParams;
		requestParams.add(new BasicNameValuePair("keyword", (String)params.get("keyword")));
		requestParams.add(new BasicNameValuePair("showType", (String)params.get("showType")));
		requestParams.add(new BasicNameValuePair("appAdId", (String)params.get("appAdId")));
		return requestParams;
	}

	/**
	 * Returns the base list as it stands, which after one of the getters still holds the pairs
	 * that getter appended.
	 */
	public List getParams() {
		if (baseParams.size() == 0) {
			getBaseParams();
		}
		return baseParams;
	}

	public List getFullParams() {
		resetRequestParams();
		requestParams = baseParams;
		requestParams.add(new BasicNameValuePair("keyword", (String)params.get("keyword")));
		requestParams.add(new BasicNameValuePair("showType", (String)params.get("showType")));
		
		// Before setAppAdId has run, the map has no appAdId, so an empty string is sent instead of
		// null.
		if (params.get("appAdId") == null) {
			requestParams.add(new BasicNameValuePair("appAdId", ""));
		} else {
			requestParams.add(new BasicNameValuePair("appAdId", (String)params.get("appAdId")));
		}
		
		requestParams.add(new BasicNameValuePair("aid", (String)params.get("aid")));
		requestParams.add(new BasicNameValuePair("packageName", (String)params.get("packageName")));
		requestParams.add(new BasicNameValuePair("source", (String)params.get("source")));
		// 15 base pairs plus 6 appended, 21 in all.
		return requestParams;
	}
	
	/**
	 * The values are URL-encoded, for example "?pid=P&deviceId=D&platform=Android&...". The
	 * result is also kept in the static lastQuery.
	 */
	public String buildQueryString() {
		// Only five fields go into the query. They are read from the map, so they reflect the
		// constructor's pid and deviceId values.
		StringBuffer sb = new StringBuffer();
		sb.append("?pid=").append(Uri.encode((String)params.get("pid"))).append("&")
					.append("deviceId=").append(Uri.encode((String)params.get("deviceId"))).append("&")
					.append("platform=").append(Uri.encode((String)params.get("platform"))).append("&")
					.append("manufacturer=").append(Uri.encode((String)params.get("manufacturer"))).append("&")
					.append("sdkVersion=").append(Uri.encode((String)params.get("sdkVersion")));
		// Static, so it holds the query built most recently by any instance.
		lastQuery = sb.toString();
		return sb.toString();
	}
		

}
