package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the app starts as Android starts it and reaches the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherGrantsPermissionsAndOpensLogin() {
        assertTrue("application from the manifest", app instanceof SelrizaApp);
        assertNotNull(SelrizaApp.getAppobj());
        LoginActivity login = startFromLauncher().get();
        assertEquals("", ((android.widget.EditText) login.findViewById(R.id.etUserName)).getText().toString());
    }
}
