/*
 * Background loop that plays a GIF on a GifView by pulling frames from the view's decoder. It
 * stores each frame as the view's current bitmap, asks the view to redraw, then sleeps for the
 * frame's delay. The loop runs until the view's running flag is cleared.
 */
package com.evteria.gif;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

class FrameThread extends Thread {
	final GifView view;

	FrameThread(GifView view) {
		this.view = view;
	}

	public void run() {

		if (null != view.decoder) {
			while (view.running) {
				// A single-frame image is shown once, and then the thread ends.
				if (view.decoder.getFrameCount() == 1) {
					Frame frame = view.decoder.nextFrame();
					view.currentFrame = frame.image;
					view.postUpdate();
					return;
				} else if (view.recycle == false) {
					Frame frame = view.decoder.nextFrame();
					// No frame is ready yet, so it polls again after 50 ms.
					if (null == frame) {
						SystemClock.sleep(50);
						continue;
					}

					//判断是显示Bitmap还是显示Path
					if (null != frame.image) {
						view.currentFrame = frame.image;
					} else if (null != frame.path) {
						// Path frames are decoded from file at reduced size, reusing the options
						// object shared with the view.
						view.options.inJustDecodeBounds = false;
						view.options.inSampleSize = 10;
						view.currentFrame = BitmapFactory.decodeFile(
								frame.path, view.options);
					}

					if (null != view.handler) {
						view.postUpdate();
						SystemClock.sleep(frame.delay);

						continue;
					}
					// Without a handler no frame can be drawn, so the thread ends.
					return;

				} else {// 暂停时
					// While recycle is set, the thread idles in 50 ms steps and frees the
					// decoder's images on each pass.
					SystemClock.sleep(50);

					Log.d("TAG", "TAG 1 FREE IMAGE2");
					view.decoder.freeImage();
				}

			}
		}

	}

}
