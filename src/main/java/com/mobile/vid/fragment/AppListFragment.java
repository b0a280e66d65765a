/*
 * Shows a paged, swipe-to-refresh list of apps for one tab, chosen by the page argument: page 2
 * requests mode 0, page 3 mode 1, and any other page loads nothing. Each request carries an
 * AppListCallback whose results come back through the handler as message codes, which replace the
 * list on a refresh or append to it on a load-more, after dropping packages named in the app_list
 * string resource. currentPage holds the last page that returned apps and is the base for the next
 * load-more.
 */
package com.mobile.vid.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.a.a.h;
import com.backup.bpp.R;
import com.mobile.vid.adapter.AppInfoAdapter;
import com.mobile.vid.bean.AppInfo;
import com.mobile.vid.events.EventDispatcher;
import com.mobile.vid.net.SignUtil;
import com.mobile.vid.net.TopAppListRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    ProgressBar progressBar;
    int currentPage = 1;
    /**
     * Trimmed package names to hide, filled from the app_list resource in onCreate.
     */
    private List<String> excludedPackages = new ArrayList<>();

    AppInfoAdapter appAdapter;

    private static final String ARGS_PAGE = "args_page";

    private int page;
    private boolean isViewCreated;
    private boolean initialized;

    /**
     * Backs the adapter; the handler clears and extends it as pages arrive.
     */
    List<AppInfo.DataBean.AppsBean> appList = new ArrayList<>();
    /**
     * Applies AppListCallback results; it is built with the fragment, so it uses the Looper of the
     * thread that constructs the fragment.
     */
    Handler handler = new AppListHandler(this);

    /**
     * The page goes into the arguments so onCreate reads it back, also when the framework
     * recreates the fragment.
     */
    public static AppListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt(ARGS_PAGE);
        String excludes = getContext().getResources().getString(R.string.app_list);
        excludes = SignUtil.replaceBlank(excludes);
        String[] array = excludes.split(",");
        // One or more entries replace the empty default.
        if (array.length > 0) {
            excludedPackages = Arrays.asList(array);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);
        recyclerView = rootView.findViewById(R.id.app_recyclerview);
        progressBar = rootView.findViewById(R.id.pb_load);
        swipeRefreshLayout = rootView.findViewById(R.id.root_view);
        isViewCreated = true;

        initView();
        return rootView;
    }

    private void initView() {
        initialized = true;
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        recyclerView.getItemAnimator().setAddDuration(1000);
        recyclerView.addItemDecoration(new h.a_2(getActivity()).a(Color.parseColor("#F3F3F3")).b(1).b());
        appAdapter = new AppInfoAdapter(R.layout.app_info_item, appList);

        // Reaching the end of the list calls loadMore through this listener.
        appAdapter.setOnLoadMoreListener(new AppListLoadMoreListener(this), recyclerView);
        recyclerView.setAdapter(appAdapter);

        // The first load, and the load of a rebuilt view, is page 1 as a refresh that replaces
        // the list.
        currentPage = 1;
        switch (page) {
            case 2:
                loadPage(0, currentPage, true);
                break;
            case 3:
                loadPage(1, currentPage, true);
                break;
        }

        //设置几种 刷新颜色
        swipeRefreshLayout.setColorSchemeColors(0xff0000ff, 0xff00ff00, 0xffffff00, 0xffff0000);
        swipeRefreshLayout.setOnRefreshListener(this);

        appAdapter.setOnItemChildClickListener(new AppListChildClickListener(this));
    }

    final void trackAppClick() {
        // Counts from page 1: page 1 sends nothing, while pages 2 and 3 each send their own event.
        switch (page - 1) {
            case 0:
                break;
            case 1:
                EventDispatcher.dispatch("10003", "180_1_0_0_0");
                break;
            case 2:
                EventDispatcher.dispatch("10003", "180_2_0_0_0");
                break;
        }
    }

    public void loadMore() {
        switch (page) {
            case 2:
                loadPage(0, currentPage + 1, false);
                break;
            case 3:
                loadPage(1, currentPage + 1, false);
                break;
        }
    }

    /**
     * mode is passed through unchanged to TopAppListRequest, and the callback keeps pageNumber so
     * it can become currentPage on success.
     */
    private void loadPage(int mode, int pageNumber, boolean isRefresh) {
        TopAppListRequest.send(getActivity(), mode, pageNumber, new AppListCallback(this, isRefresh, pageNumber));
    }

    final void hideRefresh() {
        // The check lets every handler code call this whether or not a refresh is showing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps apps whose trimmed package name is not an exact, case-sensitive entry of
     * excludedPackages, in their order; for apps A, B, C with B excluded it returns a new list A,
     * C.
     */
    List<AppInfo.DataBean.AppsBean> filterApps(List<AppInfo.DataBean.AppsBean> appList) {
        List<AppInfo.DataBean.AppsBean> list = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            String pkg = appList.get(i).getPackageName().trim();
            if (!this.excludedPackages.contains(pkg)) {
                list.add(appList.get(i));
            }
        }
        return list;
    }

    @Override
    public void onRefresh() {
        // currentPage is reset before the request, so a load-more that starts during the refresh
        // builds on page 1.
        switch (page) {
            case 2:
                currentPage = 1;
                loadPage(0, currentPage, true);
                break;
            case 3:
                currentPage = 1;
                loadPage(1, currentPage, true);
                break;
        }
    }
}
