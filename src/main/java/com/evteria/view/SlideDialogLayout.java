/*
 * Builds the slide dialog's content: a title image pinned to the top, a button image pinned to the
 * bottom, and a list fed by SlideListAdapter between them. The button click and the back key each
 * start a slide-out animation. Each then sends message 1 to the given handler 1500 ms later so it
 * can close the dialog. Images are read as class resources, and each loader also records the
 * bitmap's size in bmpWidth and bmpHeight.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evteria.animation.AnimationHelper;
import com.evteria.util.EvteRiaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SlideDialogLayout extends RelativeLayout{

	private ImageView titleView;
	private ListView listView;
	ImageView buttonView;
	private SlideListAdapter adapter;
	private LayoutParams lp;
	/**
	 * Size of the bitmap most recently decoded by getButton, getTitle or onTouchButton; each of
	 * these calls overwrites it.
	 */
	private int bmpWidth,bmpHeight;
	private int scrHeight,scrWidth;
	Context context;
	private ArrayList beanList;
	Handler handler;
	
	public SlideDialogLayout(Context context,ArrayList beanList,Handler handler) {
		super(context);
		this.handler=handler;
		this.context=context;
		this.beanList=beanList;
		
		// Must run first, because it creates the child views and reads the screen width used for
		// the title height.
		initVar();
		
		this.setBackgroundColor(Color.WHITE);
		titleView.setImageDrawable(getTitle());
		
		
		// Scales the title height to the screen width, keeping the aspect ratio and adding 1 for
		// the truncated fraction. For example, a 480x80 image on a 720-pixel-wide screen gives
		// 80*1.5+1 = 121. This relies on getTitle having just set bmpWidth and bmpHeight.
		lp=new LayoutParams(LayoutParams.FILL_PARENT,(int) (bmpHeight*((float)scrWidth/bmpWidth))+1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,TRUE);
		// Ids 1 and 2 let the list be placed below the title and above the button.
		titleView.setId(1);
		this.addView(titleView, lp);
		

		buttonView.setImageDrawable(getButton());
	
		buttonView.setOnTouchListener(new ButtonTouchListener(this));
		lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,TRUE);
		
		buttonView.setLayoutParams(lp);
		buttonView.setId(2);
		buttonView.setBackgroundColor(Color.WHITE);
		buttonView.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonView.setOnClickListener(new SlideButtonClickListener(this));
		this.addView(buttonView);
		lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, 2);
		lp.addRule(RelativeLayout.BELOW, 1);
		listView.setLayoutParams(lp);
		listView.setId(3);
		this.addView(listView);
		
		adapter=new SlideListAdapter(context, beanList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is consumed here without reaching the children; only a back key press
		// starts the slide-out and the delayed close.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN) )
		{
			startAnimation(AnimationHelper.slideOut(EvteRiaUtil.screenDm(context).heightPixels));
			handler.sendEmptyMessageDelayed(1, 1500);
			
		}
		return true;
	}


	public Drawable getButton(){
		InputStream in=this.getClass().getResourceAsStream("button0.png");
		Bitmap srcbmp=BitmapFactory.decodeStream(in);
		// A failed close is ignored, since the bitmap is already decoded.
		try { in.close(); } catch (IOException e) {}
		bmpWidth=srcbmp.getWidth();
		bmpHeight=srcbmp.getHeight();
		return new BitmapDrawable(srcbmp);
				
		
	};
	public Drawable getTitle(){
		InputStream in=this.getClass().getResourceAsStream("title1.png");
		Bitmap srcbmp=BitmapFactory.decodeStream(in);
		try { in.close(); } catch (IOException e) {}
		bmpWidth=srcbmp.getWidth();
		bmpHeight=srcbmp.getHeight();
		return new BitmapDrawable(srcbmp);
				
	};
	public void initVar(){
		titleView  =new ImageView(context);
		listView =new ListView(context);
		buttonView=new ImageView(context);
		scrWidth=EvteRiaUtil.screenDm(context).widthPixels;
		scrHeight=EvteRiaUtil.screenDm(context).heightPixels;
		
	}
	/**
	 * Pressed image for the button, swapped in by ButtonTouchListener.
	 */
	public Drawable onTouchButton(){
		InputStream in=this.getClass().getResourceAsStream("button1.png");
		Bitmap srcbmp=BitmapFactory.decodeStream(in);
		try { in.close(); } catch (IOException e) {}
		bmpWidth=srcbmp.getWidth();
		bmpHeight=srcbmp.getHeight();
		return new BitmapDrawable(srcbmp);
				
	};
}
