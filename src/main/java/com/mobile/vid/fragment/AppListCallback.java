/*
 * Turns the reply to one app-list request into message codes for the fragment's handler, which
 * makes all list and view changes. The constructor values fix whether the reply replaces or
 * extends the list and which page it was for. Apps go out as code 3 for a refresh or 4 for a
 * load-more, while failures and empty pages send only end-of-loading codes.
 */
package com.mobile.vid.fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Message;

import com.google.gson.Gson;
import com.mobile.indiapp.common.util.NetworkUtil2;
import com.mobile.vid.bean.AppInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

final class AppListCallback implements Callback {
    final AppListFragment fragment;
    final boolean isRefresh;
    /**
     * Page this request asked for; it becomes currentPage only once that page returns apps.
     */
    final int page;

    AppListCallback(AppListFragment fragment, boolean isRefresh, int page) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
        this.page = page;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // Nothing is sent once the fragment fails isAlive or has no handler; code 5 after the
        // failure code hides the progress bar.
        if (NetworkUtil2.isAlive(this.fragment) && this.fragment.handler != null) {
            if (this.isRefresh) {
                this.fragment.handler.sendEmptyMessage(1);
            } else {
                this.fragment.handler.sendEmptyMessage(2);
            }
            this.fragment.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (NetworkUtil2.isAlive(this.fragment) && this.fragment.handler != null) {
            AppInfo appInfo = new Gson().fromJson(response.body().string(), AppInfo.class);
            if (HttpURLConnection.HTTP_OK == appInfo.getCode()) {
                if (appInfo.getData().getApps() != null && appInfo.getData().getApps().size() != 0) {
                    Message msg;
                    if (this.isRefresh) {
                        msg = new Message();
                        msg.obj = appInfo.getData().getApps();
                        msg.what = 3;
                        this.fragment.handler.sendMessage(msg);
                        // From currentPage 3 a load-more asks for 4, and only a non-empty reply
                        // moves currentPage to 4, so after a failed or empty reply the next
                        // load-more asks for 4 again.
                        this.fragment.currentPage = this.page;
                    } else {
                        msg = new Message();
                        msg.obj = appInfo.getData().getApps();
                        msg.what = 4;
                        this.fragment.handler.sendMessage(msg);
                        this.fragment.currentPage = this.page;
                    }
                } else {
                    // An empty page, as past the end of the list, ends the refresh or load-more.
                    this.fragment.handler.sendEmptyMessage(this.isRefresh ? 1 : 2);
                    this.fragment.handler.sendEmptyMessage(5);
                }
            } else if (this.isRefresh) {
                this.fragment.handler.sendEmptyMessage(1);
            } else {
                this.fragment.handler.sendEmptyMessage(2);
            }
        }
    }
}
