package com.evteria.util;

/**
 * The request cipher: each letter or digit is shifted within the letters and digits by the
 * matching key character; any other character passes unchanged. So decode undoes encode, both take
 * any string, and a letter-and-digit value stays safe in a URL.
 */
public class CipherUtil {
	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	public static String encode(String data, String key) {
		return shift(data, key, 1);
	}

	public static String decode(String data, String key) {
		return shift(data, key, -1);
	}

	/**
	 * Null data gives an empty string, and a null or empty key returns the data unchanged.
	 */
	private static String shift(String data, String key, int sign) {
		if (data == null)
			return "";
		if (key == null || key.length() == 0)
			return data;
		StringBuilder sb = new StringBuilder(data.length());
		for (int i = 0; i < data.length(); i++) {
			int index = ALPHABET.indexOf(data.charAt(i));
			// The key repeats by position and shifts by its char value. For example, '0' with key
			// 'a' (97) gives 97 mod 62 = 35, which is 'Z'.
			int k = key.charAt(i % key.length());
			sb.append(index < 0 ? data.charAt(i)
					: ALPHABET.charAt(Math.floorMod(index + sign * k, ALPHABET.length())));
		}
		return sb.toString();
	}
}
