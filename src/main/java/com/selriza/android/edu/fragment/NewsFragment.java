/*
 * Shows a paged, pull-to-refresh news list for one news type, which newInstance passes in as a
 * fragment argument. Loading is lazy: on first visibility initData builds the adapter and
 * listeners, and any resume while page is still 0 calls refresh. Refresh resets to page 1 and
 * clears the list, while load-more increments the page, and both go through getNews. On success
 * getNews sets each item's row type from its article type and image count. When ads are enabled it
 * also works out ad positions that carry over between pages and hands them to the adapter. Both
 * success and error stop the refresh indicators and switch between the list and the no-data view.
 */
package com.selriza.android.edu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.Jzvd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.adapter.MainAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.ApiUtil;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.view.CustomJzvdStd;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class NewsFragment extends LazyLoadBaseFragment {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Stays "" when no argument was given; it is sent with every page request.
     */
    String newsType = "";
    /**
     * 0 means nothing has been requested yet; refresh sets it to 1 and loadMore adds 1.
     */
    int page = 0;
    MainAdapter adapter;
    List<MainItem> multipleItems = new ArrayList<>();
    ApiUtil apiUtil = new ApiUtil();

    /**
     * These initializers run when the fragment object is constructed, so the ad settings are a
     * snapshot from that moment, and a missing user, training info or config makes both values 0.
     */
    UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
    UserTrainInfo userTrainInfo = userInfo == null ? null : userInfo.getUserTranInfo();
    UserTrainInfoConfig config = userTrainInfo == null ? null : userTrainInfo.getConfig();
    private int appIndexStartShowAdIndex = config == null ? 0 : config.getAppIndexStartShowAdIndex();
    /**
     * An interval of 0 turns off every repeated ad check below, leaving at most the first ad at
     * appIndexStartShowAdIndex.
     */
    private int startShowAdInterval = config == null ? 0 : config.getAppIndexStartShowAdInterval();


    /**
     * Position at which the next ad is computed from; refresh resets it to
     * appIndexStartShowAdIndex and later pages move it forward.
     */
    int startIndex = 0;
    Context mContext;
    Unbinder unbinder;
    /**
     * Ad positions for the page being loaded; the list is replaced when a new page starts and is
     * passed to the adapter.
     */
    List<Integer> adPositons = new ArrayList<>();
    boolean isShowAppAllAd = false;


    public static NewsFragment newInstance(String newsType) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsType", newsType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pull_refresh_recycler_view;
    }

    @Override
    protected void initView(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        mContext = getActivity();
    }

    private void getArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // newsType is read only after initData here, but before any request, since requests
            // start from onFragmentResume or the refresh listeners.
            newsType = bundle.getString("newsType", "");
        }
    }

    //在这里实现Fragment数据的缓加载
    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
        getArgument();
        Log.i("news", "onFragmentFirstVisible newsType=" + newsType);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        Log.i("news", "onFragmentResume newsType=" + newsType + "," + startShowAdInterval + "," + appIndexStartShowAdIndex);
        // Only the first resume triggers a load; later resumes keep the loaded pages.
        if (page == 0) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the requests registered in getNews before unbinding the views their callbacks
        // use.
        apiUtil.unDispose();
        unbinder.unbind();
    }

    private void initData() {
        isShowAppAllAd = SelrizaSave.isShowAppAllAd(mContext);
        adapter = new MainAdapter(getActivity(), multipleItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                //这里仅实现单个视频播放，大家可以自己去维护一个列表来实现多个视频播放
                CustomJzvdStd jzVideoPlayerStandard = (CustomJzvdStd) view.findViewById(R.id.videoplayer);
                if (jzVideoPlayerStandard != null && Jzvd.CURRENT_JZVD != null && jzVideoPlayerStandard.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD.screen != 1) {
                        if (Jzvd.CURRENT_JZVD.state == 5) {
                            Jzvd.releaseAllVideos();
                        } else {
                            if (Jzvd.CURRENT_JZVD.state != 3) {
                                jzVideoPlayerStandard.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE,
                                        View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            } else if (jzVideoPlayerStandard == Jzvd.CURRENT_JZVD) {
                                Jzvd.goOnPlayOnPause();
                            }
                        }
                    }
                }
            }
        });


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
                Log.i("上拉加载跟多--", "" + adapter.getData().size());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
                Log.i("下拉刷新--", "" + adapter.getData().size());
            }
        });
    }

    public void loadMore() {
        // The page is advanced before the request, and onError rolls it back when the page is
        // above 1.
        page = page + 1;
        getNews();
    }


    public void refresh() {
        page = 1;
        adPositons.clear();
        startIndex = appIndexStartShowAdIndex;
        // The list is emptied and the adapter notified at once, so old rows vanish while the new
        // first page loads.
        multipleItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getNews();
    }

    public void getNews() {
        Disposable disposable = APIClient.getInstance().getNewsPage(newsType, page, new CallBack<List<MainItem>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                Log.i("newsFragment", "onCompleted=====");
            }

            @Override
            public void onError(ApiException ex) {
                // A failure never drops below page 1: a failed load of page 3 returns to 2, and a
                // failed refresh stays at 1.
                if (page > 1) {
                    page = page - 1;
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshNoData(multipleItems, recyclerView, llNoData);
            }

            @Override
            public void onSuccess(List<MainItem> list) {
                // A null or empty page adds no rows and leaves ad positions alone, but the adapter
                // is still notified and the indicators still stop.
                if (list != null && list.size() > 0) {
                    int listSize = multipleItems.size();//原集合大小
                    int firstIndex = -1;
                    // On a later page the last ad position of the previous page becomes the new
                    // start, and a fresh list collects this page's positions.
                    if (isShowAppAllAd && adPositons != null && adPositons.size() > 0) {
                        //如果在上一页中广告已经插入，则按照上一页的中的最大广告位下一个开始
                        startIndex = adPositons.get(adPositons.size() - 1);
                        adPositons = new ArrayList<>();
                    }
                    // The loop runs one step past the last item (i up to list.size()) so that an
                    // ad can also fall just after the page's final row; items are only added while
                    // i < list.size().
                    for (int i = 0; i <= list.size(); i++) {
                        if (isShowAppAllAd) {
                            // Both branches give listSize + i: with 10 rows loaded and i = 3 the
                            // index is 13.
                            int currentIndex = listSize == 0 ? i : listSize + i;
                            // Only one first-ad match per page is possible because firstIndex
                            // stops being -1 once it is set.
                            if (startIndex == currentIndex && firstIndex == -1) {
                                Log.i("news", "第一次插入广告firstIndex=" + currentIndex + "," + listSize + "," + i);
                                adPositons.add(currentIndex);
                                firstIndex = 0;
                            }
                            if (listSize > 0) {//不是第一页
                                // If the start lies exactly at the end of the previous rows, it
                                // counts as this page's first ad and no position is added here.
                                if ((startIndex == listSize + 0) && firstIndex == -1) {//没有插入过,且起始位置刚好是原集合大小
                                    Log.i("news", "跨页广告第一次插入111startIndex=" + startIndex + "," + listSize + "," + i);
                                    startIndex = listSize;
                                    firstIndex = 0;
                                } else if (startShowAdInterval > 0 && listSize > startIndex && (listSize - startIndex + i) % startShowAdInterval == 0) {
                                    //大于第一个广告位置,且差值是间隔的倍数
                                    Log.i("news", "跨页广告第一次插入222startIndex=" + startIndex + "," + listSize + "," + i);
                                    adPositons.add(listSize + i + 1);
                                    if (i == 0) {
                                        startIndex = listSize + 1;
                                    } else {
                                        startIndex = listSize;
                                    }
                                    firstIndex = i;
                                }
                            }
                            // First-page example: startIndex 2, interval 3. The check at 432 adds
                            // 2. Then i = 5 adds 5 + 1 = 6 and i = 8 adds 8 + 2 = 10, shifted by
                            // the ads already placed.
                            if (page == 1 && startShowAdInterval > 0 && (i > startIndex) && (i - startIndex) % startShowAdInterval == 0) {
                                //如果是第一次加载 满足广告位间隔，则设置广告位
                                currentIndex = i + adPositons.size();
                                adPositons.add(currentIndex);
                                Log.i("news", "第一页间隔插入startIndex=" + startIndex + "," + i + "," + adPositons.size());
                            }
                            // Example: after the page-crossing case above (startIndex 11,
                            // firstIndex 0, one position), interval 3 at i = 3 adds 11 + 3 + 0 + 1
                            // = 15.
                            if (page > 1 && startShowAdInterval > 0 && firstIndex > -1 && i > firstIndex && (i - firstIndex) % startShowAdInterval == 0) {
                                //原来有广告或第一次插入成功，并且满足间隔条件，则设置广告位
                                currentIndex = startIndex + i + firstIndex + adPositons.size();
                                Log.i("news", "跨页间隔插入startIndex=" + startIndex + "," + i + "," + adPositons.size());
                                adPositons.add(currentIndex);
                            }
                        }
                        if (i < list.size()) {
                            MainItem news = list.get(i);
                            // Items with no image list count as 0 images.
                            int imgCount = news.getImgUrlList() == null ? 0 : news.getImgUrlList().size();
                            // articleType 0 or 1 with more than one image becomes a NEWS_IAMGES row.
                            // Otherwise 1 becomes 4 and 0 becomes 5. Type 2 becomes 6. Any other
                            // articleType keeps its existing item type.
                            if (news.getArticleType() == 0 || news.getArticleType() == 1) {
                                if (imgCount > 1) {//多张图片
                                    news.setItemType(MainItem.NEWS_IAMGES);
                                } else {
                                    if (news.getArticleType() == 1) {
                                        news.setItemType(MainItem.NEWS_IMAGE_TEXT);
                                    } else {
                                        news.setItemType(MainItem.NEWS_PURE_TEXT);
                                    }
                                }
                            } else if (news.getArticleType() == 2) {
                                news.setItemType(MainItem.NEWS_VIDEO);
                            }
                            multipleItems.add(news);
                        }
                    }
                    // The adapter only gets positions when ads are enabled; otherwise whatever
                    // positions it already has are left in place.
                    if (isShowAppAllAd) {
                        adapter.setAdPositons(adPositons);
                    }
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshNoData(multipleItems, recyclerView, llNoData);
            }

        });
        // Registered so that onDestroyView can dispose the request if it is still pending.
        apiUtil.addDispose(disposable);
    }

    /**
     * Shows hasDataView and hides noDataView when the list is non-empty, and does the reverse for
     * a null or empty list; a null view is skipped.
     */
    public void refreshNoData(List list, View hasDataView, View noDataView) {
        boolean hasData = false;
        if (list != null && list.size() > 0) {
            hasData = true;
        }
        if (hasData) {
            if (hasDataView != null) {
                hasDataView.setVisibility(View.VISIBLE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            if (hasDataView != null) {
                hasDataView.setVisibility(View.GONE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

}
