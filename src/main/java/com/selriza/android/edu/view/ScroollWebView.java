package com.selriza.android.edu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling and every change of its content height, so a screen can tell
 * when the reader has reached the end of the page.
 */
public class ScroollWebView extends WebView {

    private ScrollInterface mScrollInterface;
    /**
     * Content height last reported, in CSS pixels as getContentHeight() gives it.
     */
    private int lastContentHeight = 0;

    public ScroollWebView(Context context) {
        super(context);
    }

    public ScroollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScroollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame after a page load or relayout checks the content height, so a page short
        // enough to need no scrolling is reported too.
        checkContentHeight();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        checkContentHeight();
    }

    private void checkContentHeight() {
        int contentHeight = getContentHeight();
        // 0 means nothing is laid out yet; reporting it would look like a page that fits.
        if (contentHeight > 0 && contentHeight != lastContentHeight) {
            lastContentHeight = contentHeight;
            if (mScrollInterface != null) {
                mScrollInterface.onContentChange(contentHeight);
            }
        }
    }

    public interface ScrollInterface {
        /**
         * 滑动回调，参数同 onScrollChanged
         */
        void onSChanged(int l, int t, int oldl, int oldt);

        /**
         * 网页内容高度变化
         */
        void onContentChange(int contentHeight);
    }
}
