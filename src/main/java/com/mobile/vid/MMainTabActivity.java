/*
 * Main screen: a toolbar whose menu items open UAActivity, and a ViewPager of three pages tied to
 * a TabLayout with custom icon-and-title tabs. While the shortcut preference still holds its
 * default, it also installs a home-screen shortcut to itself. Each onStart logs a statistics
 * event.
 */
package com.mobile.vid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.backup.bpp.R;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.PreferenceUtils;
import com.mobile.vid.adapter.MainTabPagerAdapter;
import com.mobile.vid.stats.StatLogger;
import com.xys.shortcut_lib.ShortcutInstaller;

public class MMainTabActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new ToolbarMenuListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar so that it is not replaced when the toolbar becomes the
        // action bar; every item click then goes to ToolbarMenuListener.
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any position: from page 0,
        // pages 1 and 2 are both within two.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Runs after setupWithViewPager, which creates the tabs from the adapter, so all three
            // tabs exist to decorate.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }

        viewPager.setCurrentItem(0);


        try {//添加桌面快捷方式
            if(PreferenceUtils.getBoolean(this,"shortcut",true)){
                // The flag is cleared before installing, so the install is tried at most once,
                // even if it throws; later runs only log.
                PreferenceUtils.putBoolean(this,"shortcut",false);
                Intent shortcut = new Intent(this, MMainTabActivity.class);
                Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.unnamed1);
                ShortcutInstaller.installShortcut(this,shortcut,getResources().getString(R.string.app_name), false, bitmap);
            }else{
                AppLogger.print(">>>addShortcutByPackageName : 已经存在了");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart fires each time the screen becomes visible, so this event is logged on every
        // return, not once per creation.
        StatLogger.getInstance().log("10001", "180_0_0_0_0");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
