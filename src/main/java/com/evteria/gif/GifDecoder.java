/*
 * Reads the GIF from a byte array in run, draws each image onto one screen-sized canvas and saves
 * a snapshot of that canvas as a new frame. The decoding thread adds frames while callers read
 * them through nextFrame, getBitmap and getFrameCount; frames, current and finished are changed
 * only under this object's lock. setData must come before the thread starts, and reset or
 * freeImage empties the frame list. nextFrame goes back to the first frame only once the trailer
 * has been read, so a half-decoded animation pauses instead of restarting early.
 */
package com.evteria.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Decodes GIF 87a and 89a data on its own thread into full-screen frames. The listener hears
 * (true, 1) for the first frame, (true, n) for the n-th, (true, -1) at the end and (false, -1)
 * on data it cannot decode.
 */
public class GifDecoder extends Thread {
	/**
	 * The largest table that GIF's 12-bit LZW codes can address; no entry is added beyond it.
	 */
	private static final int MAX_CODES = 4096;
	/** Used for frames that give no delay, as browsers do. */
	private static final int DEFAULT_DELAY = 100;

	private final DecodeListener listener;
	/**
	 * Grows during decoding; each entry is a full-canvas snapshot, so any frame can be shown on
	 * its own.
	 */
	private final ArrayList<Frame> frames = new ArrayList<Frame>();
	private byte[] data;
	private int current;
	/**
	 * Set only after the trailer is read without error; it lets nextFrame wrap around.
	 */
	private boolean finished;

	public GifDecoder(DecodeListener listener) {
		this.listener = listener;
	}

	/**
	 * Empties the frames and clears finished so a new run can be reported; data is kept.
	 */
	public synchronized void reset() {
		freeImage();
		finished = false;
	}

	/**
	 * run reads this without the lock, so set it before the thread starts.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public synchronized int getFrameCount() {
		return frames.size();
	}

	/** The first frame. */
	public synchronized Bitmap getBitmap() {
		return frames.isEmpty() ? null : frames.get(0).image;
	}

	/** The frames in turn, from the first again after the last; null while none is ready. */
	public synchronized Frame nextFrame() {
		// Past the last frame: while decoding is still under way the caller gets null and should
		// try again later; once finished, three frames come back as 0, 1, 2 and then 0 again.
		if (current >= frames.size()) {
			if (!finished || frames.isEmpty())
				return null;
			current = 0;
		}
		return frames.get(current++);
	}

	/**
	 * After this nextFrame returns null, because the list is empty, until new frames arrive.
	 */
	public synchronized void freeImage() {
		frames.clear();
		current = 0;
	}

	@Override
	public void run() {
		try {
			// GIF stores its 16-bit fields little-endian, but a wrapped ByteBuffer starts
			// big-endian, so the byte order must be set before any getShort.
			decode(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
		} catch (Exception e) {
			listener.onDecodeResult(false, -1);
			return;
		}
		// Set under the lock so nextFrame, on another thread, can see it before the listener hears
		// that decoding has ended.
		synchronized (this) {
			finished = true;
		}
		listener.onDecodeResult(true, -1);
	}

	private void decode(ByteBuffer in) throws IOException {
		byte[] signature = new byte[6];
		in.get(signature);
		String version = new String(signature, "US-ASCII");
		if (!version.equals("GIF87a") && !version.equals("GIF89a"))
			throw new IOException("not a GIF: " + version);
		// Logical screen descriptor: the canvas size, then the flags; the background index and
		// aspect ratio are skipped.
		int width = in.getShort() & 0xffff;
		int height = in.getShort() & 0xffff;
		int packed = in.get() & 0xff;
		in.get(); // background colour index
		in.get(); // pixel aspect ratio
		// Bit 0x80 marks a global table of 2 << n entries, where n is the low three bits; n = 7
		// gives 256 colours and n = 0 gives 2.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(in, 2 << (packed & 7)) : null;
		// One canvas serves the whole animation, so an image that covers only part of it keeps
		// whatever earlier images left in the rest.
		int[] canvas = new int[width * height];
		int[] restore = null;
		int delay = 0, transparent = -1, dispose = 0;
		// The last image's disposal method and rectangle, applied just before the next image is
		// drawn.
		int lastDispose = 0, lx = 0, ly = 0, lw = 0, lh = 0;
		int count = 0;
		while (true) {
			int block = in.get() & 0xff;
			if (block == 0x3B) // trailer
				return;
			if (block == 0x21) { // extension
				// Only the graphic control extension is parsed. After its five fixed bytes,
				// readBlocks consumes the zero terminator; for any other label, readBlocks skips
				// all of its sub-blocks.
				if ((in.get() & 0xff) == 0xF9) { // graphic control
					in.get(); // block size
					int flags = in.get() & 0xff;
					// The disposal method is in bits 2 to 4: 2 clears the image's area and 3
					// restores what was there before the image.
					dispose = (flags >> 2) & 7;
					// The delay is given in hundredths of a second, so 25 becomes 250 ms.
					delay = (in.getShort() & 0xffff) * 10;
					int index = in.get() & 0xff;
					// The index counts as transparent only when bit 0 is set; -1 matches no pixel.
					transparent = (flags & 1) != 0 ? index : -1;
				}
				readBlocks(in);
			} else if (block == 0x2C) { // image
				int ix = in.getShort() & 0xffff;
				int iy = in.getShort() & 0xffff;
				int iw = in.getShort() & 0xffff;
				int ih = in.getShort() & 0xffff;
				int flags = in.get() & 0xff;
				// A local table (flag 0x80, same size rule) replaces the global one for this image
				// only.
				int[] table = (flags & 0x80) != 0 ? readColorTable(in, 2 << (flags & 7)) : globalTable;
				// With neither table the colours are unknown, so decoding stops and run reports
				// (false, -1).
				if (table == null)
					throw new IOException("no colour table");
				int minCodeSize = in.get() & 0xff;
				// Asks for exactly iw * ih indices; a stream that ends early leaves the rest at
				// index 0.
				int[] pixels = decodeLzw(readBlocks(in), minCodeSize, iw * ih);
				// the previous frame's disposal comes before this frame is drawn
				if (lastDispose == 2) {
					// Method 2 clears the previous image's rectangle to 0, which is fully
					// transparent.
					fill(canvas, width, height, lx, ly, lw, lh);
				} else if (lastDispose == 3 && restore != null) {
					// Method 3 puts back the canvas saved before the previous image was drawn.
					System.arraycopy(restore, 0, canvas, 0, canvas.length);
				}
				// A copy is saved only when this image asks to be restored; clone is needed
				// because the canvas is changed in place.
				restore = dispose == 3 ? canvas.clone() : null;
				boolean interlaced = (flags & 0x40) != 0;
				for (int row = 0; row < ih; row++) {
					// Interlaced data stores rows out of order; interlacedRow maps each stored row
					// to its real place.
					int y = iy + (interlaced ? interlacedRow(row, ih) : row);
					for (int x = 0; x < iw; x++) {
						int index = pixels[row * iw + x];
						// Transparent indices leave the canvas as it was; pixels outside the
						// canvas and indices outside the table are dropped.
						if (index != transparent && y < height && ix + x < width && index < table.length)
							canvas[y * width + ix + x] = table[index];
					}
				}
				// The snapshot is taken after drawing, so this image's disposal shows only in the
				// next frame.
				Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
				synchronized (this) {
					// Added under the lock so readers never see the list half-changed; a delay of
					// zero becomes 100 ms.
					frames.add(new Frame(image, delay > 0 ? delay : DEFAULT_DELAY));
				}
				count++;
				// This image's disposal and rectangle are kept for the next image, and the control
				// values are reset so that a later image without its own extension gets the
				// defaults.
				lastDispose = dispose;
				lx = ix;
				ly = iy;
				lw = iw;
				lh = ih;
				delay = 0;
				transparent = -1;
				dispose = 0;
				listener.onDecodeResult(true, count);
			} else {
				throw new IOException("unknown block " + block);
			}
		}
	}

	/**
	 * Three bytes per entry, red, green and blue, packed as opaque ARGB.
	 */
	private static int[] readColorTable(ByteBuffer in, int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			table[i] = 0xFF000000 | (in.get() & 0xff) << 16 | (in.get() & 0xff) << 8 | (in.get() & 0xff);
		}
		return table;
	}

	/** Joins the data sub-blocks up to the zero-length terminator. */
	private static byte[] readBlocks(ByteBuffer in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		// Each sub-block is a length byte from 1 to 255 followed by that many bytes.
		while ((size = in.get() & 0xff) != 0) {
			byte[] block = new byte[size];
			in.get(block);
			out.write(block, 0, size);
		}
		return out.toByteArray();
	}

	/**
	 * Clears a rectangle to 0, which is fully transparent, clipped at the canvas's right and
	 * bottom edges.
	 */
	private static void fill(int[] canvas, int width, int height, int x0, int y0, int w, int h) {
		for (int y = y0; y < Math.min(y0 + h, height); y++)
			for (int x = x0; x < Math.min(x0 + w, width); x++)
				canvas[y * width + x] = 0;
	}

	/** Rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1. */
	private static int interlacedRow(int row, int height) {
		// For a height of 10 the passes hold 2, 1, 2 and 5 rows, so stored row 3 is the first row
		// of pass 2 and lands on row 2.
		int[] starts = { 0, 4, 2, 1 };
		int[] steps = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int rows = (height - starts[pass] + steps[pass] - 1) / steps[pass];
			if (row < rows)
				return starts[pass] + row * steps[pass];
			row -= rows;
		}
		return row;
	}

	/** Variable-length LZW, least significant bit first, into colour indices. */
	private static int[] decodeLzw(byte[] data, int minCodeSize, int count) {
		// Entries that are never filled stay 0 when the stream runs out or decoding stops early.
		int[] out = new int[count];
		// With a minimum code size of 2, the clear code is 4, the end code is 5, and new entries
		// start at 6 with 3-bit codes.
		int clear = 1 << minCodeSize;
		// Each entry is a prefix code plus one suffix byte; stack holds one string in reverse
		// while it is unwound.
		int[] prefix = new int[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		int codeSize = minCodeSize + 1, available = clear + 2, previous = -1, first = 0;
		int bits = 0, datum = 0, in = 0, n = 0;
		while (n < count) {
			// Each byte goes in above the bits already held, so codes are read from the low end.
			while (bits < codeSize && in < data.length) {
				datum |= (data[in++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < codeSize)
				break;
			int code = datum & ((1 << codeSize) - 1);
			datum >>>= codeSize;
			bits -= codeSize;
			// A clear code empties the table back to the single-index codes and resets the code
			// width.
			if (code == clear) {
				codeSize = minCodeSize + 1;
				available = clear + 2;
				previous = -1;
				continue;
			}
			// Decoding stops on the end code, on a code beyond the next free one, or on a table
			// code with no string before it.
			if (code == clear + 1 || code > available || (previous == -1 && code > clear))
				break;
			int top = 0, c = code;
			if (code == available) { // the code being defined: previous string plus its first
				stack[top++] = (byte) first;
				c = previous;
			}
			// Codes above clear are table entries; the loop follows prefixes down to a single
			// index and pushes each suffix on the way.
			while (c > clear) {
				stack[top++] = suffix[c];
				c = prefix[c];
			}
			stack[top++] = (byte) c;
			// The string's first index, used as the suffix of the new entry and again when the
			// next code equals available.
			first = c;
			while (top > 0 && n < count)
				out[n++] = stack[--top] & 0xff;
			// Adds a new entry: the previous string plus this string's first index. Nothing is
			// added right after a clear or once 4096 entries exist.
			if (previous != -1 && available < MAX_CODES) {
				prefix[available] = previous;
				suffix[available] = (byte) first;
				available++;
				// The code width grows when the next free code needs another bit: at 3 bits,
				// reaching 8 makes codes 4 bits wide, up to 12 bits.
				if (available == 1 << codeSize && codeSize < 12)
					codeSize++;
			}
			previous = code;
		}
		return out;
	}
}
