/*
 * Draws the image normally into an offscreen layer, then clears every pixel outside a circle or
 * rounded rectangle fitted to the padded bounds, so the shape cuts only the image and not what
 * lies behind the view.
 */
package com.selriza.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 / 圆角图片：按普通 ImageView 画出图片（scaleType、Glide 等照常），再把形状以外的部分擦成透明。
 * 类型：{@link #TYPE_CIRCLE}（默认）为圆形，{@link #TYPE_ROUND} 为圆角矩形。
 */
public class RoundImageView extends ImageView
{
	/** 圆形 */
	public static final int TYPE_CIRCLE = 0;
	/** 圆角矩形 */
	public static final int TYPE_ROUND = 1;

	/** 圆角半径，dp */
	private static final float ROUND_RADIUS_DP = 10f;

	private int type = TYPE_CIRCLE;
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context)
	{
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * @param type {@link #TYPE_CIRCLE} 或 {@link #TYPE_ROUND}，其他值按圆形处理
	 */
	public void setType(int type)
	{
		if (type != TYPE_ROUND)
		{
			type = TYPE_CIRCLE;
		}
		if (this.type != type)
		{
			this.type = type;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();
		// Without a drawable or a size there is nothing to cut, so the plain ImageView drawing is
		// kept.
		if (getDrawable() == null || width <= 0 || height <= 0)
		{
			super.onDraw(canvas);
			return;
		}
		// The layer confines the CLEAR paint to the image; drawn straight onto the canvas it would
		// erase the window content beneath as well.
		int saveCount = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		clipPath.reset();
		rect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
		if (type == TYPE_ROUND)
		{
			float radius = ROUND_RADIUS_DP * getResources().getDisplayMetrics().density;
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		} else
		{
			// The circle fits the shorter side: a 100 by 80 area without padding gives radius 40
			// centred at 50, 40.
			float radius = Math.min(rect.width(), rect.height()) / 2f;
			clipPath.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
		}
		// 擦除形状以外的部分
		clipPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(clipPath, clearPaint);
		// Restoring composites the cut image back onto the view's canvas.
		canvas.restoreToCount(saveCount);
	}
}
