/*
 * setUp points requests at the test server, sends dispatched events into the events list and
 * starts the main activity; each test then gets an AppListFragment from loaded(), which waits
 * until that fragment's list has rows. The tests compare rows with stubs/server/catalog.tsv, drive
 * paging and refresh, use a dead port to force failures, and check the download button. waitFor
 * checks a condition every 10 ms while advancing the main looper by 10 ms, and fails after 10 s of
 * wall time.
 */
package com.mobile.vid.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.backup.bpp.R;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.vid.MMainTabActivity;
import com.mobile.vid.TestServer;
import com.mobile.vid.bean.AppInfo.DataBean.AppsBean;
import com.mobile.vid.events.EventDispatcher;
import com.mobile.vid.net.TopAppListRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The Apps and Games pages; a tall screen binds more rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AppListTest {
    /**
     * Filled in order as "<appid> <code>" strings and compared as a whole through
     * events.toString().
     */
    private final List<String> events = new ArrayList<>();
    private MMainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        OkHttpClientWrapperFactory.setServerUrl(TestServer.start());
        // Replaces the dispatcher's listener, so events are recorded here rather than passed
        // elsewhere.
        EventDispatcher.setListener((appid, code) -> events.add(appid + " " + code));
        activity = Robolectric.buildActivity(MMainTabActivity.class).setup().get();
    }

    @Test
    public void appsAndGamesShowTheirFirstPage() throws Exception {
        // kind 0 is apps and kind 1 is games, matching the categoryType in the catalogue's first
        // column.
        for (int kind = 0; kind <= 1; kind++) {
            AppListFragment page = loaded(kind);
            // page 1 of this kind in the catalogue less the packages of the string app_list: 29 rows
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get("stubs/server/catalog.tsv"))) {
                // The limit of -1 keeps trailing empty fields, so an empty icon column, f[6],
                // still exists.
                String[] f = line.split("\t", -1);
                // Takes the first 30 rows of this kind in file order, the size of one page.
                if (f[0].equals("" + kind) && rows.size() < 30) rows.add(f);
            }
            rows.removeIf(f -> f[7].matches("com.example.hidden.(app|game)"));
            for (int i = 0; i < 29; i++) {
                // Adapter order must follow catalogue order: adapter row i is the i-th row kept.
                assertEquals(rows.get(i)[7], ((AppsBean) page.appAdapter.getData().get(i)).getPackageName());
            }
            assertEquals(29, page.appAdapter.getItemCount());
            // The progress bar must be hidden once the first page is in.
            assertEquals(View.GONE, page.progressBar.getVisibility());

            RecyclerView list = page.getView().findViewById(R.id.app_recyclerview);
            assertTrue(list.getChildCount() > 14); // down to Word Lookup, where the integer division shows
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // Rows are looked up by adapter position, because the children are only the views
                // currently bound.
                String[] row = rows.get(list.getChildAdapterPosition(item));
                // whole KB first, then MB to one decimal (no catalogue size falls on a rounding tie)
                String mb = String.format(Locale.US, "%.1f", Long.parseLong(row[4]) / 1024 / 1024.0);
                // The expected text is name, rating, downloads and "version | size MB" joined by
                // "/", the same order texts() reads.
                assertEquals(String.join("/", row[1], row[2], row[3], row[5] + " | " + mb + "MB"), texts(item));
                if (row[6].isEmpty()) { // no icon: the placeholder
                    // The row's icon must have been created from the unnamed1 resource.
                    assertEquals(R.drawable.unnamed1, shadowOf(((android.widget.ImageView)
                            item.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());
                }
            }
        }
    }

    @Test
    public void loadMoreAppendsAndRefreshOrRebuildReloadsFirstPage() throws Exception {
        AppListFragment apps = loaded(0);
        RecyclerView list = apps.getView().findViewById(R.id.app_recyclerview);
        // Scrolling to row 28, the last of 29, triggers loading more; page 2 adds 10 apps, making
        // 39 in all.
        list.scrollToPosition(28);
        waitFor(() -> apps.appAdapter.getItemCount() == 39);
        assertEquals(2, apps.currentPage);

        list.scrollToPosition(0);
        // onRefresh loads page 1 again and replaces the list, returning to 29 rows and page 1.
        apps.onRefresh();
        waitFor(() -> apps.appAdapter.getItemCount() == 29);
        assertEquals(1, apps.currentPage);

        // Games, its view dropped by the pager two tabs away and remade, loads page 1 again too
        AppListFragment games = loaded(1);
        RecyclerView gameList = games.getView().findViewById(R.id.app_recyclerview);
        gameList.scrollToPosition(28);
        // The games' page 2 adds 5 rows, so 29 becomes 34.
        waitFor(() -> games.appAdapter.getItemCount() == 34);
        gameList.scrollToPosition(0); // the remade view keeps this scroll position
        // Waits until the first row is bound again before switching tabs.
        waitFor(() -> gameList.findViewHolderForAdapterPosition(0) != null);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        // The rebuilt view loads page 1 again, so the count falls from 34 back to 29.
        waitFor(() -> games.appAdapter.getItemCount() == 29);
        assertEquals(1, games.currentPage);
    }

    @Test
    public void failedOrEmptyRefreshOnlyStopsTheSpinner() throws Exception {
        AppListFragment apps = loaded(0);
        SwipeRefreshLayout swipe = apps.getView().findViewById(R.id.root_view);
        // Nothing listens on port 9, so the refresh fails at once.
        OkHttpClientWrapperFactory.setServerUrl(TestServer.DOWN_URL);
        apps.progressBar.setVisibility(View.VISIBLE);
        // The spinner and the progress bar are turned on by hand so the test can see the failure
        // path clear both.
        swipe.setRefreshing(true);
        apps.onRefresh();
        waitFor(() -> !swipe.isRefreshing() && apps.progressBar.getVisibility() == View.GONE);
        // A failed refresh leaves the 29 rows as they were.
        assertEquals(29, apps.appAdapter.getItemCount());

        // an empty page (code 200, as past the end of the list)
        OkHttpClientWrapperFactory.setServerUrl(TestServer.start());
        apps.progressBar.setVisibility(View.VISIBLE);
        swipe.setRefreshing(true);
        // Sends page 9 of apps through TopAppListRequest, with an AppListCallback bound to this
        // fragment; the server answers with no apps.
        TopAppListRequest.send(activity, 0, 9, new AppListCallback(apps, true, 9));
        waitFor(() -> !swipe.isRefreshing() && apps.progressBar.getVisibility() == View.GONE);
        // An empty page also leaves the rows alone.
        assertEquals(29, apps.appAdapter.getItemCount());
    }

    @Test
    public void downloadOpensPlayStoreOrTellsItIsMissing() throws Exception {
        loaded(0).getView().findViewById(R.id.tv_download).performClick(); // first row
        shadowOf(Looper.getMainLooper()).idle();
        // With no Play Store package installed, the tap shows toast_not_gp and starts no activity.
        assertEquals(activity.getString(R.string.toast_not_gp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One event is logged even though the store is missing.
        assertEquals("[10003 180_1_0_0_0]", events.toString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registering com.android.vending makes the store present for the next tap.
        shadowOf(activity.getPackageManager()).installPackage(store);
        loaded(1).getView().findViewById(R.id.tv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.blockdrop", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // Events build up in order across the two taps.
        assertEquals("[10003 180_1_0_0_0, 10003 180_2_0_0_0]", events.toString());
    }

    /** The page of this categoryType (page 2: apps, 3: games) once its first load shows rows. */
    private AppListFragment loaded(int kind) throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppListFragment && f.getArguments().getInt("args_page") == kind + 2) {
                RecyclerView list = f.getView().findViewById(R.id.app_recyclerview);
                // Waits until the list has bound at least one row, so the first load has shown
                // rows.
                waitFor(() -> list.getChildCount() > 0);
                return (AppListFragment) f;
            }
        }
        // Fails if no AppListFragment carries the args_page value for this kind.
        throw new AssertionError("no page " + kind);
    }

    private static String texts(View row) {
        StringJoiner texts = new StringJoiner("/");
        // Reads the four TextViews in this fixed order and joins them with "/", the same order the
        // first test builds its expected string in.
        for (int id : new int[] {R.id.app_name, R.id.tv_rating, R.id.tv_downloadAmount, R.id.tv_versionName_size})
            texts.add(((TextView) row.findViewById(id)).getText());
        return texts.toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Looper time moves 10 ms per turn so delayed posts run, while the 10 s limit counts
            // wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
