/*
 * Dialog that slides a SlideDialogLayout of the given ads up from the bottom of the screen. The
 * constructor does all the work: it builds the layout with a handler bound to this dialog, shows
 * the dialog, starts the slide animation and sizes the window.
 */
package com.evteria.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evteria.animation.AnimationHelper;
import com.evteria.util.EvteRiaUtil;

import java.util.ArrayList;

public class SlideDialogBuilder extends AlertDialog{
	private ListView listView;
	private SlideDialogLayout slideLayout;
	private int screenHeight;
	private ArrayList adList=null;
	private Context context;
	Handler handler;
	private Handler slideHandler;
	

	public SlideDialogBuilder(Context context,ArrayList adList,Handler handler) {
		super(context);
		if(isShowing()){
			return;
		}
		this.context=context;
		this.handler=handler;
		// The screen height in pixels sets both the window height and the slide distance.
		screenHeight=EvteRiaUtil.screenDm(context).heightPixels;
		this.adList=adList;
		slideHandler=new SlideDialogHandler(this);
		listView=new ListView(context);
		slideLayout=new SlideDialogLayout(context,adList,slideHandler);
        // show comes before the window calls, so the content and size set below replace what
        // AlertDialog installs when shown.
        show();
        slideLayout.startAnimation(AnimationHelper.getSlideAnimation(EvteRiaUtil.screenDm(context).heightPixels));
        getWindow().setGravity(Gravity.BOTTOM);
        // The window spans the full width and 80% of the screen height; an 800px screen gives a
        // 640px-tall dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,  (int)(screenHeight*0.8));
        getWindow().setContentView(slideLayout);
	}
	

}
