/*
 * Builds the three fixed guide pages as fresh views for a pager, each showing one drawable as the
 * background of its image view.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selriza.android.R;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {

    /**
     * A compile-time constant that is not read by the code here.
     */
    public static final boolean isCycle = false; // 定义是否循环轮播模式

    /**
     * 获取 pageList
     * @param context 上下文
     * @return list
     */
    public static List<View> getPageList(Context context){
        // Returns new views on every call, in fixed order one, two, three, so callers should not
        // share them between pagers.
        List<View> pageList=new ArrayList<View>();
        pageList.add(getPageView(context,R.drawable.ydy_one));
        pageList.add(getPageView(context, R.drawable.ydy_two));
        pageList.add(getPageView(context, R.drawable.ydy_three));
        return pageList;
    }
    /**
     * 获取 View 视图
     *
     * @param context 上下文
     * @param resId   资源文件 id
     * @return view
     */
    private static View getPageView(Context context, int resId) {
        // Inflated without a parent, so the layout's root layout params are not applied until the
        // pager adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.page_item, null);
        ImageView imgPage = (ImageView) view.findViewById(R.id.imgPage);
        // Set as a background, so the drawable stretches to fill the image view rather than being
        // scaled by it.
        imgPage.setBackgroundResource(resId);
        return view;
    }
}
