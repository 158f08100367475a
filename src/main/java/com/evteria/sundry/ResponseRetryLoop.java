/*
 * Tries up to five times, back to back, to load a reveal ad. The first bean received is posted as
 * message 1 under responseBean; after five failures, message 2 is posted. Example: three failures
 * then a success send one message 1 and end the thread.
 */
package com.evteria.sundry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ResponseRetryLoop extends Thread {
	/**
	 * Static, so constructing a new instance replaces the engine and handler for any loop already
	 * running.
	 */
	private static HttpEngine api = null;
	private static Handler handler;
	private ResponseBean response;
	private Message message;
	private Bundle bundle;
	private int attempts;

	public ResponseRetryLoop(HttpEngine paraApi, Handler paraHandler) {
		api = paraApi;
		handler = paraHandler;
		attempts = 0;
	}

	public void run() {
		// 最多尝试5次
		while (true) {
			if (attempts < 5) {
				// 获取ResponseBean
				try {
					response = api.loadRevealAd();
				} catch (Exception e) {
					Log.e("Http", "Http get response excepiton" + e.toString());
					response = null;
				}
				if (response != null) {
					message = handler.obtainMessage(1);
					bundle = new Bundle();
					bundle.putParcelable("responseBean", response);
					message.setData(bundle);
					handler.sendMessage(message);
					Log.i("Http", "Handler send 1");
					// 退出加载
					response = null;
					break;
				} else {
					api.reset();
					attempts++;
				}
			} else {
				handler.sendEmptyMessage(2);
				Log.e("Http", "Handler send 2,count limit");
				// 退出加载
				break;
			}
		}
	}
}
