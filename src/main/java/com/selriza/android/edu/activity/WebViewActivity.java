/*
 * Shows a web page in a TbWebView, with the type, title and URL taken from the launching intent's
 * extras, and hands links with certain app schemes to other apps. onCreate inflates the layout,
 * init binds the views, and initData then reads the extras, configures the web view, installs a
 * WebViewClient for link routing and the back button, installs a TbWebView.WebClient for titles,
 * file choosing and image saving, and loads the URL. Back navigation walks the web history before
 * the screen closes. A file-choose request stores the page's callback, and onActivityResult later
 * delivers the chosen URIs to it and clears it.
 */
package com.selriza.android.edu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.dao.WebJavascriptInterface;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.TbWebView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;

import java.io.FileNotFoundException;

public class WebViewActivity extends BaseActivity {
    private TbWebView web;
    private TextView tvTitle;
    private String title;
    private String weburl;

    private ImageView ivClose;// 关闭 图标
    private TextView tvClose;// 关闭 文字
    private ImageButton imgBtnNavigationLeft;
    private String imgurl;
    /**
     * Pending file-chooser callbacks stored by openImageChooserActivity; each is set back to null
     * once a value has been delivered, so one result reaches it at most once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    // type == 1 时 标题跟随网页标题变化; type == 2 时 不显示关闭图标
    int type = 0;

    /**
     * Shared by the close icon and the close text; closes the screen through AppManager.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManager.getInstance().finishActivity(WebViewActivity.this);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
        initData();
    }

    /**
     * Must run before initData, which dereferences every view bound here.
     */
    public void init() {
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        ivClose = (ImageView) findViewById(R.id.iv_close);//关闭的图标
        tvClose = (TextView) findViewById(R.id.tv_close);//关闭的文字
        tvTitle = (TextView) findViewById(R.id.tv_title);
        web = (TbWebView) findViewById(R.id.web);
    }

    @SuppressLint("NewApi")
    public void initData() {
        Intent intent = getIntent();
        // With no "type" extra the value is 0: the title stays fixed and the close icon follows
        // the URL check below.
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        weburl = intent.getStringExtra("weburl");


        tvTitle.setText(title);
        Log.i("webView", "weburl=" + weburl);

        // 此地址需要显示关闭的文字
        if (weburl.startsWith("http://bxk.dataoke.com/")) {
            tvClose.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);

        } else {
            tvClose.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        // Runs after the URL check, so type 2 hides the icon for any URL, while the close text
        // keeps whatever visibility the check gave it.
        if (type == 2) {//如果 2 不需要显示关闭图标
            ivClose.setVisibility(View.GONE);
        }

        web.setProgressStyle(TbWebView.Circle);
        web.setBarHeight(8);
        web.setClickable(true);
        web.setUseWideViewPort(true);// 设置加载进来的页面自适应手机屏幕
        web.setSupportZoom(true);//设置可以支持缩放
        web.setBuiltInZoomControls(true);// 设置内置的缩放控件
        web.setJavaScriptEnabled(true);//设置是否支持 JavaScript
        // Every load goes to the network instead of being served from the cache.
        web.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.setDomStorageEnabled(true);
        web.setGeolocationEnabled(true);// 设置是否开启定位功能
        web.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("跳的URL =" + url);
                // tbopen 链接被重定向到淘宝登录页时 改用原来的链接打开客户端
                if (weburl.startsWith("tbopen:")) {
                    if (url.startsWith("https://login.m.taobao.com")) {
                        url = weburl;
                    }
                }
                if (url.startsWith("weixin://") /*微信*/
                        || url.startsWith("tbopen://") || url.startsWith("taobao://") /*淘宝*/ || url.startsWith("tmast://")
                        || url.startsWith("pinduoduo://")
                        || url.startsWith("openapp.jdmobile://") || url.startsWith("https://plogin.m.jd.com/cgi-bin/m/qqlogin")   /*京东*/
                        || url.startsWith("imeituan:") || url.startsWith("https://www.meituan.com/mobile/download")   /*美团*/
                        ) {
                    try {
                        // The launched link becomes weburl, so the login-redirect check above
                        // compares against the last app link that was opened.
                        weburl = url;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(WebViewActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    return false;
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("onPageFinished", "url-" + url);
                // Rechecked on every finished page: the back button is hidden on pages matching
                // these prefixes or hosts and shown on all others.
                if (url.startsWith("http://bxk.dataoke.com") || url.contains("m.jd.com") || url.startsWith("https://st.jingxi.com")) {
                    imgBtnNavigationLeft.setVisibility(View.GONE);
                } else {
                    imgBtnNavigationLeft.setVisibility(View.VISIBLE);
                }
            }
        });


        web.setWebClient(new TbWebView.WebClient() {
            @Override
            public void setTitle(String title) {
                Log.i("WebClient", "title=" + title);
                if (!StringUtil.isNullOrEmpty(title)) {
                    if (type == 1) {//如果是入参为1的话 属于动态的 获取title
                        tvTitle.setText(title);
                    }
                }
            }

            @Override
            public void openImageChooserActivity(ValueCallback<Uri> callback, ValueCallback<Uri[]> callback2) {
                uploadMessage = callback;
                uploadMessageAboveL = callback2;
                openChooserImageActivity();
            }

            @Override
            public void updateImage(String url) {
                // The URL is used as a local file path; its last segment becomes the file name,
                // e.g. "/sdcard/pics/a.png" gives "a.png".
                String[] strings = url.split("/");
                String filename = strings[strings.length - 1];
                // A FileNotFoundException is only printed; the scan broadcast and the success
                // toast still follow.
                try {
                    MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), url, filename, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + url)));
                ToastUtil.showToast(WebViewActivity.this, "图片保存图库成功", Toast.LENGTH_LONG);
            }
        });
        // Loaded only after both clients are installed, so the first page already goes through
        // them.
        web.loadUrl(weburl);

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back through page history and only closes the screen once no earlier page
                // is left.
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    AppManager.getInstance().finishActivity(WebViewActivity.this);
                }

            }
        });

        ivClose.setOnClickListener(closeListener);
        tvClose.setOnClickListener(closeListener);


        // Page scripts reach this object under the global name "Android".
        web.addJavascriptInterface(new WebJavascriptInterface(WebViewActivity.this), "Android");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes back in web history while there is history, and otherwise
        // gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    private void openChooserImageActivity() {
        // Asks any app that can open image content to pick one, inside a chooser; the result
        // arrives under FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), Constant.FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.FILE_CHOOSER_RESULT_CODE) {
            // Nothing is pending, so there is no callback to answer.
            if (null == uploadMessage && null == uploadMessageAboveL)
                return;
            // The result is null when the pick was cancelled or returned no intent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence when both are set.
            if (null != uploadMessageAboveL) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // Any other request code answers whichever callback is pending with null and clears
            // it.
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent i) {
        // Results stay null when the pick was cancelled or no intent came back, and the callback
        // still receives that null and is cleared.
        if (requestCode != Constant.FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (i != null) {
                String dataString = i.getDataString();
                ClipData clipData = i.getClipData();
                // Clip data yields one URI per item, e.g. three picked images give an array of
                // three.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int j = 0; j < clipData.getItemCount(); j++) {
                        ClipData.Item item = clipData.getItemAt(j);
                        results[j] = item.getUri();
                    }
                }
                // When a data string is present, it replaces that array with a single-element
                // array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;

    }
}
