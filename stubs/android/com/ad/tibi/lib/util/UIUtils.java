// A plain stand-in for the com.ad.tibi ad SDK's screen-size helpers (not rebuilt).
package com.ad.tibi.lib.util;

import android.content.Context;

public class UIUtils {

    /** Pixels to dp, rounded. */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    /** Screen width in dp. */
    public static int getScreenWidthDp(Context context) {
        int widthPx = context.getResources().getDisplayMetrics().widthPixels;
        return px2dip(context, widthPx);
    }
}
