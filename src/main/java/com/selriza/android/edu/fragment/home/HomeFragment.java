/*
 * Shows the home screen: a pull-to-refresh list of MainItem rows under a top banner and navigation
 * bar whose colours follow the scroll position. Loading starts only on the fragment's first
 * visibility; onBindData rebuilds the fixed head rows in multipleItems, which the adapter shares,
 * and hands the rest to HomeAdUtil when online. HomeAdUtil talks back through the callback set in
 * initOnClick, pushing a banner colour into vibrantColor and clearing isRefreshing when a load
 * chain ends. isRefreshing is the only guard against overlapping pull-to-refresh loads.
 */
package com.selriza.android.edu.fragment.home;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cloudwalk.libproject.util.NetUtil;
import cn.jzvd.Jzvd;

import com.ad.tibi.lib.helper.banner.AdBanner;
import com.ad.tibi.lib.util.ImageLoadUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.adapter.MainAdapter;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.fragment.LazyLoadBaseFragment;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.view.CustomJzvdStd;
import com.selriza.android.library.status.StateUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends LazyLoadBaseFragment implements View.OnClickListener {
    @BindView(R.id.riv_navigation_head)
    ImageView rivNavigationHead;
    @BindView(R.id.tv_navigation_title)
    TextView tvNavigationTitle;
    @BindView(R.id.iv_end_study)
    ImageView ivEndStudy;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rl_navigation)
    RelativeLayout rlNavigation;
    @BindView(R.id.ll_top_banner_bg)
    LinearLayout llTopBannerBg;
    @BindView(R.id.fl_top_banner_other_bg)
    FrameLayout flTopBannerOtherBg;
    @BindView(R.id.tv_refresh_data)
    TextView tvRefreshData;
    @BindView(R.id.ll_no_net)
    LinearLayout llNoNet;
    Unbinder unbinder;

    /**
     * The list handed to MainAdapter at construction and again through setNewData; onBindData
     * empties and refills it on every load.
     */
    List<MainItem> multipleItems = new ArrayList<MainItem>();

    Activity context;
    MainActivity mainActivity;
    MainAdapter adapter;
    private int height = 0;
    private int maxHeight = 0;
    /**
     * User, training info and config are read once when the fragment object is built, each null if
     * the one before it is null; later changes to the app's user are not seen here.
     */
    UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
    UserTrainInfo userTrainInfo = userInfo == null ? null : userInfo.getUserTranInfo();
    UserTrainInfoConfig config = userTrainInfo != null ? userTrainInfo.getConfig() : null;
    boolean isShowAppAllAd = false;
    /**
     * Set when a pull-to-refresh starts; cleared by HomeAdUtil's onFinishedRefresh callback or by
     * an offline onBindData.
     */
    boolean isRefreshing = false;

    /**
     * Holds -1 until initView sets it to colour c1; the banner callback replaces it, and scrolling
     * back to the top repaints the bars with it.
     */
    int vibrantColor = -1;

    @Override
    protected int getLayoutRes() {
        return R.layout.home;
    }

    @Override
    protected void initView(View view) {
        // Binding must run first, because every step after it reads the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initRecyclerView();
        initOnClick();
    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Log.i("home", "onFragmentFirstVisible------" + multipleItems.size());
        StateUtils.transparencyBar(getActivity());
        StateUtils.setLightStatusBar(getActivity(), false);
        onBindData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound view fields, which is why the banner callback checks llTopBannerBg and
        // rlNavigation for null before using them.
        unbinder.unbind();
    }


    @Override
    public void onDestroy() {
        // Releases the shared ad banner, the adapter and HomeAdUtil's pending work before the
        // fragment itself is destroyed.
        AdBanner.getSingleAdBanner().onDestroy();
        if (adapter != null) adapter.onDestory();
        HomeAdUtil.getInstance().unDisable();
        super.onDestroy();
    }


    private void initView() {
        context = getActivity();
        mainActivity = (MainActivity) getActivity();
        // height is where the bar is fully white and maxHeight where the banner background turns
        // transparent; the scroll listener compares the scroll distance in pixels against both.
        height = (int) getResources().getDimension(R.dimen.d_42);
        maxHeight = (int) getResources().getDimension(R.dimen.d_54);
        vibrantColor = ContextCompat.getColor(context, R.color.c1);

        String imgUrl = userInfo == null ? null : userInfo.getFaceUrl();
        if (!StringUtil.isNullOrEmpty(imgUrl)) {
            ImageLoadUtil.loadImageCircle(context, rivNavigationHead, imgUrl);
        }
        // The end-study button shows only when the config exists and IS_SELF_FINISH_LEARN is 1; a
        // missing config or any other value hides it.
        if (config != null) {
            if (config.getIS_SELF_FINISH_LEARN() == 1)
                ivEndStudy.setVisibility(View.VISIBLE);
            else {
                ivEndStudy.setVisibility(View.GONE);
            }
        } else {
            ivEndStudy.setVisibility(View.GONE);
        }
        isShowAppAllAd = SelrizaSave.isShowAppAllAd(context);
    }


    private void initOnClick() {
        ivEndStudy.setOnClickListener(this);
        rivNavigationHead.setOnClickListener(this);
        tvRefreshData.setOnClickListener(this);

        // HomeAdUtil is a singleton, so this callback replaces any set earlier and keeps a
        // reference to this fragment's fields.
        HomeAdUtil.getInstance().setEvent(new HomeAdUtil.IRefreshCallback() {
            @Override
            public void setCurBannerBg(int bkcolor) {
                // Stored so the scroll listener can restore this colour when the list returns to
                // the top.
                vibrantColor = bkcolor;
                if (llTopBannerBg != null) llTopBannerBg.setBackgroundColor(bkcolor);
                if (rlNavigation != null) rlNavigation.setBackgroundColor(bkcolor);
            }

            @Override
            public void onFinishedRefresh() {
                isRefreshing = false;
            }
        });
    }


    private void initRecyclerView() {
        adapter = new MainAdapter(multipleItems, mainActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Load-more is switched off; the onLoadMore handler below only closes the indicator in
        // case it fires.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setNestedScrollingEnabled(false);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Stops a second load from starting while one is in flight. The indicator is
                // finished at once either way, and onFinishedRefresh, or an offline onBindData,
                // clears the flag.
                if (!isRefreshing) {
                    isRefreshing = true;
                    onBindData(false);
                }
                refreshLayout.finishRefresh();
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only rows holding a video player matter, and only when that player's source
                // contains the URL of the player now playing.
                CustomJzvdStd jzvdStd = view.findViewById(R.id.videoplayer);
                if (jzvdStd != null && Jzvd.CURRENT_JZVD != null && jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // When the current player is not in screen mode 1: state 5 releases every
                    // video, state 3 pauses it if this row owns that player, and any other state
                    // resets this row's controls.
                    if (Jzvd.CURRENT_JZVD.screen != 1) {
                        if (Jzvd.CURRENT_JZVD.state == 5) {
                            Jzvd.releaseAllVideos();
                        } else {
                            if (Jzvd.CURRENT_JZVD.state != 3) {
                                jzvdStd.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            } else {
                                if (jzvdStd == Jzvd.CURRENT_JZVD) Jzvd.goOnPlayOnPause();
                            }
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The scroll distance is recomputed from the layout on each scroll event rather
                // than summed from dy.
                int scollYDistance = getScollYDistance();
                // Top of the list: the bars take vibrantColor, the extra banner background shows,
                // and white title and icons sit on a dark status bar.
                if (scollYDistance <= 0) {
                    llTopBannerBg.setBackgroundColor(vibrantColor);
                    rlNavigation.setBackgroundColor(vibrantColor);
                    flTopBannerOtherBg.setVisibility(View.VISIBLE);
                    tvNavigationTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ivEndStudy.setImageResource(R.mipmap.end_study);
                    StateUtils.transparencyBar(getActivity());
                    StateUtils.setLightStatusBar(mainActivity, false);
                } else if (scollYDistance > 0 && scollYDistance < height) {
                    // fade the banner colour towards white while scrolling
                    float alpha = (float) scollYDistance / height;
                    // Example: with height 100 px and a scroll of 25 px, alpha is 0.25, so the
                    // colour lies a quarter of the way from vibrantColor to white.
                    int bkcolor =ColorUtils.blendARGB(vibrantColor, ContextCompat.getColor(context, R.color.white), alpha);

                    llTopBannerBg.setBackgroundColor(bkcolor);
                    rlNavigation.setBackgroundColor(bkcolor);
                } else if (scollYDistance >= height && scollYDistance < maxHeight) {
                    llTopBannerBg.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    rlNavigation.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    flTopBannerOtherBg.setVisibility(View.GONE);
                    tvNavigationTitle.setTextColor(ContextCompat.getColor(context, R.color.G12));
                    ivEndStudy.setImageResource(R.mipmap.end_study_black);
                    StateUtils.transparencyBar(getActivity());
                    StateUtils.setLightStatusBar(mainActivity, true);
                } else if (scollYDistance >= maxHeight) {
                    flTopBannerOtherBg.setVisibility(View.GONE);
                    llTopBannerBg.setBackgroundColor(Color.TRANSPARENT);
                    rlNavigation.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    StateUtils.setLightStatusBar(mainActivity, true);
                }
            }
        });
    }

    /**
     * Estimates the distance scrolled as the first visible position times that row's height, minus
     * its top offset; rows above it are taken to be as tall as it is. Example: position 2, row
     * height 300 and top -50 give 2 * 300 + 50 = 650. Returns 0 if no row view is found.
     */
    public int getScollYDistance() {
        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(position);
            if (firstVisiableChildView != null) {
                int itemHeight = firstVisiableChildView.getHeight();
                return (position) * itemHeight - firstVisiableChildView.getTop();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_navigation_head:
                mainActivity.openDrawerLeft();
                break;
            case R.id.iv_end_study:
                mainActivity.onEndStudy();
                break;
            case R.id.tv_refresh_data:
                // The retry button reloads without touching isRefreshing, so it can run while a
                // pull-to-refresh load is still under way.
                onBindData(false);
                break;
        }
    }


    /**
     * Rebuilds the list from scratch. It always adds TOP_AD and HOME_ITEM_PROJECT, adds
     * HOME_RETEST when the retest flag is 1, and adds HOME_ITEM_MENU only on the first load. When offline it shows the no-network view and
     * loads no ads or feed.
     */
    private void onBindData(boolean isFirst) {
        Log.i("home", "onBindData isFirst------" + isFirst + ",isShowAppAllAd-" + isShowAppAllAd);
        // Hidden first so that a reload which succeeds in getting a connection clears an earlier
        // no-network view.
        llNoNet.setVisibility(View.GONE);
        adapter.getData().clear();
        if (multipleItems != null && multipleItems.size() > 0) multipleItems.clear();
        multipleItems.add(new MainItem(MainItem.TOP_AD));
        MainItem item = new MainItem(MainItem.HOME_ITEM_PROJECT);
        if (userTrainInfo != null)
            item.setProjectName(userTrainInfo.getProjectName() + "-" + (userTrainInfo.getSubjectName()));
        multipleItems.add(item);
        if (config != null && config.getIs_show_first_retest() == 1) {
            MainItem item15 = new MainItem(MainItem.HOME_RETEST);
            multipleItems.add(item15);
        }
        if (isFirst)
            multipleItems.add(new MainItem(MainItem.HOME_ITEM_MENU));
        // The adapter is given the fixed head rows at once, so they appear before any network
        // result arrives.
        adapter.setNewData(multipleItems);

        if (!NetUtil.isConnected(context)) {
            llNoNet.setVisibility(View.VISIBLE);
            // No ad chain starts offline, so nothing else would clear the flag and block the next
            // pull-to-refresh.
            isRefreshing = false;
        } else {
            // isFirst is passed on to HomeAdUtil together with the all-ads setting read in
            // initView.
            HomeAdUtil.getInstance().loadAdBannerTop(mainActivity, adapter, isShowAppAllAd, isFirst);
        }
    }


}
