/*
 * Groups three independent helpers: MD5 hex and the sorted key=value string that request signing
 * hashes; a Base64 text wrapper for stat log files; and AES/CBC encryption whose output carries
 * its own IV. encrypt and decrypt share the cipher helper and the fixed key, so decrypt can read
 * data written by encrypt in any later run. None of the methods keeps state between calls.
 */
package com.mobile.indiapp.common.util;

import android.util.Base64;

import com.mobile.vid.support.HashUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests and request signing, the text format of the stat log files, and the AES used for
 * the WA cache files and AES request bodies.
 */
public class DigestUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Placeholder key, 16 bytes for AES-128. */
    private static final String AES_KEY = "bpp-cache-key-01";

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    /**
     * MD5 of the data as 32 lowercase hex characters.
     */
    public static String md5(byte[] data) {
        // Locale.US makes the lower-casing independent of the device language.
        return HashUtils.md5Digest(data).toLowerCase(Locale.US);
    }

    /**
     * MD5 of the UTF-8 bytes of {@link #signParams(Map)}.
     */
    public static String md5(Map<String, String> params) {
        return md5(signParams(params).getBytes(UTF_8));
    }

    /**
     * The params as "k1=v1&k2=v2" with the keys sorted; a null value is written as "".
     */
    public static String signParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural String order, e.g. {b=2, a=1} becomes
        // "a=1&b=2", whatever the order of the given map. A null key or a null map throws
        // NullPointerException. Keys and values are written without URL encoding.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue();
            builder.append(entry.getKey()).append('=').append(value != null ? value : "");
        }
        return builder.toString();
    }

    /**
     * Stat log file text: Base64 (NO_WRAP) of the UTF-8 bytes. Null stays null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encode(String)}. Returns null for null or malformed Base64; characters
     * outside the Base64 alphabet are skipped, so such text may decode to "".
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // DEFAULT decoding also reads the NO_WRAP text made by encode.
            return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * AES/CBC/PKCS5Padding under a random IV; the result is the 16 IV bytes followed by the
     * cipher text. Returns null on failure.
     */
    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // A fresh random IV on every call makes equal plaintexts encrypt to different bytes.
            // The IV is stored in front of the cipher text so decrypt can find it.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
            // Example: 20 plaintext bytes pad to 32 cipher bytes, so the output is 16 + 32 = 48
            // bytes. PKCS5 padding always adds 1 to 16 bytes.
            byte[] output = new byte[IV_LENGTH + cipherText.length];
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, output, IV_LENGTH, cipherText.length);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses {@link #encrypt(byte[])}; returns null for null, short or damaged data.
     */
    public static byte[] decrypt(byte[] data) {
        // Output of encrypt is at least 16 + 16 = 32 bytes, so 16 bytes or fewer cannot hold both
        // an IV and a block.
        if (data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(data, 0, iv, 0, IV_LENGTH);
            // Damaged input usually fails the padding check in doFinal; the exception is caught
            // and gives null.
            return cipher(Cipher.DECRYPT_MODE, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        // getInstance and init run on every call, so each call gets its own Cipher and no instance
        // is shared between threads.
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
