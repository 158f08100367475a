/*
 * Checks that CipherUtil's encode and decode undo each other on any string and keep letters and
 * digits as letters and digits.
 */
package com.evteria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CipherUtilTest {
	private static final String KEY = "a-test-key";

	@Test
	public void decodeUndoesEncodeOnAnyString() {
		// The samples include non-ASCII text, punctuation and the empty string.
		for (String text : new String[] { "sample-pid", "356938035643809", "云标 & ~z9", "" }) {
			assertEquals(text, CipherUtil.decode(CipherUtil.encode(text, KEY), KEY));
			assertEquals(text, CipherUtil.encode(CipherUtil.decode(text, KEY), KEY));
		}
		assertNotEquals("sample", CipherUtil.encode("sample", KEY));
		// null gives an empty string, and an empty key leaves the text unchanged.
		assertEquals("", CipherUtil.decode(null, KEY));
		assertEquals("abc", CipherUtil.encode("abc", ""));
	}

	@Test
	public void lettersAndDigitsStayLettersAndDigits() {
		String id = CipherUtil.decode("356938035643809", KEY);
		assertTrue(id, id.matches("[0-9A-Za-z]{15}"));
		// Characters outside the letters and digits pass through unchanged.
		assertEquals("-_ ", CipherUtil.encode("-_ ", KEY));
	}
}
