// A plain stand-in for the com.qq.e ad SDK's express ad view (not rebuilt): the stand-in ad
// loaders never create one; render() draws nothing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** Draws the ad once attached; there is nothing to draw. */
    public void render() {
    }
}
