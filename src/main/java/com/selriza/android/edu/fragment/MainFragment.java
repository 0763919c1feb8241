/*
 * Builds the home screen list each time the fragment resumes: two fixed header rows, then news
 * rows fetched from the server, shown through a MainAdapter on the RecyclerView. onCreateView
 * inflates and binds the layout. onResume calls initView, which clears the shared multipleItems
 * list, adds the header rows, starts getHomeNews and installs the scroll and detach listeners. The
 * request callback appends the parsed news rows and then calls bindAdapter on both success and
 * error, so the header rows appear even when loading fails. A detach listener pauses, releases or
 * resets the single shared video player when its row scrolls out of view.
 */
package com.selriza.android.edu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.Jzvd;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.adapter.MainAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.view.CustomJzvdStd;
import com.selriza.android.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    Unbinder unbinder;
    /**
     * Shared by initView and the getHomeNews callback: it is filled in place and then handed to a
     * new MainAdapter by bindAdapter.
     */
    List<MainItem> multipleItems = new ArrayList<>();
    View contentView;
    MainActivity mainActivity;

    BaseActivity baseActivity = new BaseActivity();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the view is created again, so only
        // the first call inflates; binding still runs every time.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main, container, false);
        }
        // Binding runs on every call because onDestroyView unbinds, which clears the bound
        // recyclerView field.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Players are released before unbinding, so no video keeps playing once the view is gone.
        Jzvd.releaseAllVideos();
        unbinder.unbind();
    }

    private void initView() {
        mainActivity = (MainActivity) getActivity();
        // Assumes both the user info and its training info are already set, since neither is
        // null-checked before use.
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        UserTrainInfo userTrainInfo = userInfo.getUserTranInfo();
        // Clearing the list on each resume keeps the two header rows from piling up across
        // resumes.
        if (multipleItems != null) {
            multipleItems.clear();
        } else {
            multipleItems = new ArrayList<>();
        }
        // The fixed rows always come first in this order: BOTTOM_AD, then TOP_AD. News rows are
        // appended after them.
        MainItem item1 = new MainItem(MainItem.BOTTOM_AD);
        multipleItems.add(item1);
        MainItem item2 = new MainItem(MainItem.TOP_AD);
        // The title joins project and subject names with a hyphen, e.g. "Math" and "Algebra" give
        // "Math-Algebra".
        item2.setProjectName(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
        multipleItems.add(item2);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The request is asynchronous, so the adapter is only set (or replaced) once its callback
        // runs.
        getHomeNews();

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                //这里仅实现单个视频播放，大家可以自己去维护一个列表来实现多个视频播放
                CustomJzvdStd jzVideoPlayerStandard = (CustomJzvdStd) view.findViewById(R.id.videoplayer);
                // Acts only when the detached row holds a player whose data source contains the
                // URL the global current player is using.
                if (jzVideoPlayerStandard != null && Jzvd.CURRENT_JZVD != null && jzVideoPlayerStandard.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // When screen is 1 nothing happens. State 5 releases every video, any state
                    // other than 3 resets the row's controls, and state 3 on this same player goes
                    // through goOnPlayOnPause.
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
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildBottom = lastChildView.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                //到达底部等于数据总数减1;
                if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                }
            }
        });
    }

    private void bindAdapter() {
        // The callback can arrive after onDestroyView has unbound the view and cleared this field,
        // so binding is skipped then.
        if (recyclerView == null) {
            return;
        }
        // A fresh adapter is built on every load instead of notifying the old one, so it always
        // reflects the current list.
        MainAdapter adapter = new MainAdapter(multipleItems, mainActivity);
        recyclerView.setAdapter(adapter);
    }

    private void getHomeNews() {
        // The dialog is removed in both onError and onSuccess before the list is bound.
        baseActivity.showProgressDialog(mainActivity, "数据加载中...");
        APIClient.getInstance().getHomeNews(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.i("getHomeNews", "onFailure msg=" + e.getMessage());
                baseActivity.removeProgressDialog();
                bindAdapter();
            }

            @Override
            public void onSuccess(String s) {
                baseActivity.removeProgressDialog();
                Log.i("getHomeNews", "onSuccess result=" + s);
                if (!StringUtil.isNullOrEmpty(s)) {
                    //网络请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Rows are only added when "success" is true and "data" is a non-empty
                        // array; otherwise only the two header rows are bound.
                        if (jsonObject.optBoolean("success")) {
                            //有数据
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainItem item = null;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // 新闻分割符
                                multipleItems.add(new MainItem(MainItem.NEWS_HEAD));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    item = new MainItem(jsonArray.optJSONObject(i));
                                    int articleType = item.getArticleType();
                                    // Mapping: articleType 2 gives NEWS_VIDEO and 1 gives
                                    // NEWS_IMAGE_TEXT; every other value, e.g. 0 or 7, gives
                                    // NEWS_PURE_TEXT.
                                    if (articleType == 2) {
                                        item.setItemType(MainItem.NEWS_VIDEO);
                                    } else if (articleType == 1) {
                                        item.setItemType(MainItem.NEWS_IMAGE_TEXT);
                                    } else {
                                        item.setItemType(MainItem.NEWS_PURE_TEXT);
                                    }
                                    multipleItems.add(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bindAdapter();
            }
        });
    }

}
