/*
 * A finger signature pad. Touch events build a Path, and onDraw paints it over a cached bitmap.
 * When a stroke ends, it is baked into that bitmap through cacheCanvas, so only the stroke in
 * progress is kept as a Path. onSizeChanged creates the bitmap and canvas. Until it has run with a
 * non-zero size, strokes show only while drawn, and save throws. clear repaints the bitmap white
 * and resets isSign. save flushes any unfinished stroke, can crop and make the white background
 * transparent, then writes a PNG.
 */
package com.selriza.android.library.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 手写签名板：白色不透明背景上画出手指的笔迹，可清除、判断是否已签名、保存为 PNG。
 */
public class HandSignView extends View
{
	/** 笔迹宽度，dp */
	private static final float STROKE_WIDTH_DP = 3f;
	/**
	 * This colour is both painted and tested. cropBlank and toTransparent treat only this exact
	 * opaque white pixel value as empty.
	 */
	private static final int BACKGROUND_COLOR = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final Path path = new Path();
	/** 已完成的笔迹都画在这张图上 */
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private float lastX;
	private float lastY;
	/**
	 * Set true on every touch down and false only in clear.
	 */
	private boolean isSign = false;
	private HandWriteInterface handWriteInterface;

	public HandSignView(Context context)
	{
		this(context, null);
	}

	public HandSignView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HandSignView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width is given in dp and converted to pixels, so 3 dp on a screen of density 2 gives
		// a 6 px stroke.
		paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
	}

	/**
	 * 开始书写（true）和清除（false）时回调
	 */
	public void setHandWriteInterface(HandWriteInterface handWriteInterface)
	{
		this.handWriteInterface = handWriteInterface;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size keeps the old bitmap, since Bitmap.createBitmap throws on a zero dimension.
		if (w <= 0 || h <= 0)
		{
			return;
		}
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawColor(BACKGROUND_COLOR);
		// 尺寸变化时保留已有笔迹
		if (cacheBitmap != null)
		{
			// The old bitmap is copied at the origin without scaling. Growing keeps all ink with
			// white added at the right and bottom, and shrinking clips ink beyond the new edges.
			// It is recycled right after, so nothing else may still use it.
			newCanvas.drawBitmap(cacheBitmap, 0, 0, null);
			cacheBitmap.recycle();
		}
		cacheBitmap = newBitmap;
		cacheCanvas = newCanvas;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (cacheBitmap != null)
		{
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		} else
		{
			canvas.drawColor(BACKGROUND_COLOR);
		}
		// The stroke in progress is drawn on top of the baked ones. Between strokes the path is
		// empty and draws nothing.
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled pad consumes no touches, so they go to the parent.
		if (!isEnabled())
		{
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// 签名时不让外层（如 ScrollView）抢走手势
				if (getParent() != null)
				{
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				path.reset();
				path.moveTo(x, y);
				// 点一下也留下一个点
				path.lineTo(x + 0.1f, y + 0.1f);
				lastX = x;
				lastY = y;
				isSign = true;
				if (handWriteInterface != null)
				{
					handWriteInterface.onStartWrite(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Smoothing: each move curves from the last point toward the midpoint of the last
				// and new points, with the last point as control. For example, last (10,10) and
				// new (20,30) curve to (15,20). The lineTo on up closes the gap to the finger.
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				path.lineTo(x, y);
				if (cacheCanvas != null)
				{
					// The finished stroke is kept in the bitmap before the path is emptied,
					// because the next ACTION_DOWN resets the path. Without a canvas the stroke is
					// lost.
					cacheCanvas.drawPath(path, paint);
				}
				path.reset();
				if (getParent() != null)
				{
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			default:
				break;
		}
		// Every event, including unhandled actions, redraws and returns true, so the view keeps
		// getting the rest of the gesture.
		invalidate();
		return true;
	}

	/**
	 * 清除所有笔迹
	 */
	public void clear()
	{
		path.reset();
		if (cacheCanvas != null)
		{
			// SRC mode overwrites every pixel with opaque white instead of blending, which wipes
			// the ink.
			cacheCanvas.drawColor(BACKGROUND_COLOR, PorterDuff.Mode.SRC);
		}
		isSign = false;
		if (handWriteInterface != null)
		{
			handWriteInterface.onStartWrite(false);
		}
		invalidate();
	}

	/**
	 * 是否已有笔迹
	 */
	public boolean isSign()
	{
		return isSign;
	}

	/**
	 * 保存为 PNG，覆盖已有文件，目录不存在时创建。
	 *
	 * @param path        保存路径
	 * @param clearBlank  是否裁掉笔迹四周的空白
	 * @param blank       裁剪时笔迹四周保留的边距，像素
	 * @param transparent 背景是否存为透明；false 时为白色不透明背景
	 * @throws IOException 签名板还没有尺寸或写文件失败
	 */
	public void save(String path, boolean clearBlank, int blank, boolean transparent) throws IOException
	{
		if (cacheBitmap == null)
		{
			throw new IOException("HandSignView has no size yet");
		}
		// A stroke still under the finger is baked in first, so the saved image includes it.
		if (cacheCanvas != null && !this.path.isEmpty())
		{
			cacheCanvas.drawPath(this.path, paint);
			this.path.reset();
		}
		Bitmap bitmap = cacheBitmap;
		if (clearBlank)
		{
			bitmap = cropBlank(cacheBitmap, Math.max(0, blank));
		}
		if (transparent)
		{
			Bitmap transparentBitmap = toTransparent(bitmap);
			// Only a bitmap other than cacheBitmap is recycled, and only once the transparent copy
			// exists.
			if (bitmap != cacheBitmap)
			{
				bitmap.recycle();
			}
			bitmap = transparentBitmap;
		}
		File file = new File(path);
		File parent = file.getAbsoluteFile().getParentFile();
		// The second exists check covers the directory appearing between the first check and
		// mkdirs.
		if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists())
		{
			throw new IOException("cannot create directory " + parent);
		}
		OutputStream out = new FileOutputStream(file);
		try
		{
			// PNG is lossless, so the quality value 100 has no effect.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
			{
				throw new IOException("cannot encode " + path);
			}
			out.flush();
		} finally
		{
			out.close();
			// This runs on success and on failure, and frees the temporary bitmap while
			// cacheBitmap stays in use for drawing.
			if (bitmap != cacheBitmap)
			{
				bitmap.recycle();
			}
		}
	}

	/**
	 * 裁到笔迹的外接矩形再向四周扩 blank 像素（不超出原图）；没有笔迹时返回原图的副本。
	 */
	private static Bitmap cropBlank(Bitmap source, int blank)
	{
		int width = source.getWidth();
		int height = source.getHeight();
		int[] row = new int[width];
		int left = width;
		int right = -1;
		int top = height;
		int bottom = -1;
		for (int y = 0; y < height; y++)
		{
			source.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++)
			{
				// Any pixel that is not exact opaque white counts as ink, including grey
				// antialiased edges.
				if (row[x] != BACKGROUND_COLOR)
				{
					if (x < left) left = x;
					if (x > right) right = x;
					if (y < top) top = y;
					if (y > bottom) bottom = y;
				}
			}
		}
		// right stays -1 only when no pixel was ink. The copy lets the caller recycle the result
		// as it does a crop.
		if (right < 0)
		{
			return source.copy(Bitmap.Config.ARGB_8888, true);
		}
		// Example: in a 100 px wide image with ink at x 5..60 and blank 10, left becomes
		// max(0,-5)=0 and right becomes 70, so the crop is 71 px wide.
		left = Math.max(0, left - blank);
		top = Math.max(0, top - blank);
		right = Math.min(width - 1, right + blank);
		bottom = Math.min(height - 1, bottom + blank);
		return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
	}

	/**
	 * 白色背景改为透明（返回新图，不改动 source）
	 */
	private static Bitmap toTransparent(Bitmap source)
	{
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++)
		{
			// Only exact opaque white becomes transparent. Near-white antialiased pixels stay
			// opaque.
			if (pixels[i] == BACKGROUND_COLOR)
			{
				pixels[i] = Color.TRANSPARENT;
			}
		}
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	public interface HandWriteInterface
	{
		/**
		 * @param isDraw true 开始书写，false 已清除
		 */
		void onStartWrite(boolean isDraw);
	}
}
