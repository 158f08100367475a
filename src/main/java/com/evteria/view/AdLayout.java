package com.evteria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evteria.sundry.ResponseBean;

/**
 * Base of the banner layouts: each shows the ad it is given and frees what it holds.
 */
public abstract class AdLayout extends RelativeLayout {
	/**
	 * Null until setResponseBean is first called; subclasses keep the shown ad here.
	 */
	protected ResponseBean responseBean;

	public AdLayout(Context context) {
		super(context);
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void free();

	public abstract void setResponseBean(ResponseBean responseBean);
}
