/*
 * Keeps one shared OkHttp client with a 20 MB disk cache in the app cache directory, fixed
 * timeouts and two interceptors, and hands it out through a lazily created singleton. All work
 * goes to the inner client built in the constructor. Requests are enqueued asynchronously, and
 * results can be posted back to the main thread through runOnUiThread. Cancelling by tag scans the
 * dispatcher's queued and running calls. The cache helpers walk the cache's URL iterator to find
 * or evict entries by exact or substring match, and the cache-control interceptor forces
 * cache-only reads whenever the device reports no network.
 */
package com.mobile.vid.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.indiapp.common.NamedHandler;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.mobile.vid.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * ok http 相关
 * 
 */
public class AppOkHttp extends OkHttpClient {


    public final static String TAG = AppOkHttp.class.getSimpleName();

    // 20M大小的缓存
    public static int CACHE_SIZE = 20 * 1024 * 1024;
    /**
     * Name of the cache subdirectory created under the application's cache directory.
     */
    private static final String HTTP_CACHE_FILENAME = "httpCache";

    // 单位是秒
    public static int CONNECT_TIMEOUT = 10;
    public static int WRITE_TIMEOUT = 10;
    public static int READ_TIMEOUT = 30;

    private static AppOkHttp mInstance;
    /**
     * Does all network and cache work; every public method here delegates to it.
     */
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;


    /**
     * BaseApplication.getInstance() must already return the application, because the cache
     * location comes from its cache directory.
     */
    private AppOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // cache
        File cacheDirectory = new File(BaseApplication.getInstance().getCacheDir()
                .getAbsolutePath(), HTTP_CACHE_FILENAME);
        builder.cache(new Cache(cacheDirectory, CACHE_SIZE));
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        // The interceptor field is declared further down but, as an instance field initializer, it
        // is set before this constructor body runs. It is added before the logger, so the logger
        // sees the request after any FORCE_CACHE rewrite.
        builder.addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        builder.addInterceptor(new LoggingInterceptor());
        mOkHttpClient = builder.build();

        // 目前所有请求都是公共消息队列
        mHandler = new NamedHandler("AppOkHttpHandler", Looper.getMainLooper());
    }


    /**
     * Double-checked creation under the class lock; every call after the first returns the same
     * instance.
     */
    public static AppOkHttp getInstance() {
        if (mInstance == null) {
            synchronized (AppOkHttp.class) {
                if (mInstance == null) {
                    mInstance = new AppOkHttp();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns at once. OkHttp invokes the callback on its dispatcher threads, not on the main
     * thread.
     */
    public void enqueue(Request request, Callback responseCallback) {
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }


    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }


    /**
     * The tag must be non-null because equals is called on it. Calls whose request tag is null or
     * different are left alone.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }


    /**
     * 清除缓存，通过请求
     * 删除缓存中url包含该请求的url（或接口后缀）的条目
     * 
     * @param request
     */
    public synchronized void removeCache(OkHttpRequest request){

        try {
            
            // Only a class whose direct superclass is BaseAppRequest takes the suffix branch. A
            // plain BaseAppRequest instance, or a deeper subclass, is matched by its full url
            // instead.
            String packageName = request.getClass().getSuperclass().getName();
            // Calling remove() on this iterator evicts the entry from the OkHttp cache. Obtaining
            // it can throw the IOException caught below.
            Iterator<String> iterator = mOkHttpClient.cache().urls();
            if(TextUtils.isEmpty(packageName)|| ! BaseAppRequest.class.getName().equals(packageName)){
                //检测到非app中的request时，需要通过request的全局url去遍历删除
                String removeSuffixUrl = request.url;

                while (iterator.hasNext()) {
                    String url = iterator.next();
                    if(TextUtils.isEmpty(url)){continue;}

                    if(url.contains(removeSuffixUrl)){
                        AppLogger.log("devlog","清除外部缓存:"+url);
                        iterator.remove();
                    }
                }

            }else{
                // Matching by suffix ignores query parameters. For example, suffix
                // "/rank/rankListByType?" evicts every cached rank-list URL whatever its params.
                String removeSuffixUrl = ((BaseAppRequest)request).getSuffixUrl();

                // With no suffix, nothing is removed in this branch.
                if(TextUtils.isEmpty(removeSuffixUrl)){return;}

                while (iterator.hasNext()) {
                    String url = iterator.next();
                    if(TextUtils.isEmpty(url)){continue;}

                    if(url.contains(removeSuffixUrl)){
                        AppLogger.log("devlog","清除内部缓存:"+url);
                        iterator.remove();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }







    /**
     * hasCache
     * 判断缓存中是否存在该url
     * 
     * @param url
     * @return
     */
    public boolean hasCache(String url) {
        // Requires full string equality, so a URL whose query parameters are in a different order
        // counts as absent. An IOException from the cache also gives false.
        if (TextUtils.isEmpty(url))
            return false;

        try {
            Iterator<String> iterator = mOkHttpClient.cache().urls();
            while (iterator.hasNext()) {
                String cacheUrl = iterator.next();
                if (!TextUtils.isEmpty(cacheUrl) && cacheUrl.equals(url))
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * <p>
     * This interceptor will get called both with and without network
     * connectivity, but you *must* respect the cache control directives
     * to avoid excessive network use. In the case of an unsatisfiable request
     * it should return a {@code 504 Unsatisfiable Request} response.
     * </p>
     * <p>
     * 这个不可以随意修改内部代码，用来做缓存处理
     * </p>
     */

    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        // When the device is offline, the request's cache control is replaced with FORCE_CACHE.
        // OkHttp then answers from the cache, or synthesizes a 504 "Unsatisfiable Request
        // (only-if-cached)" response, which BaseRequestWrapper.onResponse turns into a
        // NoCacheException.
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            boolean networkConnected = NetworkUtil.isNetworkAvailable(BaseApplication.getInstance());
            if (!networkConnected) {
                //no network
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE) // 强制使用缓存
                        .build();
                AppLogger.log("devlog","no network");
            }
            // When online, the request passes unchanged, so its own cache control (for example
            // mCache) applies.
            return chain.proceed(request);
        }
    };
}
