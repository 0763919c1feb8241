package com.selriza.android.edu.tuanyou;

import com.selriza.android.edu.activity.WebViewActivity;

/**
 * 合作方页面：与 WebViewActivity 读取相同的 title、weburl 参数，网页功能全部沿用它
 */
public class WebPageNavigationActivity extends WebViewActivity {
}
