/*
 * A singleton front for two request-body encryptions. Each method turns the string into bytes, one
 * char per byte, and passes them to a cipher. It then wraps the cipher's bytes in Base64 text
 * without line breaks. A null input or a null cipher result gives null.
 */
package com.mobile.indiapp.common.encrypt;

import android.util.Base64;

import com.mobile.indiapp.common.util.DigestUtils;
import com.uc.M9Secure;

import java.nio.charset.Charset;

/**
 * Encrypts request bodies. The input text holds one char per byte (made with ISO-8859-1), and
 * the result is Base64 text (NO_WRAP) of the encrypted bytes, or null on failure.
 */
public class EncryptHelper {

    /**
     * Maps chars U+0000 to U+00FF to one byte each, and String.getBytes replaces any other char
     * with '?'. Text must stay within that range to come back unchanged.
     */
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    private static final EncryptHelper INSTANCE = new EncryptHelper();

    private EncryptHelper() {
    }

    public static EncryptHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Encrypts with M9Secure.m9Encode.
     */
    public String encryptAtlas(String data) {
        byte[] encrypted = data == null ? null : M9Secure.m9Encode(data.getBytes(ISO_8859_1));
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Encrypts with AES (DigestUtils.encrypt: a random IV, then the cipher text).
     */
    public String encryptAes(String data) {
        byte[] encrypted = data == null ? null : DigestUtils.encrypt(data.getBytes(ISO_8859_1));
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
