/*
 * Sets up MMainTabActivity, selects the chosen tab, then loops: it advances the main looper in 50
 * ms steps, redraws the decor view into a bitmap and samples the visible list rows. The loop stops
 * 1.5 s of wall time after rows first appear, or after 15 s. It then prints the toolbar title, the
 * tab titles and the last sampled rows, and saves the last frame. rowsOf finds the tab's fragment
 * by its pager tag, findList searches its views depth first for a RecyclerView, and collectTexts
 * gathers the TextView texts of each row.
 */
package com.mobile.vid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.backup.bpp.R;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the host's part of a phone. Points the server URL setting at
 * -Dserver.url, starts the launcher activity, taps tab -Dtab (0 Home, 1 Apps, 2 Games), runs the
 * main looper until the screen settles, prints what it shows and writes target/screen.png.
 * mvn test leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OkHttpClientWrapperFactory.setServerUrl(System.getProperty("server.url"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(MMainTabActivity.class, launch).setup().get();
        // Integer.getInteger gives 0 when -Dtab is missing or is not a number.
        int tab = Integer.getInteger("tab", 0);
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        // getTabAt returns null for an index outside 0 to 2, so a bad -Dtab ends in a
        // NullPointerException here.
        tabLayout.getTabAt(tab).select();

        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized once from the decor view after setup, and every frame is drawn into
        // this same bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        List<String> rows = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        // 0 means no rows have appeared yet.
        long settledAt = 0;
        while (System.currentTimeMillis() < deadline) {
            // The real sleep gives work on other threads, such as network calls, wall time to
            // finish between frames.
            Thread.sleep(50);
            // a frame every 50 ms of the looper's clock, so animations (Glide's cross-fade) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The bitmap is redrawn on every turn, so when the loop ends it holds the last frame.
            decor.draw(new Canvas(bitmap));
            // rows is replaced on every turn, so the printout shows only the last sample.
            rows = rowsOf(activity, tab);
            if (!rows.isEmpty() && settledAt == 0) {
                settledAt = System.currentTimeMillis();
            }
            // Example: if rows first appear at 2.0 s, the loop stops at about 3.5 s; if rows never
            // appear, it runs until the 15 s deadline.
            if (settledAt != 0 && System.currentTimeMillis() - settledAt > 1500) {
                break;
            }
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("toolbar: " + toolbar.getTitle());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView title = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textView);
            // The selected tab's title goes in brackets; for example, tab 1 prints "Home [Apps]
            // Games".
            tabs.append(i == tab ? "[" + title.getText() + "] " : title.getText() + " ");
        }
        System.out.println("tabs: " + tabs.toString().trim());
        for (String row : rows) {
            System.out.println("row: " + row);
        }

        // The path is relative to the working directory, so FileOutputStream throws if target does
        // not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static List<String> rowsOf(Activity activity, int tab) {
        List<String> rows = new ArrayList<>();
        // The tag has the form a FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>", so the tab index picks out that page's fragment.
        Fragment page = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        // A missing fragment or view gives no rows, because findList(null) returns null.
        RecyclerView list = page == null ? null : findList(page.getView());
        if (list != null) {
            // Only the children currently attached are read, so the rows are those laid out on
            // screen, not the whole adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(list.getChildAt(i), texts);
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }

    /**
     * Depth first, in child order, returning the first RecyclerView it finds.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A TextView's own text is taken and its children are not visited; since Button extends
        // TextView, button labels are collected too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
