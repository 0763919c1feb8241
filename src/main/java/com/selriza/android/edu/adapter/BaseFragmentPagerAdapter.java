package com.selriza.android.edu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selriza.android.edu.fragment.LazyLoadBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily loaded pages with titles (news categories); titles[i] is the title of fragments[i].
 */
public class BaseFragmentPagerAdapter extends MainPagerAdapter {
    private String[] titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, List<LazyLoadBaseFragment> fragments) {
        super(fm, new ArrayList<Fragment>(fragments));
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
