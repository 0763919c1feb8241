package com.selriza.android.edu.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.selriza.android.library.ToastUtil;

/**
 * 网络状态监听. Started by MainActivity (and stopped in its onDestroy); while it runs, losing the
 * connection shows a toast once, so a user studying or practising knows answers and study time
 * cannot reach the server.
 */
public class NetworkStateService extends Service {

    private static final String TAG = "NetworkStateService";

    /** 上一次的网络状态，初始按有网处理：启动时已经无网也会提示一次 */
    private boolean isConnected = true;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            int type = NetworkType.getAPNType(context);
            Log.i(TAG, "网络状态变化 type=" + type);
            boolean connected = type != -1;
            // Only the change from connected to not connected is shown, not every broadcast.
            if (!connected && isConnected) {
                ToastUtil.showToast(context, "当前无网络，请检查网络", Toast.LENGTH_SHORT);
            }
            isConnected = connected;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system after being killed: MainActivity starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
