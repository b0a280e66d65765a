/*
 * Abstract base for one HTTP request, also serving as its own OkHttp Callback for the response.
 * Subclasses fill the header and parameter maps, supply a body through the protected hooks and
 * start it with sendRequest.
 */
package com.mobile.vid.net;

import okhttp3.Headers;
import okhttp3.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: OkHttp请求
 */
public abstract class OkHttpRequest implements Callback {

	protected String url;
	protected int method;
	/**
	 * Always this object; cancel passes the same instance to AppOkHttp.cancelTag, so the request
	 * must be sent with itself as the tag for cancel to reach it.
	 */
	protected OkHttpRequest tag;

	protected Map<String, String> mHeaders;
	protected Map<String, String> mParams;
	/**
	 * Not created by the constructor and stays null until a subclass assigns it.
	 */
	protected Map<String, String> mFormParams;

	protected AppOkHttp mOkHttpManager;

	public OkHttpRequest(int method, String url) {
		mOkHttpManager = AppOkHttp.getInstance();
		this.method = method;
		this.url = url;
		this.tag = this;

		mHeaders = new HashMap<>();
		mParams = new HashMap<>();
	}

	public interface Method {
		/**
		 * Codes start at 1, so a zero method field matches none of them.
		 */
		int GET = 0x01;
		int POST = 0x02;
		int PUT = 0x03;
		int DELETE = 0x04;
		int HEAD = 0x05;
		int OPTIONS = 0x06;
		int TRACE = 0x07;
		int PATCH = 0x08;
	}


	public interface PostType {
		int JSON = 0;
		int FORM = 1;
	}

	/**
	 * Default is no body; subclasses that send a payload override this or getFormBody.
	 */
	protected byte[] getByteBody() {
		return null;
	}

	protected Map<String, String> getFormBody() {
		return null;
	}

	public abstract void addParams(Map<String, String> params);

	public abstract void addHeaders(Map<String, String> headers);

	public abstract void setUrl(String url);

	public abstract void sendRequest();

	public String getUrl() {
		return url;
	}

	/**
	 * Returns null, not an empty Headers, when no header was added, so callers must handle null.
	 * With duplicate keys impossible in a map, each name is added once.
	 */
	public Headers buildHeaders() {
		Headers headers = null;
		Headers.Builder builder = new Headers.Builder();
		if (mHeaders != null && !mHeaders.isEmpty()) {
			for (String key : mHeaders.keySet()) {
				builder.add(key, mHeaders.get(key));
			}
			headers = builder.build();
		}
		return headers;
	}

	public void cancel() {
		mOkHttpManager.cancelTag(this);
	}
}
