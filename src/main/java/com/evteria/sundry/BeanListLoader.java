/*
 * Fetches a list of beans from HttpEngine on a background thread, retrying until one arrives. The
 * list is posted as message 1 under the key beanList; an exception posts message 2 instead.
 */
package com.evteria.sundry;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class BeanListLoader extends Thread {

	private HttpEngine api;
	private Context context;
	private Handler handler;
	private Message message;
	private Bundle bundle;
	// 接下来的自动下载应用列表
	private ArrayList beans = new ArrayList();

	public BeanListLoader(Handler paraHandler, Context paraContext) {
		handler = paraHandler;
		context = paraContext;
		api = new HttpEngine(context);
	}

	public void run() {
		try {
			message = handler.obtainMessage();
			// 获取ResponseBeans
			while (true) {
				beans = api.loadAdList();
				if (beans != null) {
					bundle = new Bundle();
					bundle.putParcelableArrayList("beanList", beans);
					message.setData(bundle);
					message.what = 1;
					handler.sendMessage(message);
					break;
				}
				// There is no delay between attempts; the engine is reset before each retry.
				api.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}

	}
}
