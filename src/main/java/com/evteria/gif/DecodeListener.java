/*
 * Callback through which a GIF decoder reports success and a result code.
 */
package com.evteria.gif;

public interface DecodeListener {
	//监听解码结果
	public void onDecodeResult(boolean result, int decodeCode);
}
