package com.evteria.gif;

/**
 * When GifView starts playing: as frames arrive, showing the first at once and playing after the
 * last, or only once decoding has finished.
 */
public enum DecodeMode {
	/**
	 * The order matches the class comment: sync, cover, then wait-finish.
	 */
	SYNC_DECODER, COVER, WAIT_FINISH
}
