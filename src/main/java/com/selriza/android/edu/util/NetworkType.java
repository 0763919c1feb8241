/*
 * Classifies the active connection as Wi-Fi (1), a mobile cmnet access point (3), any other mobile
 * access point (2), or -1 when there is none, using the app's base context rather than the one
 * passed in.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cloudwalk.libproject.util.StringUtil;

import com.selriza.android.edu.SelrizaApp;

public class NetworkType {

    /**
     * 获取当前接入方式
     *
     * @param context 上下文
     * @return 1：wifi  2:wap  3:net  -1:无网络
     */
    public static int getAPNType(Context context) {
        // Stays -1 when there is no active network, when Wi-Fi is not both available and
        // connected, and for any other connection type.
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) SelrizaApp.getAppobj().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        System.out.println("networkInfo.getExtraInfo() is " + networkInfo.getExtraInfo());
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            // The access point name is compared ignoring case; empty extra info counts as the wap
            // case, 2.
            if (!StringUtil.isEmpty(extraInfo) && extraInfo.toLowerCase().equals("cmnet")) {
                netType = 3;
            } else {
                netType = 2;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                netType = 1;
            }
        }
        return netType;
    }

}
