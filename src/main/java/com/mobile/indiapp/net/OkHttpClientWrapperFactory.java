/*
 * Lazily creates one factory and, from it, one OkHttpClientWrapper whose client has a disk cache,
 * timeouts and a LoggingInterceptor. Both getters are synchronized, so concurrent first calls
 * build only one of each. The server URL is a separate static slot with no default, so it is null
 * until setServerUrl runs.
 */
package com.mobile.indiapp.net;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.mobile.indiapp.common.AppContextHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Hands out the shared client wrapper and keeps the server URL that requests without their own
 * serverUrl are sent to.
 */
public class OkHttpClientWrapperFactory {

    private static OkHttpClientWrapperFactory sInstance;
    private static String sServerUrl;

    private OkHttpClientWrapper mDefaultHttpClientWrapper;

    public static synchronized OkHttpClientWrapperFactory getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientWrapperFactory();
        }
        return sInstance;
    }

    /**
     * Built on the first call: one client with the wrapper's cache under the app's cache dir and
     * its default timeouts.
     */
    public synchronized OkHttpClientWrapper getDefaultHttpClientWrapper() {
        if (mDefaultHttpClientWrapper == null) {
            // AppContextHolder.init must have run first. A null context throws
            // NullPointerException here, and the wrapper stays unbuilt so a later call tries
            // again.
            File cacheDirectory = new File(AppContextHolder.getContext().getCacheDir(),
                    OkHttpClientWrapper.HTTP_CACHE_FILENAME);
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDirectory, OkHttpClientWrapper.CACHE_SIZE))
                    .connectTimeout(OkHttpClientWrapper.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(OkHttpClientWrapper.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(OkHttpClientWrapper.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            mDefaultHttpClientWrapper = new OkHttpClientWrapper(client);
        }
        return mDefaultHttpClientWrapper;
    }

    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    public static String getServerUrl() {
        return sServerUrl;
    }
}
