/*
 * Runs the network part of the home list as a chain of callbacks: the menu request first, then
 * either HomeAdUtil's centre ad or the news request, then onStepLast, which loads the bottom
 * banner or ends the refresh. Each step appends rows to the MainAdapter it is given, and every
 * failure still moves the chain to its next step. Disposables for both requests are collected in
 * apiUtil, and unDisable disposes them. The ad start index and ad interval for the news feed come
 * from the user config read once at construction.
 */
package com.selriza.android.edu.fragment.home;

import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.adapter.MainAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.ApiUtil;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.StringUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter {

    ApiUtil apiUtil;
    UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
    UserTrainInfo userTrainInfo = userInfo == null ? null : userInfo.getUserTranInfo();
    UserTrainInfoConfig config = userTrainInfo != null ? userTrainInfo.getConfig() : null;

    public HomePresenter() {
        apiUtil = new ApiUtil();

    }

    public void getHomeMenuParams(MainActivity activity, MainAdapter adapter, boolean isAdAll) {
        Log.i("home", "getHomeMenuParams------");
        // The final exam is cleared on the activity before the request starts.
        activity.finalExam = null;
        Disposable backSub = APIClient.getInstance().getHomeMenuParams(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.i("getHomeMenuParams", "onError=" + e.getCode() + "," + e.getMessage());
                e.printStackTrace();
                // On failure HOME_ITEM_MENU is still appended and the chain continues, so later steps are
                // not stalled.
                adapter.addData(new MainItem(MainItem.HOME_ITEM_MENU));
                onStep3(isAdAll, activity, adapter);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccess(String result) {
                Log.i("getHomeMenuParams", "onSuccess =" + result);
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // When success is false or a list key is missing, the activity keeps its
                    // previous grid items and the menu row is still appended.
                    if (json.optBoolean("success")) {
                        JSONObject json1 = json.getJSONObject("data");
                        if (json1 != null) {
                            if (json1.has("appResourceList")) {
                                String mainResult = json1.optString("appResourceList");
                                activity.mainGriditems = activity.jsonArray(mainResult);
                            }
                            if (json1.has("appResourseOtherList")) {
                                String mainResult = json1.optString("appResourseOtherList");
                                activity.otherGriditems = activity.jsonArray(mainResult);
                            }
                        }
                    }

                    adapter.addData(new MainItem(MainItem.HOME_ITEM_MENU));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onStep3(isAdAll, activity, adapter);
            }

        });

        if (apiUtil != null) apiUtil.addDispose(backSub);
    }

    /**
     * With all ads enabled the next step is handed to HomeAdUtil's centre ad; otherwise the news
     * feed is requested directly.
     */
    private void onStep3(boolean isAdAll, MainActivity activity, MainAdapter adapter) {
        if(isAdAll)
            HomeAdUtil.getInstance().loadAdCenter1(activity, adapter, isAdAll);
        else
            getHomeNews(activity, adapter, isAdAll);
    }

    public void getHomeNews(MainActivity activity, MainAdapter adapter, boolean isAdAll) {

        // Ad positions for this call only, as adapter indices counted after the NEWS_HEAD row and
        // any ad slots before them.
        List<Integer> positionList = new ArrayList<>();
        Disposable backSub = APIClient.getInstance().getHomeNews(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.i("getHomeNews", "onFailure msg=" + e.getMessage());
                onStepLast(isAdAll, activity, adapter);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getHomeNews", "onSuccess result=" + result);
                if (!StringUtil.isNullOrEmpty(result)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        if (json.optBoolean("success")) {
                            JSONArray arrlist = json.optJSONArray("data");

                            // A missing config gives start 0 and interval 0, so with ads on there
                            // is one slot just after the news head and no repeating slots.
                            int startShowAdIndex = config == null ? 0 : config.getAppIndexStartShowAdIndex();
                            int interval = config == null ? 0 : config.getAppIndexStartShowAdInterval();
                            if (arrlist != null && arrlist.length() > 0) {
                                adapter.addData(new MainItem(MainItem.NEWS_HEAD));
                                int len = arrlist.length();
                                List<MainItem> list = new ArrayList<>();
                                // Read after NEWS_HEAD is added, so the ad positions are counted
                                // from the end of everything already in the adapter.
                                int listlen = adapter.getItemCount();
                                Gson gson = new Gson();

                                // The loop runs one step past the last article so that an ad slot
                                // can also fall right after it; only i below len parses an
                                // article.
                                for (int i = 0; i <= len; i++) {
                                    if (isAdAll) {
                                        if (startShowAdIndex == i) {
                                            Log.i("home首次", listlen + ",startIndex=" + startShowAdIndex + "," + interval + "," + i);
                                            // Example: listlen 4, start 2, interval 3 and 8
                                            // articles put slots at 4 + 2 = 6, at i = 5 at 4 + 5 +
                                            // 1 = 10, and at i = 8 at 4 + 8 + 2 = 14.
                                            int adPoint = listlen + startShowAdIndex;
                                            positionList.add(adPoint);
                                        }
                                        // The slot at the start index itself is added by the
                                        // branch above; this one adds every interval-th article
                                        // after it, offset by the slots already placed.
                                        if (interval > 0 && i > startShowAdIndex && (i - startShowAdIndex) % interval == 0) {

                                            Log.i("home间隔", "startIndex=" + startShowAdIndex + "," + interval + "," + i);
                                            int adPoint = listlen + i + positionList.size();
                                            positionList.add(adPoint);
                                        }
                                    }
                                    if (i < len) {
                                        // Each array element is parsed from its JSON text into a
                                        // MainItem before its row type is chosen.
                                        MainItem post = gson.fromJson(arrlist.optString(i), MainItem.class);
                                        int imagesize = post.getImgUrlList() == null ? 0 : post.getImgUrlList().size();
                                        // For articleType 0 or 1, more than one image gives
                                        // NEWS_IAMGES. Otherwise type 1 gives NEWS_IMAGE_TEXT and
                                        // type 0 NEWS_PURE_TEXT. articleType 2 gives NEWS_VIDEO,
                                        // and any other type keeps the type parsed from the JSON.
                                        if (post.getArticleType() == 0 || post.getArticleType() == 1) {
                                            if (imagesize > 1)
                                                post.setItemType(MainItem.NEWS_IAMGES);
                                            else {
                                                if (post.getArticleType() == 1)
                                                    post.setItemType(MainItem.NEWS_IMAGE_TEXT);
                                                else
                                                    post.setItemType(MainItem.NEWS_PURE_TEXT);
                                            }
                                        } else if (post.getArticleType() == 2) {
                                            post.setItemType(MainItem.NEWS_VIDEO);
                                        }
                                        list.add(post);
                                    }
                                }
                                if (isAdAll) {
                                    // Positions are given to the adapter before the article rows
                                    // are added.
                                    adapter.setAdPositons(positionList);
                                }
                                // The HOME_SEE_MORE footer is added only when the feed was non-empty.
                                list.add(new MainItem(MainItem.HOME_SEE_MORE));
                                // The articles and the footer are added in one call, after the
                                // NEWS_HEAD row added before the loop.
                                adapter.addData(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after an empty, unsuccessful or malformed response too, so the chain
                // always reaches its last step.
                onStepLast(isAdAll, activity, adapter);
            }
        });

        if (apiUtil != null) apiUtil.addDispose(backSub);
    }


    /**
     * Disposes every request collected in apiUtil.
     */
    public void unDisable() {
        if (apiUtil != null)
            apiUtil.unDispose();
    }

    /**
     * Ends the chain: with all ads enabled the bottom banner is loaded through HomeAdUtil, and the
     * refresh is not ended here; otherwise the loading dialog is dismissed.
     */
    private void onStepLast(boolean isAdAll, MainActivity activity, MainAdapter adapter) {
        if (isAdAll)
            HomeAdUtil.getInstance().loadAdBannerBottom(activity, adapter);
        else {
            HomeAdUtil.getInstance().dismissDialog();
            // 不加载广告时由此结束刷新，下一次下拉才能重新加载
            if (HomeAdUtil.getInstance().event != null) HomeAdUtil.getInstance().event.onFinishedRefresh();
        }
    }
}
