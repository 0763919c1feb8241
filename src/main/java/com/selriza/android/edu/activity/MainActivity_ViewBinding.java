/*
 * Binds the views of MainActivity's layout to its fields and releases them again, following the
 * ButterKnife binding pattern. The first constructor binds against the window's decor view, so the
 * layout must already be set; the second looks up each id inside the given view and assigns it to
 * the matching field. unbind clears the same fields so the activity stops holding the views.
 */
package com.selriza.android.edu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.edu.view.CustomViewPager;
import com.selriza.android.library.RoundImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so ids anywhere in the content layout are reachable
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from source or the view is not of the given
    // class, quoting the field name in that error; every id below must exist in the layout with a
    // matching type.
    target.imgBtnNavigationRight = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationRight, "field 'imgBtnNavigationRight'", ImageButton.class);
    target.tvNavigationRight = Utils.findRequiredViewAsType(source, R.id.tv_navigation_right, "field 'tvNavigationRight'", TextView.class);
    target.llNavigationRight = Utils.findRequiredViewAsType(source, R.id.ll_navigation_right, "field 'llNavigationRight'", LinearLayout.class);
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.rimgHeadProtrait = Utils.findRequiredViewAsType(source, R.id.rimgHeadProtrait, "field 'rimgHeadProtrait'", RoundImageView.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.imgDropDown = Utils.findRequiredViewAsType(source, R.id.imgDropDown, "field 'imgDropDown'", ImageView.class);
    target.tvFinishedTime = Utils.findRequiredViewAsType(source, R.id.tv_finished_time, "field 'tvFinishedTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.chrNowStudyTime = Utils.findRequiredViewAsType(source, R.id.chrNowStudyTime, "field 'chrNowStudyTime'", ChronometerView.class);
    target.lyStudyProgress = Utils.findRequiredViewAsType(source, R.id.lyStudyProgress, "field 'lyStudyProgress'", LinearLayout.class);
    target.llStudyPrg = Utils.findRequiredViewAsType(source, R.id.ll_study_prg, "field 'llStudyPrg'", LinearLayout.class);
    target.cvpContent = Utils.findRequiredViewAsType(source, R.id.cvp_content, "field 'cvpContent'", CustomViewPager.class);
    target.flFloat = Utils.findRequiredViewAsType(source, R.id.fl_float, "field 'flFloat'", FrameLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.idDrawerLayout = Utils.findRequiredViewAsType(source, R.id.id_drawerLayout, "field 'idDrawerLayout'", DrawerLayout.class);
    target.llNavigation = Utils.findRequiredViewAsType(source, R.id.ll_navigation, "field 'llNavigation'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Reading and then clearing target first makes a second unbind throw rather than silently do
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so they are no longer
    // reachable through it.
    target.imgBtnNavigationRight = null;
    target.tvNavigationRight = null;
    target.llNavigationRight = null;
    target.imgBtnNavigationLeft = null;
    target.rimgHeadProtrait = null;
    target.btnNavigationTitle = null;
    target.imgDropDown = null;
    target.tvFinishedTime = null;
    target.tvTotalTime = null;
    target.chrNowStudyTime = null;
    target.lyStudyProgress = null;
    target.llStudyPrg = null;
    target.cvpContent = null;
    target.flFloat = null;
    target.llContent = null;
    target.idDrawerLayout = null;
    target.llNavigation = null;
  }
}
