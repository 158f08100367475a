/*
 * Supplies an ad layout for a given context and later releases whatever that layout holds.
 */
package com.evteria.view;

import android.content.Context;

public interface AdLayoutProvider {
	public AdLayout createLayout(Context context);
	public void release();
}
