/*
 * Single background loop that keeps requesting ads from HttpEngine while ads are enabled or a
 * request flag is set. Each received bean is posted as message 1 under responseBean, and the loop
 * then sleeps for the bean's time. A failure posts message 2, resets the engine and waits 8
 * seconds.
 */
package com.evteria.sundry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ResponseLoop extends Thread {
	private static HttpEngine api = null;
	private static Handler handler;
	private ResponseBean response;
	private Message message;
	private Bundle bundle;
	private long delay;
	private volatile boolean requested;
	private volatile Boolean adEnabled;

	private static ResponseLoop instance = null;

	/**
	 * Returns the one instance. Later calls create no new thread but swap the static engine and
	 * handler, which the running loop picks up on its next pass.
	 */
	public static synchronized ResponseLoop getInstance(HttpEngine paraApi,
			Handler paraHandler) {
		if (instance == null) {
			instance = new ResponseLoop(paraApi, paraHandler);
		} else {
			handler = paraHandler;
			api = paraApi;
		}
		return instance;
	}

	private ResponseLoop(HttpEngine paraApi, Handler paraHandler) {
		api = paraApi;
		handler = paraHandler;
		adEnabled = true;
	}

	private void fetchResponse() {
		// 获取ResponseBean
		try {
			Log.i("Http", "Requesting");
			// Any exception becomes a null response, which run treats as a failure.
			response = api.loadAd();
		} catch (Exception e) {
			Log.e("Http", "Http get response excepiton" + e.toString());
			response = null;
		}
	}

	private void sleepFor(long paraMils) {
		try {
			Thread.sleep(paraMils);
		} catch (InterruptedException e) {
			Log.e("Http", "Sleep Exception");
			e.printStackTrace();
		}
	}

	public void setAdEnabled(Boolean adEnabled) {
		this.adEnabled = adEnabled;
	}

	public void setRequested(boolean requested) {
		this.requested = requested;
	}

	public void run() {
		// 开启死循环
		while (true) {
			Log.i("Http", "Boolean getAd's value is :" + adEnabled);
			// With both flags off, the loop just checks again every 8 seconds.
			if (adEnabled || requested) {
				fetchResponse();
				if (response != null) {
					message = handler.obtainMessage(1);
					bundle = new Bundle();
					bundle.putParcelable("responseBean", response);
					message.setData(bundle);
					handler.sendMessage(message);
					Log.i("Http", "Handler send 1");

					// 获取下一次更新的间隔时间
					delay = response.getTime();
					response = null;
					// 睡眠delay后继续请求
					sleepFor(delay);
				} else {

					handler.sendEmptyMessage(2);
					Log.e("Http", "Handler send 2");
					api.reset();
					sleepFor(8000);
				}
			} else {
				sleepFor(8000);
			}
		}
	}
}
