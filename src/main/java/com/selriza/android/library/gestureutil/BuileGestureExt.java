/*
 * Turns flings into one of four direction codes: Buile creates a GestureDetector whose listener
 * compares the fling's start and end points and passes the direction to OnGestureResult.
 */
package com.selriza.android.library.gestureutil;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动手势识别：把一次快速滑动（fling）换算成方向回调。
 * 方向：{@link #GESTURE_UP} 上滑，{@link #GESTURE_DOWN} 下滑，{@link #GESTURE_LEFT} 左滑（下一题），
 * {@link #GESTURE_RIGHT} 右滑（上一题）。
 */
public class BuileGestureExt
{
	public static final int GESTURE_UP = 0;
	public static final int GESTURE_DOWN = 1;
	public static final int GESTURE_LEFT = 2;
	public static final int GESTURE_RIGHT = 3;

	/** 最小滑动距离，dp */
	private static final float MIN_DISTANCE_DP = 60f;

	private final Context context;
	private final OnGestureResult onGestureResult;

	public BuileGestureExt(Context context, OnGestureResult onGestureResult)
	{
		this.context = context;
		this.onGestureResult = onGestureResult;
	}

	/**
	 * 创建手势识别器，调用方在 dispatchTouchEvent / onTouchEvent 中把事件交给它
	 */
	public GestureDetector Buile()
	{
		// Converted to pixels once per detector; at density 2 a swipe needs 120 px.
		final float minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Without both end points no distance can be measured.
				if (e1 == null || e2 == null)
				{
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				int direction;
				// The longer axis wins: dx 150 and dy -100 is horizontal, and a positive dx gives
				// GESTURE_RIGHT. Equal distances count as vertical.
				if (Math.abs(dx) > Math.abs(dy))
				{
					if (Math.abs(dx) < minDistance)
					{
						// Returning false leaves short flings unconsumed, so other handlers can
						// still take them.
						return false;
					}
					direction = dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT;
				} else
				{
					if (Math.abs(dy) < minDistance)
					{
						return false;
					}
					direction = dy < 0 ? GESTURE_UP : GESTURE_DOWN;
				}
				if (onGestureResult != null)
				{
					onGestureResult.onGestureResult(direction);
				}
				return true;
			}
		});
	}

	public interface OnGestureResult
	{
		void onGestureResult(int direction);
	}
}
