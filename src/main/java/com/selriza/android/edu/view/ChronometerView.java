package com.selriza.android.edu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 学时计时控件：TextView 版的 Chronometer。
 * <p>
 * The base is an {@link SystemClock#elapsedRealtime()} value. While started it ticks about once a
 * second on the UI thread: it first shows the time elapsed since the base as "HH:MM:SS", then
 * calls the tick listener, which may overwrite the text. Ticking stops while the window is hidden
 * or the view is detached, and goes on when it is shown again.
 */
public class ChronometerView extends TextView {

    private static final int TICK_INTERVAL = 1000;

    private long mBase;
    /**
     * Starts true so that a view not yet attached to a window still ticks once started.
     */
    private boolean mVisible = true;
    private boolean mStarted;
    private boolean mRunning;
    private OnChronometerTickListener mOnChronometerTickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ChronometerView(Context context) {
        this(context, null);
    }

    public ChronometerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChronometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBase = SystemClock.elapsedRealtime();
        setText("00:00:00");
    }

    /**
     * 设置计时基准时间（elapsedRealtime）。The text is left as it is until the next tick, so a
     * time set with setText just before stays on screen.
     */
    public void setBase(long base) {
        mBase = base;
    }

    public long getBase() {
        return mBase;
    }

    /**
     * 开始计时
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    /**
     * 停止计时，显示的时间保持不变
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    /**
     * 是否正在计时
     */
    public boolean getmRunning() {
        return mRunning;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        updateRunning();
    }

    private void updateRunning() {
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            // The flag is set first, so a listener that stops the view during the first tick
            // keeps the next tick from being posted.
            mRunning = running;
            if (running) {
                tick();
            } else {
                mHandler.removeCallbacks(mTickRunnable);
            }
        }
    }

    /**
     * Own text first, then the listener, then the next tick. The next tick is posted only if the
     * listener left the view running, and never twice.
     */
    private void tick() {
        updateText(SystemClock.elapsedRealtime());
        dispatchChronometerTick();
        if (mRunning) {
            mHandler.removeCallbacks(mTickRunnable);
            mHandler.postDelayed(mTickRunnable, TICK_INTERVAL);
        }
    }

    private synchronized void updateText(long now) {
        long seconds = (now - mBase) / 1000;
        if (seconds < 0) {
            seconds = 0;
        }
        long hh = seconds / 3600;
        long mm = (seconds % 3600) / 60;
        long ss = seconds % 60;
        setText((hh > 9 ? "" + hh : "0" + hh) + ":" + (mm > 9 ? "" + mm : "0" + mm) + ":"
                + (ss > 9 ? "" + ss : "0" + ss));
    }

    private void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                tick();
            }
        }
    };

    /**
     * 每次计时（约一秒）回调
     */
    public interface OnChronometerTickListener {
        void onChronometerTick(ChronometerView chronometer);
    }
}
