package com.evteria.device;

import android.content.Context;

/**
 * The host application's side of the configuration; nothing reads it yet.
 */
public class ClientInfo {
	/**
	 * Holding the Context keeps it reachable for as long as this object lives.
	 */
	private Context context;

	public ClientInfo(Context context) {
		this.context = context;
	}
}
