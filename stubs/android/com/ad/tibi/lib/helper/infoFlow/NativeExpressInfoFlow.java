// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it loads no info-flow ads; a load
// inserts nothing and reports loadComplete, posted on the main thread.
package com.ad.tibi.lib.helper.infoFlow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressInfoFlow {

    private static final NativeExpressInfoFlow nativeExpressInfoFlow = new NativeExpressInfoFlow();

    public static NativeExpressInfoFlow getSingleAdExpressInfoFlow() {
        return nativeExpressInfoFlow;
    }

    /** Forgets earlier ad views; none are held. */
    public void cleanAdViewList() {
    }

    public void loadAd(Activity activity, int widthDp, List<Integer> positions, ArrayList<String> filters,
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
