package com.selriza.android.edu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selriza.android.edu.fragment.LazyLoadBaseFragment;

import java.util.List;

/**
 * Lazily loaded pages with titles (news categories); titles[i] is the title of fragments[i].
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<LazyLoadBaseFragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, List<LazyLoadBaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
