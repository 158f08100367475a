/*
 * Builds a one-row ad banner: an icon on the left and, to its right, a column holding a title with
 * a points label beside it, above a second message line. The constructor only creates the views;
 * setResponseBean sizes them, nests them, adds the tree to this layout and fills it from the bean.
 * Title and label widths depend on the static window width that AdView.initWindow records, so that
 * must have run first. setResponseBean should run once per instance, because it adds the same
 * child views each time and Android refuses a view that already has a parent.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.sundry.ResponseBean;
import com.evteria.util.EvteRiaUtil;

public class AdLayoutWithImageDownload extends AdLayout {
	private ImageView iconView;
	private TextView titleView;
	private TextView integralView;
	private TextView message2View;
	private Bitmap bitmap;
	private RelativeLayout.LayoutParams bodyParams;
	private RelativeLayout.LayoutParams rootParams;
	private int contentWidth = 0;
	private int margin = 40; // 边界
	/**
	 * label[0] and label[1] are placed before and after the integral value to form the points
	 * text, and the span offsets in setResponseBean rely on label[0] being three characters and
	 * label[1] one.
	 */
	private final String[] label = { "安装送", "分", " " };
	private LinearLayout rootLayout;
	private LinearLayout bodyLayout;
	private LinearLayout contentLayout;
	private RelativeLayout.LayoutParams iconParams;

	public AdLayoutWithImageDownload(Context context) {
		super(context);
		initViews(context);
	}

	@Override
	public void free() {

	}

	private void initViews(Context context) {
		rootLayout = new LinearLayout(context);
		bodyLayout = new LinearLayout(context);
		contentLayout = new LinearLayout(context);
		iconView = new ImageView(context);
		titleView = new TextView(context);
		integralView = new TextView(context);
		message2View = new TextView(context);
	}

	public void setBackColor(int color) {
		this.setBackgroundColor(color);
	}

	@Override
	public void setResponseBean(ResponseBean responseBean) {
		super.responseBean = responseBean;
		margin = 40;
		// The body column is the window width less a fixed 40px margin, so a 480px window gives a
		// 440px column.
		contentWidth = AdView.windowWidth - margin;
		rootParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 55);
		iconParams = new RelativeLayout.LayoutParams(40, 40);
		bodyParams = new RelativeLayout.LayoutParams(contentWidth,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setLayoutParams(rootParams);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setLayoutParams(bodyParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		// contentLayout shares the same params object as bodyLayout, so the title row also gets
		// the contentWidth width.
		contentLayout.setLayoutParams(bodyParams);
		iconView.setScaleType(ScaleType.FIT_XY);
		iconView.setPadding(1, 4, 1, 0);
		iconView.setLayoutParams(iconParams);
		// Negative top and bottom padding pulls the title and the line below it closer together.
		titleView.setPadding(2, -2, 2, -1);// 左上右下
		titleView.setLines(1);
		titleView.setTextSize(15);

		integralView.setPadding(2, -2, 2, -1);// 左上右下

		message2View.setPadding(2, -3, 2, -1);// 左上右下
		message2View.setTextColor(0x999999);
		message2View.setTextSize(15);
		message2View.setLines(1);
		rootLayout.addView(iconView);
		bodyLayout.addView(contentLayout);
		bodyLayout.addView(message2View);
		contentLayout.addView(titleView);
		contentLayout.addView(integralView);
		rootLayout.addView(bodyLayout);
		addView(rootLayout);
		// When no bitmap can be decoded, the 30px default stands in for the icon's width in the
		// title-width calculation; otherwise the decoded bitmap's pixel width is used.
		int iconWidth = 30;
		String msgIntegral = label[0] + responseBean.getIntegral() + label[1];
		String message = responseBean.getMessage();
		// An empty integral gives an empty label, so no points text appears and no spans are
		// applied below.
		String subTitle = responseBean.getIntegral().equals("") ? "" : msgIntegral;
		bitmap = EvteRiaUtil
				.getBitmapFromByte(super.responseBean.getPicdata());
		if (bitmap != null) {
			iconView.setImageBitmap(bitmap);
			iconWidth = bitmap.getWidth();
		}
		int integralWidth = 0;
		// The title width leaves room for the icon and the measured label. For example, a 480px
		// window, a 30px icon and a 100px label give 480-30-100-20 = 330px. Windows narrower than
		// 320px get no explicit title width, and integralWidth stays 0.
		if (AdView.windowWidth >= 480) {
			integralWidth = (int) EvteRiaUtil.getFontWidth(msgIntegral, 22);
			titleView.setWidth(AdView.windowWidth - iconWidth
					- integralWidth - 20);
		} else {
			if (AdView.windowWidth >= 320) {
				integralWidth = (int) EvteRiaUtil.getFontWidth(msgIntegral, 19);
				titleView.setWidth(AdView.windowWidth - iconWidth
						- integralWidth - 10);
			}
		}

		titleView.setText(message);
		titleView.setTextColor(Color.YELLOW);
		SpannableString span = new SpannableString(subTitle);
		// The spans colour the prefix white, the number red and bold, and the suffix white; with
		// integral "50" the text is six characters long, so 0-3 is white, 3-5 is red and bold, and
		// 5-6 is white.
		int len = msgIntegral.length();
		if (responseBean.getIntegral().length() > 0) {
			span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 3,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.RED), 3, len - 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new StyleSpan(Typeface.BOLD), 3, len - 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.WHITE), len - 1, len,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		integralView.setText(span);
		// Five extra pixels beyond the measured label width, so the label fits on one line; an
		// unmeasured label keeps its own width.
		if (integralWidth > 0)
			integralView.setWidth(integralWidth + 5);
		// The second line is drawn white over its full length through a span.
		span = new SpannableString(super.responseBean.getMessage2());
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				super.responseBean.getMessage2().length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		message2View.setText(span);

	}

}
