/*
 * Glide bitmap transformation. transform crops the input, paints it through a shader into a pooled
 * bitmap and returns that bitmap. equals, hashCode and updateDiskCacheKey all use the same radius
 * and four corner flags, so Glide's memory and disk caches keep differently rounded results apart.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换: the image is centre-cropped to the target size, then the chosen corners are
 * rounded with the given radius (pixels); the other corners stay square. It replaces any other
 * transformation of the request, hence the crop.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Prefix of the cache key text; the radius and corner flags are appended after it.
     */
    private static final String ID = "com.selriza.android.edu.util.RoundedCornersTransform";

    private float radius;
    /**
     * The flags are part of the cache key, so changing them gives a different key for the same
     * image.
     */
    private boolean isLeftTop = true, isRightTop = true, isLeftBottom = true, isRightBotoom = true;

    /**
     * @param context 上下文
     * @param radius  圆角半径，像素
     */
    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * 需要设置圆角的部分
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBotoom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop can hand back the input bitmap itself when no crop is needed, which is why
        // source is compared with toTransform before it is pooled.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();

        // ARGB_8888 with alpha, so the cut-off corners are transparent instead of filled.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // All four corners rounded first, then the square ones painted over again.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (!isLeftTop) {
            // A radius-sized square drawn with the same shader paints the image back over that
            // corner. For example, with radius 20 on a 200x100 result, the top-right square spans
            // x 180 to 200 and y 0 to 20.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!isRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!isLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!isRightBotoom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // Detaches the canvas from result before the bitmap leaves this method.
        canvas.setBitmap(null);
        if (source != toTransform) {
            // Only the intermediate crop goes back to the pool; the input bitmap is not put there
            // by this code.
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransform) {
            RoundedCornersTransform other = (RoundedCornersTransform) o;
            // Floats are compared exactly, so radius 8 and 8.0001 count as different
            // transformations.
            return radius == other.radius && isLeftTop == other.isLeftTop && isRightTop == other.isRightTop
                    && isLeftBottom == other.isLeftBottom && isRightBotoom == other.isRightBotoom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, radius 8 with all corners set hashes the ID followed by
        // "8.0truetruetruetrue".
        return (ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBotoom).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The UTF-8 bytes of the same text used in hashCode.
        messageDigest.update((ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBotoom)
                .getBytes(Charset.forName("UTF-8")));
    }
}
