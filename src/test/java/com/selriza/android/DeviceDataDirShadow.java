package com.selriza.android;

import com.selriza.android.edu.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * The host's part for the app's database: the code opens its database at the device path
 * Constant.SAVE_DATABASE_PATH (/data/data/com.selriza.android/), the app's data directory on a
 * device. Under Robolectric that directory is the test's own application data directory.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceDataDirShadow extends ShadowContextImpl {

    @Implementation
    @Override
    public File getDatabasePath(String name) {
        if (name != null && name.startsWith(Constant.SAVE_DATABASE_PATH)) {
            name = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + File.separator
                    + name.substring(Constant.SAVE_DATABASE_PATH.length());
        }
        return super.getDatabasePath(name);
    }
}
