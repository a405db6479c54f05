/*
 * Base64-encodes a byte array into a string using the given android.util.Base64 flags.
 */
package cn.dalnotor.android.axwifi.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    public static String encodeBase64(byte[] bytes, int flag) {
        // Null or empty input yields null rather than an empty string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String result = null;
        try {
            result = new String(Base64.encode(bytes, 0, bytes.length, flag),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
