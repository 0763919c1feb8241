package com.selriza.android.edu.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 首页/资讯列表里的视频播放器。Used by id videoplayer in the news rows; the standard player as
 * it is, so lists refer to one type of their own.
 */
public class CustomJzvdStd extends JzvdStd {

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
