// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it starts no ad platform.
package com.ad.tibi.lib;

import android.content.Context;

import java.util.Map;

/**
 * Ad platform set-up. The stand-in shows no ads, so each call does nothing.
 */
public class AdInit {

    private static final AdInit adInit = new AdInit();

    public static AdInit getSingleAdInit() {
        return adInit;
    }

    public void initGDTAd(Context context, String appId, Map<String, String> positionIdMap) {
    }

    public void initCsjAd(Context context, String appId, String appName, Map<String, String> positionIdMap, boolean useTextureView) {
    }

    public void initAdhub(Context context, String appId) {
    }

    public void setAdTimeOutMillis(long adTimeOutMillis) {
    }
}
