/*
 * Turns an OkHttpRequest into an OkHttp call and sends its outcome to a ResponseListener on the
 * main thread. sendRequest optionally clears matching cache entries, then builds the OkHttp
 * request from URL, tag, POST body, headers and cache control, and enqueues it through
 * mOkHttpManager with this object as the callback. onResponse decodes the body (gunzipping when
 * marked gzip, using the response charset) and passes the text to the subclass's parseResponse on
 * the network thread. Successes, HTTP errors, cache misses and exceptions are each posted to the
 * listener via runOnUiThread.
 */
package com.mobile.vid.net;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.Call;

import android.text.TextUtils;

import com.google.a.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.GzipUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 封装解析对象，方便业务扩展
 */
public abstract class BaseRequestWrapper<T> extends OkHttpRequest{

    /**
     * Used for every POST body, whether the bytes are plain, gzipped or encrypted.
     */
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");

    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();

    /**
     * Per-request cache policy; when null, OkHttp's default handling applies.
     */
    protected CacheControl mCache;
    protected boolean mClearCache;

    /**
     * May be null, so each callback path checks it before posting.
     */
    final ResponseListener<T> mResponseListener;
    /**
     * Last built request; it stays unset if building throws.
     */
    protected Request mRequest;

    /**
     * Set to true after the call is enqueued and reset to false once onResponse or onFailure
     * finishes.
     */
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
        // Matching entries are evicted first so this call cannot be answered from them.
        if (mClearCache)
            mOkHttpManager.removeCache(tag);

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.tag(tag);

            // getBody runs for every method, but only POST uses the result. A POST whose body is
            // null keeps the builder's default GET method.
            byte[] body = getBody();
            if (Method.POST == method) {
                if (body != null)
                    builder.post(RequestBody.create(MEDIA_TYPE_TEXT, body));
            }

            // Request.Builder.headers replaces all headers set so far with the built set.
            if (buildHeaders() != null) {
                builder.headers(buildHeaders());
            }


            if (mCache != null)
                builder.cacheControl(mCache);

            mRequest = builder.build();
            // This object is the Callback, so onResponse or onFailure later run on OkHttp's
            // threads.
            mOkHttpManager.enqueue(mRequest,this);
            isRunning = true;
        } catch (Exception e) {
            // Any exception while building reaches the listener as onResponseFailure, wrapped.
            onFailure(null, new IOException(e));
        }
    }

    /**
     * 子类覆盖该方法
     * @return
     */
    protected byte[] getBody(){return null;}

    /**
     * True from enqueue until a response or failure has been handled.
     */
    public boolean isRunning(){
        return isRunning;
    }


    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void addParams(Map<String, String> params) {
        // Null or empty maps are ignored; keys that already exist are overwritten.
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
    public void setCache(CacheControl cache) {
        this.mCache = cache;
    }



    /**
     * Falls back to UTF-8. For example, "application/json; charset=ISO-8859-1" yields ISO-8859-1,
     * while a Content-Type with no charset makes charset() null; the resulting exception is
     * swallowed and UTF-8 is kept.
     */
    public String getResponseCharSet(Response response) {
        String retCharSet = "UTF-8";
        Headers responseHeaders = response.headers();
        if (responseHeaders != null) {
            String contentType = responseHeaders.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    retCharSet = MediaType.parse(contentType).charset().name();
                } catch (Exception e) {
                }
            }
        }
        return retCharSet;
    }

    @Override
    public void onResponse(final Call call, final Response response)
            throws IOException {
        try {
            if (!response.isSuccessful()) {
                if (mResponseListener != null) {
                    mOkHttpManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This code and exact message are what OkHttp returns when a
                            // cache-only request, such as the offline FORCE_CACHE rewrite, finds
                            // no cached entry. Every other unsuccessful response becomes an
                            // IOException that includes the response.
                            if (HttpURLConnection.HTTP_GATEWAY_TIMEOUT == response.code() && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                                mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
                            } else {
                                mResponseListener.onResponseFailure(new IOException("Unexpected code " + response), tag);
                            }
                        }
                    });
                }
                // Returning still runs the finally block, so the body is closed on this path too.
                return;
            }

            //大批量数据的解析移至子线程
            final T ret = parseNetworkResponse(response);
            if (mResponseListener != null) {
                mOkHttpManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // fromCache is true whenever OkHttp reports a cache response for this
                        // call.
                        mResponseListener.onResponseSuccess(ret, tag, response.cacheResponse() != null);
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

            // Closing the body on every path releases the underlying connection.
            response.body().close();
            isRunning = false;
        }
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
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
    protected abstract T parseResponse(Response response,String data) throws Exception;

    /**
     * Gzip is decoded by hand because the common headers set Accept-Encoding explicitly, and
     * OkHttp decompresses transparently only when it adds that header itself. If decompression
     * returns null, the result is null and parseResponse is not called.
     */
    protected T parseNetworkResponse(Response response) throws Exception {
        T ret = null;
        if (response != null && response.body() != null) {
            String contentEncoding = response.headers().get("Content-Encoding");
            byte[] result = null;
            if ("gzip".equals(contentEncoding)) {
                result = GzipUtil.decompress(response.body().bytes());
                if (result == null)
                    return ret;
            } else {
                result = response.body().bytes();
            }

            if (result != null) {
                // Decoded with the charset from Content-Type, or UTF-8 when that cannot be read.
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
