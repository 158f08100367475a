/*
 * Wraps CipherUtil with the key and data arguments swapped; decode returns "" for null and "" for
 * empty data without calling CipherUtil.
 */
package com.evteria.util;

public class StringCodec {
    public static String decode(String key, String data) {
        if (data == null)
            return "";
        return data.equals("") ? data : CipherUtil.decode(data, key);
    }

    public static String encode(String key, String data) {
        return CipherUtil.encode(data, key);
    }
}
