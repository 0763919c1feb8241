package com.selriza.android.edu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.R;

/**
 * 带自定义指示条的 TabLayout。Each tab is a title with a short bar under it; the selected tab's
 * title turns blue and bold and its bar shows.
 */
public class EnhanceTabLayout extends FrameLayout {

    private static final int COLOR_SELECTED = 0xFF00ABD8;
    private static final int COLOR_NORMAL = 0xFF666666;

    private TabLayout mTabLayout;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.enhance_tab_layout, this, true);
        mTabLayout = (TabLayout) view.findViewById(R.id.enhance_tab_layout);
        // Added before any tab, so the first tab added (selected automatically) gets its style.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 添加一个 tab
     */
    public void addTab(String title) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.enhance_tab_item, null);
        TextView tvTitle = (TextView) tabView.findViewById(R.id.enhance_tab_text);
        tvTitle.setText(title);
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(tabView);
        mTabLayout.addTab(tab);
        // addTab selects the first tab before the custom view can be styled by the listener on
        // some versions, so the style is set here as well.
        setTabStyle(tab, tab.isSelected());
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Selecting a tab shows its page. The caller adds the pager -> tab direction itself
     * (TabLayout.TabLayoutOnPageChangeListener on the pager).
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void setTabStyle(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.enhance_tab_text);
        View indicator = view.findViewById(R.id.enhance_tab_indicator);
        if (selected) {
            tvTitle.setTextColor(COLOR_SELECTED);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(COLOR_NORMAL);
            tvTitle.setTypeface(Typeface.DEFAULT);
            indicator.setVisibility(View.INVISIBLE);
        }
    }
}
