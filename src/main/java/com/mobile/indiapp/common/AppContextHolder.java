/*
 * Keeps one process-wide Context, written by init and read by getContext. AppIdUtil,
 * AppInfoUtil.getNewUser and OkHttpClientWrapperFactory read it without a context of their own, so
 * init must run before them.
 */
package com.mobile.indiapp.common;

import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class AppContextHolder {

    private static Context sContext;

    /**
     * Stores the application context of the given context. The debug flag is accepted for the
     * callers but nothing depends on it.
     */
    public static void init(Context context, boolean debug) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
    }

    /**
     * Returns null before init.
     */
    public static Context getContext() {
        return sContext;
    }
}
