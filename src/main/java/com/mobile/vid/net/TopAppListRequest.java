/*
 * Requests one page of the top app ranking. The call builds a parameter map, signs it with
 * SignUtil, puts every parameter into the query string and enqueues an asynchronous POST on a new
 * OkHttpClient, passing the caller's Callback to OkHttp, which calls it on its own worker thread.
 */
package com.mobile.vid.net;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Callback;

import android.content.Context;

import com.backup.bpp.R;
import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TopAppListRequest {

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final String TAG = "TopAppListRequest";

	public static void send(Context context, int categoryType, int page, Callback callback) {
		Map<String, String> params = null;
		try {
			// The map exists before anything here can throw, so the query building below still
			// runs after a signing failure; only sign is missing then.
			params = new HashMap<>();
			params.put("rankType", "1");
			params.put("categoryType", String.valueOf(categoryType));
			params.put("p", String.valueOf(page));
			params.put("size", "30");
			params.put("partnerId", "your-partner-id");
			// Adding an empty string turns a null result into the text null rather than failing.
			params.put("ip", NetworkUtil.getIpAddress(true) + "");
			params.put("langCode", "Android");
			params.put("net", NetworkUtil.getNetworkType(context) + "");
			params.put("sid", AppInfoUtil.getSid(context) + "");
			params.put("APILevel", AppInfoUtil.getApiLevel() + "");
			// The signature covers every parameter above, since sign is added only after
			// buildMD5Sign returns. The key is a string resource followed by a fixed suffix.
			params.put("sign", SignUtil.buildMD5Sign("/rank/rankListByType", params, context.getResources().getString(R.string.wek) + "YOUR_SIGN_KEY_SUFFIX") + "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}


		StringBuilder sb = new StringBuilder();
		// HashMap iteration order is arbitrary, so the query order differs from the sorted order
		// used for the signature; values are appended as they are.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> next = iterator.next();
			sb.append(next.getKey());
			sb.append("=");
			sb.append(next.getValue());
			sb.append("&");
		}
		// Drops the trailing ampersand; the map always holds at least ten entries here, so the
		// builder is never empty.
		String paramsString = sb.substring(0, sb.length() - 1);

		OkHttpClient okHttpClient = new OkHttpClient();

		// The POST body is empty; all data travels in the URL.
		RequestBody body = RequestBody.create(JSON, "");
		Request request = new Request.Builder()
				.header("Content-Type", "application/x-www-form-urlencoded")
				.url(OkHttpClientWrapperFactory.getServerUrl() + ConnectionUrl.APP_LIST_URL + paramsString)
				.post(body)
				.build();
		okHttpClient.newCall(request).enqueue(callback);
	}

}
