package com.selriza.android.edu.dao;

import android.app.Activity;

/**
 * 网页调用原生的接口，WebViewActivity 以 "Android" 注册。
 * Only methods marked @JavascriptInterface are callable from a page; the app's pages need none yet,
 * so it holds only the activity they would act on.
 */
public class WebJavascriptInterface {
    private Activity activity;

    public WebJavascriptInterface(Activity activity) {
        this.activity = activity;
    }
}
