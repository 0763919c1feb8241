package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selriza.android.edu.Constant;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.WelcomeActivity;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.server.MockServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app tests: a fresh replacement server per test, the app pointed at it through the
 * Constant host fields, and the host's part of Android (starting screens from the intents the app
 * sends, granting permissions, running the main looper while HTTP answers arrive).
 */
public abstract class AppTestSupport {

    protected MockServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = MockServer.start(0);
        Constant.HOSTSERVER = server.url();
        Constant.HOSTSERVER_AD = server.url();
        Constant.HOSTSERVER_TBATB = server.url() + "/";
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the answers still on their way reach this test's app (a loading dialog closes when its
     * answer is in, at most 3 s), then closes its screens, so nothing of it reaches the next test.
     */
    @After
    public void stopServer() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loading = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                loading |= dialog instanceof ProgressDialogView && dialog.isShowing();
            }
            if (!loading) {
                break;
            }
        }
        AppManager.getInstance().AppExit(app);
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP callbacks come back on it), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen the activity started, checked by class. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the activity starts the expected screen and builds that screen from the intent. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        final Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, found[0]).setup();
    }

    /** The app's start: the launcher screen, its permission request answered "allow", then login. */
    public ActivityController<LoginActivity> startFromLauncher() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        onScreen(welcome.get());
        idleFor(3000);
        ShadowActivity.PermissionsRequest request = shadowOf(welcome.get()).getLastRequestedPermission();
        assertNotNull("splash asks for permissions", request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ActivityController<LoginActivity> login = follow(welcome.get(), LoginActivity.class);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the splash's own permission requests, answered above
        }
        return login;
    }

    /** Called with each screen the start reaches; the start command records it. */
    protected void onScreen(Activity activity) {
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
    }
}
