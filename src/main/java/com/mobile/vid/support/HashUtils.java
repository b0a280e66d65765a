/*
 * Computes MD5 digests and renders them as 32-character uppercase hexadecimal strings; null input,
 * or an exception while digesting, gives null.
 */
package com.mobile.vid.support;

import java.security.MessageDigest;

public class HashUtils {

    public static String md5(String text) {
        if (text != null) {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on devices with different defaults.
            return md5Digest(text.getBytes());
        }
        return null;
    }

    public static String md5Digest(byte[] b) {
        if (b != null) {
            try {
                return bytesToHex(MessageDigest.getInstance("MD5").digest(b)).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            buffer.append(byteToHex(bytes[i]));
        }

        return buffer.toString();
    }

    private static String byteToHex(byte b) {
        int value = b;
        // Maps a signed byte into 0..255. For example, -1 becomes 255, which splits into high 15
        // and low 15 to give "ff", and that is later uppercased to "FF".
        if (b < 0) {
            value = b + 256;
        }

        int high = value / 16;
        value %= 16;
        return HEX_CHARS[high] + HEX_CHARS[value];
    }

    private static final String[] HEX_CHARS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

}
