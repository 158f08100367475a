/*
 * Turns worker-thread messages into ad view changes on the handler's thread. Message 1 carries a
 * fetched response whose type picks a layout provider, and the layout is then built and chosen.
 * Message 2 reports a failed fetch. Message 4 records a finished APK download and installs it, and
 * message 5 reports the install. The static response and the view's params map carry state between
 * these messages.
 */
package com.evteria.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evteria.sundry.ResponseBean;

import java.io.File;

class AdViewHandler extends Handler {
	final AdView adView;

	AdViewHandler(AdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			Log.i("AdView", "Handler get 1");
			// Stored statically, so the click listeners that read AdView.responseBean act on this
			// latest response.
			AdView.responseBean = (ResponseBean) msg.getData().get("responseBean");

			// A null response leaves the current layout untouched.
			if (AdView.responseBean != null) {

				switch (AdView.responseBean.getType()) {
				case 1:
					adView.adLayoutFactory = new LogoMessageLayoutProvider();
					adView.initLayout();
					break;
				case 2:
					adView.adLayoutFactory = new OnlyPicLayoutProvider();
					adView.initLayout();
					break;
				case 3:
					adView.adLayoutFactory = new OnlyMessageLayoutProvider();
					adView.initLayout();
					break;
				case 5:
					adView.pauseAd();
					adView.adLayoutFactory = new ImageDownloadLayoutProvider();
					adView.initLayout();
					break;
				default:
					break;
				}
				// Also runs for an unknown type, which keeps whatever provider was set before.
				adView.chooseAdLayout();

			}
			break;
		case 2:
			if (adView.adListener != null) {
				adView.adListener.onFailedToReceiveAd();
			}
			adView.currentAdLayout = null;
			break;
		case 3:
			break;
		case 4:
			String pname = msg.getData().getString("packageNameStr");
			String source = msg.getData().getString("source");
			String apkPath = msg.getData().getString("filePath");
			
			// An empty package name skips the report, but the source is still stored and the APK
			// still installed.
			if (!pname.equals("")) {
				AdView.httpEngine.reportDownload(pname, source);
			}
			// The source is kept under the package name so message 5 can report the install with
			// it.
			adView.params.put(pname, source);
			// Drops any other message 4 still waiting in the queue.
			AdView.handler.removeMessages(4);

			File apk = new File(apkPath);

			adView.installApk(apk);

			break;
		case 5:
			String pname2 = msg.getData().getString("packageNameStr");
			if (!pname2.equals("")) {
				// The source saved for this package when its download message arrived.
				String source2 = (String) adView.params.get(pname2);

				AdView.httpEngine.reportInstall(pname2, source2);

			}
			adView.params.remove(pname2);

			AdView.handler.removeMessages(5);
			break;
		default:
			Log.i("AdView", "Handler get others");
			break;
		}
	}
}
