/*
 * Sends the click report for AdView.adID off the calling thread through HttpUtil type 3, using the
 * owning engine's request builder; failures are only printed.
 */
package com.evteria.sundry;

import com.evteria.util.HttpUtil;
import com.evteria.view.AdView;

class ClickAdThread extends Thread {
	final HttpEngine owner;
	
	ClickAdThread(HttpEngine httpEngine) {
		super();
		owner = httpEngine;
	}
	
    @Override
	public void run() {
		try {
			HttpUtil.post("http://ad.lumen.example/SmartphoneServer/click.shtml", 3, owner.requestBuilder,
					AdView.adID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
