/*
 * Wraps one HttpUtils client whose timeout, cache expiry and pool size are set once in the
 * constructor, and is shared through getInstance. The get/post methods forward to send with a
 * fixed method. The download overloads fill in defaults: GET when no method is given, null params,
 * and false for autoresume and autoRename. Only the two six-argument-or-more overloads return the
 * HttpHandler.
 */
package com.selriza.android.edu.util;

import com.selriza.android.library.HttpUtils;
import com.selriza.android.library.http.HttpHandler;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtil {
    private HttpUtils http;
    private HttpMethod post;//请求的方式
    private HttpMethod get;
    /**
     * Evaluates to 10000 and is passed to configTimeout.
     */
    private int timeOut = 5 * 2000;
    private long cacheTime = 259200000L;

    public HttpUtil() {
        http = new HttpUtils();
        post = HttpMethod.POST;
        get = HttpMethod.GET;
        http.configTimeout(timeOut);
        http.configDefaultHttpCacheExpiry(cacheTime);//设置缓存时间
        // Three request threads at most, so further requests wait for a free thread.
        http.configRequestThreadPoolSize(3);//设置并发数
    }

    static HttpUtil httpUtil;

    /**
     * Created on first call with no locking; later calls return the same instance, so every caller
     * shares its configuration.
     */
    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    public void get(String url, RequestCallBack<String> requesCallBack) {
        http.send(get, url, requesCallBack);
    }

    public void get(String url, RequestParams params, RequestCallBack<String> requesCallBack) {
        http.send(get, url, params, requesCallBack);
    }

    public void post(String url, RequestCallBack<String> requesCallBack) {
        http.send(post, url, requesCallBack);
    }

    public void post(String url, RequestParams params, RequestCallBack<String> requesCallBack) {
        http.send(post, url, params, requesCallBack);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        http.download(url, target, callBack);
    }

    public void download(String url, String target, boolean autoresume, RequestCallBack<File> callBack) {
        http.download(url, target, autoresume, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoresume, boolean autoRename, RequestCallBack<File> callBack) {
        // Forwards with null params, leaving the method choice to the HttpUtils overload.
        return http.download(url, target, null, autoresume, autoRename, callBack);
    }

    public void download(String url, String target, RequestParams params, RequestCallBack<File> callBack) {
        http.download(url, target, params, false, false, callBack);
    }

    public void download(String url, String target, RequestParams params, boolean autoresume, RequestCallBack<File> callBack) {
        http.download(url, target, params, autoresume, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoresume, boolean autoRename, RequestCallBack<File> callBack) {
        // Sets GET explicitly, so this matches the method-taking overload below with GET.
        return http.download(HttpMethod.GET, url, target, params, autoresume, autoRename, callBack);
    }

    public void download(HttpMethod method, String url, String target, RequestParams params, RequestCallBack<File> callBack) {
        http.download(method, url, target, params, false, false, callBack);
    }

    public void download(HttpMethod method, String url, String target, RequestParams params, boolean autoresume, RequestCallBack<File> callBack) {
        http.download(method, url, target, params, autoresume, false, callBack);
    }

    public void download(HttpMethod method, String url, String target, RequestParams params, boolean autoresume, boolean autoRename, RequestCallBack<File> callBack) {
        http.download(method, url, target, params, autoresume, autoRename, callBack);
    }
}
