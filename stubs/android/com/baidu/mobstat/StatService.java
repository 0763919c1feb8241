// A plain stand-in for the Baidu mobile statistics SDK (not rebuilt): every call is a no-op.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setDebugOn(boolean debugOn) {
    }
}
