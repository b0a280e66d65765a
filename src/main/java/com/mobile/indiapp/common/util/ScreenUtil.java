/*
 * Reads widthPixels and heightPixels from the context's resource display metrics on every call.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, from the display metrics of the context's resources.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        // The values follow the current orientation: rotating the screen swaps width and height.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width and height, e.g. "1080x1920".
     */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, so a landscape screen gives e.g. "1920x1080".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
