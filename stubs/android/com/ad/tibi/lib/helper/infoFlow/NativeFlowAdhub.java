// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): it loads no info-flow ads; a load
// inserts nothing and reports loadComplete, posted on the main thread, as NativeExpressInfoFlow does.
package com.ad.tibi.lib.helper.infoFlow;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class NativeFlowAdhub extends NativeExpressInfoFlow {

    private static final NativeFlowAdhub nativeFlowAdhub = new NativeFlowAdhub();

    public static NativeFlowAdhub getSingleNativeFlowAdhub() {
        return nativeFlowAdhub;
    }

    public void loadAd(Activity activity, float widthDp, List<Integer> positions, ArrayList<String> filters,
                       NativeExpressInfoFlowCallback callback) {
        loadAd(activity, (int) widthDp, positions, filters, callback);
    }
}
