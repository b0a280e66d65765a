/*
 * Static helpers that assemble request URLs, query parameters, headers and bodies for the
 * networking classes. buildAppParamsUrl merges a common parameter set (platform, app and version
 * info, carrier code, language, network type, hashed device marker, package name) with caller
 * params and appends the result as a query to server URL plus suffix; its longer overloads first
 * add gzip, encryption and digest flags. Portal params extend the common set with a device id,
 * partner, version and an MD5-based signature over the other entries. The common header map is
 * built once and shared, and the carrier code is read once from external storage at class load.
 */
package com.mobile.vid.net;

import android.os.Environment;
import android.text.TextUtils;

import com.mobile.indiapp.common.util.AppIdUtil;
import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.indiapp.net.UrlParamUtils;
import com.mobile.vid.BaseApplication;
import com.mobile.vid.support.NetworkTypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {

    public static final String UTF_8 = "UTF-8";


    public static final int SC_OK = 200;




    /**
     * Compares characters, not bytes. A 1001-character string returns true; a 1000-character
     * string returns false.
     */
    public static boolean needZip(String postData) {
        return !TextUtils.isEmpty(postData) && postData.length() > 1000;
    }


    public static String buildAppParamsUrl(String baseUrl,String suffixUrl, Map<String, String> params) {
        // An empty baseUrl falls back to the server URL setting; the suffix is appended
        // as-is.
        String url = TextUtils.isEmpty(baseUrl) ? OkHttpClientWrapperFactory.getServerUrl() : baseUrl;
        url+= suffixUrl;

        // A fresh map is built on each call, and caller params are applied after it, so a caller
        // key replaces a common key of the same name.
        Map<String, String> commonParam = buildAppCommonParams();

        if (params != null)
            commonParam.putAll(params);

        return UrlParamUtils.buildGetQuery(url, commonParam);
    }

    public static String buildAppParamsUrl(String baseUrl,String suffixUrl, Map<String, String> params, boolean gzip,
            boolean encrypt, String encryptType, String postBodyMd5) {
        // A caller-supplied map is modified in place with the flag keys.
        if (params == null)
            params = new HashMap<>();

        // The gzip key is always present: "2" when zipped, "0" when not.
        if (gzip)
            params.put("gzip", NEED_GZIP);
        else
            params.put("gzip", NOT_NEED_GZIP);
        if (encrypt)
            params.put("encryptType", encryptType);
        // postMd5 is added only when a digest was computed, that is, for POST bodies with MD5
        // verification on.
        if (!TextUtils.isEmpty(postBodyMd5))
            params.put("postMd5", postBodyMd5);

        return buildAppParamsUrl(baseUrl,suffixUrl, params);
    }

    /**
     * Same as the overload above but never adds postMd5.
     */
    public static String buildAppParamsUrl(String baseUrl,String suffixUrl, Map<String, String> params, boolean gzip,
            boolean encrypt, String encryptType) {
        if (params == null)
            params = new HashMap<>();

        if (gzip)
            params.put("gzip", NEED_GZIP);
        else
            params.put("gzip", NOT_NEED_GZIP);
        if (encrypt)
            params.put("encryptType", encryptType);

        return buildAppParamsUrl(baseUrl,suffixUrl, params);
    }




    /**
     * JSON mode returns "{}" for null params. Otherwise each pair is followed by a backtick: {a=1,
     * b=2} gives "a=1`b=2`" in map iteration order, and null params give "".
     */
    public static String buildParamsString(Map<String, String> params, boolean isJson) {
        String paramStr = "";
        JSONObject jsonObject = new JSONObject();

        if (isJson) {
            if (params != null) {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            paramStr = jsonObject.toString();
        } else {
            if (params != null) {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    paramStr += entry.getKey() + "=" + entry.getValue() + "`";
                }
            }
        }
        return paramStr;
    }

    /** 通用 Headers */
    private static Map<String, String> mHeaders;

    /** 构建 http 通用 Headers */
    public static Map<String, String> buildCommonHeader() {
        // Built on the first call (or whenever empty) and the same map is returned to every
        // caller. Requests copy its entries, so changing a request's headers leaves it unchanged.
        if (mHeaders == null || mHeaders.isEmpty()) {
            mHeaders = new HashMap<>();
            mHeaders.put("User-Agent", AppInfoUtil.getUserAgent());
            mHeaders.put("Accept-Encoding","gzip");



        }

        return mHeaders;
    }





    /** 构建应用内请求业务内容的通用参数 */
    public static Map<String, String> buildAppCommonParams() {
        String netWorkType = "";
        // Codes 0 through 4 map to names; any other code leaves netWorkType as an empty string.
        switch (NetworkTypeUtil.getNetworkType(BaseApplication.getInstance())) {
            case 0:
                netWorkType = "none";
                break;
            case 1:
                netWorkType = "wifi";
                break;
            case 2:
                netWorkType = "2g";
                break;
            case 3:
                netWorkType = "3g";
                break;
            case 4:
                netWorkType = "4g";
                break;
        }

        Map<String, String> params = new HashMap<String, String>();
        //这个参数只支持android平台
        params.put("platformId", "1");
        // App ID
        params.put("app", AppIdUtil.getAppId());
        // um渠道号
        params.put("um_ch", "com.backup.bpp");
        // App versionName
        params.put("versionName", String.valueOf(AppInfoUtil.getVersionName(BaseApplication.getInstance())));
        // App versionCode
        params.put("versionCode", String.valueOf(AppInfoUtil.getVersionCode(BaseApplication.getInstance())));

        // 运营商信息
        params.put("mcc",MCC);


        // 当前语言码
        String language = java.util.Locale.getDefault().getLanguage();
        params.put("langCode", language);
        // 是否新用户
        params.put("newUser", AppInfoUtil.getNewUser());
        //网络类型
        params.put("netWorkType",netWorkType);

        String deviceId = AppInfoUtil.getImei(BaseApplication.getInstance());//IMEI

        if (!TextUtils.isEmpty(deviceId)) {
            // Sends characters 8 through 23 of the digest string, 16 characters, instead of the
            // raw device id. The parameter is omitted when no id is available.
            params.put("rnd",
                    DigestUtils.md5(deviceId.getBytes()).substring(8, 24));
        }

        params.put("appPackageName", AppInfoUtil.getPackageName(BaseApplication.getInstance()));

        return params;
    }


    /** 构建和门户服务接口通用请求参数 */
    public static Map<String, String> buildPortalCommonParams(Map<String, String> params) {
        // Caller params override common ones, but imei, partner, ver and signx are set afterwards
        // and override caller values with those names.
        Map<String, String> commonParams = buildAppCommonParams();

        if (params != null) {
            commonParams.putAll(params);
        }

        // IMEI / GUID
        String deviceId = AppInfoUtil.getImei(BaseApplication.getInstance());//IMEI

        // When no IMEI is available, the Android ID is sent under the same imei key.
        if (!TextUtils.isEmpty(deviceId)) {
            commonParams.put("imei", deviceId);
        } else {
            //如果imei 为空 需要guid（生成的uuid）
            commonParams.put("imei",
                    AppInfoUtil.getAndroidId(BaseApplication.getInstance()));
        }

        // 服务提供商名称
        commonParams.put("partner",
                "9appsClient");
        // App versionName
        commonParams.put("ver", String.valueOf(AppInfoUtil.getVersionName(BaseApplication.getInstance())));
        //签名参数
        commonParams.put("signx",
                DigestUtils.md5(DigestUtils.md5(commonParams).getBytes()));

        // signx is computed after every other key is set, so it covers all entries except itself;
        // keys added to the returned map later are outside the signature.
        return commonParams;
    }


    /**
     * Values of the gzip query parameter that buildAppParamsUrl sends.
     */
    private static final String NEED_GZIP = "2";
    private static final String NOT_NEED_GZIP = "0";
    /**
     * Evaluated once when HttpUtil is first loaded, which reads external storage at that moment;
     * later changes to the file are not seen.
     */
    public static final String MCC = getMcc();

    /**
     * Returns "" when the file is absent, null when it exists but reading throws, and otherwise
     * its text with only '\n' characters removed.
     */
    private static String getMcc() {
        String mcc = "";
        File mccFile = new File(Environment.getExternalStorageDirectory(), "//mcc.txt");
        if (mccFile.exists()) {
            // 读取失败时返回 null
            mcc = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(mccFile);
                StringBuilder buffer = new StringBuilder();
                byte[] data = new byte[512];
                int len;
                // Reads in 512-byte chunks until read returns -1, decoding each chunk with the
                // default charset.
                while ((len = fileInputStream.read(data)) > 0)
                    buffer.append(new String(data, 0, len));
                mcc = buffer.toString().replace("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mcc;
    }



    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    public static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


}
