/*
 * Binds NewsActivity's three views to its fields and clears them on unbind, in the same
 * ButterKnife pattern; each id must be in the layout with the given type or construction throws.
 */
package com.selriza.android.edu.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;
import com.selriza.android.edu.view.EnhanceTabLayout;

public class NewsActivity_ViewBinding implements Unbinder {
    private NewsActivity target;

    @UiThread
    public NewsActivity_ViewBinding(NewsActivity target) {
        // Binds against the decor view, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsActivity_ViewBinding(NewsActivity target, View source) {
        this.target = target;

        target.enhanceTabSlide = Utils.findRequiredViewAsType(source, R.id.enhance_tab_slide, "field 'enhanceTabSlide'", EnhanceTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsActivity target = this.target;
        // A second unbind throws because the first already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enhanceTabSlide = null;
        target.viewPager = null;
        target.ivBack = null;
    }
}
