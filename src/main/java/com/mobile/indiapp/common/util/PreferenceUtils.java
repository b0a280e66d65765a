/*
 * Thin typed accessors over one private preferences file. AppInfoUtil.getCid shares the file
 * through the package-private getPreferences, so keys from both live together and must not
 * collide.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's one SharedPreferences file.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "app_preferences";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getBoolean right
        // after sees the new value even before the write ends.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 when the key is missing.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
