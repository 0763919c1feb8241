// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the listener of splash, interstitial,
// image and banner-into-container ads.
package com.ad.tibi.lib.helper.splash.inter;

import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;

public interface AdListenerSplashFull {

    void onStartRequest(String positionCode);

    void onAdPrepared(TibiAdParams adParams);

    void onAdFailed(TibiAdParams adParams);

    void onAdDismissed();

    void onAdClick(AdPositionEntity positionEntity, String positionCode);

    void onAdClose(TibiAdParams adParams);
}
