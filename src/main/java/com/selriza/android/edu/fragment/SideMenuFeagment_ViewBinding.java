/*
 * Fills the eleven annotated view fields of a SideMenuFeagment from a root view and later nulls
 * them. SideMenuFeagment obtains it through ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView, so each created view gets one binding and one release. A second unbind on the
 * same binding throws.
 */
package com.selriza.android.edu.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;

public class SideMenuFeagment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private SideMenuFeagment target;

  @UiThread
  public SideMenuFeagment_ViewBinding(SideMenuFeagment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the root view or the view has the wrong type,
    // and the quoted text names the field in the error; so the main_side_menu layout must contain
    // all eleven ids.
    target.ivSideMenuHead = Utils.findRequiredViewAsType(source, R.id.ivSideMenuHead, "field 'ivSideMenuHead'", ImageView.class);
    target.flHeadProtrait = Utils.findRequiredViewAsType(source, R.id.flHeadProtrait, "field 'flHeadProtrait'", FrameLayout.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvSideDrivingSchool = Utils.findRequiredViewAsType(source, R.id.tv_sideDrivingSchool, "field 'tvSideDrivingSchool'", TextView.class);
    target.rlName = Utils.findRequiredViewAsType(source, R.id.rlName, "field 'rlName'", RelativeLayout.class);
    target.relUserInfo = Utils.findRequiredViewAsType(source, R.id.relUserInfo, "field 'relUserInfo'", RelativeLayout.class);
    target.tvTrainingProject = Utils.findRequiredViewAsType(source, R.id.tvTrainingProject, "field 'tvTrainingProject'", TextView.class);
    target.tvUpdateProject = Utils.findRequiredViewAsType(source, R.id.tv_update_project, "field 'tvUpdateProject'", TextView.class);
    target.llSideMenuHome = Utils.findRequiredViewAsType(source, R.id.ll_side_menu_home, "field 'llSideMenuHome'", LinearLayout.class);
    target.llSideMenuView = Utils.findRequiredViewAsType(source, R.id.ll_side_menu_view, "field 'llSideMenuView'", LinearLayout.class);
    target.tvSetUp = Utils.findRequiredViewAsType(source, R.id.tv_set_up, "field 'tvSetUp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SideMenuFeagment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the guard above rejects any later call.
    this.target = null;

    target.ivSideMenuHead = null;
    target.flHeadProtrait = null;
    target.tvUserName = null;
    target.tvSideDrivingSchool = null;
    target.rlName = null;
    target.relUserInfo = null;
    target.tvTrainingProject = null;
    target.tvUpdateProject = null;
    target.llSideMenuHome = null;
    target.llSideMenuView = null;
    target.tvSetUp = null;
  }
}
