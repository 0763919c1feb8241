// A plain stand-in for the Baidu location SDK (not rebuilt), a device stand-in: it hands on the
// last known location of Android's own location service, or reports no fix (a BDLocation of
// type TypeCriteriaException). Results come on the main thread, a little after they are asked for.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Delay of the first result after start() or requestLocation(). */
    private static final long FIRST_DELAY_MS = 500;
    /** Delay of the next result after restart(), so a caller retrying on no fix does not spin. */
    private static final long RETRY_DELAY_MS = 3000;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;
    private boolean pending = false;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) return;
            BDLocation location = lastKnownLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        schedule(FIRST_DELAY_MS);
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(report);
    }

    public void restart() {
        started = true;
        handler.removeCallbacks(report);
        pending = false;
        schedule(RETRY_DELAY_MS);
    }

    /** Asks for one more result while started; a result already on its way answers it. */
    public void requestLocation() {
        if (started) {
            schedule(FIRST_DELAY_MS);
        }
    }

    /** No foreground service is run: the stand-in does no background locating. */
    public void enableLocInForeground(int notifyId, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    private void schedule(long delayMs) {
        if (pending) return;
        pending = true;
        handler.postDelayed(report, delayMs);
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new BDLocation();
        }
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    int type = LocationManager.GPS_PROVIDER.equals(provider)
                            ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                    return new BDLocation(type, location.getLatitude(), location.getLongitude());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device: try the next one
            }
        }
        return new BDLocation();
    }
}
