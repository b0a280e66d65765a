/*
 * Forwards the adapter's load-more request to the fragment, which asks for the page after
 * currentPage.
 */
package com.mobile.vid.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class AppListLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final AppListFragment fragment;

    AppListLoadMoreListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreRequested() {
        this.fragment.loadMore();
    }
}
