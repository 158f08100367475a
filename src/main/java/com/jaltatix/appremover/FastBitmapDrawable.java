/*
 * Wraps one bitmap for use as a drawable. A null bitmap draws nothing and reports -1, meaning no
 * intrinsic size. Alpha and colour filters are ignored, and it always reports itself as
 * translucent.
 */
package com.jaltatix.appremover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws its bitmap scaled into the bounds; the intrinsic size is the bitmap's.
 */
class FastBitmapDrawable extends Drawable {
	private final Bitmap mBitmap;

	FastBitmapDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mBitmap != null) {
			// A null source rectangle takes the whole bitmap, stretched to fit the bounds.
			canvas.drawBitmap(mBitmap, null, getBounds(), null);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap == null ? -1 : mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap == null ? -1 : mBitmap.getHeight();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
