/*
 * Wraps an OkHttpClient so that every call goes through an interceptor that answers only from the
 * cache while the device is offline. It also adds helpers around that client's dispatcher and disk
 * cache. Callers start requests with enqueue, cancel them by request tag with cancelTag, and use
 * runOnUiThread to move results from OkHttp's callback threads onto the main thread. removeCache
 * and hasCache scan the URL keys of the client's Cache, so the client given to the constructor
 * needs a Cache configured.
 */
package com.mobile.indiapp.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.indiapp.common.AppContextHolder;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.NetworkUtil;

import java.io.IOException;
import java.util.Iterator;

public class OkHttpClientWrapper {

    /**
     * 内/外部 暨两部分的缓存文件名和大小
     */
    public static final String HTTP_CACHE_FILENAME = "httpCache";
    public static final String TAG = OkHttpClientWrapper.class.getSimpleName();
    /**
     * The size in bytes: 20 * 1024 * 1024 = 20,971,520.
     */
    public static int CACHE_SIZE = 20 * 1024 * 1024;
    public static int DEFAULT_CONNECT_TIMEOUT = 10;
    public static int DEFAULT_WRITE_TIMEOUT = 10;
    public static int DEFAULT_READ_TIMEOUT = 30;

    private OkHttpClient mOkHttpClient;
    private Handler mHandler;


    /**
     * Applied to every request that passes through; when the device has no network, the request is
     * rebuilt with CacheControl.FORCE_CACHE before being passed on.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            //不带网络情况下 强制取缓存
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                AppLogger.log("tester", "no network");
            }
            return chain.proceed(request);
        }
    };

    public OkHttpClientWrapper(OkHttpClient okHttpClient) {
        // newBuilder keeps the given client's settings, cache and dispatcher. The interceptor is
        // added as an application interceptor, so it runs once per call, before the cache is
        // consulted.
        mOkHttpClient = okHttpClient.newBuilder().addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR).build();
        // Bound to the main looper, so runnables posted from any thread run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 异步请求
     *
     * @param request
     * @param responseCallback
     */
    public void enqueue(Request request, Callback responseCallback) {
        // The callback runs on an OkHttp dispatcher thread, so anything that touches views must go
        // through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * 取消请求
     *
     * @param tag 对应于request.tag()设置的Object
     */
    public void cancelTag(Object tag) {

        // Both collections from the dispatcher are scanned; any call whose request tag equals the
        // given tag gets cancel() called on it.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {

            // tag must not be null, because equals is called on it; a cancelled call's callback
            // receives onFailure.
            if (tag.equals(call.request().tag()))
                call.cancel();
        }

        // Running calls are checked too, so a request that has already left the queue is still
        // cancelled in flight.
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /**
     * 删除缓存
     *
     * @param request
     */
    public synchronized void removeCache(OkHttpRequest request) {
        try {
            // Only the direct superclass is compared. A class that extends BaseAppRequest takes
            // the first branch, while BaseAppRequest itself or a grandchild of it takes the else
            // branch and matches on url.
            String superclassName = request.getClass().getSuperclass().getName();
            Iterator<String> iterator = mOkHttpClient.cache().urls();
            /**
             * 当是BaseAppRequest的时候 清除的是 我们自己的缓存文件
             */
            if (!TextUtils.isEmpty(superclassName) && BaseAppRequest.class.getName().equals(superclassName)) {
                String suffixUrl = ((BaseAppRequest) request).getSuffixUrl();
                // An empty suffix removes nothing and does not fall back to url.
                if (!TextUtils.isEmpty(suffixUrl)) {

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(key) && key.contains(suffixUrl)) {
                            AppLogger.log("tester", "清除内部缓存:" + key);
                            // Removing through the urls() iterator evicts that response from the
                            // disk cache; a suffix such as /apps/list evicts every key containing
                            // it, for example the same path with different page parameters.
                            iterator.remove();
                        }
                    }

                }
            } else {
                String url = request.url;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // This is a substring match, so an empty url matches and evicts every entry.
                    if (!TextUtils.isEmpty(key) && key.contains(url)) {
                        AppLogger.log("tester", "清除外部缓存:" + key);
                        iterator.remove();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean hasCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Iterator<String> iterator = mOkHttpClient.cache().urls();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // This is exact string equality, so a key with an extra query parameter does
                    // not count. Only the key's presence is checked, not whether the stored
                    // response is still fresh.
                    if (!TextUtils.isEmpty(key) && key.equals(url)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
