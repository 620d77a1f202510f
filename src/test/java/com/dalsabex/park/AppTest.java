/*
 * Base for the app's Robolectric tests: each test gets a fresh BackendServer and app preferences
 * that point at it, and the helpers drive the app as a user would. boot, openMain, openUserCenter
 * and openSettings each build on the one before. Every step that waits for the app's HTTP answers
 * goes through waitFor, which advances the main looper so that callbacks posted from background
 * threads run.
 */
package com.dalsabex.park;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dalsabex.park.activity.BootActivity;
import com.dalsabex.park.activity.MainActivity;
import com.dalsabex.park.activity.SettingActivity;
import com.dalsabex.park.activity.UserCenter;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.server.BackendServer;
import com.dalsabex.uparking.AppState;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the app's tests: a fresh backend stand-in on a free loopback port for each test, the app's own
 * debug-server preferences pointed at it (as DebugSettingActivity writes them), and helpers that run the
 * main looper while the app's HTTP answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The backend stand-in's seeded user (stubs/data/server.json). */
    protected static final String PHONE = "13800000000";
    /**
     * Plaintext; logIn encrypts it before passing it to LoginManager.
     */
    protected static final String PASSWORD = "123456";

    protected BackendServer server;
    protected GlobalApplication app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which is read back below through getPort.
        server = BackendServer.start(0);
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The device's SD card (Robolectric reports none unless told); AppPaths reads it once per run.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppState is a process-wide singleton; each test is a fresh process.
        Field instance = AppState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null instance means no AppState is carried over from an earlier test.
        instance.set(null, null);
        // Written before any activity is built, so BootActivity finds the debug server on its
        // first read. BootTest empties the IP afterwards to see debug mode switched off.
        PreferenceUtils.putInt(app, "PREF_DEBUG_MODE", 1);
        PreferenceUtils.putString(app, "PREF_IP_USED_IN_DEBUG", "127.0.0.1");
        PreferenceUtils.putString(app, "PREF_PORT_USED_IN_DEBUG", String.valueOf(server.getPort()));
        PreferenceUtils.putBoolean(app, "PREF_HTTPS_USED_IN_DEBUG", false);
    }

    @After
    public void stopServer() {
        // Stops this test's server so the next test's fresh server shares no state with it.
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time, while idleFor advances the looper's own clock by 50 ms
        // a round. With the 20 ms sleep, 3 s of looper time takes 60 rounds and at least 1.2 s of
        // real time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                // An exception thrown by the condition ends the wait as an AssertionError rather
                // than a retry.
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only when the deadline passes without the condition ever holding.
        fail("condition not met in 10 s");
    }

    /** Starts the app from its launcher activity and returns the intent it hands on to. */
    protected Intent boot() {
        // setup drives the activity through create, start and resume; the one-element array lets
        // the callback hand the intent out.
        final ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(boot.get()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Logs in through the app's LoginManager, as the login screen does (boot first). */
    protected void logIn(String phone, String password) {
        // Completion is detected by polling app.isLoggedIn through waitFor, not through the third
        // argument, which is null here.
        new LoginManager(app, app).login(phone, HexXorCipher.encryptToHex(password.getBytes()), null);
        waitFor(() -> app.isLoggedIn());
    }

    /** Boots as a returning user does (the guide already seen) and opens the map home. */
    protected MainActivity openMain() {
        // MainActivity stores 1.0 when it is launched (see BootTest), so with this value stored
        // boot hands on to MainActivity instead of the guide. launch casts without a check, so
        // landing on another screen fails with ClassCastException.
        PreferenceUtils.putString(app, "PREF_APP_VERSION", "1.0");
        return launch(boot());
    }

    /** From the map home, logged in first when a phone is given: the user centre. */
    protected UserCenter openUserCenter(String phone, String password) {
        MainActivity main = openMain();
        if (phone != null) {
            logIn(phone, password);
        }
        // The click handler is called directly, with no view.
        main.enterUserCenter(null);
        return follow(main);
    }

    /** From the map home: user centre, then settings. */
    protected SettingActivity openSettings() {
        UserCenter center = openUserCenter(null, null);
        // Same direct call with a null view; the user centre here was opened logged out.
        center.enterSetting(null);
        return follow(center);
    }

    /** Installs an app on the device, as a phone that has it would. */
    protected void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Robolectric's package manager then reports the package as installed; BillDetailTest
        // relies on this for Alipay's package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Types into a text field of the screen, as the keyboard does. */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        // Throws NullPointerException when the screen has no view with that id.
        screen.findViewById(id).performClick();
    }

    /** The step that the screen's pager shows. */
    protected static int page(Activity screen) {
        return ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Starts the activity that an activity of the app has just asked for. */
    protected static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a second follow from the same screen sees
        // the next intent, or fails on null.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that an intent of the app names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        assertNotNull(intent);
        try {
            // The class comes from the intent's component, so the intent must be explicit; an
            // implicit intent has no component and fails with NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup brings the activity to resumed and visible before it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
