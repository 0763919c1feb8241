// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it plays no reward video; showing
// one reports it finished (onVideoComplete), posted on the main thread, so the caller goes on.
package com.ad.tibi.lib.helper.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoADHubHelper {

    private static final RewardVideoADHubHelper rewardVideoADHubHelper = new RewardVideoADHubHelper();

    private RewardVideoADCallback event;

    public static RewardVideoADHubHelper getSingleRewardVideoADHub() {
        return rewardVideoADHubHelper;
    }

    public void loadeRewardVideoAd(Activity activity, String posId, boolean volumeOn) {
    }

    public void setEvent(RewardVideoADCallback event) {
        this.event = event;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardVideoADCallback callback = event;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVideoComplete();
            }
        });
    }
}
