/*
 * Application base class that, in every process, sets up statistics, the shared context holder and
 * the API server URL. In the app's main process only, it also runs two hooks that subclasses fill
 * in: initMainProcess inline and initDelayed through TaskExecutor. Both hooks are empty here.
 */
package com.mobile.vid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.mobile.indiapp.common.AppContextHolder;
import com.mobile.indiapp.common.NamedHandler;
import com.mobile.indiapp.common.TaskExecutor;
import com.mobile.indiapp.common.util.NetworkUtil2;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.vid.events.EventDispatcher;
import com.mobile.vid.stats.StatLogger;
import com.mobile.vid.stats2.AppStartStats;
import com.mobile.vid.stats2.WaStatsConfig;
import com.wa.base.wa.core.WaStatsInitializer;

import java.util.ArrayList;

public class BaseApplication extends Application {

    static BaseApplication instance;
    protected static Handler handler;
    protected ArrayList<Activity> activities;
    private static String channel;

    static {
        handler = new NamedHandler("BaseApplicationHandler");
    }

    public BaseApplication() {
        activities = new ArrayList<>();
        // Set when the framework constructs the application, before onCreate, so getInstance
        // already returns it during early initialization.
        instance = this;
    }

    public static String getChannel() {
        return channel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The main process is the one named after the package; other processes skip both hooks.
        if (NetworkUtil2.getProcessName(this).equals(this.getPackageName())) {
            this.initMainProcess();
            TaskExecutor.execute(new DelayedInitRunnable(this));
        }

        StatLogger.getInstance();
        EventDispatcher.setListener(new StatEventListener());
        WaStatsInitializer.init(this, new WaStatsConfig());
        AppStartStats.reportApplicationCreate();
        // The offline interceptor in OkHttpClientWrapper reads AppContextHolder.getContext(), so
        // this must run before requests pass through it.
        AppContextHolder.init(this, true);
        OkHttpClientWrapperFactory.setServerUrl("http://open.api.example");
    }

    public static Context getInstance() {
        return instance;
    }

    protected void initMainProcess() {
    }

    protected void initDelayed() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static boolean isRelease() {
        // Compares two literals, so isRelease always returns true and isTrial always returns
        // false.
        return "release".equals("release");
    }

    public static boolean isTrial() {
        return "release".equals("trial");
    }
}
