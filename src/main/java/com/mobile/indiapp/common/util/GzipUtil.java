/*
 * In-memory gzip helpers. compress runs the bytes through GZIPOutputStream into a byte array.
 * decompress reads them back through GZIPInputStream and StreamUtil.readBytes. Both return null
 * instead of throwing.
 */
package com.mobile.indiapp.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Gzips the data; returns null for null data or on failure.
     */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close must come before toByteArray: it finishes the deflate stream and writes the
            // gzip trailer, and without it the output is incomplete.
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Un-gzips the data; returns null for null data or data that is not valid gzip.
     */
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        GZIPInputStream gzip = null;
        try {
            // The constructor reads the gzip header at once, so input that is not gzip throws here
            // as a ZipException, which is an IOException.
            gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            return StreamUtil.readBytes(gzip);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
