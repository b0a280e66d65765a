/*
 * Drains an input stream into a byte array in 4096-byte chunks.
 */
package com.mobile.indiapp.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * Reads the stream to its end. The stream is left open for the caller to close.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // Loops until read returns -1, and a read of 0 bytes just continues. An IOException goes
        // to the caller, and the bytes read so far are dropped.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
