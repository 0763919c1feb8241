/*
 * Models one row of a multi-type list feed: news articles, ads and home-page sections all share
 * this class, and the list adapter from the BaseRecyclerViewAdapterHelper library picks a layout
 * from getItemType. Layout-only rows are built with the int constructor and news rows from a
 * server JSON object. The JSON constructor leaves itemType at 0, which matches none of the
 * constants, so callers set it afterwards. Ad views and home grids are attached later through
 * setters, and getLikeCount and getReadCount format counters for display.
 */
package com.selriza.android.edu.entity;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainItem implements MultiItemEntity {

    /**
     * Like the View and grid fields marked transient, this is runtime-only state that
     * serialization skips.
     */
    private transient int itemType;//内容类型Type
    //内容类型Type
    //无图
    public static final int NEWS_PURE_TEXT = 5;
    //单图
    public static final int NEWS_IMAGE_TEXT = 4;
    //多图
    public static final int NEWS_IAMGES = 7;
    //视频
    public static final int NEWS_VIDEO = 6;
    //广告
    public static final int NEWS_AD_INFO_FLOW = 8;
    //头条
    public static final int NEWS_HEAD = 3;

    //首页分割线

    //头部广告
    public static final int TOP_AD = 1;
    //首页 考试信息
    public static final int HOME_ITEM_PROJECT = 10;
    //首页 功能扩展
    public static final int HOME_ITEM_MENU = 11;
    //首页 查看更多
    public static final int HOME_SEE_MORE = 9;
    //中间广告位1
    public static final int HOME_AD_CENTER1 = 12;
    //活动专区
    public static final int HOME_AD_ACTIVITY_ZONE = 13;
    //空列表
    public static final int HOME_EMPT = 14;
    //底部广告
    public static final int BOTTOM_AD = 2;
    //已考试
    public static final int HOME_RETEST = 15;

    //--------------新闻----------------
    String id;
    String title;
    int newsType;
    //广告/头条
    int setting;
    String author;
    String source;
    String vedioUrl;
    String imgUrl;
    String publishTime;
    //是否无图
    int articleType;
    int likeCount;
    int readCount;

    //--------广告View--------
    transient View adView;
    transient View adImgTxtView;
    //---------首页宫格-------
    List<HomeGrid> mainGriditems;
    List<HomeGrid> otherGriditems;
    /**
     * Starts empty rather than null, unlike mainGriditems and otherGriditems, which stay null
     * until their setters run.
     */
    transient List<HomeGrid> homeGrids = new ArrayList();
    /**
     * Defaults to an empty string so readers get text before setProjectName is called.
     */
    private String projectName = "";
    private List<String> imgUrlList;

    public MainItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A null object leaves every field at its default. Otherwise missing keys fall back to
     * org.json defaults, so a missing id becomes the string "0" and missing text fields become
     * empty strings.
     */
    public MainItem(JSONObject jsonObject) {
        if (null != jsonObject) {
            this.id = String.valueOf(jsonObject.optInt("id"));
            this.title = jsonObject.optString("title");
            this.newsType = jsonObject.optInt("newsType");
            this.setting = jsonObject.optInt("setting");
            this.author = jsonObject.optString("author");
            this.source = jsonObject.optString("source");
            this.vedioUrl = jsonObject.optString("vedioUrl");
            this.imgUrl = jsonObject.optString("imgUrl");
            this.publishTime = jsonObject.optString("publishTime");
            this.articleType = jsonObject.optInt("articleType");
            this.likeCount = jsonObject.optInt("likeCount");
            this.readCount = jsonObject.optInt("readCount");
        }
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<HomeGrid> getHomeGrids() {
        return homeGrids;
    }

    public void setHomeGrids(List<HomeGrid> homeGrids) {
        this.homeGrids = homeGrids;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    /**
     * A list with exactly one entry takes precedence over imgUrl; a null list, or one with zero or
     * several entries, returns imgUrl.
     */
    public String getImgUrl() {
        if (imgUrlList != null && imgUrlList.size() == 1)
            return imgUrlList.get(0);
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getSetting() {
        return setting;
    }

    public int getNewsType() {
        return newsType;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    /**
     * For a likeCount of 12345 this returns "1.2 W已赞"; for 0 or a negative count it returns "0
     * 已赞".
     */
    public String getLikeCount() {
        return intChange2Str(likeCount) + "已赞";
    }

    public String getReadCount() {
        return intChange2Str(readCount) + "浏览";
    }


    /**
     * 图片地址列表
     */
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    /**
     * Numbers below 10000 are printed as they are. Larger ones are divided by 10000 and rounded
     * half-up to one decimal with a W suffix. For example, 9999 gives "9999 ", 15000 gives "1.5
     * W", and 10000 gives "1.0 W" because the double prints its decimal. Zero and negatives give
     * "0 ". Each result ends in a space or the W, ahead of the suffix the callers append.
     */
    private String intChange2Str(int i) {
        if (i <= 0) {
            return  "0 ";
        } else if (i < 10000) {
            return String.valueOf(i) + " ";
        } else {
            return (new BigDecimal((i / 10000.0))
                    .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + " W";
        }
    }


    public View getAdImgTxtView() {
        return adImgTxtView;
    }

    public void setAdImgTxtView(View adImgTxtView) {
        this.adImgTxtView = adImgTxtView;
    }

    public List<HomeGrid> getMainGriditems() {
        return mainGriditems;
    }

    public void setMainGriditems(List<HomeGrid> mainGriditems) {
        this.mainGriditems = mainGriditems;
    }

    public List<HomeGrid> getOtherGriditems() {
        return otherGriditems;
    }

    public void setOtherGriditems(List<HomeGrid> otherGriditems) {
        this.otherGriditems = otherGriditems;
    }


}
