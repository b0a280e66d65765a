/*
 * Opens the tapped app's store page when a child view of a list row is clicked, then records the
 * click through the fragment.
 */
package com.mobile.vid.fragment;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mobile.vid.bean.AppInfo;
import com.mobile.vid.support.NativeLibExtractor;

final class AppListChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final AppListFragment fragment;

    AppListChildClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AppInfo.DataBean.AppsBean appsBean = (AppInfo.DataBean.AppsBean) adapter.getData().get(position);
        // Rows without a package name do nothing and are not tracked; the name is trimmed before
        // it goes into the market URL.
        if (!TextUtils.isEmpty(appsBean.getPackageName())) {
            String url = "market://details?id=" + appsBean.getPackageName().trim();
            NativeLibExtractor.openInMarket(this.fragment.getActivity(), url);
            this.fragment.trackAppClick();
        }
    }
}
