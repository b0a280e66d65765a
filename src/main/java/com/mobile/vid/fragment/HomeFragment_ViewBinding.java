/*
 * Binds HomeFragment's two view fields from the inflated layout and clears them again on unbind.
 */
package com.mobile.vid.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.backup.bpp.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks either id or holds the wrong view type fails
    // here.
    target.guideBanner = Utils.findRequiredViewAsType(source, R.id.guide_banner, "field 'guideBanner'", ImageView.class);
    target.guideRv = Utils.findRequiredViewAsType(source, R.id.guide_rv, "field 'guideRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above.
    this.target = null;

    target.guideBanner = null;
    target.guideRv = null;
  }
}
