/*
 * Shows the about screen: a back button, a row that opens the function introduction in a web view,
 * and a service phone number that can be dialed. Every tap goes through one onClick switch keyed
 * on the view id. Dialing first asks for the CALL_PHONE runtime permission through AndPermission.
 * If it is granted, the app calls the number shown on screen; if it is denied, a one-button dialog
 * leads through intoIntent to this app's system settings page.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 关于界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imgBtnNavigationLeft;// 导航条左按钮
    private TextView tvNavigationTitle;// 导航条标题
    private LinearLayout lyFunctionIntroduction;// 功能介绍

    /**
     * The number dialed is read from this view's text when the permission is granted, so whatever
     * the layout shows is what gets called.
     */
    private TextView tvServicePhone;// 服务热线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        /**
         * 导航条
         */
        tvNavigationTitle = (TextView) this.findView(R.id.btnNavigationTitle);
        tvNavigationTitle.setText(R.string.about_us);
        imgBtnNavigationLeft = (ImageButton) this
                .findView(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);// 返回按钮
        imgBtnNavigationLeft.setOnClickListener(this);
        tvServicePhone = (TextView) findViewById(R.id.tv_about_us_service_phone);
        lyFunctionIntroduction = (LinearLayout) findViewById(R.id.ly_function_introduction);

        // Both views share this activity as listener, and onClick tells them apart by id.
        tvServicePhone.setOnClickListener(this);
        lyFunctionIntroduction.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes only this activity through AppManager.
            case R.id.imgBtnNavigationLeft: {// 返回
                AppManager.getInstance().finishActivity(this);
            }
            break;
            case R.id.ly_function_introduction: {//功能介绍
                UIHelper.toWebView(this, 0, Constant.ABOUT_UA_APP, Constant.ABOUT_UA_APP_URL);
            }
            break;
            // The permission request resolves asynchronously, and the result arrives in either
            // onGranted or onDenied after start(), so the call never happens inside onClick
            // itself.
            case R.id.tv_about_us_service_phone: {
                //申请拨打电话权限

                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.CALL_PHONE")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                // ACTION_CALL dials directly without a dialer confirmation, which
                                // is why the CALL_PHONE permission must be granted first; the URI
                                // is "tel:" followed by the text view's content.
                                Uri data = Uri.parse("tel:" + tvServicePhone.getText());
                                intent.setData(data);
                                startActivity(intent);

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Confirming this dialog sends the user to the settings page,
                                // where the permission can be granted by hand.
                                showOneButtonDialog(AboutUsActivity.this, true, "权限设置提示", "你禁止了打电话权限，请到手机应用权限设置", "确定", new MyCallback() {
                                    @Override
                                    public void onclick() {
                                        intoIntent();
                                    }
                                });
                            }
                        })
                        .start();


            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds a "package" URI from this app's own package name, so the app-details settings screen
     * opens directly on this app's entry, where its permissions can be changed.
     */
    void intoIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
