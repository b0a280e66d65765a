package com.mobile.indiapp.common.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * Logs JSON object or array text indented; other text is logged as it is.
     */
    public static void logJson(String json) {
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // not JSON, log the raw text
        }
        Log.d(TAG, text);
    }

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    private static String tagOf(String tag) {
        return tag != null ? tag : TAG;
    }
}
