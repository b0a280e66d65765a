/*
 * Times each request through the OkHttp interceptor chain and logs its method, URL and elapsed
 * time, then returns the response untouched.
 */
package com.mobile.indiapp.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.indiapp.common.util.AppLogger;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    private static final String F_TIME = " in %.1fms";
    private static final String F_URL = " %s";
    private static final String F_METHOD = "Method: %s";
    private static final String F_BREAK = " %n";
    /**
     * Produces three lines: the method, the URL, then the time, each separated by %n.
     */
    private static final String F_REQUEST_BODY = F_METHOD + F_BREAK + F_URL + F_BREAK + F_TIME;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long startNanos = System.nanoTime();
        Response response = chain.proceed(request);
        // Example: 2,500,000 ns elapsed gives 2.5, logged as in 2.5ms. If proceed throws, nothing
        // is logged.
        double tookMs = (System.nanoTime() - startNanos) / 1000000d;
        AppLogger.log(TAG, String.format(F_REQUEST_BODY, request.method(), request.url(), tookMs));
        return response;
    }
}
