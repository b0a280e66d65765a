/*
 * Base of a request sent over OkHttp: the constructor stores the method, url and client wrapper
 * and starts empty header and param maps, which subclasses fill through addHeaders and addParams
 * before sendRequest. buildHeaders turns the header map into OkHttp Headers, and cancel hands this
 * object to the wrapper's cancelTag. Because it is a Callback, the subclass also receives the
 * answer or failure of its own call.
 */
package com.mobile.indiapp.net;

import okhttp3.Callback;
import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

/**
 * One request sent through an OkHttpClientWrapper; the request itself is its tag.
 */
public abstract class OkHttpRequest implements Callback {

    protected String url;
    protected int method;
    protected OkHttpRequest tag;

    protected Map<String, String> mHeaders;
    protected Map<String, String> mParams;

    protected OkHttpClientWrapper mHttpClientWrapper;

    public OkHttpRequest(int method, String url, OkHttpClientWrapper httpClientWrapper) {
        mHttpClientWrapper = httpClientWrapper;
        this.method = method;
        this.url = url;
        // Since tag is this same object, cancel can pass this and reach the same request.
        this.tag = this;

        // The maps start empty rather than null, so subclasses can put into them at once.
        mHeaders = new HashMap<>();
        mParams = new HashMap<>();
    }

    public abstract void addParams(Map<String, String> params);

    public abstract void addHeaders(Map<String, String> headers);

    public abstract void setUrl(String url);

    public abstract void sendRequest();

    /**
     * Returns null, meaning no body, unless a subclass overrides it.
     */
    public byte[] getBody() {
        return null;
    }

    public Headers buildHeaders() {
        // Stays null when there are no headers, so a caller gets null rather than an empty Headers
        // and must check for it.
        Headers headers = null;
        Headers.Builder builder = new Headers.Builder();
        if (mHeaders != null && !mHeaders.isEmpty()) {
            for (String key : mHeaders.keySet()) {
                // OkHttp's Headers.Builder rejects a null name or value, so every map entry must
                // have both.
                builder.add(key, mHeaders.get(key));
            }
            headers = builder.build();
        }
        return headers;
    }

    public void cancel() {
        mHttpClientWrapper.cancelTag(this);
    }
}
