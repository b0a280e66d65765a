package com.mobile.vid.net;

import a.ac;
import a.af;
import a.ak;
import a.al;
import a.an;
import a.i;
import a.j;

import android.text.TextUtils;

import com.google.a.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.indiapp.common.utils.AppLogger;
import com.mobile.indiapp.common.utils.GzipUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 封装解析对象，方便业务扩展
 */
public abstract class BaseRequestWrapper<T> extends OkHttpRequest{

    public static final af MEDIA_TYPE_TEXT = af.a("text/html; charset=utf-8");

    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();

    protected i mCache;
    protected boolean mClearCache;

    final ResponseListener<T> mResponseListener;
    protected ak mRequest;

    protected boolean isRunning ;


    public BaseRequestWrapper(int method, String url, ResponseListener<T> listener) {
        super(method,url);
        mResponseListener = listener;
    }

    @Override
    public void sendRequest() {

        c_2.a().a(
                "BaseRequestWrapper -> sendRequest -> " + url);
        AppLogger.log("getUrl==" + url);
        // Runs before the request is built, so matching cached entries are gone before this
        // request goes out.
        if (mClearCache)
            mOkHttpManager.removeCache(tag);

        try {
            ak.a_2 builder = new ak.a_2();
            builder.a(url);
            builder.a(tag);

            // The body is built for every method but attached only for POST, and only when
            // non-null.
            byte[] body = getBody();
            // 2 为 POST
            if (2 == method) {
                if (body != null)
                    builder.a(al.a(MEDIA_TYPE_TEXT, body));
            }

            if (buildHeaders() != null) {
                builder.a(buildHeaders());
            }


            if (mCache != null)
                builder.a(mCache);

            mRequest = builder.a();
            mOkHttpManager.enqueue(mRequest,this);
            isRunning = true;
        } catch (Exception e) {
            // Any exception while building reaches the listener as onResponseFailure with a null
            // error.
            onFailure(null, null);
        }
    }

    /**
     * 子类覆盖该方法
     * @return
     */
    protected byte[] getBody(){return null;}

    public boolean isRunning(){
        return isRunning;
    }


    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null or empty maps are ignored; keys that are already present are overwritten.
     */
    @Override
    public void addParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) return;
        mParams.putAll(params);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) return;
        mHeaders.putAll(headers);
    }



    /**
     * 设置缓存操作
     */
    public void setCache(i cache) {
        this.mCache = cache;
    }



    /**
     * Falls back to UTF-8 when there is no Content-Type, and also when parsing it throws.
     */
    public String getResponseCharSet(an response) {
        String retCharSet = "UTF-8";
        ac responseHeaders = response.g();
        if (responseHeaders != null) {
            String contentType = responseHeaders.a("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    retCharSet = af.a(contentType).a().name();
                } catch (Exception e) {
                }
            }
        }
        return retCharSet;
    }

    @Override
    public void onResponse(final j call, final an response)
            throws IOException {
        try {
            // Parsing runs on the calling thread; the listener is always reached through
            // runOnUiThread.
            if (!response.d()) {
                if (mResponseListener != null) {
                    mOkHttpManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a 504 with this exact message becomes NoCacheException; every
                            // other non-success code becomes IOException.
                            if (504 == response.c() && "Unsatisfiable Request (only-if-cached)".equals(response.e())) {
                                mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
                            } else {
                                mResponseListener.onResponseFailure(new IOException("Unexpected code " + response), tag);
                            }
                        }
                    });
                }
                // This return still passes through the finally block, so the response is closed
                // here too.
                return;
            }

            //大批量数据的解析移至子线程
            final T ret = parseNetworkResponse(response);
            if (mResponseListener != null) {
                mOkHttpManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mResponseListener.onResponseSuccess(ret, tag, response.k() != null);
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();

            AppLogger.log("network response exception=" + e.getMessage());
            if (mResponseListener != null) {
                mOkHttpManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mResponseListener.onResponseFailure(e, tag);
                    }
                });
            }
        } finally {

            // Runs on every path, success, failure or exception, after parsing has read the data.
            response.h().close();
            isRunning = false;
        }
    }

    @Override
    public void onFailure(final j call, final IOException e) {
        if (mResponseListener != null) {
            mOkHttpManager.runOnUiThread(new Runnable() {
                @Override
                public void run() { mResponseListener.onResponseFailure(e, tag); }
            });
        }
        isRunning = false;
    }

    /**
     * 子类覆盖该方法
     */
    protected abstract T parseResponse(an response,String data) throws Exception;

    protected T parseNetworkResponse(an response) throws Exception {
        T ret = null;
        if (response != null && response.h() != null) {
            String contentEncoding = response.g().a("Content-Encoding");
            byte[] result = null;
            // The Content-Encoding comparison is exact and case-sensitive. A failed uncompress
            // returns null without calling parseResponse.
            if ("gzip".equals(contentEncoding)) {
                result = GzipUtil.uncompress(response.h().d());
                if (result == null)
                    return ret;
            } else {
                result = response.h().d();
            }

            if (result != null) {
                String respStr = new String(result, getResponseCharSet(response));
                AppLogger.log(respStr);
                ret = parseResponse(response,respStr);
            }
        }
        return ret;
    }


    /**
     * Callback interface for delivering parsed responses.
     */
    public interface ResponseListener<T> {

        /**
         * Called when a response is received.
         *
         * @param ret 响应内容反序列化后的对象
         *
         * @param fromCache 是否从缓存读取数据
         */
        void onResponseSuccess(T ret,Object reqTag, boolean fromCache);

        /**
         * Called when error response is received.
         */
        void onResponseFailure(Exception error,Object reqTag);


    }

}
