// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it shows no interstitial; every
// request answers "no ad" through onAdFailed, posted on the main thread, so timing and screens go
// on.
package com.ad.tibi.lib.helper.inter;

import android.app.Activity;

import com.ad.tibi.lib.helper.splash.TibiAdSplash;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.TibiAdParams;

public class TibiAdInter {

    private static final TibiAdInter tibiAdInter = new TibiAdInter();

    public static TibiAdInter getSingleAdInter() {
        return tibiAdInter;
    }

    public void showAdInterTb(Activity activity, TibiAdParams params, String channels, String adConstKey,
                              AdListenerSplashFull listener) {
        TibiAdSplash.answerNoAd(params, listener);
    }

    public void showAdInterTecentGDT(Activity activity, TibiAdParams params, String channels, String adConstKey,
                                     AdListenerSplashFull listener) {
        TibiAdSplash.answerNoAd(params, listener);
    }

    public void onDestroy() {
    }
}
