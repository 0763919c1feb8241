// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the listener of AdBanner.
package com.ad.tibi.lib.helper.banner;

import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;

public interface AdBannerCallback {

    void onStartRequest(String positionCode);

    void onAdPrepared(TibiAdParams adParams);

    void onAdFailed(TibiAdParams adParams);

    void onAdDismissed();

    /** Background colour of the banner now shown. */
    void onAdBannerCur(int currentColor);

    void onAdClose(TibiAdParams adParams);

    void onAdClick(AdPositionEntity positionEntity, String positionCode);
}
