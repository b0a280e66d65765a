/*
 * Robolectric checks of the launcher activity and the screens it opens: the toolbar title and
 * three tabs with a shortcut broadcast sent only once, a Home guide row opening
 * ColumnDetailsActivity, the agreement menu opening UAActivity with a progress bar that follows
 * page progress, and ShortcutActivity's text. launch() builds MMainTabActivity from the package's
 * launch intent every time, and shortcutBroadcasts() filters the broadcasts Robolectric recorded
 * for the application down to the launcher's shortcut action.
 */
package com.mobile.vid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.backup.bpp.R;
import com.mobile.indiapp.common.util.PreferenceUtils;
import com.mobile.vid.activity.ColumnDetailsActivity;
import com.mobile.vid.activity.UAActivity;
import com.mobile.vid.widget.WebViewProgressBar;
import com.xys.shortcut_lib.ShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Robolectric gives each test a fresh application, so recorded broadcasts and preferences
     * start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        // Built from the package's launch intent, the way a launcher would start the app.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MMainTabActivity.class, intent).setup().get();
    }

    private List<Intent> shortcutBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Only the launcher's INSTALL_SHORTCUT action counts; all other recorded broadcasts
            // are ignored.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void launchShowsToolbarTabsAndInstallsShortcutOnce() {
        Activity activity = launch();
        String appName = app.getString(R.string.app_name);
        assertEquals(appName, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Home", "Apps", "Games"};
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.textView)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.imageView)).getDrawable());
        }
        List<Intent> sent = shortcutBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(appName, sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The "shortcut" preference, read with a default of true, must now be false, which records
        // that the shortcut was sent.
        assertFalse(PreferenceUtils.getBoolean(app, "shortcut", true));

        // A second launch in the same test finds the preference set and sends nothing more, so the
        // count stays at 1.
        launch();
        assertEquals(1, shortcutBroadcasts().size());
    }

    @Test
    public void homeRowOpensColumnDetails() {
        Activity activity = launch();
        // the pager drops the guide's view two tabs away and remakes it: still four rows
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // With one page kept on each side, moving to tab 2 takes the guide's tab 0 out of range,
        // and moving back rebuilds its view.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // Runs the posted layout work so the rebuilt list has view holders before the click.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView guide = activity.findViewById(R.id.guide_rv);
        assertEquals(4, guide.getAdapter().getItemCount());
        // Position 2 is the third guide row, which is why guide_title3 and part_3 are expected
        // below.
        guide.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Robolectric records the started intent instead of starting the activity, so the test
        // builds the details screen from it by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        String title = app.getString(R.string.guide_title3);
        assertEquals(ColumnDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));

        Activity details = Robolectric.buildActivity(ColumnDetailsActivity.class, next).setup().get();
        assertEquals(title, ((TextView) details.findViewById(R.id.title)).getText().toString());
        RecyclerView content = details.findViewById(R.id.content_rv);
        assertEquals(1, content.getAdapter().getItemCount());
        TextView part = content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_textview);
        assertEquals(app.getString(R.string.part_3), part.getText().toString());
    }

    @Test
    public void agreementMenuOpensPolicyPageWithProgressBar() {
        Activity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item as if it were tapped, without opening the
        // overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_agreement, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UAActivity.class.getName(), next.getComponent().getClassName());

        Activity ua = Robolectric.buildActivity(UAActivity.class, next).setup().get();
        WebView web = ua.findViewById(R.id.webView);
        // The shadow WebView records the url it was asked to load instead of fetching it.
        assertEquals("http://www.vendor.example/policy/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        // The test expects the progress bar to be the WebView's first child.
        View bar = web.getChildAt(0);
        assertEquals(WebViewProgressBar.class, bar.getClass());
        assertEquals(View.GONE, bar.getVisibility());
        // Calling the chrome client directly simulates page load progress; at 40 the bar shows.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // After progress 100 the bar stays for 200 ms of looper time: it is still visible at 199
        // ms and gone at 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void shortcutActivityShowsItsText() {
        // Started without an intent; the first child of its content view must be a TextView
        // showing shortcut_text.
        Activity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.shortcut_text), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
