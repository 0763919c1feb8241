// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the ad server addresses are kept but
// never called; initEasyHttp sets up the EasyHttp replacement the app's own requests use.
package com.ad.tibi.lib.http;

import android.app.Application;

import lib.android.timingbar.com.http.EasyHttp;

public class TibiAdHttp {

    /** Ad position list address (set by the app, not requested by the stand-in). */
    public static String AD_INFO_URL = "";
    /** Ad click count address (set by the app, not requested by the stand-in). */
    public static String AD_CLICK_COUNT_URL = "";

    public static void initEasyHttp(Application application) {
        EasyHttp.init(application);
    }
}
