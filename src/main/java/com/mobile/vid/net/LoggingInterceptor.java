/*
 * Times each HTTP exchange as it passes through the OkHttp interceptor chain and logs the request
 * method, URL and elapsed milliseconds with AppLogger.
 */
package com.mobile.vid.net;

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
	private static final String F_REQUEST_BODY = "Method: %s %n %s %n in %.1fms";

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();

		// The timer wraps only chain.proceed, so it counts the later interceptors and the network
		// exchange up to the returned Response. If proceed throws, nothing is logged and the
		// exception propagates.
		long t1 = System.nanoTime();
		Response response = chain.proceed(request);
		long t2 = System.nanoTime();

		// Nanoseconds to milliseconds: 12,345,678 ns gives 12.345678, printed by %.1f as 12.3.
		double time =(t2 - t1) / 1e6d;
		AppLogger.log(TAG, String.format(F_REQUEST_BODY, request.method(), request.url(), time));
		return response;
	}
}
