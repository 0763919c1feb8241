/*
 * Shows news categories as swipeable tabs, one NewsFragment per category. onCreate binds views,
 * registers with AppManager, wires the back icon and styles the status bar, then getNewsClazz
 * fetches the categories behind a progress dialog. On a non-empty result the tabs, titles and
 * fragments are built in one pass so their indexes line up, and the pager and tab layout are
 * linked to each other.
 */
package com.selriza.android.edu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.R;
import com.selriza.android.edu.adapter.BaseFragmentPagerAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.NewsClazz;
import com.selriza.android.edu.fragment.LazyLoadBaseFragment;
import com.selriza.android.edu.fragment.NewsFragment;
import com.selriza.android.edu.view.EnhanceTabLayout;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.status.StateUtils;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class NewsActivity extends FragmentActivity {

    @BindView(R.id.enhance_tab_slide)
    EnhanceTabLayout enhanceTabSlide;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    List<NewsClazz> newsClazzList;
    String[] titles;
    List<LazyLoadBaseFragment> fragmentList;
    BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Used only to show and remove the progress dialog, with this activity passed as the dialog's
     * context.
     */
    BaseActivity baseActivity = new BaseActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes through AppManager, which onCreate registered this activity with.
                AppManager.getInstance().finishActivity(NewsActivity.class);
            }
        });
        StateUtils.transparencyBar(this);
        StateUtils.setLightStatusBar(this, true);
        getNewsClazz();
    }

    private void getNewsClazz() {
        baseActivity.showProgressDialog(this, "数据加载中...");
        APIClient.getInstance().getNewsClazz(new CallBack<List<NewsClazz>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                // The dialog is removed on both completion and error, so it does not stay up when
                // the request fails.
                baseActivity.removeProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                baseActivity.removeProgressDialog();
            }

            @Override
            public void onSuccess(List<NewsClazz> list) {
                // A null or empty list leaves the pager without an adapter, so the screen shows no
                // tabs and no message.
                if (list != null && list.size() > 0) {

                    newsClazzList = list;
                    titles = new String[newsClazzList.size()];
                    fragmentList = new ArrayList<LazyLoadBaseFragment>();
                    // One pass fills all three, so tab i, titles[i] and page i refer to the same
                    // category.
                    for (int i = 0; i < newsClazzList.size(); i++) {
                        enhanceTabSlide.addTab(newsClazzList.get(i).getTitle());
                        fragmentList.add(NewsFragment.newInstance(newsClazzList.get(i).getId()));
                        titles[i] = newsClazzList.get(i).getTitle();
                    }
                    pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
                    viewPager.setAdapter(pagerAdapter);
                    // This listener moves the inner TabLayout's selection as pages are swiped;
                    // setupWithViewPager then hands the pager to the EnhanceTabLayout as well.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabSlide.getTabLayout()));
                    viewPager.setCurrentItem(0);
                    enhanceTabSlide.setupWithViewPager(viewPager);
                }
            }
        });
    }
}
