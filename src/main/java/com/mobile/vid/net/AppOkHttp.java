package com.mobile.vid.net;

import a.ae;
import a.ag;
import a.ak;
import a.an;
import a.d;
import a.i;
import a.j;
import a.k;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.indiapp.common.NamedHandler;
import com.mobile.indiapp.common.utils.AppLogger;
import com.mobile.indiapp.common.utils.NetworkUtil;
import com.mobile.vid.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * ok http 相关
 * 
 */
public class AppOkHttp extends ag {


    /**
     * TAG is not read anywhere in this class.
     */
    public final static String TAG = AppOkHttp.class.getSimpleName();

    // 20M大小的缓存
    public static int CACHE_SIZE = 20 * 1024 * 1024;
    private static final String HTTP_CACHE_FILENAME = "httpCache";

    // 单位是秒
    public static int CONNECT_TIMEOUT = 10;
    public static int WRITE_TIMEOUT = 10;
    public static int READ_TIMEOUT = 30;

    private static AppOkHttp mInstance;
    private ag mOkHttpClient;
    private Handler mHandler;


    /**
     * Needs BaseApplication.getInstance() to be ready, because the cache directory "httpCache"
     * sits under the app's cache dir.
     */
    private AppOkHttp() {
        ag.a_2 builder = new ag.a_2();
        // cache
        File cacheDirectory = new File(BaseApplication.getInstance().getCacheDir()
                .getAbsolutePath(), HTTP_CACHE_FILENAME);
        builder.a(new d(cacheDirectory, CACHE_SIZE));
        // CACHE_SIZE and the timeouts are read only here, so changing them after the first
        // getInstance() never reaches the existing client.
        builder.a(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.c(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.b(READ_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient = builder.a();

        // 目前所有请求都是公共消息队列
        mHandler = new NamedHandler("AppOkHttpHandler", Looper.getMainLooper());
    }


    /**
     * The instance is created on the first call only; later calls return the same client, cache
     * and handler.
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


    public void enqueue(ak request, k responseCallback) {
        mOkHttpClient.newCall(request).a(responseCallback);
    }


    /**
     * Always posts, even when called on the main thread, so the runnable runs later, in posting
     * order, on the main looper.
     */
    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }


    /**
     * Both dispatcher lists are scanned with tag.equals, so tag must be non-null; calls whose own
     * tag is null never match.
     */
    public void cancelTag(Object tag) {
        for (j call : mOkHttpClient.dispatcher().b()) {
            if (tag.equals(call.a().e()))
                call.b();
        }
        for (j call : mOkHttpClient.dispatcher().c()) {
            if (tag.equals(call.a().e()))
                call.b();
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
            
            // Only direct subclasses of BaseAppRequest take the suffix branch; deeper subclasses
            // and other requests match on their full url instead.
            String packageName = request.getClass().getSuperclass().getName();
            Iterator<String> iterator = mOkHttpClient.cache().a();
            if(TextUtils.isEmpty(packageName)|| ! BaseAppRequest.class.getName().equals(packageName)){
                //检测到非app中的request时，需要通过request的全局url去遍历删除
                String removeSuffixUrl = request.url;

                // Matching uses contains, so a short key removes every cached entry whose url
                // includes it.
                while (iterator.hasNext()) {
                    String url = iterator.next();
                    if(TextUtils.isEmpty(url)){continue;}

                    if(url.contains(removeSuffixUrl)){
                        AppLogger.log("devlog","清除外部缓存:"+url);
                        iterator.remove();
                    }
                }

            }else{
                String removeSuffixUrl = ((BaseAppRequest)request).getSuffixUrl();

                // An empty suffix removes nothing, rather than matching every entry.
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
            // An I/O failure while walking the entries is only printed; entries already removed
            // stay removed.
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
        if (TextUtils.isEmpty(url))
            return false;

        try {
            // Needs an exact string match, so the same url with parameters in a different order is
            // not found; errors give false.
            Iterator<String> iterator = mOkHttpClient.cache().a();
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

    private final ae REWRITE_CACHE_CONTROL_INTERCEPTOR = new ae() {
        @Override
        public an intercept(ae.a_2 chain) throws IOException {
            ak request = chain.a();
            boolean networkConnected = NetworkUtil.isNetworkConnected(BaseApplication.getInstance());
            if (!networkConnected) {
                //no network
                request = request.f().a(i.b) // 强制使用缓存
                        .a();
                AppLogger.log("devlog","no network");
            }
            return chain.a(request);
        }
    };
}
