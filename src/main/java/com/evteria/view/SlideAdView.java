/*
 * Relative layout that shows a fixed image from the app's resources while a BeanListLoader runs
 * with a handler bound to this view. Only the Context constructor sets up the handler, loader and
 * image; the attribute constructor leaves the view empty.
 */
package com.evteria.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteria.sundry.BeanListLoader;
import com.jaltatix.appremover.R;

import java.util.ArrayList;

public class SlideAdView extends RelativeLayout{
	private BeanListLoader beanListLoader;
	ArrayList adList;
	Context context;
	ImageView imageView;
	Handler handler;
	public SlideAdView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public SlideAdView(Context context){
		super(context);
		this.context=context; 
		handler=new SlideAdViewHandler(this);
		beanListLoader=new BeanListLoader(handler,context);
		imageView=new ImageView(context);
		imageView.setImageResource(R.drawable.back);
		imageView.setVisibility(View.VISIBLE);
		addView(imageView);
		// The loader starts only after the image is added, so the placeholder is already in the
		// layout when the handler gets results.
		beanListLoader.start();
	}
	
	
	
	

}
