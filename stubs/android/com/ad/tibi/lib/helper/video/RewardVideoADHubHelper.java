// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it plays no reward video; showing
// one reports it finished (onVideoComplete), posted on the main thread, as RewardVideoADHelper does.
package com.ad.tibi.lib.helper.video;

import android.app.Activity;

public class RewardVideoADHubHelper extends RewardVideoADHelper {

    private static final RewardVideoADHubHelper rewardVideoADHubHelper = new RewardVideoADHubHelper();

    public static RewardVideoADHubHelper getSingleRewardVideoADHub() {
        return rewardVideoADHubHelper;
    }

    public void showRewardVideoAd(Activity activity) {
        showRewardVideoAd(activity, null);
    }
}
