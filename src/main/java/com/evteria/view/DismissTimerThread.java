/*
 * Waits for the ad's display time, then asks the insert view's handler to dismiss the dialog.
 */
package com.evteria.view;

public class DismissTimerThread extends Thread {

	final InsertView insertView;

	private long delay;

	public DismissTimerThread(InsertView insertView, long delay) {
		super();
		this.insertView = insertView;
		this.delay = delay;
	}

	public void run() {

		try {
			// A zero or negative time falls back to 5000 ms.
			if (delay > 0)
				sleep(delay);
			else
				sleep(5000);
		} catch (InterruptedException e) {
			// An interrupt only shortens the wait; the dismiss message is still sent.
			e.printStackTrace();
		}
		insertView.handler.sendEmptyMessage(3);

	}
}
