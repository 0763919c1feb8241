// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it shows no banner; every request
// answers "no ad" through onAdFailed, posted on the main thread, so the screen goes on.
package com.ad.tibi.lib.helper.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ad.tibi.lib.http.TibiAdParams;

public class AdBanner {

    private static final AdBanner adBanner = new AdBanner();

    public static AdBanner getSingleAdBanner() {
        return adBanner;
    }

    public void showAdBannerTb(Activity activity, TibiAdParams params, final AdBannerCallback callback) {
        if (callback == null) return;
        final TibiAdParams adParams = params != null ? params : new TibiAdParams();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStartRequest(adParams.getPositionCode());
                callback.onAdFailed(adParams);
            }
        });
    }

    /** Nothing is held, so nothing is released; requests already answered stay answered. */
    public void onDestroy() {
    }
}
