// A plain stand-in for the com.ad.tibi ad SDK's image loader (not rebuilt): it hands each load on
// to Glide.
package com.ad.tibi.lib.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoadUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads with rounded corners of the given radius in pixels. */
    public static void loadImage(Context context, ImageView imageView, String url, int radius) {
        if (!canLoad(context, imageView)) return;
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** Loads scaled to the given size in pixels. */
    public static void loadImage(Context context, ImageView imageView, String url, int width, int height) {
        if (!canLoad(context, imageView)) return;
        RequestOptions options = new RequestOptions();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImageCircle(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView)) return;
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /** Glide refuses loads for a destroyed activity. */
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }
        return true;
    }
}
