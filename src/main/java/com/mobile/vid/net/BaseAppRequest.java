/*
 * Builds app API requests. Builder collects the server URL, suffix, query params, body text,
 * encryption and cache settings, and the constructor turns them into a final URL carrying common
 * query parameters plus the common headers. For POST, getBody prepares the body lazily: string to
 * bytes, gzip when the text is long, then optional encryption, with the bytes kept for reuse. With
 * MD5 verification on, the body is built during construction so that its digest can go into the
 * URL. parseResponse returns null here, so results are null unless a subclass overrides it.
 */
package com.mobile.vid.net;

import okhttp3.Response;
import okhttp3.CacheControl;

import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.common.util.GzipUtil;
import com.uc.M9Secure;

import java.util.Map;

public class BaseAppRequest<T> extends BaseRequestWrapper<T> {

    /** 接口后缀，用于清除缓存时按后缀匹配缓存中的url */
    private String mSuffixUrl = null;
    /**
     * Final body bytes, kept after the first non-null getBody result so that zipping and
     * encrypting are not repeated and the bytes sent match the digest.
     */
    private byte[] mBodyData = null;
    private String mEncryptType = ENCRYPT_TYPE_ATLAS;
    private boolean mPostNeedZip = false;
    private boolean mMd5VerifyByPost = false;
    /**
     * Digest of the final (zipped and encrypted) body bytes. It is set only for POST with
     * md5VerifyByPost and a non-null body.
     */
    private String postBodyMd5 = null;

    public String getPostBodyMd5() {
        return postBodyMd5;
    }

    public String getSuffixUrl() {return mSuffixUrl;}

    public boolean isPostNeedZip() {return mPostNeedZip;}

    public final static String ENCRYPT_TYPE_AES = "AES";
    public final static String ENCRYPT_TYPE_ATLAS = "ATLAS";


    /**
     * super receives a URL built from the common and caller params. For POST that URL is replaced
     * below by one that also carries the gzip, encryption and digest flags.
     */
    public BaseAppRequest(Builder builder) {
        super(builder.method, HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl,
                builder.params),
                builder.listener);

        strBody = builder.strBody;
        mNeedEncrypt = builder.encrypt;
        // True only for text longer than 1000 characters. For example, a 1500-character body is
        // gzipped and the URL gets gzip=2.
        mPostNeedZip = HttpUtil.needZip(strBody);
        mSuffixUrl = builder.suffixUrl;

        mCache = builder.cache;
        mEncryptType = builder.encryptType;
        mMd5VerifyByPost = builder.md5VerifyByPost;

        // getBody reads strBody, mPostNeedZip, mNeedEncrypt and mEncryptType, so those must be
        // assigned above before this block runs.
        if (Method.POST == method) {
            if (mMd5VerifyByPost) {

                // The body is built before the URL so the digest covers exactly the bytes
                // sendRequest will send; later getBody calls return these same bytes.
                mBodyData = getBody();
                if (mBodyData != null)
                    postBodyMd5 = DigestUtils.md5(mBodyData);
            }
            // When the builder's params map is non-null, the flag keys are written into that same
            // map.
            url =
                    HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params,
                            mPostNeedZip,
                            mNeedEncrypt, mEncryptType, postBodyMd5);
        } else
            mClearCache = builder.clearCache;

        // 给公共请求头赋值
        addHeaders(HttpUtil.buildCommonHeader());
    }

    private String strBody;
    private boolean mNeedEncrypt;


    /**
     * Every setting is optional. The method defaults to GET and the encryption type to ATLAS.
     */
    public static class Builder<T> {
        private String suffixUrl = null;
        private String strBody;
        private boolean encrypt;
        private boolean md5VerifyByPost;
        private boolean clearCache = false;

        /**
         * Only the exact value "AES" selects AES; any other value, null included, selects the
         * other encoder.
         */
        private String encryptType = ENCRYPT_TYPE_ATLAS;

        private CacheControl cache;
        private Map<String, String> params;

        private String serverUrl;
        /**
         * Defaults to GET; only POST gets a body.
         */
        private int method = Method.GET;

        private ResponseListener<T> listener;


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

        public Builder<T> md5VerifyByPost(boolean md5VerifyByPost) {
            this.md5VerifyByPost = md5VerifyByPost;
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


    }

    @Override
    public byte[] getBody() {
        if (mBodyData != null)
            return mBodyData;
        // Built from the flags fixed in the constructor; returns null when there is no body text.
        mBodyData = genPostBodyDataByStr(strBody, mPostNeedZip, mNeedEncrypt, mEncryptType);

        return mBodyData;
    }


    /**
     * Order is text to bytes, then gzip, then encryption, so the encrypted payload wraps the
     * compressed bytes. A null string yields null, and getBytes uses the platform default charset.
     */
    public static byte[] genPostBodyDataByStr(String bodyStr, boolean zip, boolean encrypt,
            String encryptTypeStr) {
        byte[] bodyData = null;


        if (bodyStr != null)
            bodyData = bodyStr.getBytes();

        if (zip) {
            if (bodyStr != null)
                bodyData = GzipUtil.compress(bodyData);
        }

        if (encrypt && bodyData != null) {

            // Exactly "AES" uses DigestUtils.encrypt; every other value goes to the other encoder.
            bodyData = ENCRYPT_TYPE_AES.equals(encryptTypeStr) ? DigestUtils.encrypt(bodyData)
                    : M9Secure.m9Encode(bodyData);


        }

        return bodyData;
    }



    @Override
    protected T parseResponse(Response response, String data) throws Exception {
        // Every response of this base type parses to null.
        return null;
    }

}
