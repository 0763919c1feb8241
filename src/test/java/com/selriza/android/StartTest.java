/*
 * Checks that the app starts the way Android starts it. The launcher path must end on an empty
 * login form whose wake lock is released on pause, and a splash screen that is left and resumed
 * must start the login screen exactly once.
 */
package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** The app starts as Android starts it and reaches the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherGrantsPermissionsAndOpensLogin() {
        assertTrue("application from the manifest", app instanceof SelrizaApp);
        assertNotNull(SelrizaApp.getAppobj());
        // startFromLauncher drives the launcher path and returns a controller for the login screen
        // it reached, so pausing below acts on that screen.
        ActivityController<LoginActivity> controller = startFromLauncher();
        LoginActivity login = controller.get();
        assertEquals("", ((android.widget.EditText) login.findViewById(R.id.etUserName)).getText().toString());
        controller.pause();
        // getLatestWakeLock returns the most recently created lock; after the pause it must no
        // longer be held.
        assertFalse("the wake lock is released when the screen is left", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Leaving the splash and coming back before its delay ends opens the login screen once. */
    @Test
    public void splashLeftAndResumedOpensLoginOnce() {
        // These are granted up front so the splash needs no permission request before it moves on
        // to the login screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // This runs a full leave-and-return cycle, so both the first setup and the resume get a
        // chance to schedule the login start.
        welcome.pause().stop().restart().start().resume();
        // getNextStartedActivity removes the intent it returns, so the null check below only sees
        // starts made after this one.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Three seconds of looper time let any delayed start that is still pending fire before the
        // check.
        idleFor(3000);
        assertNull("no second login screen", shadowOf(app).getNextStartedActivity());
    }
}
