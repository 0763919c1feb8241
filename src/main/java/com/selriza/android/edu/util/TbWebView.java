/*
 * Wraps a WebView in a RelativeLayout and adds a loading indicator, file-chooser forwarding, a
 * location permission prompt and long-press image saving. init builds the WebView and installs a
 * WebChromeClient whose callbacks show, update and hide the indicator, and pass page titles and
 * file-chooser callbacks to the WebClient set through setWebClient. A long-press listener offers
 * to download a pressed image and reports the saved path to that same WebClient. The remaining
 * public methods pass settings and navigation straight to the inner WebView. The indicator is
 * created once, on the first progress report below 100, so barHeight and the indicator type are
 * only picked up if set before that.
 */
package com.selriza.android.edu.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.selriza.android.R;
import com.selriza.android.library.ToastUtil;

/***
 * 自定义的WebView
 ***/

@SuppressLint({"SetJavaScriptEnabled"})
public class TbWebView extends RelativeLayout {
    private WebView mWebView = null;
    private Context context;
    private ProgressBar progressBar = null;
    private RelativeLayout progressBar_circle = null;
    // Height passed to addView for the horizontal bar; addView takes it in pixels, and it is read
    // only when the bar is first created.
    private int barHeight = 8;
    // Set once the indicator has been inflated and added; it is never reset, so later changes to
    // progressStyle or barHeight do not rebuild it.
    private boolean isAdd = false;// 是否已添加进度条
    public static int Circle = 1;
    public static int Horizontal = 2;
    // Any value other than Horizontal, not just Circle, makes onProgressChanged inflate and show
    // the full-size circle layout.
    private int progressStyle = Horizontal;
    // Holds the single-Uri callback from the openFileChooser overloads; it is not cleared here, so
    // a later call forwards whatever was stored last, possibly null.
    private ValueCallback<Uri> uploadMessage;
    // Holds the Uri-array callback from onShowFileChooser; like uploadMessage, it keeps its last
    // value and both are always handed to the listener together.
    private ValueCallback<Uri[]> uploadMessageAboveL;
    // 事件
    WebClient event;

    public TbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TbWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public TbWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // The WebView is added first with -1, -1 (MATCH_PARENT for both sides), so progress views
        // added later are stacked above it.
        mWebView = new WebView(context);
        addView(mWebView, -1, -1);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the indicator is hidden. If the style is Horizontal but the bar was never
                // created, the else branch runs and only hides the circle if it exists.
                if (newProgress == 100) {
                    if (progressStyle == Horizontal && progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar_circle != null) {
                            progressBar_circle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The first report below 100 inflates the indicator that matches progressStyle
                    // at that moment, and isAdd stops it being created again on later pages.
                    if (!isAdd) {
                        if (progressStyle == Horizontal) {
                            // Inflated with no parent, then added full width and barHeight tall on
                            // top of the WebView; max 100 lets newProgress be used as is.
                            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal,null);
                            progressBar.setMax(100);
                            progressBar.setProgress(0);
                            addView(progressBar, -1, barHeight);
                        } else {
                            progressBar_circle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle,null);
                            addView(progressBar_circle, -1, -1);
                        }
                        isAdd = true;
                    }
                    // For example, newProgress 40 shows the bar at 40 of 100. The circle layout
                    // has no value to update and is only made visible.
                    if (progressStyle == Horizontal && progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    } else {
                        if (progressBar_circle != null) {
                            progressBar_circle.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (event != null) {
                    event.setTitle(title);
                }
            }

            // These overloads carry no @Override. Each stores the single-Uri callback and passes
            // both stored callbacks to the listener, whose job is to pick a file.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                if (event != null) {
                    event.openImageChooserActivity(uploadMessage, uploadMessageAboveL);
                }
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                if (event != null) {
                    event.openImageChooserActivity(uploadMessage, uploadMessageAboveL);
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                if (event != null) {
                    event.openImageChooserActivity(uploadMessage, uploadMessageAboveL);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                if (event != null) {
                    event.openImageChooserActivity(uploadMessage, uploadMessageAboveL);
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage(origin + " 请求获取您的位置信息");
                builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                });
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                builder.create().show();
            }
        });

        mWebView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Describes the element under the last touch; for the two image types checked
                // below, getExtra holds the image URL.
                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();

                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Asks before saving: confirming downloads the image at getExtra, then shows a
                    // toast and passes the path from getDownPath to the listener's updateImage.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //点击确认后保存图片到本地
                                    DownPicUtil.downPic(hitTestResult.getExtra(), new DownPicUtil.DownFinishListener() {
                                        @Override
                                        public void getDownPath(String s) {  //下载完成之后的回调
                                            ToastUtil.showToast(context, "下载完成", Toast.LENGTH_SHORT);
                                            if (event != null) {
                                                event.updateImage(s);
                                            }
                                        }
                                    });
                                }
                            });
                    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Returning true consumes the long press for images; for any other hit type,
                    // false leaves default handling in place.
                    return true;
                }
                return false;
            }
        });

    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Overridden to forward to the inner WebView without calling super, so the wrapper's own
        // clickable state is left unchanged.
        mWebView.setClickable(clickable);
    }

    public void setUseWideViewPort(boolean use) {
        mWebView.getSettings().setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        mWebView.getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean built) {
        mWebView.getSettings().setBuiltInZoomControls(built);
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        mWebView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
    }

    public void setCacheMode(int mode) {
        mWebView.getSettings().setCacheMode(mode);
    }

    public void setDomStorageEnabled(boolean boo) {
        mWebView.getSettings().setDomStorageEnabled(boo);
    }

    public void setGeolocationEnabled(boolean boo) {
        mWebView.getSettings().setGeolocationEnabled(boo);
    }

    // Only available from API 21, as marked.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setMixedContentMode(int mode){
        mWebView.getSettings().setMixedContentMode(mode);
    }

    public void goBack() {
        mWebView.goBack();
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        // Exposes the object to page JavaScript under the given name.
        mWebView.addJavascriptInterface(object, name);
    }

    public void clearCache() {
        // Deletes two app databases by name, then clears the WebView cache (true includes disk
        // files), back/forward history and stored form data.
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webview.db");
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        mWebView.setWebViewClient(webViewClient);
    }

    // May be null; every callback checks event before using it.
    public void setWebClient(WebClient listener) {
        this.event = listener;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    // Callbacks from the wrapper to its host: updateImage gets the saved image path, setTitle gets
    // each page title, and openImageChooserActivity gets both stored file callbacks.
    public interface WebClient {
        //更新图像
        void updateImage(String imgUrl);

        //设置标题
        void setTitle(String title);

        //点击上传图片时被调用
        void openImageChooserActivity(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL);
    }

}
