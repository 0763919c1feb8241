package com.selriza.android.edu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selriza.android.edu.fragment.LazyLoadBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily loaded pages (news categories); the tabs carry the titles themselves.
 */
public class BaseFragmentPagerAdapter extends MainPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, List<LazyLoadBaseFragment> fragments) {
        super(fm, new ArrayList<Fragment>(fragments));
    }
}
