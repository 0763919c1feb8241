// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the reward video listener; callers
// override what they need.
package com.ad.tibi.lib.helper.video;

public abstract class RewardVideoADCallback {

    /** The video was watched to the end. */
    public void onVideoComplete() {
    }
}
