// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it shows no banner in the container;
// every request answers "no ad" through onAdFailed, posted on the main thread.
package com.ad.tibi.lib.helper.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ad.tibi.lib.helper.splash.TibiAdSplash;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.TibiAdParams;

public class TibiAdBanner {

    private static final TibiAdBanner tibiAdBanner = new TibiAdBanner();

    public static TibiAdBanner getSingleAdBanner() {
        return tibiAdBanner;
    }

    public void showAdBannerTb(Activity activity, boolean isShow, TibiAdParams params, String channels,
                               String adConstKey, FrameLayout container, int height,
                               final AdListenerSplashFull listener) {
        TibiAdSplash.answerNoAd(params, listener);
    }

    public void onDestroy() {
    }
}
