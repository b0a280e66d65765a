package com.mobile.indiapp.common.encrypt;

import android.util.Base64;

import com.uc.M9Secure;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies. The input text holds one char per byte (made with ISO-8859-1), and
 * the result is Base64 text (NO_WRAP) of the encrypted bytes, or null on failure.
 */
public class EncryptHelper {

    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /** Placeholder key, 16 bytes for AES-128; replace it with the key the server expects. */
    private static final String AES_KEY = "bpp-placeholder!";

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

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
        if (data == null) {
            return null;
        }
        try {
            byte[] encrypted = M9Secure.m9Encode(data.getBytes(ISO_8859_1));
            if (encrypted == null) {
                return null;
            }
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding under a random IV. The encoded bytes are the 16 IV bytes
     * followed by the cipher text.
     */
    public String encryptAes(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(ISO_8859_1), "AES"),
                    new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(data.getBytes(ISO_8859_1));
            byte[] output = new byte[IV_LENGTH + cipherText.length];
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, output, IV_LENGTH, cipherText.length);
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
