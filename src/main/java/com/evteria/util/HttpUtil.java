/*
 * Sends form-encoded POSTs to the ad server with a new Apache HttpClient per call, a 5-second
 * socket timeout, HTTP/1.1 and a fixed identifying header. post builds ad and click requests after
 * first setting fields on the shared AdRequest by request type. postIntegral builds point,
 * download, install and init requests from AdRequest parameter lists. Both methods are static
 * synchronized on the same class lock, so the static client, post and params fields belong to one
 * request at a time. Failures are logged and returned as an empty string.
 */
package com.evteria.util;

import android.util.Log;

import com.evteria.device.AdRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static HttpClient httpClient = null;
	private static HttpClient integralClient = null;
	private static HttpPost httpPost = null;
	private static HttpPost integralPost = null;
	private static HttpParams httpParam = null;
	private static HttpParams integralParam = null;
	public static String clickResponse = "";
	public static String extraString = "";
	/**
	 * Last reply to a point check (type 0) or deduction (type 1); postIntegral returns this value
	 * for every request type.
	 */
	public static String integralResponse = "";
	/**
	 * Set only when an init (type 4) reply is not "success"; nothing in this class clears it.
	 */
	public static String initErrorMessage = "";

	public static String toUpper(String str) {
		return str.toUpperCase();
	}

	public static synchronized String post(String urlStr, int requestType,
			AdRequest requestBuilder, String aid) {
		String response = "";
		
		// A new client for each call, shut down in finally, so no connection is reused between
		// calls.
		httpParam = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParam, 5000);
		httpClient = new DefaultHttpClient(httpParam);
		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpPost = new HttpPost(urlStr);
		httpPost.addHeader("zhidian", "lumenSDK");
		try {
			// Each case changes requestBuilder before reading getFullParams, and those changes
			// remain for later requests; an unknown type sends the POST with no body.
			switch (requestType) {
			case 1:// 用于请求普通广告
				requestBuilder.setKeyword();
				requestBuilder.setBannerType();
				requestBuilder.clearAid();
				httpPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getFullParams(), HTTP.UTF_8));
				break;
			case 2:
				requestBuilder.setKeyword();
				requestBuilder.setFullScreenType();
				requestBuilder.clearAid();
				httpPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getFullParams(), HTTP.UTF_8));
				break;
			case 3:// 上报点击
				requestBuilder.setKeyword();
				requestBuilder.clearAppAdId();
				requestBuilder.setAid(aid);
				httpPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getFullParams(), HTTP.UTF_8));
				break;
			case 4:// 批量请求广告
				requestBuilder.setKeyword();
				requestBuilder.setSlideType();
				requestBuilder.clearAid();
				httpPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getFullParams(), HTTP.UTF_8));
				break;
			// Type 5 sends the builder's parameters unchanged, and its reply is dropped: the
			// method returns "" even on success.
			case 5:
				httpPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getFullParams(), HTTP.UTF_8));
				break;
			case 6:// 上报pid点击
				requestBuilder.setAppAdId(aid);
				requestBuilder.clearAid();
				httpPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getFullParams(), HTTP.UTF_8));
				break;
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			if(requestType == 5)
				return "";
		} catch (Exception e) {
			// Any exception, including a timeout, yields "", so callers cannot tell a failure from
			// an empty reply.
			Log.d("Http", "1");
			Log.e("Http", "Error in httprequest" + e.toString());
			return "";
		} finally {
			// Also runs after the early returns, so the client is shut down on every path.
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
			httpPost = null;
			httpParam = null;
		}
		return response;
	}

	/**
	 * Type 0 sends the keyword parameters, 1 the value to deduct, 2 and 3 an ad id and pid, and 4
	 * the basic parameters.
	 */
	public static synchronized String postIntegral(String urlStr, int requestType,
			AdRequest requestBuilder, String adid, String pid, int value) {
		integralParam = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(integralParam, 5000);
		integralClient = new DefaultHttpClient(integralParam);
		integralClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		integralPost = new HttpPost(urlStr);
		integralPost.addHeader("zhidian", "lumenSDK");
		Log.d("Test", "==getIntegralrequestType==" + requestType);
		try {
			switch (requestType) {
			case 0:// 查询积分
				integralPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getKeywordAdParams(), HTTP.UTF_8));
				break;
			case 1:// 扣除积分
				integralPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getValueParams(value), HTTP.UTF_8));
				break;
			case 2:// 上传下载数据
				integralPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getAppParams(adid, pid), HTTP.UTF_8));
				break;
			case 3:// 上传安装数据
				integralPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getAppParams(adid, pid), HTTP.UTF_8));
				break;
			case 4:
				integralPost.setEntity(new UrlEncodedFormEntity(requestBuilder
						.getParams(), HTTP.UTF_8));
				break;
			}
			// 发起请求
			HttpResponse httpResponse = integralClient
					.execute(integralPost);
			String response = EntityUtils.toString(httpResponse
					.getEntity(), HTTP.UTF_8);
			if (requestType == 4) {
				if (!response.equals("success"))
					initErrorMessage = response;
			}
			if ((requestType == 0) || (requestType == 1))
				integralResponse = response;
			// For types 2, 3 and 4 this is the reply kept from the last type 0 or 1 call,
			// initially "", not this call's reply.
			return integralResponse;
		} catch (Exception e) {
			Log.d("Http", "2");
			Log.e("Http", "Error in httprequest1" + e.toString());
			return "";
		} finally {
			integralClient.getConnectionManager().shutdown();
			integralClient = null;
			integralPost = null;
			integralParam = null;
		}
		
	}
}
