/*
 * Whole-file read and write helpers. They turn an IOException into null or false after printing
 * its stack trace, and always close their stream in finally through closeQuietly.
 */
package com.mobile.indiapp.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The whole content of the file, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // gives null. The whole content is held in memory.
            return StreamUtil.readBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the text as UTF-8, creating missing parent directories. Returns false on failure.
     */
    public static boolean writeString(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, the FileOutputStream below throws
            // and the method returns false.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // With append false an existing file is truncated, so null content then leaves an
            // empty file.
            out = new FileOutputStream(file, append);
            if (content != null) {
                out.write(content.getBytes(UTF_8));
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Deletes the file; returns true when it was deleted.
     */
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
