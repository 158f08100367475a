package com.evteria.util;

/**
 * The request cipher: each printable ASCII character is shifted within the printable range by the
 * matching key character; any other character passes unchanged, so decode undoes encode and both
 * take any string.
 */
public class CipherUtil {
	private static final int FIRST = 32;
	private static final int RANGE = 95;

	public static String encode(String data, String key) {
		return shift(data, key, 1);
	}

	public static String decode(String data, String key) {
		return shift(data, key, -1);
	}

	private static String shift(String data, String key, int sign) {
		if (data == null)
			return "";
		if (key == null || key.length() == 0)
			return data;
		StringBuilder sb = new StringBuilder(data.length());
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if (c >= FIRST && c < FIRST + RANGE) {
				int k = key.charAt(i % key.length()) % RANGE;
				c = (char) (FIRST + Math.floorMod(c - FIRST + sign * k, RANGE));
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
