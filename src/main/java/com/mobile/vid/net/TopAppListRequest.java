package com.mobile.vid.net;

import a.af;
import a.ag;
import a.ak;
import a.al;
import a.k;

import android.content.Context;

import com.backup.bpp.R;
import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TopAppListRequest {

	public static final af JSON = af.a("application/json; charset=utf-8");
	private static final String TAG = "TopAppListRequest";

	public static void send(Context context, int categroyId, int i, k callback) {
		Map<String, String> params = null;
		try {
			params = new HashMap<>();
			params.put("rankType", "1");
			params.put("categoryType", String.valueOf(categroyId));
			params.put("p", String.valueOf(i));
			params.put("size", "30");
			params.put("partnerId", "your-partner-id");
			params.put("ip", NetworkUtil.getIpAddress(true) + "");
			params.put("langCode", "Android");
			params.put("net", NetworkUtil.getNetworkType(context) + "");
			params.put("sid", AppInfoUtil.getSid(context) + "");
			params.put("APILevel", AppInfoUtil.getApiLevel() + "");
			params.put("sign", SignUtil.buildMD5Sign("/rank/rankListByType", params, context.getResources().getString(R.string.wek) + "YOUR_SIGN_KEY_SUFFIX") + "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}


		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> next = iterator.next();
			sb.append(next.getKey());
			sb.append("=");
			sb.append(next.getValue());
			sb.append("&");
		}
		String paramsString = sb.substring(0, sb.length() - 1);

		ag okHttpClient = new ag();

		al body = al.a(JSON, "");
		ak request = new ak.a_2()
				.a("Content-Type", "application/x-www-form-urlencoded")
				.a("http://open.api.9apps.com/rank/rankListByType?" + paramsString)
				.a(body)
				.a();
		okHttpClient.newCall(request).a(callback);
	}

}
