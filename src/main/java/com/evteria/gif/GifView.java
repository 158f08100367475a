/*
 * Image view that plays GIF data. Bytes go to a GifDecoder, which reports back through
 * onDecodeResult; depending on the decode mode, the view then shows one bitmap or starts a
 * FrameThread that cycles the frames. Frames reach the screen through postUpdate, which messages a
 * GifViewHandler, and that handler calls showCurrentFrame. The decoder, current bitmap, running
 * and recycle flags, and decode options are package fields shared with FrameThread.
 */
package com.evteria.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class GifView extends ImageView implements DecodeListener {

	GifDecoder decoder = null;
	Bitmap currentFrame = null;
	/**
	 * Read by FrameThread's loop on another thread; clearing it through setRunning ends playback.
	 */
	volatile boolean running = true;
	/**
	 * When true, FrameThread idles and frees decoder images instead of advancing.
	 */
	boolean recycle = false;
	private FrameThread decodeThread = null;
	private Context context = null;
	private boolean paused = false;
	View backgroundView = null;//视图背景
	private DecodeMode decodeMode = DecodeMode.SYNC_DECODER;//解码方式

	/**
	 * Shared with FrameThread, which sets the sampling before decoding path frames.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	// 重新绘制视图
	Handler handler = new GifViewHandler(this);

	/**
	 * 构造器
	 * @param context
	 * @param attr
	 * @param defStyle
	 */
	public GifView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		this.setScaleType(ImageView.ScaleType.FIT_XY);

	}

	/**
	 * 构造器
	 * @param context
	 * @param attr
	 */
	public GifView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	/**
	 * 构造器
	 * @param context
	 */
	public GifView(Context context) {
		super(context);
		this.context = context;
		this.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	//开始解码
	/**
	 * @param data
	 */
	private void startDecoding(byte[] data) {
		// The decoder is created once and reused; later calls feed it new data and restart it.
		if (null == decoder) {
			decoder = new GifDecoder(this);
			decoder.reset();
		}
		decoder.setData(data);
		decoder.start();
	}

	/**
	 * Only enqueues a message, so the handler applies currentFrame on its own thread; FrameThread
	 * calls this instead of touching the view directly.
	 */
	final void postUpdate() {
		if (null != handler) {
			Message message = handler.obtainMessage();
			handler.sendMessage(message);

			return;
		}

	}

	//显示使用帧的图片
	/**
	 * void
	 */
	final void showCurrentFrame() {
		setImageBitmap(currentFrame);
		invalidate();
	}

	//停止解码器
	/** 
	 * void
	 */
	public void stopDecoder() {
		if (decoder != null) {
			decoder.reset();
		}

	}

	public void setRunning(boolean val) {
		running = val;
	}

	//监听解码结果
	public void onDecodeResult(boolean result, int decodeCode) {
		// In SYNC_DECODER mode, code 1 shows the decoder's bitmap, -1 only redraws, and any other
		// code starts the frame thread once. With a null decoder, the failure is only logged.
		if (result == true) {

			if (null != decoder) {
				switch (decodeMode) {
				case SYNC_DECODER:
					if (decodeCode == 1) {
						currentFrame = decoder.getBitmap();
						postUpdate();

					} else if (decodeCode == -1) {
						postUpdate();
					} else {
						if (decodeThread == null) {
							decodeThread = new FrameThread(this);
							decodeThread.start();
						}
					}
					break;

				case COVER:
					//解码过程同步,立即显示图片,将结果传至handler
					if (decodeCode == 1) {
						currentFrame = decoder.getBitmap();
						postUpdate();

					} else if (decodeCode == -1) {
						// Animation plays only when there is more than one frame; a still image is
						// just redrawn.
						if (decoder.getFrameCount() > 1) {
							if (decodeThread == null) {
								decodeThread = new FrameThread(this);
								decodeThread.start();
							}

						} else {
							postUpdate();
						}
					}

					break;

				case WAIT_FINISH:
					if (decodeCode == -1) {

						int frameCount = decoder.getFrameCount();

						if (frameCount > 1) {

							// Each -1 here starts a new FrameThread, held in this local rather
							// than in the decodeThread field.
							FrameThread decodeThread = new FrameThread(this);
							decodeThread.start();

						} else {
							postUpdate();
						}
					}

					break;
				default:
					break;
				}

			} else {
				Log.e("gif", "parse error");
			}
		}
	}

	//设置动图数据
	/**
	 * @param gifData
	 */
	public void setGifData(byte[] gifData) {
		startDecoding(gifData);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Saving state resets the decoder, and no saved state is returned.
		super.onSaveInstanceState();

		if (decoder != null) {
			decoder.reset();
		}

		return null;
	}

}
