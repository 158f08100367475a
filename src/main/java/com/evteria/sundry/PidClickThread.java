/*
 * Sends the click report for AdView.adPid off the calling thread through HttpUtil type 6, which
 * puts the pid into appAdId and clears aid.
 */
package com.evteria.sundry;

import com.evteria.util.HttpUtil;
import com.evteria.view.AdView;

class PidClickThread extends Thread {
	final HttpEngine owner;
	
	PidClickThread(HttpEngine httpEngine) {
		super();
		owner = httpEngine;
	}
	
	@Override
	public void run() {
		try {
			HttpUtil.post("http://ad.lumen.example/SmartphoneServer/click.shtml", 6, owner.requestBuilder,
					AdView.adPid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
