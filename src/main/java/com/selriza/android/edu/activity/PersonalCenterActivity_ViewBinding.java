/*
 * Connects PersonalCenterActivity's llSafeResponsibility field to the ll_safe_responsibility view
 * when ButterKnife.bind runs, and detaches it again on unbind.
 */
package com.selriza.android.edu.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;

public class PersonalCenterActivity_ViewBinding implements Unbinder {
    private PersonalCenterActivity target;

    @UiThread
    public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target) {
        // The one-argument form searches the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a LinearLayout; the text names the field
        // in that error.
        target.llSafeResponsibility = Utils.findRequiredViewAsType(source, R.id.ll_safe_responsibility, "field 'llSafeResponsibility'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalCenterActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llSafeResponsibility = null;
    }
}
