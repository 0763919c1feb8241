/*
 * Binds SelectProjectActivity's list layout field: the one-argument constructor uses the window's
 * decor view as root, and the lookup fails if ll_project_list is missing or not a LinearLayout.
 */
package com.selriza.android.edu.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;

public class SelectProjectActivity_ViewBinding implements Unbinder {
  private SelectProjectActivity target;

  @UiThread
  public SelectProjectActivity_ViewBinding(SelectProjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectProjectActivity_ViewBinding(SelectProjectActivity target, View source) {
    this.target = target;

    target.llProjectList = Utils.findRequiredViewAsType(source, R.id.ll_project_list, "field 'llProjectList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProjectActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of nulling the
    // field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llProjectList = null;
  }
}
