/*
 * Tests GifDecoder on bundled GIF files by calling run directly, so decoding finishes on the test
 * thread before the checks begin. Each listener call is recorded in heard as a "result code"
 * string. The tests cover frame order, delays and looping, transparency and disposal, interlacing,
 * and refusal of bad data.
 */
package com.evteria.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
	private final List<String> heard = new ArrayList<String>();

	private GifDecoder decode(byte[] data) {
		// A lambda serves as the listener, recording entries such as "true 1" or "false -1".
		GifDecoder decoder = new GifDecoder((result, code) -> heard.add(result + " " + code));
		decoder.reset();
		decoder.setData(data);
		decoder.run();
		return decoder;
	}

	/**
	 * Reads a classpath resource with one read into a 4096-byte buffer, trimmed to the count that
	 * read returns.
	 */
	private static byte[] resource(String name) throws Exception {
		try (InputStream in = GifDecoderTest.class.getResourceAsStream(name)) {
			byte[] data = new byte[4096];
			return Arrays.copyOf(data, in.read(data));
		}
	}

	@Test
	public void framesComeInTurnWithTheirDelaysAndLoop() throws Exception {
		GifDecoder decoder = decode(Files.readAllBytes(Paths.get("stubs/ads/files/anim.gif")));
		assertEquals(Arrays.asList("true 1", "true 2", "true 3", "true -1"), heard);
		assertEquals(3, decoder.getFrameCount());
		int[] colors = { 0xFFC83C14, 0xFF1478C8, 0xFF28A028 };
		int[] delays = { 200, 300, 400 };
		// Four calls on three frames: the fourth wraps back to the first, hence i % 3.
		for (int i = 0; i < 4; i++) {
			Frame frame = decoder.nextFrame();
			assertEquals(320, frame.image.getWidth());
			assertEquals(colors[i % 3], frame.image.getPixel(1, 1));
			assertEquals(delays[i % 3], frame.delay);
		}
		// getBitmap always returns the first frame, however far nextFrame has gone.
		assertEquals(colors[0], decoder.getBitmap().getPixel(1, 1));
		decoder.freeImage();
		assertNull(decoder.nextFrame());
	}

	@Test
	public void transparencyAndDisposalComposeTheFrames() throws Exception {
		GifDecoder decoder = decode(resource("disposal.gif"));
		int red = 0xFFFF0000;
		// The first call only moves past frame one.
		Bitmap second = decoder.nextFrame().image;
		second = decoder.nextFrame().image;
		assertEquals(0xFF00FF00, second.getPixel(1, 1));
		assertEquals(red, second.getPixel(2, 1));
		assertEquals(red, second.getPixel(1, 2));
		assertEquals(0xFF0000FF, second.getPixel(2, 2));
		Frame third = decoder.nextFrame();
		assertEquals(0xFFFFFFFF, third.image.getPixel(0, 0));
		// 0 means no image has left a colour at that pixel, or disposal has cleared it.
		assertEquals(0, third.image.getPixel(1, 1));
		assertEquals(red, third.image.getPixel(3, 3));
		assertEquals(100, third.delay);
		assertEquals(50, decoder.nextFrame().delay);
	}

	@Test
	public void interlacedRowsLandInPlace() throws Exception {
		Bitmap plain = decode(resource("plain.gif")).getBitmap();
		Bitmap interlaced = decode(resource("interlaced.gif")).getBitmap();
		int[] expected = new int[256], actual = new int[256];
		plain.getPixels(expected, 0, 16, 0, 0, 16, 16);
		interlaced.getPixels(actual, 0, 16, 0, 0, 16, 16);
		assertEquals(0xFFEE0011, plain.getPixel(0, 1));
		// Interlaced rows must land where the plain file's rows are; the pixel check above makes
		// sure the expected image is not empty.
		assertArrayEquals(expected, actual);
	}

	@Test
	public void dataThatIsNoGifIsRefused() throws Exception {
		// Only the failure is heard, because the signature check fails before any frame is
		// decoded.
		decode("PNG not a gif".getBytes("US-ASCII"));
		assertEquals(Arrays.asList("false -1"), heard);
		heard.clear();
		byte[] gif = resource("disposal.gif");
		// Cutting off 20 bytes makes the buffer run out; frames decoded before that may be
		// reported first, so only the last call is checked.
		decode(Arrays.copyOf(gif, gif.length - 20));
		assertEquals("false -1", heard.get(heard.size() - 1));
	}
}
