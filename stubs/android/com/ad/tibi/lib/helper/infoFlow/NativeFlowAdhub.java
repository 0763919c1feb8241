// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it loads no info-flow ads; a load
// inserts nothing and reports loadComplete, posted on the main thread.
package com.ad.tibi.lib.helper.infoFlow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeFlowAdhub {

    private static final NativeFlowAdhub nativeFlowAdhub = new NativeFlowAdhub();

    public static NativeFlowAdhub getSingleNativeFlowAdhub() {
        return nativeFlowAdhub;
    }

    /** Forgets earlier ad views; none are held. */
    public void cleanAdViewList() {
    }

    public void loadAd(Activity activity, float widthDp, List<Integer> positions, ArrayList<String> filters,
                       final NativeExpressInfoFlowCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.loadComplete();
            }
        });
    }

    public void onDestroy() {
    }
}
