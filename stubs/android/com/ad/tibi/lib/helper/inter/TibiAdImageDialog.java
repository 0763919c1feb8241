// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it floats no image ad over the
// screen; every request answers "no ad" through onAdFailed, posted on the main thread.
package com.ad.tibi.lib.helper.inter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ad.tibi.lib.helper.splash.TibiAdSplash;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.TibiAdParams;

public class TibiAdImageDialog {

    private static final TibiAdImageDialog tibiAdImageDialog = new TibiAdImageDialog();

    public static TibiAdImageDialog getSingleAdImageDialog() {
        return tibiAdImageDialog;
    }

    public void showAdImageDialog(Activity activity, TibiAdParams params, FrameLayout container,
                                  final AdListenerSplashFull listener) {
        TibiAdSplash.answerNoAd(params, listener);
    }

    /** Hides the floating ad; there is none. */
    public void setViewGone() {
    }

    public void onDestroy() {
    }
}
