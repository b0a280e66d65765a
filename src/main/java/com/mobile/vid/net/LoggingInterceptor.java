package com.mobile.vid.net;

import a.ae;
import a.ak;
import a.an;

import com.mobile.indiapp.common.util.AppLogger;

import java.io.IOException;

public class LoggingInterceptor implements ae {
	private static final String TAG = "LoggingInterceptor";

	private static final String F_TIME = " in %.1fms";
	private static final String F_URL = " %s";
	private static final String F_METHOD = "Method: %s";
	private static final String F_BREAK = " %n";
	private static final String F_REQUEST_BODY = "Method: %s %n %s %n in %.1fms";

	@Override
	public an intercept(ae.a_2 chain) throws IOException {
		ak request = chain.a();

		long t1 = System.nanoTime();
		an response = chain.a(request);
		long t2 = System.nanoTime();

		double time =(t2 - t1) / 1e6d;
		AppLogger.log(TAG, String.format(F_REQUEST_BODY, request.b(), request.a(), time));
		return response;
	}
}
