/*
 * One GIF frame, held as a decoded bitmap or as a file path, plus its display delay.
 */
package com.evteria.gif;

import android.graphics.Bitmap;

public class Frame {
	
	public Bitmap image;//gif帧图片
	public String path = null;//帧路径
	public int delay;//延迟
	/**
	 * Link to the following frame in a chain.
	 */
	public Frame next = null;
	
	public Frame(Bitmap image, int delay) {
		this.image = image;
		this.delay = delay;
	}
	
	public Frame(String path, int delay) {
		this.path = path;
		this.delay = delay;
	}

}
