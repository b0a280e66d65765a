/*
 * Thin wrappers over android.util.Log. log, debug and logJson log at debug level, info and print
 * at info level, and error at error level. Every message passes through String.valueOf, so Log
 * never receives a null message.
 */
package com.mobile.indiapp.common.util;

import android.util.Log;

/**
 * Logging through android.util.Log. A null message is logged as "null", and a null tag is
 * replaced by the default tag.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    /**
     * Logs the JSON text as it is, in one call, without reformatting.
     */
    public static void logJson(String json) {
        Log.d(TAG, String.valueOf(json));
    }

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    private static String tagOf(String tag) {
        return tag != null ? tag : TAG;
    }
}
