/*
 * Drives the home screen's ad chain and fills a MainAdapter list as each ad position answers. On a
 * load, loadAdBannerTop shows a progress dialog and requests the top banner, which is bound into
 * item 0. onStep2 then either loads menu params on a refresh, or on a first load runs center-one,
 * center-two and the image-text ad in turn before handing off to HomePresenter for news.
 * loadAdBannerBottom appends the bottom banner, closes the dialog and tells the IRefreshCallback
 * the refresh is done. Every step moves on from both its prepared and its failed callback, so one
 * ad that fails does not stop the chain. A separate, independent method shows an interstitial.
 */
package com.selriza.android.edu.fragment.home;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ad.tibi.lib.helper.banner.AdBanner;
import com.ad.tibi.lib.helper.banner.AdBannerCallback;
import com.ad.tibi.lib.helper.image.TibiAdImageText;
import com.ad.tibi.lib.helper.inter.TibiAdInter;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.UIUtils;
import com.selriza.AdConst;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.adapter.MainAdapter;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.view.ProgressDialogView;

public class HomeAdUtil {

    /**
     * Read once, when the instance is built during static initialisation, so the user config must
     * already be loaded by the first getInstance call. A value other than 1 or 2 leaves posId and
     * ad type as the saved params had them.
     */
    int adType = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getAdType();
    /**
     * Built eagerly during class initialisation, so it runs the adType lookup above. Because the
     * constructor is the default one, other instances can still exist next to this one.
     */
    private final static HomeAdUtil homeAdUtil = new HomeAdUtil();

    /**
     * Owns the presenter that the chain hands off to for menu params and news.
     */
    HomePresenter mPresenter = new HomePresenter();
    /**
     * May stay null if setEvent is never called; every use is null-checked.
     */
    IRefreshCallback event;

    public void setEvent(IRefreshCallback event) {
        this.event = event;
    }

    public static HomeAdUtil getInstance() {
        return homeAdUtil;
    }

    /**
     * Shows the "app_plug_screen" interstitial on a clone of the saved params. No other method
     * here calls it, and it neither reads nor changes the adapter or dialog state.
     */
    public void addAdInter(Activity mActivity) {
        // The position code and other fields are set on the clone() result rather than on the
        // object SelrizaSave returns.
        TibiAdParams params = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        params.setPositionCode("app_plug_screen");
        TibiAdInter.getSingleAdInter().showAdInterTb(mActivity,
                params,
                "", AdConst.AD_INTER,
                new AdListenerSplashFull() {
                    @Override
                    public void onStartRequest(String positionCode) {
                        //广告请求开始
                    }

                    @Override
                    public void onAdPrepared(TibiAdParams adParams) {
                    }

                    @Override
                    public void onAdFailed(TibiAdParams adParams) {
                        //广告失败
                        Log.i("HomeActivity", "onAdFailed=" + adParams.getPositionCode());
                        // Only a failure for this position code destroys the interstitial
                        // singleton; other codes leave it alone.
                        if (adParams.getPositionCode().equals("app_plug_screen")) {
                            TibiAdInter.getSingleAdInter().onDestroy();
                        }
                    }

                    @Override
                    public void onAdClose(TibiAdParams adParams) {
                        //广告被关闭
                    }

                    @Override
                    public void onAdClick(AdPositionEntity positionEntity, String positionCode) {
                        //广告被点击
                        if (positionEntity != null && !StringUtil.isNullOrEmpty(positionEntity.getJumpPath())) {
                            Log.e("HomeActivity", "onAdClick:" + positionCode + ",paht=" + positionEntity.getJumpPath());
                            // Any non-empty jump path opens a web view titled with the fixed "详情"
                            // label.
                            UIHelper.toWebView(mActivity, 0, "详情", positionEntity.getJumpPath());
                        }
                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
    }

    /**
     * Entry point for the home ad chain. isFirst picks between the full first-load chain and a
     * refresh, and isShowAppAllAd turns off every ad request on the path. The mActivity null test
     * guards only the dialog step, because the ad branch and onStep2 use the activity without a
     * check.
     */
    public void loadAdBannerTop(MainActivity mActivity, MainAdapter adapter, boolean isShowAppAllAd, boolean isFirst) {
        // The dialog is created only when none is held, so repeated loads reuse the one already
        // showing until dismissDialog clears it.
        if (mProgressDialogView == null && mActivity != null) {
            mProgressDialogView = ProgressDialogView.createDialog(mActivity);
            mProgressDialogView.setMessage("努力加载中，请稍等...");
            mProgressDialogView.show();
        }

        if (isShowAppAllAd) {
            // getDimension returns pixels as a float; the cast drops the fraction, for example
            // 399.75 becomes 399.
            int adHeight = (int) mActivity.getResources().getDimension(R.dimen.d_133);
            TibiAdParams params = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
            params.setPositionCode("app_index_top");
            params.setClose(false);
            params.setContainerView(null);
            params.setExpressViewHeight(adHeight);
            // adType 1 gets an express width in dp from the screen width; adType 2 sets no width
            // and uses library ad type 3.
            if (adType == 1) {
                params.setPosId("2091822039682557");
                params.setAdType(1);
                params.setExpressViewWidth(UIUtils.getScreenWidthDp(mActivity));
            } else if (adType == 2) {
                params.setPosId("2091822039682557");
                params.setAdType(3);
            }

            AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, params, new AdBannerCallback() {
                @Override
                public void onStartRequest(String s) {
                    //广告请求开始
                }

                @Override
                public void onAdPrepared(TibiAdParams adParams) {
                    //广告onAdPrepared返回时，可以获取广告View进行绑定
                    bindTopBanner(adParams, adapter);
                    // Only the "adscope" platform gets the fixed c1 background colour pushed to
                    // the callback; other platforms report theirs through onAdBannerCur.
                    if (adParams.getPlatformName().equals("adscope")) {
                        int color = ContextCompat.getColor(mActivity, R.color.c1);
                        if (event != null) {
                            event.setCurBannerBg(color);
                        }
                    }

                    // Runs after binding, so the top row is in place before the center ads or menu
                    // params load.
                    onStep2(isFirst, mActivity, adapter, isShowAppAllAd);
                }

                // Clears the ad view of item 0 whatever its item type, then writes the item back
                // so the adapter redraws that row.
                @Override
                public void onAdClose(TibiAdParams adParams) {
                    //广告被关闭
                    //关闭View
                    if (adapter.getItemCount() > 0) {
                        MainItem item = adapter.getItem(0);
                        if (item != null) {
                            item.setAdView(null);
                            adapter.setData(0, item);
                        }
                    }
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdBannerCur(int currentColor) {// 获取当前的背景色
                    if (event != null) {
                        event.setCurBannerBg(currentColor);
                    }
                }

                @Override
                public void onAdFailed(TibiAdParams adParams) {
                    //广告失败
                    bindTopBanner(adParams, adapter);
                    // A failed top banner still continues the chain, just as a prepared one does.
                    onStep2(isFirst, mActivity, adapter, isShowAppAllAd);
                }

                @Override
                public void onAdClick(AdPositionEntity positionEntity, String positionCode) {
                    if (positionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(positionEntity.getJumpPath())) {
                        Log.e("onAdClick", "onAdClick:" + positionCode + ",paht=" + positionEntity.getJumpPath());
                        UIHelper.toWebView(mActivity, 0, "详情", positionEntity.getJumpPath());
                    }
                }
            });
        } else {
            // With ads off the banner request is skipped entirely, and the step-two decision
            // follows at once.
            onStep2(isFirst, mActivity, adapter, isShowAppAllAd);
        }
    }

    /**
     * Binds into item 0 only when it is TOP_AD. On failure the params' ad view is bound as well,
     * which replaces any earlier banner view. With an empty adapter a new TOP_AD item is written
     * at index 0.
     */
    private void bindTopBanner(TibiAdParams params, MainAdapter adapter) {
        MainItem item;
        if (adapter.getItemCount() > 0) {
            item = adapter.getItem(0);
        } else {
            // This new item is only written if its type passes the check below; otherwise it is
            // dropped.
            item = new MainItem(MainItem.TOP_AD);
        }
        if (item.getItemType() == 1) {
            item.setAdView(params.getAdView());
            adapter.setData(0, item);
        }
    }

    private void onStep2(boolean isFirst, MainActivity activity, MainAdapter adapter, boolean isShowAppAllAd) {
        // When the view is only being refreshed, the center ads are skipped and the menu params
        // load directly. The center chain runs only on the first load with ads enabled; a first
        // load without ads goes straight to the news, as the fragment already added the menu row.
        if (!isFirst) {//刷新不加载广告
            mPresenter.getHomeMenuParams(activity, adapter, isShowAppAllAd);
        } else {
            if (isShowAppAllAd) {
                // Goes through the shared instance rather than this one, so the chain continues on
                // the singleton's presenter and its adType.
                getInstance().loadAdCenter1(activity, adapter, isShowAppAllAd);
            } else {
                mPresenter.getHomeNews(activity, adapter, isShowAppAllAd);
            }
        }
    }

    /**
     * Implemented by the host screen: setCurBannerBg receives colours from the top banner, and
     * onFinishedRefresh fires once the bottom banner has been prepared or has failed.
     */
    public interface IRefreshCallback {
        void setCurBannerBg(int color);

        void onFinishedRefresh();
    }

    /**
     * First center ad. A prepared ad appends a HOME_AD_CENTER1 row; either outcome moves on to
     * center-two, so the list order follows the order of the callbacks.
     */
    public void loadAdCenter1(MainActivity mActivity, MainAdapter adapter, boolean isShowAppAllAd) {
        Log.i("HomeActivity", "广告loadAdCenter1 ------");
        TibiAdParams params = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        params.setPositionCode("app_index_center-one");
        // The width is the screen width in dp minus twice d_10 turned from px to dp. For example,
        // a 360dp screen with d_10 at 30px on a density-3 display gives 360 - 20 = 340.
        params.setExpressViewWidth(UIUtils.getScreenWidthDp(mActivity) - UIUtils.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.d_10) * 2));
        params.setClose(false);
        params.setContainerView(null);

        if (adType == 1) {
            params.setPosId("103070");
            // adType 1 passes a height of 0, while adType 2 passes WRAP_CONTENT (-2) and leaves
            // the height to the ad view.
            params.setExpressViewHeight(0);
            params.setAdType(1);
        } else if (adType == 2) {
            params.setPosId("2001626543075271");
            params.setExpressViewHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setAdType(3);
        }
        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, params, new AdBannerCallback() {

            @Override
            public void onStartRequest(String positionCode) {
                //广告请求开始
            }

            @Override
            public void onAdPrepared(TibiAdParams adParams) {
                //广告onAdPrepared返回时，可以获取广告View进行绑定
                MainItem item = new MainItem(MainItem.HOME_AD_CENTER1);
                item.setAdView(adParams.getAdView());
                adapter.addData(item);
                loadAdCenter2(mActivity, adapter, isShowAppAllAd);
            }

            @Override
            public void onAdClose(TibiAdParams adParams) {
                //广告被关闭
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdBannerCur(int backgroundColor) {
                // 获取当前的背景色
            }

            @Override
            public void onAdFailed(TibiAdParams adParams) {
                //广告失败
                loadAdCenter2(mActivity, adapter, isShowAppAllAd);
            }

            @Override
            public void onAdClick(AdPositionEntity positionEntity, String positionCode) {
                if (positionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(positionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + positionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, 0, "详情", positionEntity.getJumpPath());
                }
            }
        });
    }

    /**
     * Second center ad. Its view is not added here; it goes into a HOME_AD_ACTIVITY_ZONE item that
     * is passed on, so it shares one row with the image-text ad.
     */
    private void loadAdCenter2(MainActivity mActivity, MainAdapter adapter, boolean isShowAppAllAd) {
        Log.i("HomeActivity", "广告loadAdCenter2 ------");
        TibiAdParams tibiAdParams = SelrizaSave.getTibiAdParams(mActivity);
        // Pixel height cast to int, while the width below is worked out in dp.
        int adHeight = (int) mActivity.getResources().getDimension(R.dimen.d_140);

        TibiAdParams params = (TibiAdParams) tibiAdParams.clone();
        int adWidth = UIUtils.getScreenWidthDp(mActivity) - UIUtils.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.d_10) * 2);
        params.setExpressViewWidth(adWidth);
        params.setPositionCode("app_index_center-two");
        params.setExpressViewHeight(adHeight);
        params.setClose(false);
        params.setContainerView(null);

        if (adType == 1) {
            params.setPosId("103070");
            params.setAdType(1);
        } else if (adType == 2) {
            params.setPosId("6041527523072268");
            params.setAdType(3);
        }

        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, params, new AdBannerCallback() {
            @Override
            public void onStartRequest(String positionCode) {
                //广告请求开始
            }

            @Override
            public void onAdPrepared(TibiAdParams adParams) {
                //广告onAdPrepared返回时，可以获取广告View进行绑定
                Log.i("AdBanner", "homeAdUtil onAdPrepared=" + adParams.getPositionCode() + ",adView=" + adParams.getAdView());

                MainItem item = new MainItem(MainItem.HOME_AD_ACTIVITY_ZONE);
                item.setAdView(adParams.getAdView());
                // The item is handed on unadded; loadAdImageText decides whether and when it
                // enters the adapter.
                loadAdImageText(mActivity, adapter, item, isShowAppAllAd);
            }

            @Override
            public void onAdClose(TibiAdParams adParams) {
                //广告被关闭
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdBannerCur(int backgroundColor) {
                // 获取当前的背景色
            }

            @Override
            public void onAdFailed(TibiAdParams adParams) {
                //广告失败
                loadAdImageText(mActivity, adapter, null, isShowAppAllAd);
            }

            @Override
            public void onAdClick(AdPositionEntity positionEntity, String positionCode) {
                if (positionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(positionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + positionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, 0, "详情", positionEntity.getJumpPath());
                }
            }
        });
    }

    /**
     * Image-text ad for "app_index_center-three" with a fixed express height of 80. newsItem
     * carries the center-two row, or is null when that ad failed.
     */
    private void loadAdImageText(MainActivity mActivity, MainAdapter adapter, MainItem newsItem, boolean isShowAppAllAd) {
        Log.i("HomeActivity", "广告loadAdImageText ------");
        TibiAdParams params = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        params.setExpressViewHeight(80);
        params.setPositionCode("app_index_center-three");
        params.setContainerView(null);
        TibiAdImageText.getSingleAdImageText().showAdImageTextTb(mActivity, params, new AdListenerSplashFull() {
            @Override
            public void onStartRequest(String positionCode) {
            }

            @Override
            public void onAdPrepared(TibiAdParams adParams) {
                Log.i("AdBanner", "homeAdUtil onAdPrepared=" + adParams.getPositionCode() + ",adView=" + adParams.getAdView());

                // Reuses the center-two item so both views sit in one row; a new row is made only
                // when center-two failed.
                MainItem item = newsItem;
                if (item == null) {
                    item = new MainItem(MainItem.HOME_AD_ACTIVITY_ZONE);
                }
                item.setAdImgTxtView(adParams.getAdView());
                // The row is added exactly once here, after both views are set.
                adapter.addData(item);

                if (mPresenter != null) {
                    // The chain hands off to the presenter here; the branch that loads the bottom
                    // banner is reached only when mPresenter is null.
                    mPresenter.getHomeNews(mActivity, adapter, isShowAppAllAd);
                } else {
                    loadAdBannerBottom(mActivity, adapter);
                }
            }

            @Override
            public void onAdClose(TibiAdParams adParams) {
            }

            @Override
            public void onAdClick(AdPositionEntity positionEntity, String positionCode) {
                if (positionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(positionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + positionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, 0, "详情", positionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdFailed(TibiAdParams adParams) {
                // When this ad fails, a center-two row that did load is still added on its own;
                // when both failed, no row is added.
                if (newsItem != null) {
                    adapter.addData(newsItem);
                }

                if (mPresenter != null) {
                    mPresenter.getHomeNews(mActivity, adapter, isShowAppAllAd);
                } else {
                    loadAdBannerBottom(mActivity, adapter);
                }
            }
        });
    }

    /**
     * Last ad position, public so it can be called from outside this class. Both outcomes end the
     * refresh: the dialog is closed and onFinishedRefresh fires. Only a prepared ad appends a
     * BOTTOM_AD row.
     */
    public void loadAdBannerBottom(Activity mActivity, MainAdapter adapter) {
        Log.i("HomeActivity", "广告loadAdBannerBottom ------");
        TibiAdParams params = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        params.setPositionCode("app_index_bottom");
        params.setClose(false);
        params.setContainerView(null);
        if (adType == 1) {
            params.setPosId("103071");
            params.setAdType(1);
            params.setExpressViewHeight(0);
        } else if (adType == 2) {
            params.setPosId("2021327442270298");
            params.setAdType(3);
            // For adType 2 the width and height use layout constants, MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2), not dp values.
            params.setExpressViewWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            params.setExpressViewHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, params, new AdBannerCallback() {
            @Override
            public void onStartRequest(String positionCode) {
                //广告请求开始
            }

            @Override
            public void onAdPrepared(TibiAdParams adParams) {
                // When the activity is gone the dialog is not dismissed; only the reference is
                // cleared, so the next loadAdBannerTop creates a fresh dialog.
                if (!mActivity.isDestroyed() && !mActivity.isDestroyed()) {
                    dismissDialog();
                } else {
                    mProgressDialogView = null;
                }

                //广告onAdPrepared返回时，可以获取广告View进行绑定
                Log.i("AdBanner", "homeAdUtil onAdPrepared=" + adParams.getPositionCode() + ",adView=" + adParams.getAdView() + "," + adParams.getPlatformName());
                MainItem item = new MainItem(MainItem.BOTTOM_AD);
                item.setAdView(adParams.getAdView());
                // Appended at the end of the list, after whatever the presenter added before this
                // call.
                adapter.addData(item);
                if (event != null) {
                    event.onFinishedRefresh();
                }
            }

            @Override
            public void onAdClose(TibiAdParams adParams) {
                //广告被关闭
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdBannerCur(int backgroundColor) {
                // 获取当前的背景色
            }

            @Override
            public void onAdFailed(TibiAdParams adParams) {
                //广告失败
                dismissDialog();
                if (event != null) {
                    event.onFinishedRefresh();
                }

            }

            @Override
            public void onAdClick(AdPositionEntity positionEntity, String positionCode) {
                if (positionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(positionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + positionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, 0, "详情", positionEntity.getJumpPath());
                }
            }
        });
    }

    /**
     * Shared through the singleton across loads. A non-null value means a dialog is showing, which
     * stops loadAdBannerTop from opening another one.
     */
    ProgressDialogView mProgressDialogView = null;

    /**
     * Safe to call repeatedly: the null check and reset mean only the first call dismisses.
     */
    public void dismissDialog() {
        if (mProgressDialogView != null) {
            mProgressDialogView.dismiss();
            mProgressDialogView = null;
        }
    }

    /**
     * Only forwards to the presenter; this class keeps no state of its own for it.
     */
    public void unDisable() {
        if (mPresenter != null) {
            mPresenter.unDisable();
        }
    }
}
