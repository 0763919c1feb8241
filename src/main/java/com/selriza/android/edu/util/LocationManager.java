/*
 * Wraps a Baidu LocationClient to report one usable position to a caller. The constructor creates
 * and configures the client through initLocation, and onStart checks or requests the coarse
 * location permission before starting the client and asking for a fix. MyLocationListener formats
 * each accepted fix and passes province, city, district and coordinates to addressEvent; a null or
 * rejected fix goes through reStart, which restarts a running client or falls back to onStart.
 * onStop and onDestory stop the client and unregister the listener, while openLocInForeground and
 * disableLocInForeground switch the SDK's foreground notification on and off.
 */
package com.selriza.android.edu.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selriza.android.R;
import com.selriza.android.edu.util.permission.PermissionUtil;
import com.selriza.android.library.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.util.List;

public class LocationManager {

    private Context context;
    private MyLocationListener listener;
    /**
     * Created once in initLocation and never set back to null, so every public method after the
     * constructor works on the same client.
     */
    private LocationClient locationClient = null;

    /**
     * May be null; the listener checks it before each delivery.
     */
    LocationAddressInterface addressEvent;


    public interface LocationAddressInterface {

        /**
         * Called with province, city and district in that order, then longitude before latitude,
         * both as six-decimal strings.
         */
        void getLocation(String pro, String city, String country, String longitude, String latitude);

    }

    /**
     * The client is configured here but not started; nothing is delivered until onStart runs.
     */
    public LocationManager(Context context, LocationAddressInterface addressEvent) {
        this.context = context;
        this.addressEvent = addressEvent;
        this.listener = new MyLocationListener();
        initLocation();
    }

    /**
     * Reuses an existing client, but each call registers the listener again and replaces the whole
     * option set.
     */
    public void initLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
        }
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Requests coordinates in the bd09ll system, so the latitude and longitude handed to
        // addressEvent use that system.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);    // 是否打开gps 进行定位
        option.setLocationNotify(true);
        option.disableCache(true);
        option.setProdName("safe");

        option.SetIgnoreCacheException(true);// 是否收集CRASH信息，默认收集，即参数为true

        option.setIgnoreKillProcess(true);
        // Address and location description are requested so that the province, city and district
        // read in the listener are filled in.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        locationClient.setLocOption(option);
    }

    /**
     * Only coarse location is checked, and the request runs asynchronously, so on first use the
     * client starts inside the grant callback rather than before this method returns.
     */
    public void onStart() {
        if (!AndPermission.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (locationClient != null) {
                                // The isStarted guard stops a second start when onStart is reached
                                // again, for example through reStart.
                                if (!locationClient.isStarted()) {
                                    locationClient.start();
                                    locationClient.requestLocation();
                                }
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtil.showToast(context, "没有获取定位权限，该功能无法使用", Toast.LENGTH_SHORT);
                            // The settings dialog appears only for a permanent denial; a plain
                            // denial shows just the toast.
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                new AlertDialog.Builder(context).setCancelable(false)
                                        .setTitle("权限申请失败")
                                        .setMessage("我们需要的定位权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                        .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PermissionUtil.setPermission(context);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        }
                    }).start();
        } else {
            if (locationClient != null) {
                if (!locationClient.isStarted()) {
                    locationClient.start();
                    locationClient.requestLocation();
                }
            }
        }

    }

    private class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Accepts only GPS, offline and network fixes; any other type, including a null fix,
         * restarts the client, so repeated failures keep cycling through reStart.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Log.i("LocationManager", "LocationListener onReceiveLocation定位信息为空");
                reStart();
                return;
            }
            int locType = location.getLocType();
            if (locType == BDLocation.TypeGpsLocation
                    || locType == BDLocation.TypeOffLineLocation
                    || locType == BDLocation.TypeNetWorkLocation) {
                // The pattern has no required integer digit, so 39.9 becomes "39.900000" but 0.5
                // becomes ".500000"; the default locale's separator is used.
                String latitude = doubleToString("###.000000", location.getLatitude());
                String longtude = doubleToString("###.000000", location.getLongitude());
                if (addressEvent != null) {
                    // The district is passed in the parameter named country.
                    addressEvent.getLocation(location.getProvince(), location.getCity(), location.getDistrict(), longtude, latitude);
                }
            }else{
                reStart();
            }

        }
    }

    /**
     * Builds a new DecimalFormat on every call, with its default half-even rounding.
     */
    public static String doubleToString(String pattern, double value) {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(value);
    }

    /**
     * clazz is used only below Android 8, where tapping the notification opens that activity; from
     * Android 8 on, the channel notification from NotificationUtils is used instead.
     */
    @SuppressLint("NewApi")
    public void openLocInForeground(Class clazz) {
        Notification notification;//设置Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationUtils(context).getAndroidChannelNotification(
                    "适配android 8限制后台定位功能", "正在后台定位").build();
        } else {
            Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
            Intent nfIntent = new Intent(context.getApplicationContext(), clazz);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nfIntent, 0);
            builder.setContentIntent(pendingIntent)
                    .setContentTitle("正在进行后台定位")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("后台定位通知")
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        // Replaces any defaults set by the builder with sound only, before the notification is
        // handed to the SDK.
        notification.defaults = Notification.DEFAULT_SOUND;
        /*
         * 将定位SDK后台定位service设置为前台进程
         * 调用此设置后，本应用切换至后台后仍可以进行后台定位方案
         * 定位SDK会在您的通知栏生成所设置的Notification
         */
        locationClient.enableLocInForeground(1001, notification);
    }

    public void disableLocInForeground(){
        /*
         * 关闭通知，关闭service前台进程，若应用继续在后台，定位SDK依然可以进行定位
         */
        locationClient.disableLocInForeground(true);
    }

    /**
     * A client that is not running goes back through onStart, so a missing permission can prompt
     * the user again.
     */
    public void reStart() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.restart();
        } else {
            onStart();
        }
    }

    /**
     * Only a started client is torn down, and its listener is unregistered, so initLocation must
     * register it again before a later onStart can reach addressEvent.
     */
    public void onStop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.disableLocInForeground(true);
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
        }
    }

    /**
     * Asks for a fresh fix only while the client is running; otherwise nothing happens.
     */
    public void updateListener() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.requestLocation();
            }
        }
    }

    /**
     * Same as onStop; the client object is kept.
     */
    public void onDestory() {
        this.onStop();
    }

}
