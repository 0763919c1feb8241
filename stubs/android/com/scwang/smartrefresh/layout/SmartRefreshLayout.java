// A small working replacement for the scwang SmartRefreshLayout library: a layout around the
// content (usually one RecyclerView) that calls onRefresh when the content is pulled down past its
// top, and onLoadMore when it is pulled up past its end or a RecyclerView in it scrolls to its end.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Touches pass through onInterceptTouchEvent and onTouchEvent to startDragIfPulled. It starts a
 * drag only once the finger has moved past the touch slop, more vertically than sideways, toward
 * an edge the content under the finger cannot scroll past. While dragging, offset follows half the
 * finger's travel, and applyOffset moves every child by that amount, with the header and footer
 * shifted by their own heights so they slide into view. Releasing at or past a full header or
 * footer height enters the refreshing or loading state and calls the listener. The layout starts
 * no new drag until finishRefresh or finishLoadMore animates offset back to zero.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private TextView header;
    private TextView footer;
    private int touchSlop;

    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private int state = STATE_NONE;

    private float downX;
    private float downY;
    private float startY;
    private boolean dragging = false;
    /** 1 while pulling down, -1 while pulling up. */
    private int direction = 0;
    /** How far the content is moved: positive shows the header, negative the footer. */
    private int offset = 0;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = indicator(context);
        footer = indicator(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateIndicators();
    }

    private TextView indicator(Context context) {
        TextView view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            animateTo(0);
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a RecyclerView that is already in place when the layout is inflated gets this
        // end-of-list load. The library starts its automatic load more however the content was
        // added, so content added in code here gets only the pull-up load.
        RecyclerView list = findRecyclerView(this);
        if (list != null) {
            // reaching the end of the list loads more
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !dragging) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == header || child == footer) continue;
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != STATE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDragIfPulled(ev);
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != STATE_NONE) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // taken, so that pulls on an empty or non-scrolling content reach us too
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDragIfPulled(ev);
                if (dragging) {
                    int distance = (int) ((ev.getY() - startY) * DRAG_RATE);
                    moveTo(direction > 0 ? Math.max(0, distance) : Math.min(0, distance));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        direction = 0;
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) return;
        if (dy > 0 && !canContentScroll(-1)) {
            dragging = true;
            direction = 1;
            startY = downY + touchSlop;
        } else if (dy < 0 && enableLoadMore && !canContentScroll(1)) {
            dragging = true;
            direction = -1;
            startY = downY - touchSlop;
        }
        if (dragging && animator != null) {
            animator.cancel();
        }
    }

    private void release() {
        if (direction > 0 && offset >= header.getHeight() && header.getHeight() > 0) {
            startRefresh();
        } else if (direction < 0 && -offset >= footer.getHeight() && footer.getHeight() > 0) {
            startLoadMore();
        } else {
            animateTo(0);
        }
    }

    private void startRefresh() {
        if (state != STATE_NONE) return;
        state = STATE_REFRESHING;
        animateTo(header.getHeight());
        if (listener != null) {
            listener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        if (state != STATE_NONE || !enableLoadMore) return;
        state = STATE_LOADING;
        animateTo(-footer.getHeight());
        if (listener != null) {
            listener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    /** Whether the content under the touch can still scroll that way (-1 up, 1 down). */
    private boolean canContentScroll(int scrollDirection) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == header || child == footer || child.getVisibility() != VISIBLE) continue;
            if (canScroll(child, scrollDirection, downX - child.getLeft(), downY - child.getTop())) {
                return true;
            }
        }
        return false;
    }

    private boolean canScroll(View view, int scrollDirection, float x, float y) {
        if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight()) return false;
        if (view.canScrollVertically(scrollDirection)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                if (canScroll(child, scrollDirection, x + view.getScrollX() - child.getLeft(),
                        y + view.getScrollY() - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (offset == target) {
            updateIndicators();
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(int value) {
        offset = value;
        applyOffset();
        updateIndicators();
    }

    /** Moves the content by offset, the header down above it and the footer up below it. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.setTranslationY(offset - header.getHeight());
            } else if (child == footer) {
                child.setTranslationY(offset + footer.getHeight());
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    private static void setText(TextView view, String text) {
        if (!text.contentEquals(view.getText())) {
            view.setText(text);
        }
    }

    private void updateIndicators() {
        if (state == STATE_REFRESHING) {
            setText(header, "正在刷新...");
        } else if (header.getHeight() > 0 && offset >= header.getHeight()) {
            setText(header, "释放立即刷新");
        } else {
            setText(header, "下拉刷新");
        }
        if (state == STATE_LOADING) {
            setText(footer, "正在加载...");
        } else if (footer.getHeight() > 0 && -offset >= footer.getHeight()) {
            setText(footer, "释放立即加载");
        } else {
            setText(footer, "上拉加载更多");
        }
    }
}
