/*
 * Drives a multi-type RecyclerView list that shows home page rows (banner, project name, first
 * test or retest toggle, menu grids, ad slots, a see-more link) followed by news rows and
 * info-flow ad rows. Each MainItem's type picks a layout registered in a constructor, and convert
 * binds that layout. Clicks on child views registered in convert come back to onItemChildClick,
 * and clicks on menu grid cells go to onGridItemClickListener, which switches on the cell's code
 * to open training screens or web pages. Ad views are attached by addAdView. setAdPositons starts
 * an info-flow load whose callback inserts ad rows at the requested positions, and onDestory
 * releases both ad loaders and any pending subscriptions.
 */
package com.selriza.android.edu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jzvd.JzvdStd;

import com.ad.tibi.lib.helper.infoFlow.NativeExpressInfoFlow;
import com.ad.tibi.lib.helper.infoFlow.NativeExpressInfoFlowCallback;
import com.ad.tibi.lib.helper.infoFlow.NativeFlowAdhub;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.StringUtil;
import com.ad.tibi.lib.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.SelectProjectActivity;
import com.selriza.android.edu.constant.ConstantCommon;
import com.selriza.android.edu.dao.ApiUtil;
import com.selriza.android.edu.entity.HomeGrid;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.RoundedCornersTransform;
import com.selriza.android.edu.util.TelephoneUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.edu.view.CenterAlignImageSpan;
import com.selriza.android.edu.view.CustomJzvdStd;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.edu.view.WrapContentHeightGridView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own child-click listener, so every view tagged with addOnClickListener in convert
 * reports to onItemChildClick with the row position.
 */
public class MainAdapter extends BaseMultiItemQuickAdapter<MainItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Supplies mainGriditems and otherGriditems for the menu row and receives toTrain calls from
     * grid clicks.
     */
    MainActivity mainActivity;
    /**
     * Field initialisers run right after super(data) and before either constructor body, so user
     * and training info must already be loaded in the app object when the adapter is built; adType
     * is read once here, and later config changes are not seen by loadAdInfoFlow.
     */
    UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
    UserTrainInfoConfig config = userTrainInfo.getConfig();
    boolean isShowAppAllAd = false;
    int adType = config.getAdType();

    /**
     * Collects RxJava disposables from grid actions so onDestory can dispose them together.
     */
    ApiUtil apiUtil = new ApiUtil();

    /**
     * Shared by the main and other grids; the clicked cell's HomeGrid is reached through the view
     * holder tag and then the menu-name TextView's tag, so HomeGridAdapter must set both tags for
     * this cast chain to work.
     */
    AdapterView.OnItemClickListener onGridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.i("meun ", "onItemClick position=" + position);
            HomeGridAdapter.ViewHolder holder = (HomeGridAdapter.ViewHolder) view.getTag();
            TextView tvMenuName = holder.tvMenuName;
            HomeGrid homeGrid = (HomeGrid) tvMenuName.getTag();
            UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
            // Stays an empty string when no user is loaded, so the URLs below still build, just
            // with an empty userId.
            String userId = "";
            if (userInfo != null) {
                userId = userInfo.getUserId();
            }
            // Codes 1 to 6 map to toTrain indexes out of order, e.g. code 2 opens index 3 and code
            // 4 opens index 6; codes 7 and 9 open the same center with different tab arguments.
            switch (homeGrid.getCode()) {
                case 1:
                    mainActivity.toTrain(0);
                    break;
                case 2:
                    mainActivity.toTrain(3);
                    break;
                case 3:
                    mainActivity.toTrain(1);
                    break;
                case 4:
                    mainActivity.toTrain(6);
                    break;
                case 5:
                    mainActivity.toTrain(5);
                    break;
                case 6:
                    mainActivity.toTrain(2);
                    break;
                case 7:
                    UIHelper.toTrainAndMessageCenter(mContext, "1");
                    break;
                case 8:
                    //个人中心
                    UIHelper.toPersonalCenter(mContext);
                    break;
                case 9:
                    UIHelper.toTrainAndMessageCenter(mContext, "2");
                    break;
                case 10:
                    //真题演练
                    String realExamUrlName = StringUtil.isNullOrEmpty(homeGrid.getName()) ? "真题演练" : homeGrid.getName();
                    if (!StringUtil.isNullOrEmpty(homeGrid.getLink())) {
                        UIHelper.toWebView(mContext, 0, realExamUrlName, homeGrid.getLink());
                    }
                    break;
                case 11:
                    String psychologyUrlName = StringUtil.isNullOrEmpty(homeGrid.getName()) ? "心里测试" : homeGrid.getName();
                    if (!StringUtil.isNullOrEmpty(homeGrid.getLink())) {
                        UIHelper.toWebView(mContext, 0, psychologyUrlName, homeGrid.getLink());
                    }
                    //心里测试
                    break;
                case 12:
                    //商城
                    String username = "";
                    if (userInfo != null) {
                        username = userInfo.getMobile();
                    }

                    // Built from fixed query keys plus the mobile and user id, both empty for a
                    // missing user, and the product code from Utils; the shop opens with web view
                    // mode 1 rather than 0.
                    String shopUrl = Constant.HOSTSERVER_SHOP + "?username=" + username + "&thirdUserId=" + userId + "&productUrl=/mobile/shop/register/notice&productCode=" + Utils.getProductCode(mContext) + "&productName=驾培学堂";
                    Log.i("商城", "url=" + shopUrl);
                    UIHelper.toWebView(mContext, 1, "商城", shopUrl);
                    break;
                case 13:
                    if (!StringUtil.isNullOrEmpty(homeGrid.getLink())) {
                        String ip = TelephoneUtil.getPhoneIp();
                        SelrizaSave.getProjectState(SelrizaApp.getAppobj().getBaseContext());
                        String productCode = Utils.getProductCode(mContext);
                        // The link must already hold a query string, since extra parameters are
                        // joined with & and not ?. The user id and ID card number are appended
                        // only when a user is loaded.
                        String url = homeGrid.getLink() + "&ipAddr=" + ip + "&platformCode=android&productCode=" + productCode + "&isPhone=true";
                        url = userInfo != null ? url + "&userId=" + userId + "&cardNo=" + userInfo.getIdCard() : url;
                        UIHelper.toWebView(mContext, 0, "调查问卷", url);
                    }
                    break;
                case 100:
                    //团游
                    String mobile2 = "";
                    if (userInfo != null) {
                        mobile2 = userInfo.getMobile();
                    }
                    String toTuanyouUrl = homeGrid.getLink();
                    SelrizaSave.getProjectState(mContext);
                    String toTuanyouproductCode = Utils.getProductCode(mContext);
                    // Unlike case 13, the link gets its own ? here, and the mobile parameter is
                    // left empty in the URL while the mobile value is passed separately to
                    // toTuanyou.
                    String url = toTuanyouUrl + "?cooperativeProductCode=tuan_you&platformCode=android&productCode=" + toTuanyouproductCode + "&userId=" + userId + "&mobile=";
                    // toTuanyou returns a subscription, kept in apiUtil so onDestory can cancel it
                    // if the screen closes first.
                    Disposable toTuanyou = UIHelper.toTuanyou(mContext, url, mobile2, homeGrid.getName());
                    if (apiUtil != null)
                        apiUtil.addDispose(toTuanyou);

                    break;
                case 101:
                    String hostName = homeGrid.getName();
                    // The registration key is a fixed prefix with the user id joined straight on,
                    // and the #/tools fragment goes last so it stays after every query parameter.
                    String bxkUrl = homeGrid.getLink() + "&appkey=" + ConstantCommon.APP_KEY_BXK + "&tempkey=" + ConstantCommon.TEMP_KEY_BXK + "&registerKey=prod_jiapeixuetang" + userId + "#/tools";
                    UIHelper.toWebView(mContext, 0, hostName, bxkUrl);
                    break;
                default:
                    // Any other code opens the link in a web view titled with the grid name, and
                    // only when a link exists.
                    if (!StringUtil.isNullOrEmpty(homeGrid.getLink())) {
                        UIHelper.toWebView(mContext, 0, homeGrid.getName(), homeGrid.getLink());
                    }

                    break;
            }

        }
    };
    /**
     * Row positions where info-flow ads should go; replaced by setAdPositons and handed to
     * whichever ad loader runs.
     */
    List<Integer> adPositons = new ArrayList<>();
    /**
     * Both loaders come from static getters of single instances; adType picks which one
     * loadAdInfoFlow uses.
     */
    NativeExpressInfoFlow infoFlowGdt = NativeExpressInfoFlow.getSingleAdExpressInfoFlow();
    NativeFlowAdhub infoFlow = NativeFlowAdhub.getSingleNativeFlowAdhub();
    /**
     * Receives results from the running ad loader and edits this adapter's data to add or remove
     * ad rows.
     */
    NativeExpressInfoFlowCallback flowCallback = new NativeExpressInfoFlowCallback() {
        @Override
        public void onClick() {

        }

        @Override
        public void addADViewToPosition(int position, View view) {
            Log.i("adapter", "addADViewToPosition position" + position + "," + getItemCount() + "," + view);
            // position may equal getItemCount(), which appends the ad at the end. Anything outside
            // 0..count, or a null view, is dropped silently. The ad is inserted as a NEWS_AD_INFO_FLOW
            // row, which convert binds.
            if (position < 0 || position > getItemCount() || view == null)
                return;
            Log.i("adapter", "addADViewToPosition .....");
            MainItem mainItem = new MainItem(MainItem.NEWS_AD_INFO_FLOW);
            mainItem.setAdView(view);
            addData(position, mainItem);
            // Inserting at the head refreshes the whole list; at other positions a change at that
            // position is signalled with getItemCount() as payload.
            if (position == 0) {
                Log.i("adapter", "addADViewToPosition notifyDataSetChanged.....");
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position, getItemCount());
            }
        }

        @Override
        public void removeADView(int poosition) {
            // Removes only when the index is below the current count, e.g. with 5 rows index 5 is
            // ignored; the row is taken from getData directly and then its removal is signalled.
            if (getItemCount() > poosition) {
                getData().remove(poosition);
                notifyItemRemoved(poosition);
            }
        }

        @Override
        public void loadComplete() {

        }
    };
    /**
     * Context handed to the ad loaders; set by both constructors.
     */
    Activity activity;

    /**
     * Registers only the news and info-flow ad row types, so a list built here can show news rows
     * but not home page rows.
     */
    public MainAdapter(Activity activity, List<MainItem> data) {
        super(data);
        this.activity = activity;
        addNews();
        setOnItemChildClickListener(this);
    }

    /**
     * Only this constructor registers the home-page row types and sets mainActivity. Grid rows
     * (HOME_ITEM_MENU) and grid clicks read mainActivity, so they need this constructor.
     */
    public MainAdapter(List<MainItem> data, MainActivity activity) {
        super(data);
        // The saved flag is read once, at construction.
        isShowAppAllAd = SelrizaSave.isShowAppAllAd(activity);
        addItemType(MainItem.TOP_AD, R.layout.home_top_banner);
        addItemType(MainItem.HOME_ITEM_PROJECT, R.layout.home_item_project);
        addItemType(MainItem.HOME_RETEST, R.layout.home_item_retest);
        addItemType(MainItem.HOME_ITEM_MENU, R.layout.home_item_menu);
        // HOME_AD_CENTER1 and HOME_EMPT share the same layout.
        addItemType(MainItem.HOME_AD_CENTER1, R.layout.item_news_ad);
        addItemType(MainItem.HOME_AD_ACTIVITY_ZONE, R.layout.home_item_activity_zone);
        addItemType(MainItem.HOME_SEE_MORE, R.layout.home_item_see_more);
        addItemType(MainItem.HOME_EMPT, R.layout.item_news_ad);
        addItemType(MainItem.BOTTOM_AD, R.layout.home_bottom_ad);
        // The news types are added as well, so one list mixes home rows and news rows.
        addNews();
        this.mainActivity = activity;
        this.activity = activity;
        setOnItemChildClickListener(this);
    }

    /**
     * Registers the news layouts used by both constructors; a row whose type is not registered
     * here or in a constructor has no layout to inflate.
     */
    private void addNews() {
        addItemType(MainItem.NEWS_IMAGE_TEXT, R.layout.news_item_image_text);
        addItemType(MainItem.NEWS_PURE_TEXT, R.layout.news_item_pure_text);
        addItemType(MainItem.NEWS_VIDEO, R.layout.news_item_video);
        addItemType(MainItem.NEWS_IAMGES, R.layout.news_item_images);
        // NEWS_AD_INFO_FLOW is the info-flow ad row that addADViewToPosition inserts.
        addItemType(MainItem.NEWS_AD_INFO_FLOW, R.layout.news_item_ad_info_flow);
        addItemType(MainItem.NEWS_HEAD, R.layout.home_news_header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MainItem item) {
        // Binding switches on the row's view type; HOME_EMPT and NEWS_HEAD have no case, so their
        // layouts are shown as inflated.
        switch (helper.getItemViewType()) {
            case MainItem.TOP_AD:
                FrameLayout topBannerAd = helper.getView(R.id.fl_top_banner_ad);
                ImageView ivTopBanner = helper.getView(R.id.iv_top_banner);
                // A loaded ad view replaces the static banner image; without one the image shows
                // and the ad frame is hidden.
                if (item.getAdView() != null) {
                    ivTopBanner.setVisibility(View.GONE);
                    topBannerAd.setVisibility(View.VISIBLE);
                    addAdView(topBannerAd, item.getAdView());
                } else {
                    ivTopBanner.setVisibility(View.VISIBLE);
                    topBannerAd.setVisibility(View.GONE);
                }
                break;
            case MainItem.HOME_ITEM_MENU:
                List otherGriditems = mainActivity.otherGriditems;
                List<HomeGrid> mainGriditems = mainActivity.mainGriditems;
                // && binds tighter than ||, so the grid area shows when either list is non-empty,
                // and the main grid is bound even when only the other list has items.
                if (mainGriditems != null && mainGriditems.size() > 0 || (otherGriditems != null && otherGriditems.size() > 0)) {
                    bindMainGrid((WrapContentHeightGridView) helper.getView(R.id.gridview));
                    // setGone(id, false) makes a view GONE and true makes it VISIBLE, so the
                    // no-menu image is hidden here.
                    helper.setGone(R.id.iv_no_menu, false);
                    if (otherGriditems != null && otherGriditems.size() > 0) {
                        helper.setGone(R.id.ll_other_menu, true);
                        WrapContentHeightGridView otherServerGrid = helper.getView(R.id.gv_other_server_menu);
                        Log.i("mainAdapter", "otherGrid--" + otherGriditems.size());
                        bindOtherGrid(otherServerGrid, otherGriditems);
                    } else {
                        helper.setGone(R.id.ll_other_menu, false);
                    }

                } else {
                    // With both lists empty only the no-menu image shows and the second grid area
                    // is hidden.
                    helper.setGone(R.id.iv_no_menu, true);
                    helper.setGone(R.id.ll_other_menu, false);
                }

                break;
            case MainItem.HOME_AD_CENTER1:
                LinearLayout ll_news_ad = helper.getView(R.id.ll_news_ad);
                addAdView(ll_news_ad, item.getAdView());
                break;
            case MainItem.HOME_ITEM_PROJECT:
                helper.setText(R.id.tv_project_name, item.getProjectName());
                // A tap on the project name reaches onItemChildClick as R.id.ll_prject_name.
                helper.addOnClickListener(R.id.ll_prject_name);
                break;
            case MainItem.HOME_AD_ACTIVITY_ZONE:
                FrameLayout gdt_ad = helper.getView(R.id.fl_gdt_ad);
                addAdView(gdt_ad, item.getAdView());
                LinearLayout ll_ad = helper.getView(R.id.ll_ad_image_text);
                addAdView(ll_ad, item.getAdImgTxtView());
                break;
            case MainItem.NEWS_IMAGE_TEXT:
                helper.addOnClickListener(R.id.ll_news_image_text);
                setBasicInfo(helper, item);
                ImageView iv_news_img = helper.getView(R.id.iv_news_img);
                // The dimension is read in pixels and used as the corner radius for the news
                // image.
                float radius_d2 = mContext.getResources().getDimension(R.dimen.d_2);
                RequestOptions options = new RequestOptions();
                loadImage(item.getImgUrl(), radius_d2, iv_news_img, options);

                break;
            case MainItem.NEWS_PURE_TEXT:
                helper.addOnClickListener(R.id.ll_news_pure_text);
                setBasicInfo(helper, item);
                break;
            case MainItem.NEWS_VIDEO:
                bindNewsVideo(helper, item);
                break;
            case MainItem.NEWS_IAMGES:
                setBasicInfo(helper, item);
                List<String> urls = item.getImgUrlList();
                // Two urls fill the first two slots and hide the third; three or more fill all
                // three and ignore the rest. With fewer than two urls no image is loaded.
                if (urls.size() == 2) {
                    loadImage((ImageView) helper.getView(R.id.iv_img1), urls.get(0));
                    loadImage((ImageView) helper.getView(R.id.iv_img2), urls.get(1));
                    helper.setGone(R.id.iv_img3, false);
                }
                if (urls.size() >= 3) {
                    loadImage((ImageView) helper.getView(R.id.iv_img1), urls.get(0));
                    loadImage((ImageView) helper.getView(R.id.iv_img2), urls.get(1));
                    loadImage((ImageView) helper.getView(R.id.iv_img3), urls.get(2));
                    helper.setGone(R.id.iv_img3, true);
                }
                helper.addOnClickListener(R.id.ll_news_images);

                break;
            case MainItem.HOME_SEE_MORE:
                helper.addOnClickListener(R.id.tv_see_more);
                break;
            case MainItem.NEWS_AD_INFO_FLOW:
                FrameLayout flTibiAd = helper.getView(R.id.fl_tibi_ad);
                View adview = item.getAdView();
                Log.i("adapter", "adview=" + adview);
                addAdView(flTibiAd, adview);
                break;
            case MainItem.HOME_RETEST:
                ShapeTextView stv_first_test = helper.getView(R.id.stv_first_test);
                ShapeTextView stv_retest = helper.getView(R.id.stv_retest);
                // Learn exam type 1 marks retest as chosen: retest gets the c2 fill with white
                // text, first test the reverse.
                if (SelrizaApp.getAppobj().getLearnExamType() == 1) {
                    setRetestStyle(stv_retest, stv_first_test, R.color.c2, R.color.white);
                } else {
                    setRetestStyle(stv_retest, stv_first_test, R.color.white, R.color.c2);
                }
                // Each tap writes the choice to the app object and restyles both buttons at once,
                // without rebinding the row.
                stv_first_test.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelrizaApp.getAppobj().setLearnExamType(0);
                        setRetestStyle(stv_retest, stv_first_test, R.color.white, R.color.c2);
                    }
                });
                stv_retest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelrizaApp.getAppobj().setLearnExamType(1);
                        setRetestStyle(stv_retest, stv_first_test, R.color.c2, R.color.white);
                    }
                });


                break;
            case MainItem.BOTTOM_AD:
                LinearLayout llAd = helper.getView(R.id.ll_ad_bottom);
                View adView = item.getAdView();
                addAdView(llAd, adView);
                break;
        }
    }

    /**
     * Gives view1 background c2 and text color, and view2 the swapped pair, so the two buttons
     * always show opposite styles.
     */
    private void setRetestStyle(ShapeTextView view1, ShapeTextView view2, int c2, int color) {
        view1.setDefaultColor(ContextCompat.getColor(mContext, c2));
        view1.setTextColor(ContextCompat.getColor(mContext, color));
        view2.setTextColor(ContextCompat.getColor(mContext, c2));
        view2.setDefaultColor(ContextCompat.getColor(mContext, color));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child ids come from addOnClickListener calls in convert; the four news layouts share one
        // handler.
        switch (view.getId()) {
            case R.id.tv_see_more:
                Log.i("adapter", "==" + adapter.getItemViewType(position));
                UIHelper.toNews(mContext);

                break;
            case R.id.ll_prject_name:
                // In offline mode switching project is refused with a toast; otherwise
                // SelectProjectActivity opens with the update flag and MainActivity is finished
                // through AppManager, so this branch needs mainActivity set.
                if (SelrizaApp.getAppobj().isOffline()) {
                    BaseActivity baseActivity = new BaseActivity();
                    baseActivity.showToast(mContext, "离线模式不能切换项目，请登录", 1);

                } else {
                    Intent intent = new Intent(mContext, SelectProjectActivity.class);
                    intent.putExtra("fromslect", "update");
                    mainActivity.startActivity(intent);
                    AppManager.getInstance().finishActivity(MainActivity.class);
                }

                break;
            case R.id.ll_news_image_text:
            case R.id.ll_news_pure_text:
            case R.id.ll_news_images:
            case R.id.ll_news_video:
                // The news detail page opens with the clicked item's id as the query value.
                MainItem mainItem = getItem(position);
                UIHelper.toWebView(mContext, 2, "新闻详情", "https://news.example/common/newsDetailWeb?id=" + mainItem.getId());
                break;
            default:
                break;
        }

    }

    /**
     * Makes adView the only child of parent. Returns at once when either is null, and does nothing
     * when adView is already the first child, so rebinding the same row neither re-adds nor
     * re-renders it.
     */
    private void addAdView(ViewGroup parent, View adView) {
        if (adView == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0 && parent.getChildAt(0) == adView) {

        } else {

            // Clears any older ad left in a reused holder before the new view goes in.
            if (parent.getChildCount() > 0) {
                parent.removeAllViews();
            }
            //如果此时有其他父控件，就需要remove
            if (adView.getParent() != null) {
                ((ViewGroup) (adView.getParent())).removeView(adView);
            }
            parent.addView(adView);
            // Express ad views are rendered each time they are attached to a new parent.
            if (adView instanceof NativeExpressADView) {
                ((NativeExpressADView) adView).render();
            }

        }

    }

    /*创建homeGrid*/
    private void bindMainGrid(WrapContentHeightGridView gv) {
        // A new HomeGridAdapter in mode 0 is made on every bind of the menu row.
        HomeGridAdapter adapter = new HomeGridAdapter(mContext, 0, mainActivity.mainGriditems);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(onGridItemClickListener);
        // One to three cells get a background image, zero or four and more get none; e.g. size 3
        // sets it and size 4 clears it with resource 0.
        if (mainActivity.mainGriditems.size() < 4 && mainActivity.mainGriditems.size() > 0) {
            gv.setBackgroundResource(R.mipmap.home_main_menu);
        } else {
            gv.setBackgroundResource(0);
        }
    }

    /**
     * 其他server
     */
    private void bindOtherGrid(WrapContentHeightGridView gv, List<HomeGrid> otherGriditems) {
        // Mode 1 is used for the second grid; both grids share one click handler, which reads only
        // the cell's HomeGrid and its code.
        HomeGridAdapter adapter = new HomeGridAdapter(mContext, 1, otherGriditems);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(onGridItemClickListener);
    }

    private void setBasicInfo(BaseViewHolder helper, MainItem item) {
        // Setting 10 or 11 chooses an icon; -1 means no icon, and the plain title is shown.
        int iconType = -1;
        String title = item.getTitle();
        switch (item.getSetting()) {
            case 10:
                iconType = R.mipmap.ic_news_recommend;
                break;
            case 11:
                iconType = R.mipmap.ic_news_top;
                break;
        }
        String str = "";
        if (iconType != -1) {
            // Worked case: title "Exam" becomes "icon Exam", whose chars 0 to 3 are drawn as the
            // icon, followed by a space and the title.
            str = "icon " + title;
            Drawable drawable = mContext.getResources().getDrawable(iconType);
            // Bounds must be set before the drawable is used in a span, since a drawable with no
            // bounds draws at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenterAlignImageSpan imgspan = new CenterAlignImageSpan(drawable);//创建span
            SpannableString spannableString = new SpannableString(str);
            // the icon replaces the "icon" placeholder prefix
            spannableString.setSpan(imgspan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_news_title, spannableString);
        } else {
            helper.setText(R.id.tv_news_title, title);
        }
        int type = item.getNewsType();
        // The author is shown unless newsType is 10, when the source replaces it in the same view.
        helper.setText(R.id.tv_news_source, item.getAuthor());
        if (type == 10) {
            helper.setText(R.id.tv_news_source, item.getSource());
        }
        // The read count is shown in the time view.
        helper.setText(R.id.tv_news_time, item.getReadCount());
        helper.setText(R.id.tv_news_like_count, item.getLikeCount());
    }

    private void bindNewsVideo(BaseViewHolder helper, MainItem item) {
        helper.addOnClickListener(R.id.ll_news_video);
        setBasicInfo(helper, item);
        CustomJzvdStd jzVideo = helper.getView(R.id.videoplayer);
        // When the layout has no player, only the shared text and click are bound.
        if (jzVideo == null)
            return;
        String url = item.getVedioUrl();
        // A static call, so this display type applies to JzvdStd players in general, not just this
        // row.
        JzvdStd.setVideoImageDisplayType(1);
        jzVideo.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        jzVideo.thumbImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        jzVideo.setUp(url, "", 0);
        // frameOf asks Glide for a video frame at 10 microseconds instead of a still image; the
        // frame option is set as given.
        RequestOptions requestOptions = RequestOptions.frameOf(10);
        requestOptions.set(VideoDecoder.FRAME_OPTION, 3);
        float radius = mContext.getResources().getDimension(R.dimen.dp_4);
        loadImage(item.getVedioUrl(), radius, jzVideo.thumbImageView, requestOptions);
        // Hides most player controls, shows two of them, then shows the replay text with empty
        // content.
        jzVideo.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        jzVideo.replayTextView.setVisibility(View.VISIBLE);
        jzVideo.replayTextView.setText("");
    }

    /**
     * Rounds all four corners with the given radius; transform is applied to the options object
     * passed in.
     */
    private void loadImage(String url, float radius, ImageView imageView, RequestOptions options) {
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, radius);
        transform.setNeedCorner(true, true, true, true);
        options.transform(transform);
        Glide.with(mContext).load(url).placeholder(R.mipmap.news_default).apply(options).into(imageView);
    }

    /**
     * Same rounding as the other overload but with a fixed dp_4 radius and fresh options; used for
     * the multi-image rows.
     */
    private void loadImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions();
        float radius = mContext.getResources().getDimension(R.dimen.dp_4);
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, radius);
        transform.setNeedCorner(true, true, true, true);
        options.transform(transform);
        Glide.with(mContext).load(url).apply(options).placeholder(R.mipmap.news_default).into(imageView);
    }

    /**
     * Replaces the ad positions and starts a load only when the list is non-empty; an empty list
     * leaves any ad rows already inserted in place.
     */
    public void setAdPositons(List<Integer> adPositons) {
        this.adPositons = adPositons;
        Log.i("adapter", "adPositons=" + adPositons.size() + "," + adPositons.toString());
        if (adPositons.size() > 0)
            loadAdInfoFlow();
    }

    public void loadAdInfoFlow() {
        if (mContext != null) {
            // Ad width is screen width in dp minus twice a padding dimension; e.g. if d_10 is 30px
            // at density 3, 60px becomes 20dp to subtract.
            float padding = mContext.getResources().getDimension(R.dimen.d_10);
            float adPadding = UIUtils.px2dip(mContext, padding * 2.0f);

            TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(mContext).clone();
            tibiAdParams.setPositionCode("app-news-info-flow");
            ArrayList<String> filters = new ArrayList<>();
            // adType 1 uses infoFlow with a float width, 2 uses infoFlowGdt with the width cast to
            // int, and any other value loads nothing; each loader's cleanAdViewList runs before
            // its loadAd.
            if (adType == 1) {
                infoFlow.cleanAdViewList();
                infoFlow.loadAd(activity, UIUtils.getScreenWidthDp(mContext) - adPadding, adPositons, filters, flowCallback);
            } else if (adType == 2) {
                infoFlowGdt.cleanAdViewList();
                infoFlowGdt.loadAd(activity, (int) (UIUtils.getScreenWidthDp(mContext) - adPadding), adPositons, filters, flowCallback);
            }
        }
    }

    /**
     * Call when the host screen is destroyed: both shared loaders are destroyed whatever adType
     * was, and pending subscriptions are disposed.
     */
    public void onDestory() {
        infoFlow.onDestroy();
        infoFlowGdt.onDestroy();
        if (apiUtil != null)
            apiUtil.unDispose();
    }

}
