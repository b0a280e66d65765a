/*
 * Builds app-server requests. A Builder collects the method, server and suffix URL, query params,
 * string body, encryption and cache options, and build() reflects into a subclass constructor that
 * takes that Builder. The constructor turns those settings into a URL carrying the common app
 * params and, for method 2, the gzip and encryptType flags, then installs the shared headers.
 * getBody later produces the bytes that sendRequest posts, so the URL flags and the body transform
 * are both decided from the same mStrBody, mNeedEncrypt and mEncryptType values.
 */
package com.mobile.indiapp.net;

import okhttp3.Response;
import okhttp3.CacheControl;

import com.mobile.indiapp.common.util.GzipUtil;
import com.mobile.indiapp.common.encrypt.EncryptHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BaseAppRequest<T> extends BaseRequestWrapper<T> {
    public static final String ENCRYPT_TYPE_AES = "AES";

    /**
     * Atlas加密
     */
    public static final String ENCRYPT_TYPE_ATLAS = "ATLAS";

    private String mSuffixUrl = null;

    /**
     * 是否需要加密
     */
    private boolean mNeedEncrypt;

    private String mStrBody;
    /**
     * 加密方式
     */
    private String mEncryptType = ENCRYPT_TYPE_ATLAS;

    /**
     * 是否压缩
     */
    private boolean mPostNeedZip = false;


    public BaseAppRequest(Builder builder) {
        // The URL handed to super holds only the common and caller params; for method 2 it is
        // replaced below with one that also carries the gzip and encryptType flags.
        super(builder.method, HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params),
                builder.okHttpClientWrapper, builder.listener);
        mStrBody = builder.strBody;
        mNeedEncrypt = builder.encrypt;
        // Decided once here from the body length, so the gzip URL flag and the compression in
        // getBody always agree.
        mPostNeedZip = HttpUtil.needZip(mStrBody);
        mSuffixUrl = builder.suffixUrl;
        mCache = builder.cache;
        mEncryptType = builder.encryptType;
        if (2 == method) {
            // This overload writes gzip and, when encrypting, encryptType straight into
            // builder.params when that map is non-null, so the caller's map gains those entries.
            url = HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params, mPostNeedZip, mNeedEncrypt, mEncryptType);
        } else {
            // clearCache is applied only when method is not 2; for method 2 mClearCache keeps its
            // default of false.
            mClearCache = builder.clearCache;
        }
        // The map comes from HttpUtil's cached common headers, and addHeaders copies its entries
        // into mHeaders.
        addHeaders(HttpUtil.buildCommonHeader());
    }

    public String getSuffixUrl() {
        return mSuffixUrl;
    }

    /**
     * Recomputed on every call. Example: a 1500-char body with encrypt on and type ATLAS is
     * gzipped, the gzip bytes are read as an ISO-8859-1 string so each byte maps to exactly one
     * char, that string is encrypted, and the result is sent as UTF-8 bytes. A null body gives
     * null, and an unknown encryptType sends the possibly gzipped bytes unencrypted. A null
     * encryption result or an encoding error also gives null, and sendRequest then attaches no
     * body.
     */
    @Override
    public byte[] getBody() {
        byte[] result = null;
        byte[] compressBytes = null;
        if (mStrBody != null) {
            compressBytes = mStrBody.getBytes();
        }
        if (mPostNeedZip && mStrBody != null) {
            compressBytes = GzipUtil.compress(compressBytes);
        }
        if (mNeedEncrypt && compressBytes != null) {
            if (ENCRYPT_TYPE_ATLAS.equals(mEncryptType)) {
                String encrypted = null;
                try {
                    encrypted = EncryptHelper.getInstance().encryptAtlas(new String(compressBytes, "ISO-8859-1"));
                    if (encrypted != null) {
                        result = encrypted.getBytes("UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (ENCRYPT_TYPE_AES.equals(mEncryptType)) {
                String encrypted = null;
                try {
                    encrypted = EncryptHelper.getInstance().encryptAes(new String(compressBytes, "ISO-8859-1"));
                    if (encrypted != null) {
                        result = encrypted.getBytes("UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                result = compressBytes;
            }
        } else {
            result = compressBytes;
        }
        return result;
    }

    /**
     * Returns null, so listeners of a plain BaseAppRequest receive a null result; subclasses built
     * through Builder.build parse responseData here.
     */
    @Override
    protected T parseResponse(Response response, String responseData) throws Exception {
        return null;
    }


    /**
     * Defaults are method 1, encryptType ATLAS, no encryption, and the factory's default client
     * wrapper, captured when the Builder is created.
     */
    public static class Builder<T> {
        private boolean encrypt;
        private String suffixUrl = null;
        private String strBody;
        private Map<String, String> params;
        private boolean clearCache = false;
        private CacheControl cache;
        private ResponseListener<T> listener;
        private String serverUrl;
        private int method = 1;
        private String encryptType = "ATLAS";
        private OkHttpClientWrapper okHttpClientWrapper = OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper();

        /**
         * clazz must expose a public constructor taking a single Builder. If the lookup or the
         * construction throws, the stack trace is printed and null is returned, so callers must
         * check for null.
         */
        public BaseAppRequest build(Class<? extends BaseAppRequest> clazz) {
            BaseAppRequest request = null;
            try {
                request = clazz.getConstructor(Builder.class).newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return request;
        }

        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> suffixUrl(String suffixUrl) {
            this.suffixUrl = suffixUrl;
            return this;
        }

        public Builder<T> body(String body) {
            this.strBody = body;
            return this;
        }


        public Builder<T> encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder<T> encryptType(String encryptType) {
            this.encryptType = encryptType;
            return this;
        }


        public Builder<T> params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> cache(CacheControl cache) {
            this.cache = cache;
            return this;
        }

        public Builder<T> clearCache(boolean clearCache) {
            this.clearCache = clearCache;
            return this;
        }

        public Builder listener(ResponseListener<T> listener) {
            this.listener = listener;
            return this;
        }


        public Builder<T> serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder<T> okHttpClientWrapper(OkHttpClientWrapper okHttpClientWrapper) {
            this.okHttpClientWrapper = okHttpClientWrapper;
            return this;
        }


    }
}
