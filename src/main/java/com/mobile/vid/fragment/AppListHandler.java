/*
 * Runs on the handler's Looper and applies the message codes from AppListCallback to the
 * fragment's list, adapter, spinner and progress bar. Code 3 replaces the list, 4 appends to it, 5
 * only hides the progress bar, and other codes are ignored.
 */
package com.mobile.vid.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mobile.vid.bean.AppInfo;

import java.util.List;

final class AppListHandler extends Handler {
    final AppListFragment fragment;

    AppListHandler(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Both failure codes stop the refresh spinner, 2 also the load-more, and the list
            // stays as it was.
            case 1:
                this.fragment.hideRefresh();
                return;
            case 2:
                this.fragment.hideRefresh();
                this.fragment.appAdapter.loadMoreComplete();
                return;
            // Both the fragment's appList and the adapter receive the filtered apps, so a page
            // made only of excluded packages leaves an empty list.
            case 3:
                List<AppInfo.DataBean.AppsBean> list = (List<AppInfo.DataBean.AppsBean>) msg.obj;
                this.fragment.progressBar.setVisibility(View.GONE);
                this.fragment.appList.clear();
                this.fragment.appList.addAll(this.fragment.filterApps(list));
                this.fragment.appAdapter.setNewData(this.fragment.filterApps(list));
                this.fragment.hideRefresh();
                return;
            case 4:
                List<AppInfo.DataBean.AppsBean> apps = (List<AppInfo.DataBean.AppsBean>) msg.obj;
                this.fragment.appList.addAll(this.fragment.filterApps(apps));
                this.fragment.appAdapter.addData(this.fragment.filterApps(apps));
                // Ending the adapter's load-more state lets the next scroll to the end ask for the
                // following page.
                this.fragment.appAdapter.loadMoreComplete();
                this.fragment.progressBar.setVisibility(View.GONE);
                this.fragment.hideRefresh();
                return;
            case 5:
                this.fragment.progressBar.setVisibility(View.GONE);
                return;
            default:
        }
    }
}
