/*
 * Base for requests run on an OkHttp client wrapper. sendRequest turns url, tag, getBody, headers
 * and cache control into an OkHttp Request and enqueues it with this object as the callback.
 * OkHttp then calls onResponse or onFailure on its own thread. onResponse reads and parses the
 * body there through parseNetworkResponse, which unzips, decodes by charset and hands the text to
 * the subclass's parseResponse. Every outcome is posted to the ResponseListener through
 * runOnUiThread; the listener is read again inside each Runnable, and exceptions it throws are
 * logged rather than rethrown.
 */
package com.mobile.indiapp.net;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.Call;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.GzipUtil;
import com.mobile.vid.net.NoCacheException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public abstract class BaseRequestWrapper<T> extends OkHttpRequest {
    /**
     * Media type used for every posted body, whatever the payload bytes are, gzipped or encrypted
     * ones included.
     */
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");
    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();
    /**
     * Package-private and read again inside each posted Runnable, so a listener cleared before the
     * Runnable runs receives nothing.
     */
    ResponseListener<T> mResponseListener;
    protected boolean mClearCache;
    protected CacheControl mCache;
    protected Request mRequest;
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
     * when method is 2 and getBody is non-null. Any exception while building reaches onFailure
     * wrapped in an IOException.
     */
    @Override
    public void sendRequest() {
        AppLogger.log("getUrl==" + url);
        if (mClearCache) {
            mHttpClientWrapper.removeCache(tag);
        }
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.tag(tag);
            byte[] body = getBody();
            if (2 == method && body != null) {
                builder.post(RequestBody.create(MEDIA_TYPE_TEXT, body));
            }
            // buildHeaders is evaluated twice here, once for the test and once to apply the
            // result.
            if (buildHeaders() != null) {
                builder.headers(buildHeaders());
            }
            if (mCache != null) {
                builder.cacheControl(mCache);
            }
            mRequest = builder.build();
            mHttpClientWrapper.enqueue(mRequest, this);
            // Set only after enqueue returns, so a failure while building leaves it false; no
            // other line in this class assigns it.
            isRunning = true;
        } catch (Exception e) {
            onFailure(null, new IOException(e));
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
        // Null or empty maps are ignored; incoming keys overwrite existing entries with the same
        // name.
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


    public void setCache(CacheControl cache) {
        mCache = cache;
    }

    public CacheControl getCache() {
        return mCache;
    }


    /**
     * 获取响应的编码
     */
    public String getResponseCharSet(Response response) {
        // Falls back to UTF-8. Example: the Content-Type application/json has no charset, so
        // charset() returns null, cs.name() throws, the empty catch swallows it, and UTF-8 is
        // kept. The Content-Type text/html; charset=GBK yields GBK.
        String charset = "UTF-8";
        Headers headers = response.headers();
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    MediaType mediaType = MediaType.parse(contentType);
                    Charset cs = mediaType.charset();
                    charset = cs.name();
                } catch (Exception e) {
                }
            }
        }
        return charset;
    }


    /**
     * When response.isSuccessful() is false, a failure is reported and parsing is skipped. A 504 carrying
     * exactly the only-if-cached message becomes NoCacheException, so listeners can tell a missing
     * cache from other errors. The match fails if the message text differs at all.
     */
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        try {
            // Responses outside the 2xx range never reach parseNetworkResponse; the finally block
            // still closes their body.
            if (!response.isSuccessful()) {
                if (mResponseListener != null) {
                    mHttpClientWrapper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                                    && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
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
            // Parsing runs on the OkHttp callback thread before anything is posted, so the UI
            // thread only delivers the finished result.
            final T result = parseNetworkResponse(response);
            if (mResponseListener != null) {
                mHttpClientWrapper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                // fromCache is true exactly when response.cacheResponse() is non-null.
                                mResponseListener.onResponseSuccess(result, tag, response.cacheResponse() != null);
                            } catch (Exception e) {
                                AppLogger.log("network response exception=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (final Exception e) {
            // Reached when parsing throws, including an Error that parseNetworkResponse rethrew as
            // an Exception; the same exception object is delivered to the listener.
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
            if (response != null) {
                // Runs on every path, after parsing has consumed the bytes, so the body is closed
                // even when no listener is called.
                response.body().close();
            }
        }
    }

    /**
     * From sendRequest, e wraps the exception that building the request threw.
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        // Only reports to the listener; call is null when this is invoked from sendRequest.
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
    protected T parseNetworkResponse(Response response) throws Exception {
        T result = null;
        // A null response or a null body yields null without calling parseResponse.
        if (response != null && response.body() != null) {
            byte[] data = null;

            //unzip
            if ("gzip".equals(response.headers().get("Content-Encoding"))) {
                // Content-Encoding must be exactly gzip. Because the app sets Accept-Encoding
                // itself, OkHttp leaves gzipped bodies compressed, so they are unpacked here. A
                // null from decompress ends parsing with a null result.
                data = GzipUtil.decompress(response.body().bytes());
                if (data == null) {
                    return result;
                }
            } else {
                data = response.body().bytes();
            }

            //decode
            if (data != null) {
                try {
                    // The whole body is decoded with the charset taken from Content-Type, UTF-8 by
                    // default, before parseResponse sees it.
                    String json = new String(data, getResponseCharSet(response));
                    AppLogger.log(json);
                    result = parseResponse(response, json);
                } catch (Error e) {
                    // An Error, such as one thrown inside parseResponse, is wrapped so that
                    // onResponse's catch of Exception reports it as a failure.
                    throw new Exception(e);
                }
            }
        }
        return result;
    }

    protected abstract T parseResponse(Response response, String responseData) throws Exception;


    @Override
    public void cancel() {
        // Only delegates to OkHttpRequest; isRunning is left unchanged.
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
