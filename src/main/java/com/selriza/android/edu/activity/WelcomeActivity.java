/*
 * Shows a splash screen, optionally with a full-screen ad, before opening LoginActivity. onCreate
 * binds views and loads saved ad parameters, building default ones and starting a location lookup
 * when needed. After a delay of 1 s when ads are enabled or 3 s otherwise, it checks runtime
 * permissions on API 23 and above before either requesting the ad or calling onNext. onNext saves
 * adParams, starts LoginActivity with the idCard extra and finishes. The flags canJump and
 * canJumpImmediately, set by lifecycle and ad callbacks, decide whether coming back to the screen
 * or closing the ad leads straight to onNext.
 */
package com.selriza.android.edu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.tibi.lib.helper.splash.TibiAdSplash;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.baidu.mobstat.StatService;
import com.selriza.AdConst;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.util.LocationManager;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    LocationManager locationManager;
    /**
     * Filled from the "params" extra and forwarded to LoginActivity as "idCard"; it is null when
     * that extra is absent.
     */
    String idCard = "";
    private boolean isFirst;
    FrameLayout mFlAdContainer;
    // 是否可以跳转
    private boolean canJump = false;
    RelativeLayout skipView;
    TextView tvTime;
    ImageView ivDefaultImg;
    TibiAdParams adParams;
    boolean isShowAppAllAd = false; //默认为false
    /**
     * True while the screen is resumed after its first resume; jumpWhenCanClick either jumps at
     * once or leaves it set so the next onResume jumps.
     */
    public boolean canJumpImmediately = false;
    /**
     * Holds the delayed start runnable; onNext removes all of its pending callbacks.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mFlAdContainer = (FrameLayout) findViewById(R.id.mFlAdContainer);
        skipView = (RelativeLayout) findView(R.id.skip_view);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivDefaultImg = (ImageView) findViewById(R.id.iv_default_img);

        // 百度统计 定义渠道
        StatService.setAppChannel(this, "RepleceWithYourChannel", true);
        StatService.setDebugOn(true);
        isFirst = SelrizaSave.getIsFirst(this);

        if (getIntent() != null) {
            Log.i("通过intent取值============", "=================");
            idCard = getIntent().getStringExtra("params");
        }

        isShowAppAllAd = SelrizaSave.isShowAppAllAd(this);
        Log.i("welcome", "isShowAppAllAd==" + isShowAppAllAd);
        adParams = SelrizaSave.getTibiAdParams(this);
        // Position, platform and product codes are reset in both branches, so saved parameters
        // always carry these same codes.
        if (adParams == null) {
            adParams = new TibiAdParams();
            adParams.setPositionCode("app_start");//广告位 code app_start
            adParams.setPlatformCode("android");//平台 code
            adParams.setProductCode("prod_jiapeixuetang");//产品 code

            // 定位省市区
            onLocation();
        } else {
            // Saved parameters with no province trigger another location lookup.
            if (StringUtil.isNullOrEmpty(adParams.getProvince())) {
                onLocation();//重新定位一次
            }
            adParams.setPositionCode("app_start");//广告位 code app_start
            adParams.setPlatformCode("android");//平台 code
            adParams.setProductCode("prod_jiapeixuetang");//产品 code
        }

        // 显示广告时1S后跳转 否则3S后跳转
        int time = 1000;
        if (!isShowAppAllAd) {
            time = 3000;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断版本是否在6.0以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndRequestPermission();
                } else {
                    //直接执行
                    Log.i("welcome", "onCreate requestAd isShowAppAllAd======" + isShowAppAllAd);
                    if (isShowAppAllAd) {
                        requestAd();
                    } else {
                        onNext();
                    }
                }
            }
        }, time);
    }

    private void onNext() {
        // Drops the delayed start runnable if it is still pending, so it cannot request an ad or
        // call onNext again after leaving.
        mHandler.removeCallbacksAndMessages(null);
        // Saves whatever location fields the lookup has filled in by this point.
        SelrizaSave.saveTibiAdParams(this, adParams);
        Log.i("跳转到登录页面===============", "=======================");
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        intent.putExtra("idCard", idCard);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume canJump is false and is only set to true; a later resume, e.g. after
        // returning from the ad's detail page, then leaves for login.
        if (canJump) {
            Log.i("welcome", "onResume onNext======");
            onNext();
        }
        canJump = true;
        // Example: the ad closes while paused, so jumpWhenCanClick sets this flag to true; on
        // resume this branch calls it again, and it now calls onNext.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, an ad close is deferred until the next resume.
        canJumpImmediately = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        //关闭定位
        if (locationManager != null)
            locationManager.onDestory();
    }

    @Override
    protected void onDestroy() {
        // Ad splash cleanup runs before the base class tears the activity down.
        TibiAdSplash.getSingleAdSplash().onDestroy(this);//Aty 在onDestroy()中调用
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写按键

        // Back and home are swallowed so these keys cannot leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//无反应
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {//无反应
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 定位
     */
    private void onLocation() {
        locationManager = new LocationManager(WelcomeActivity.this,
                new LocationManager.LocationAddressInterface() {
                    @Override
                    public void getLocation(String province, String city,
                                            String distinct, String longitude,
                                            String latitude) {
                        //定位成功
                        Log.i("welcome", "onLocation定位地址=" + province + "," + city + "," + distinct);
                        // The first fix fills adParams and stops the lookup; the values are stored
                        // by the next save in requestAd or onNext.
                        adParams.setProvince(province);
                        adParams.setCity(city);
                        adParams.setDistrict(distinct);
                        adParams.setLongitude(longitude);
                        adParams.setLatitude(latitude);
                        locationManager.onDestory();
                    }
                });
        locationManager.onStart();
        locationManager.openLocInForeground(LoginActivity.class);
    }

    /**
     * 检查并请求所需权限
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects which of the four permissions are still missing.
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        //位置权限
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        //读写SD卡
        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            //直接执行
            Log.i("welcome", "checkAndRequestPermission requestAd======");
            if (isShowAppAllAd) { //是否显示全屏页面广告
                requestAd();
            } else {
                onNext();
            }

        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is matched again in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * 权限的判断
     *
     * @param grantResults
     * @return
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single denial fails the check; an empty result array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限请求回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On any denial or another request code, the user gets a toast and the app's settings
        // page, and this screen finishes without opening login.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            //直接执行
            Log.i("welcome", "onRequestPermissionsResult requestAd======");
            if (isShowAppAllAd) {
                requestAd();
            } else {
                onNext();
            }
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取广告
     */
    private void requestAd() {
        // Cleared so that a resume while the ad loads does not leave early.
        canJump = false;
        // The position id is set and saved before the ad is shown.
        adParams.setPosId("103069");
        SelrizaSave.saveTibiAdParams(this, adParams);
        TibiAdSplash.getSingleAdSplash().showAdFullTb(this,
                adParams,
                "gdt:1",
                AdConst.AD_SPLASH,
                mFlAdContainer,
                null,
                null,
                new AdListenerSplashFull() {
                    @Override
                    public void onStartRequest(String channel) {
                        Log.e("ifmvo", "onStartRequest:channel:$channel");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i("welcome ", "onAdDismissed onNext======");
                        // A dismissed or failed ad goes straight to login.
                        onNext();
                    }

                    @Override
                    public void onAdFailed(TibiAdParams adParams) {
                        onNext();
                    }

                    @Override
                    public void onAdClick(AdPositionEntity adPositionEntity, String channel) {
                        // Set so that returning from the opened page (type 3, so a fixed title and
                        // a visible close icon) triggers onNext in onResume.
                        canJump = true;
                        if (adPositionEntity != null) {
                            if (!StringUtil.isNullOrEmpty(adPositionEntity.getJumpPath())) {
                                Log.e("onAdClick", "onAdClick:" + channel + ",paht=" + adPositionEntity.getJumpPath());
                                UIHelper.toWebView(WelcomeActivity.this, 3, "详情", adPositionEntity.getJumpPath());
                            }
                        }
                    }

                    @Override
                    public void onAdPrepared(TibiAdParams adParams) {
                        // The default image is hidden once the ad is ready to show.
                        canJump = true;
                        ivDefaultImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClose(TibiAdParams adParams) {
                        // Closing goes through jumpWhenCanClick so that it respects whether the
                        // screen is resumed.
                        jumpWhenCanClick();
                    }
                }
        );
    }

    /**
     * Jumps to login when resumed; otherwise it sets the flag so the next onResume makes the jump.
     */
    private void jumpWhenCanClick() {
        Log.d("AdHubsDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately) {
            onNext();
        } else {
            canJumpImmediately = true;
        }
    }
}
