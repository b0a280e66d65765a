/*
 * Assembles the URLs, headers and parameter strings shared by app requests. buildAppParamsUrl
 * merges a fresh set of device and app parameters with the caller's map and hands the result to
 * UrlParamUtils to build the query string; its longer overload first adds the gzip and encryptType
 * flags. Common headers are built once and kept in a static map, and MCC is read once from a file
 * on external storage when the class is first loaded. buildPortalCommonParams adds identity fields
 * and an MD5 signature over the finished map.
 */
package com.mobile.indiapp.net;

import android.os.Environment;
import android.text.TextUtils;

import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.AppIdUtil;
import com.mobile.indiapp.common.util.ChannelUtils;
import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.mobile.indiapp.common.util.PreferenceUtils;
import com.mobile.indiapp.common.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {


    public static final int SC_OK = 200;
    public static final String UTF_8 = "UTF-8";
    /**
     * http 压缩字段
     */
    private static final String NEED_GZIP = "2";
    /**
     * Values of the gzip query parameter: NEED_GZIP when the body is compressed, this one
     * otherwise.
     */
    private static final String NOT_NEED_GZIP = "0";
    /**
     * Country Code
     */
    public static final String MCC = getMcc();
    /**
     * Cache for buildCommonHeader; filled on the first call and returned as the same instance
     * afterwards.
     */
    private static Map<String, String> mHeaders;

    /**
     * 检查是否要执行GZIP压缩
     */
    public static boolean needZip(String strBody) {
        // Example: a 1000-char body is sent plain and a 1001-char body is gzipped; null and empty
        // bodies give false.
        return !TextUtils.isEmpty(strBody) && strBody.length() > 1000;
    }

    public static String buildAppParamsUrl(final String serverUrl,
                                           final String suffixUrl, final Map<String, String> extraParams) {

        String baseUrl = TextUtils.isEmpty(serverUrl) ? OkHttpClientWrapperFactory.getServerUrl() : serverUrl;
        // An empty serverUrl falls back to the factory's server URL.
        String url = baseUrl + suffixUrl;

        Map<String, String> allParams = new HashMap<String, String>();
        allParams.putAll(buildAppCommonParams());
        if (null != extraParams) {
            // Added after the common params, so caller entries override common entries with the
            // same key.
            allParams.putAll(extraParams);
        }

        return UrlParamUtils.buildGetQuery(url, allParams);
    }

    public static String buildAppParamsUrl(final String serverUrl,
                                           final String suffixUrl, final Map<String, String> extraParams, boolean needZip,
                                           boolean needEncrypt, String encryptType
    ) {
        // No copy is made: a non-null extraParams map is modified in place.
        Map<String, String> allParams = extraParams;
        if (null == allParams) {
            allParams = new HashMap<String, String>();
        }
        if (needZip) {
            allParams.put("gzip", NEED_GZIP);
        } else {
            allParams.put("gzip", NOT_NEED_GZIP);
        }
        if (needEncrypt) {
            allParams.put("encryptType", encryptType);
        }
        return buildAppParamsUrl(serverUrl, suffixUrl, allParams);
    }

    public static String buildParamsString(final Map<String, String> extraParams, boolean encryptJson) {
        // With encryptJson the entries become a JSON object string, "{}" for a null or empty map.
        // Otherwise each entry is written as key=value followed by a backtick, so {a=1} gives a=1`
        // and a null map gives an empty string. The map's iteration order decides the entry order.
        String requestBody = "";

        JSONObject jsonObj = new JSONObject();
        if (encryptJson) {
            if (extraParams != null) {
                Set<String> keys = extraParams.keySet();
                for (String key : keys) {
                    try {
                        jsonObj.put(key, extraParams.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            requestBody = jsonObj.toString();
        } else {
            if (extraParams != null) {
                Set<String> keys = extraParams.keySet();

                for (String key : keys) {
                    requestBody += key + "=" + extraParams.get(key) + "`";
                }
            }
        }


        return requestBody;
    }

    public static Map<String, String> buildCommonHeader() {
        // Returns the cached map itself rather than a copy, so a change to it affects every later
        // caller.
        if (mHeaders != null && !mHeaders.isEmpty()) {
            return mHeaders;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", AppInfoUtil.getUserAgent());
        headers.put("Accept-Encoding", "gzip");

        mHeaders = headers;
        return headers;
    }

    private static Map<String, String> buildAppCommonParams() {
        // A new map on each call, so callers can add to it without touching other requests.
        Map<String, String> map = new HashMap<String, String>();

        map.put("platformId", "1");
        map.put("app", AppIdUtil.getAppId());
        map.put("um_ch", AppIdUtil.getUmChannel());
        map.put("versionName", String.valueOf(AppInfoUtil.getVersionName(AppContextHolder.getContext())));
        map.put("versionCode", String.valueOf(AppInfoUtil.getVersionCode(AppContextHolder.getContext())));
        map.put("gp", ChannelUtils.isGooglePlay(AppContextHolder.getContext()) ? "1" : "0"); // 是否为Google
        // play
        map.put("mcc", MCC);
        map.put("langCode", Locale.getDefault().getLanguage());
        map.put("v", "2");
        map.put("newUser", AppInfoUtil.getNewUser());
        map.put("netWorkType", NetworkUtil.getNetworkType(AppContextHolder.getContext()));
        // isAdult comes from a stored int preference and defaults to 0.
        int adultUser = PreferenceUtils.getInt(AppContextHolder.getContext(), "KEY_ADULT", 0);
        map.put("isAdult", String.valueOf(adultUser));
        final String imei = AppInfoUtil.getImei(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(imei)) {
            // Added only when an IMEI is available: characters 8 to 23 of the MD5 digest string,
            // 16 chars in all.
            map.put("rnd", DigestUtils.md5(imei.getBytes()).substring(8, 24));
        }

        map.put("appPackageName", AppInfoUtil.getPackageName(AppContextHolder.getContext()));

        return map;
    }

    private static String getMcc() {
        File file = new File(Environment.getExternalStorageDirectory(),
                "//mcc.txt");
        FileInputStream fin = null;
        try {
            // available() is taken as the whole file size and a single read fills the buffer; a
            // read that returns zero or less falls through to null.
            fin = new FileInputStream(file);
            int length = fin.available();
            byte[] bytes = new byte[length];
            if (fin.read(bytes) > 0) {
                return new String(bytes);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
            }

        }
        return null;
    }


    /**
     * 将参数以字符串的形式编码
     */
    public static byte[] encodeParameters(Map<String, String> params,
                                          String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each pair ends with '&', so {a=b c} in UTF-8 gives a=b+c& with a trailing separator.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(
                        entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name surfaces as an unchecked exception.
            throw new RuntimeException("Encoding not supported: "
                    + paramsEncoding, uee);
        }
    }

    public static Map<String, String> buildPortalCommonParams(Map<String, String> extraParams) {
        Map<String, String> params = buildAppCommonParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        // The device id sent as imei is the IMEI when present and the Android ID otherwise.
        String imei = AppInfoUtil.getImei(AppContextHolder.getContext());

        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        } else {
            params.put("imei", AppInfoUtil.getAndroidId(AppContextHolder.getContext()));
        }

        params.put("partner", "9appsClient");
        params.put("ver", String.valueOf(AppInfoUtil.getVersionName(AppContextHolder.getContext())));
        // Signed after partner and ver are set and before signx is added, so the signature covers
        // every other entry but not itself.
        String sign = DigestUtils.md5(DigestUtils.signParams(params).getBytes());
        params.put("signx", sign);

        return params;
    }
}
