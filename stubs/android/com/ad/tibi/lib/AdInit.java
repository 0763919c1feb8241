// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it keeps the ids it is given and
// starts no ad platform.
package com.ad.tibi.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad platform set-up. The stand-in shows no ads, so it only remembers what the app passes in.
 */
public class AdInit {

    private static final AdInit adInit = new AdInit();

    private final Map<String, String> positionIds = new HashMap<>();
    private long adTimeOutMillis;

    public static AdInit getSingleAdInit() {
        return adInit;
    }

    public void initGDTAd(Context context, String appId, Map<String, String> positionIdMap) {
        if (positionIdMap != null) {
            positionIds.putAll(positionIdMap);
        }
    }

    public void initCsjAd(Context context, String appId, String appName, Map<String, String> positionIdMap, boolean useTextureView) {
        if (positionIdMap != null) {
            positionIds.putAll(positionIdMap);
        }
    }

    public void initAdhub(Context context, String appId) {
    }

    public void setAdTimeOutMillis(long adTimeOutMillis) {
        this.adTimeOutMillis = adTimeOutMillis;
    }
}
