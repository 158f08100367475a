/*
 * Shows an ad as a logo on the left, a short fixed tag on the right and the bold, animated ad
 * message between them, over a background image read from this class's resources. The Context
 * constructor creates the three children and positions them; setResponseBean then sets the
 * background and fills the children. The children are tied together through the ids 1, 2 and 3,
 * which the message view's relative rules refer to. Only instances made with the Context
 * constructor have children for setResponseBean to fill.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.animation.AnimationUtil;
import com.evteria.sundry.ResponseBean;
import com.evteria.util.EvteRiaUtil;

import java.io.IOException;
import java.io.InputStream;

public class AdLayoutWithLogoMessage extends AdLayout {
	private RelativeLayout.LayoutParams layoutParams;
	private ImageView logoView;
	private TextView messageView;
	private TextView tipView;
	private Bitmap picBitmap;

	public AdLayoutWithLogoMessage(Context context) {
		super(context);
		initViews(context);
		layoutViews(context);
	}

	public AdLayoutWithLogoMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void free() {

	}

	private void initViews(Context context) {
		logoView = new ImageView(context);
		// Ids 1 and 3 are the anchors for the message view's RIGHT_OF and LEFT_OF rules, so
		// changing them means changing those rules too.
		logoView.setId(1);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setId(2);
		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		tipView.setId(3);
	}

	private void layoutViews(Context context) {
		// The size is given as 50dp and converted to pixels, so the logo keeps the same physical
		// size on any screen density.
		int iconSize = EvteRiaUtil.dip2px(context, 50);
		layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.bottomMargin = 4;
		layoutParams.topMargin = 5;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		logoView.setLayoutParams(layoutParams);
		addView(logoView);

		// The tag column is 16px wide and full height, and sits 15px in from the right edge.
		layoutParams = new RelativeLayout.LayoutParams(16,
				LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		layoutParams.rightMargin = 15;
		tipView.setLayoutParams(layoutParams);
		addView(tipView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.topMargin = 5;
		params.bottomMargin = 4;
		params.rightMargin = 4;
		// Anchoring between ids 3 and 1 makes the message fill the space left between the logo and
		// the tag.
		params.addRule(RelativeLayout.LEFT_OF, 3);
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		messageView.setLayoutParams(params);
		addView(messageView);
	}

	public Drawable getBg() {
		// A relative name makes getResourceAsStream look for the image in this class's own
		// package; the stream is closed after decoding, and errors on close are ignored.
		InputStream in = this.getClass().getResourceAsStream("bg5.png");
		Bitmap bm = BitmapFactory.decodeStream(in);
		try { if (in != null) in.close(); } catch (IOException e) {}
		return new BitmapDrawable(bm);
	}

	public void setBackColor(int color) {
		this.setBackgroundColor(color);
	}

	@Override
	public void setResponseBean(ResponseBean responseBean) {
		super.responseBean = responseBean;
		// The background is decoded again from the resource on every call.
		this.setBackgroundDrawable(getBg());
		picBitmap = EvteRiaUtil.getBitmapFromByte(super.responseBean.getPicdata());
		if (picBitmap != null) {
			logoView.setImageBitmap(picBitmap);
		}
		messageView.setText(responseBean.getMessage());
		messageView.setTextSize(15);
		messageView.getPaint().setFakeBoldText(true);
		// The message animation restarts each time a bean is set.
		messageView.startAnimation(AnimationUtil.createAnimation());
		tipView.setText("云标");
	}

}
