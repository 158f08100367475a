/*
 * Adapts a list of ResponseBean objects to list rows. getView builds a new row on every call and
 * never reuses convertView. Each row has a square picture whose side comes from
 * EvteRiaUtil.dip2px(context, 48), beside a vertical column with the title over the message.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.sundry.ResponseBean;
import com.evteria.util.EvteRiaUtil;

import java.util.ArrayList;

/**
 * One row per ad of the slide list: its picture, then its title over its message.
 */
class SlideListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * A raw list; getView casts each element to ResponseBean.
	 */
	private final ArrayList beanList;

	SlideListAdapter(Context context, ArrayList beanList) {
		this.context = context;
		this.beanList = beanList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return beanList == null ? 0 : beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResponseBean bean = (ResponseBean) beanList.get(position);
		int iconSize = EvteRiaUtil.dip2px(context, 48);
		LinearLayout row = new LinearLayout(context);
		ImageView picView = new ImageView(context);
		picView.setImageBitmap(EvteRiaUtil.getBitmapFromByte(bean.getPicdata()));
		row.addView(picView, new LinearLayout.LayoutParams(iconSize, iconSize));
		LinearLayout text = new LinearLayout(context);
		text.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(bean.getTitle());
		titleView.setTextColor(Color.BLACK);
		TextView messageView = new TextView(context);
		messageView.setText(bean.getMessage());
		messageView.setTextColor(Color.DKGRAY);
		text.addView(titleView);
		text.addView(messageView);
		row.addView(text);
		return row;
	}
}
