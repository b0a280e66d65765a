/*
 * Every toolbar menu item, whatever its id, opens UAActivity from the main tab activity, and
 * returning true marks the click as handled.
 */
package com.mobile.vid;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mobile.vid.activity.UAActivity;

class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    final  MMainTabActivity activity;
    ToolbarMenuListener(MMainTabActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        UAActivity.start(activity);
        return true;
    }
}
