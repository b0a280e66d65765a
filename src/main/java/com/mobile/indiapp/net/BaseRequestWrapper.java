package com.mobile.indiapp.net;

import a.ac;
import a.af;
import a.ak;
import a.al;
import a.an;
import a.i;
import a.j;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.GzipUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Builds and sends the request and delivers listener callbacks. Every listener call is posted
 * through runOnUiThread and guarded, so an exception thrown by a listener is only logged.
 */
public abstract class BaseRequestWrapper<T> extends OkHttpRequest {
    public static final af MEDIA_TYPE_TEXT = af.a("text/html; charset=utf-8");
    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();
    ResponseListener<T> mResponseListener;
    protected boolean mClearCache;
    protected i mCache;
    protected ak mRequest;
    protected boolean isRunning;


    public BaseRequestWrapper(int method, String url, OkHttpClientWrapper httpClientWrapper, ResponseListener<T> listener) {
        super(method, url, httpClientWrapper);
        mResponseListener = listener;
    }

    public BaseRequestWrapper(int method, String url, ResponseListener<T> listener) {
        this(method, url, OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper(), listener);
    }


    /**
     * The cached entry for tag is removed before the request is built. A body is attached only
     * when method is 2 and getBody is non-null. Any exception while building is routed to
     * onFailure with a null exception, so listeners can receive e == null.
     */
    @Override
    public void sendRequest() {
        AppLogger.log("getUrl==" + url);
        if (mClearCache) {
            mHttpClientWrapper.removeCache(tag);
        }
        try {
            ak.a_2 builder = new ak.a_2();
            builder.a(url);
            builder.a(tag);
            byte[] body = getBody();
            if (2 == method && body != null) {
                builder.a(al.a(MEDIA_TYPE_TEXT, body));
            }
            if (buildHeaders() != null) {
                builder.a(buildHeaders());
            }
            if (mCache != null) {
                builder.a(mCache);
            }
            mRequest = builder.a();
            mHttpClientWrapper.enqueue(mRequest, this);
            // isRunning is set only after enqueue returns, and nothing in this class resets it.
            isRunning = true;
        } catch (Exception e) {
            onFailure(null, null);
        }
    }

    public boolean isRunning() {
        return isRunning;

    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void addParams(Map<String, String> extraParams) {
        if (extraParams != null && !extraParams.isEmpty()) {
            mParams.putAll(extraParams);
        }
    }

    @Override
    public void addHeaders(Map<String, String> extraHeaders) {
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            mHeaders.putAll(extraHeaders);
        }
    }


    public void setCache(i cache) {
        mCache = cache;
    }

    public i getCache() {
        return mCache;
    }


    /**
     * 获取响应的编码
     */
    public String getResponseCharSet(an response) {
        // UTF-8 is kept when there are no headers or no Content-Type, or when parsing it or
        // reading its charset throws; that exception is swallowed.
        String charset = "UTF-8";
        ac headers = response.g();
        if (headers != null) {
            String contentType = headers.a("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    af mediaType = af.a(contentType);
                    Charset cs = mediaType.a();
                    charset = cs.name();
                } catch (Exception e) {
                }
            }
        }
        return charset;
    }


    /**
     * When response.d() is false, a failure is reported and parsing is skipped. A 504 carrying
     * exactly the only-if-cached message becomes NoCacheException, so listeners can tell a missing
     * cache from other errors. The match fails if the message text differs at all.
     */
    @Override
    public void onResponse(j call, final an response) throws IOException {
        try {
            if (!response.d()) {
                if (mResponseListener != null) {
                    mHttpClientWrapper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.c() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                                    && "Unsatisfiable Request (only-if-cached)".equals(response.e())) {
                                if (mResponseListener != null) {
                                    try {
                                        mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
                                    } catch (Exception e) {
                                        AppLogger.log("network response exception=" + e.getMessage());
                                    }
                                }
                            } else {
                                if (mResponseListener != null) {
                                    try {
                                        mResponseListener.onResponseFailure(new IOException("Unexpected code " + response), tag);
                                    } catch (Exception e) {
                                        AppLogger.log("network response exception=" + e.getMessage());
                                    }
                                }
                            }
                        }
                    });
                }
                return;
            }
            // Parsing runs on the calling thread, and only the listener call is posted. A parse
            // exception goes to the catch below and becomes onResponseFailure.
            final T result = parseNetworkResponse(response);
            if (mResponseListener != null) {
                mHttpClientWrapper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                // fromCache is true exactly when response.k() is non-null.
                                mResponseListener.onResponseSuccess(result, tag, response.k() != null);
                            } catch (Exception e) {
                                AppLogger.log("network response exception=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (final Exception e) {
            AppLogger.log("network response exception=" + e.getMessage());
            if (mResponseListener != null) {
                mHttpClientWrapper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                mResponseListener.onResponseFailure(e, tag);
                            } catch (Exception e) {
                                AppLogger.log("network response exception=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        } finally {
            // This runs on every path, including the early return, so the posted Runnables may run
            // after this close. They read only status fields, never the body.
            if (response != null) {
                response.h().close();
            }
        }
    }

    /**
     * e is null when this is called from sendRequest.
     */
    @Override
    public void onFailure(j call, final IOException e) {
        if (mResponseListener != null) {
            mHttpClientWrapper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mResponseListener != null) {
                        try {
                            mResponseListener.onResponseFailure(e, tag);
                        } catch (Exception e) {
                            AppLogger.log("network onFailure exception=" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 返回解析后的结果
     */
    protected T parseNetworkResponse(an response) throws Exception {
        T result = null;
        if (response != null && response.h() != null) {
            byte[] data = null;

            //unzip
            if ("gzip".equals(response.g().a("Content-Encoding"))) {
                data = GzipUtil.decompress(response.h().d());
                if (data == null) {
                    return result;
                }
            } else {
                data = response.h().d();
            }

            //decode
            if (data != null) {
                try {
                    String json = new String(data, getResponseCharSet(response));
                    AppLogger.log(json);
                    result = parseResponse(response, json);
                } catch (Error e) {
                }
            }
        }
        return result;
    }

    /**
     * Gets the text decoded with getResponseCharSet. A null return reaches onResponseSuccess as a
     * null result.
     */
    protected abstract T parseResponse(an response, String responseData) throws Exception;


    @Override
    public void cancel() {
        super.cancel();
    }


    /**
     * 请求数据返回之后的回调函数
     */
    public static interface ResponseListener<T> {
        /**
         * 数据返回成功
         */
        public void onResponseSuccess(T result, Object tag, boolean fromCache);

        /**
         * @param tag tag for request
         */
        public void onResponseFailure(Exception e, Object tag);
    }
}
