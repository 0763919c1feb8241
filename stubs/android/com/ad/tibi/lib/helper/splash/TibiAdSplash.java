// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it shows no splash ad; the request
// answers "no ad" through onAdFailed, posted on the main thread, so the splash screen goes on.
package com.ad.tibi.lib.helper.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.TibiAdParams;

public class TibiAdSplash {

    private static final TibiAdSplash tibiAdSplash = new TibiAdSplash();

    public static TibiAdSplash getSingleAdSplash() {
        return tibiAdSplash;
    }

    /**
     * Reports onAdFailed only (not onAdDismissed as well), so the caller goes on exactly once.
     */
    public void showAdFullTb(Activity activity, TibiAdParams params, String channels, String adConstKey,
                             FrameLayout container, View skipView, View countdownView,
                             final AdListenerSplashFull listener) {
        answerNoAd(params, listener);
    }

    public void onDestroy(Activity activity) {
    }

    /** The one "no ad" answer of every stand-in ad view: request started, then failed, posted. */
    public static void answerNoAd(TibiAdParams params, final AdListenerSplashFull listener) {
        if (listener == null) return;
        final TibiAdParams adParams = params != null ? params : new TibiAdParams();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStartRequest(adParams.getPositionCode());
                listener.onAdFailed(adParams);
            }
        });
    }
}
