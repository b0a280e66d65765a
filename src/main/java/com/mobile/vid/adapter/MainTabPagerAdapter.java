/*
 * Supplies the main screen's three pages and their tab views. Position 0 is the home page and
 * positions 1 and 2 are app-list pages, each with a title and icon taken from parallel arrays
 * indexed by position.
 */
package com.mobile.vid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.backup.bpp.R;
import com.mobile.vid.fragment.AppListFragment;
import com.mobile.vid.fragment.HomeFragment;

public class MainTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * tabTitles and tabIcons must each have tabCount entries, or createTabView and getPageTitle() index out
     * of bounds.
     */
    private String tabTitles[];
    private Context context;
    //tab title对应的icon
    private int[] tabIcons;
    final int tabCount = 3;

    public MainTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabIcons = new int[tabCount];
        tabTitles = new String[]{"Home", "Apps", "Games"};
        this.context = context;

        tabIcons[0] = R.drawable.ic_home;
        tabIcons[1] = R.drawable.ic_apps;
        tabIcons[2] = R.drawable.ic_games;
    }


    public View createTabView(int position) {
        // Inflated without a parent, so each call returns a new, detached view for TabLayout to
        // adopt.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.textView);
        tv.setText(tabTitles[position]);
        ImageView img = v.findViewById(R.id.imageView);
        img.setImageResource(tabIcons[position]);
        return v;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        // Position 1 passes 2 and position 2 passes 3 to newInstance.
        return position == 0 ? new HomeFragment() :
                AppListFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // setupWithViewPager uses this as the tab text before createTabView's custom views are set
        // on the tabs.
        return tabTitles[position];
    }
}
