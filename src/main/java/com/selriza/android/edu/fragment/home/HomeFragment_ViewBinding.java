/*
 * Binds HomeFragment's view fields: the constructor looks up each view by id inside the inflated
 * layout and stores it with its checked type, and unbind sets every one of those fields back to
 * null. An instance remembers its target only until the first unbind.
 */
package com.selriza.android.edu.fragment.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selriza.android.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing from the layout or
   * the view has another type.
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.rivNavigationHead = Utils.findRequiredViewAsType(source, R.id.riv_navigation_head, "field 'rivNavigationHead'", ImageView.class);
    target.tvNavigationTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_title, "field 'tvNavigationTitle'", TextView.class);
    target.ivEndStudy = Utils.findRequiredViewAsType(source, R.id.iv_end_study, "field 'ivEndStudy'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rlNavigation = Utils.findRequiredViewAsType(source, R.id.rl_navigation, "field 'rlNavigation'", RelativeLayout.class);
    target.llTopBannerBg = Utils.findRequiredViewAsType(source, R.id.ll_top_banner_bg, "field 'llTopBannerBg'", LinearLayout.class);
    target.flTopBannerOtherBg = Utils.findRequiredViewAsType(source, R.id.fl_top_banner_other_bg, "field 'flTopBannerOtherBg'", FrameLayout.class);
    target.tvRefreshData = Utils.findRequiredViewAsType(source, R.id.tv_refresh_data, "field 'tvRefreshData'", TextView.class);
    target.llNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'llNoNet'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so the instance cannot reach
    // the fragment after this point.
    this.target = null;

    target.rivNavigationHead = null;
    target.tvNavigationTitle = null;
    target.ivEndStudy = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.rlNavigation = null;
    target.llTopBannerBg = null;
    target.flTopBannerOtherBg = null;
    target.tvRefreshData = null;
    target.llNoNet = null;
  }
}
