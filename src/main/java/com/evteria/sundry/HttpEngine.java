/*
 * Wraps the ad server endpoints for one Context: banner, full-screen and batch ad loads, click,
 * download and install reports, and point (integral) checks and deductions. Every call hands the
 * shared requestBuilder to HttpUtil, whose static methods mutate it according to the request type,
 * so its fields carry over from the previous request. The two single-ad loads fill and return the
 * same reused responseBean, so a later load overwrites what an earlier one returned. Load failures
 * return null, while the report methods ignore the server reply.
 */
package com.evteria.sundry;

import android.content.Context;
import android.util.Log;

import com.evteria.device.AdRequest;
import com.evteria.util.HttpUtil;
import com.evteria.view.AdView;
import com.evteria.view.WebViewDialogBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpEngine {

	private final String logTag = "HttpEngine";
	private final String revealUrl = "http://ad.lumen.example/SmartphoneServer/reveal.shtml";
	private final String clickUrl = "http://ad.lumen.example/SmartphoneServer/click.shtml";
	private final String downUrl = "http://ad.lumen.example/SmartphoneServer/down.shtml";
	private final String installUrl = "http://ad.lumen.example/SmartphoneServer/install.shtml";
	public final String mutualListUrl = "http://ad.lumen.example/SmartphoneServer/wall/mutualList.shtml";
	public final String myListUrl = "http://ad.lumen.example/SmartphoneServer/wall/myList.shtml";
	private final String checkIntegralUrl = "http://ad.lumen.example/SmartphoneServer/integral/check.shtml";
	private final String deductIntegralUrl = "http://ad.lumen.example/SmartphoneServer/integral/deduct.shtml";
	private final String initUrl = "http://ad.lumen.example/SmartphoneServer/init.shtml";
	private final String picUrlKey = "picurl";
	private final String messageKey = "message";
	private final String message2Key = "message2";
	private final String integralKey = "integral";
	private final String appAdIdKey = "appAdId";
	private final String timeKey = "time";
	private final String websiteKey = "website";
	private final String typeKey = "type";
	private final String clickEventKey = "clickEvent";
	private final String aidKey = "aid";
	private final String titleKey = "title";
	private Context context;
	/**
	 * Package-visible so the click threads can pass it to HttpUtil; reset() replaces it with a new
	 * builder.
	 */
	AdRequest requestBuilder;
	/**
	 * Shared by loadAd and loadRevealAd, so a caller holding an earlier result sees its fields
	 * overwritten by the next load.
	 */
	private ResponseBean responseBean;
	private String lastResponse;
	private JSONObject lastJson;
	private String extraInfo = "";

	public HttpEngine(Context context) {
		this.context = context;
		this.requestBuilder = new AdRequest(context, this);
		this.responseBean = new ResponseBean();
	}

	/**
	 * Concatenates fixed entries of two static arrays and upper-cases the result; those arrays
	 * must be filled and long enough for indexes up to 3 and 7, or this throws.
	 */
	public static String getAppKey() {
		StringBuffer sb = new StringBuffer();
		sb.append(AdView.strArray[0]);
		sb.append(AdView.strArray[3]);
		sb.append(AdView.strArray[2]);
		sb.append(WebViewDialogBuilder.startStr[4]);
		sb.append(WebViewDialogBuilder.startStr[7]);
		String result = HttpUtil.toUpper(sb.toString());
		return result;
	}

	/**
	 * Type 1 posts the value to deduct; the result is the server body, which HttpUtil also keeps
	 * in integralResponse, or "" on failure.
	 */
	public String deductIntegral(int value) {
		return HttpUtil.postIntegral(deductIntegralUrl, 1, requestBuilder,
				"", "", value);
	}

	/**
	 * Drops every parameter the old builder accumulated, such as an aid or appAdId left behind by
	 * a click report.
	 */
	public void reset() {
		requestBuilder = new AdRequest(context, this);
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Type 2 sends adid and pid through getAppParams; the reply is discarded.
	 */
	public void reportDownload(String adid, String pid) {
		Log.d("Adid", "send getIntegral  2");
		HttpUtil.postIntegral(downUrl, 2, requestBuilder, adid, pid, 0);
	}

	public ResponseBean loadRevealAd() {
		try {
			// Type 2 marks the builder as full-screen and clears its aid before posting.
			lastResponse = HttpUtil.post(revealUrl, 2, requestBuilder, null);
			// post returns "" on any network error, and new JSONObject("") throws, so a failed
			// request ends in the catch below and null is returned.
			lastJson = new JSONObject(lastResponse);
			responseBean.setPicurl(lastJson.getString(picUrlKey));
			responseBean.setPicdata(responseBean.getPicurl());
			responseBean.setAdid(lastJson.getString(aidKey));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "Error in httprequest, error code" + lastResponse);
			return null;
		}
		return responseBean;
	}

	public void reportInstall(String adid, String pid) {
		Log.d("Adid", "send getIntegral  3");
		HttpUtil.postIntegral(installUrl, 3, requestBuilder, adid, pid, 0);
	}

	/**
	 * Type 1 requests a banner ad. picurl, message, time, website, type and clickEvent are
	 * required: a missing key or a non-numeric time, type or clickEvent throws, and the method
	 * returns null.
	 */
	public ResponseBean loadAd() {
		try {
			lastResponse = HttpUtil.post(revealUrl, 1, requestBuilder, null);
			lastJson = new JSONObject(lastResponse);
			responseBean.setPicurl(lastJson.getString(picUrlKey));
			responseBean.setPicdata(responseBean.getPicurl());
			responseBean.setMessage(lastJson.getString(messageKey));
			if(lastJson.has(message2Key))
				responseBean.setMessage2(lastJson.getString(message2Key));
			else responseBean.setMessage2("");
			if(lastJson.has(appAdIdKey))
				responseBean.setAppAdId(lastJson.getString(appAdIdKey));
			else responseBean.setAppAdId("");
			if (lastJson.has(integralKey))
				responseBean.setIntegral(lastJson.getString(integralKey));
			else
				responseBean.setIntegral("");
			// time arrives as a JSON string and is parsed, so "1500" becomes 1500L, but a JSON
			// number with no string form would still parse through getString.
			responseBean.setTime(Long.parseLong(lastJson.getString(timeKey)));
			responseBean.setWebsite(lastJson.getString(websiteKey));
			responseBean.setType(Integer.parseInt(lastJson.getString(typeKey)));
			responseBean.setClickEvent(Integer.parseInt(lastJson
					.getString(clickEventKey)));
			if (lastJson.has(aidKey))
				responseBean.setAdid(lastJson.getString(aidKey));
			else
				responseBean.setAdid("");
		} catch (Exception e) {
			Log.e(logTag, "Error in httprequest" + lastResponse);
			return null;
		}
		return responseBean;
	}

	/**
	 * Returns at once; each call starts a new thread for the post.
	 */
	public void reportClick() {
		new ClickAdThread(this).start();
	}
	
	public void reportPidClick() {
		new PidClickThread(this).start();
	}

	/**
	 * Type 4 requests a batch; the reply must be a JSON array whose elements each have picurl,
	 * message, title and website. On a network failure post returns "", and new JSONArray("")
	 * throws JSONException to the caller instead of returning null.
	 */
	public ArrayList loadAdList() throws JSONException {
		ArrayList adList = new ArrayList();
		lastResponse = HttpUtil.post(revealUrl, 4, requestBuilder, null);
		JSONArray jsonList = new JSONArray(lastResponse);
		for (int i = 0; i < jsonList.length(); i++) {
			// Reassigns the shared field, so after a non-empty list the next loadAd fills the last
			// entry's bean.
			responseBean = new ResponseBean();
			responseBean.setPicurl(jsonList.getJSONObject(i).getString(picUrlKey));
			responseBean.setPicdata(responseBean.getPicurl());
			responseBean.setMessage(jsonList.getJSONObject(i).getString(messageKey));
			responseBean.setTitle(jsonList.getJSONObject(i).getString(titleKey));
			responseBean.setWebsite(jsonList.getJSONObject(i).getString(websiteKey));
			adList.add(responseBean);
		}
		return adList;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Type 0 request. An empty reply, which includes any failure, counts as 0 points, while a
	 * non-numeric reply makes parseInt throw NumberFormatException.
	 */
	public int queryIntegral() {
		String integral = HttpUtil.postIntegral(checkIntegralUrl, 0,
				requestBuilder, "", "", 0);
		if (!integral.equals(""))
			return Integer.parseInt(integral);
		else
			return 0;
	}

	/**
	 * Type 4 posts getParams(); a reply other than "success" is stored in
	 * HttpUtil.initErrorMessage, and the value returned is HttpUtil.integralResponse from the last
	 * check or deduction.
	 */
	public String initSdk() {
		return HttpUtil.postIntegral(initUrl, 4, requestBuilder, "", "", 0);
	}

	public String getHelperData() {
		return requestBuilder.buildQueryString();
	}

}
