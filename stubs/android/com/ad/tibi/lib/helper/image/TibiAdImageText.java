// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it loads no image-and-text ad; every
// request answers "no ad" through onAdFailed, posted on the main thread.
package com.ad.tibi.lib.helper.image;

import android.app.Activity;

import com.ad.tibi.lib.helper.splash.TibiAdSplash;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.TibiAdParams;

public class TibiAdImageText {

    private static final TibiAdImageText tibiAdImageText = new TibiAdImageText();

    public static TibiAdImageText getSingleAdImageText() {
        return tibiAdImageText;
    }

    public void showAdImageTextTb(Activity activity, TibiAdParams params, final AdListenerSplashFull listener) {
        TibiAdSplash.answerNoAd(params, listener);
    }
}
