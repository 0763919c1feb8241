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
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriza.android.edu.Constant;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.SelectProjectActivity;
import com.selriza.android.edu.activity.WelcomeActivity;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.server.MockServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Consumer;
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
        pointAt(MockServer.start(0));
        app = RuntimeEnvironment.getApplication();
    }

    private void pointAt(MockServer started) {
        server = started;
        Constant.HOSTSERVER = server.url();
        Constant.HOSTSERVER_AD = server.url();
        Constant.HOSTSERVER_TBATB = server.url() + "/";
    }

    /** Restarts the replacement server on a changed copy of its seed. */
    protected void reseed(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(MockServer.DEFAULT_SEED),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        pointAt(MockServer.start(0, file));
    }

    /**
     * Lets the answers still on their way reach this test's app (a loading dialog closes when its
     * answer is in, at most 3 s), then closes its screens, so nothing of it reaches the next test.
     */
    @After
    public void stopServer() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; loading() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppManager.getInstance().AppExit(app);
        server.stop();
    }

    /** True while a loading dialog is up (a modal one: the user can tap nothing behind it). */
    public static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialogView && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types the credentials on the login screen and taps login; with several trainings picks the
     * one at index project; returns the main screen once its side menu came from the server.
     */
    public static MainActivity loginAs(LoginActivity login, String user, String password, int project) {
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        Activity from = login;
        if (project >= 0) {
            SelectProjectActivity select = follow(login, SelectProjectActivity.class).get();
            chooseProject(select, project);
            from = select;
        }
        MainActivity main = follow(from, MainActivity.class).get();
        waitFor("side menu", () -> main.findViewById(1) != null);
        return main;
    }

    /** Taps a training on the project choice once its record sync (a loading dialog) is over. */
    public static void chooseProject(SelectProjectActivity select, int index) {
        waitFor("record sync", () -> !loading());
        ((ViewGroup) select.findViewById(R.id.ll_project_list)).getChildAt(index).performClick();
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
