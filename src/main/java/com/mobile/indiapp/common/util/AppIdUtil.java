/*
 * Both getters share packageName, which reads the context held by AppContextHolder on every call.
 * So they always return the same value, and nothing is cached.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;

import com.mobile.indiapp.common.AppContextHolder;

/**
 * The app and channel ids sent with requests. Both are the package name of the app, or "" before
 * AppContextHolder.init.
 */
public class AppIdUtil {

    public static String getAppId() {
        return packageName();
    }

    public static String getUmChannel() {
        return packageName();
    }

    private static String packageName() {
        Context context = AppContextHolder.getContext();
        return context != null ? context.getPackageName() : "";
    }
}
