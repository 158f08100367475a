/*
 * Shows an ad as one picture filling the layout, played through a GifView for animated GIFs or
 * drawn as a still bitmap in an ImageView. The Context constructor creates both views and the
 * shared fill-parent params, and setResponseBean picks one of them by the picture URL's ending.
 * free and onStopGifPlay halt the GIF's decoding and playback.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.evteria.gif.GifView;
import com.evteria.sundry.ResponseBean;
import com.evteria.util.EvteRiaUtil;

public class AdLayoutWithOnlyPic extends AdLayout {

	private RelativeLayout.LayoutParams layoutParams;
	private GifView gifView;
	private ImageView imageView;

	private Bitmap picBitmap;

	public AdLayoutWithOnlyPic(Context context) {
		super(context);
		initViews(context);
	}

	public AdLayoutWithOnlyPic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void free() {
		gifView.stopDecoder();
	}

	private void initViews(Context context) {
		imageView = new ImageView(context);
		if (this.gifView == null) {
			this.gifView = new GifView(context);
		}
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// FIT_XY stretches either picture to the layout's full size, ignoring its aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);
		gifView.setScaleType(ScaleType.FIT_XY);

	}

	public void onStopGifPlay() {
		if (gifView != null) {
			gifView.setRunning(false);
		}
	}

	public void setBackColor(int color) {
		this.setBackgroundColor(color);
	}

	@Override
	public void setResponseBean(ResponseBean responseBean) {
		super.responseBean = responseBean;
		// A URL ending in "gif" hands the raw bytes to the GIF view; any other ending is decoded
		// as a bitmap.
		if (super.responseBean.getPicurl().endsWith("gif")) {
			gifView.setGifData(super.responseBean.getPicdata());
			addView(gifView, layoutParams);
		} else {
			picBitmap = EvteRiaUtil
					.getBitmapFromByte(super.responseBean.getPicdata());
			imageView.setImageBitmap(picBitmap);
			addView(imageView, layoutParams);
		}
	}
}
