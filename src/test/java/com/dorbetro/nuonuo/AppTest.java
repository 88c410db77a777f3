package com.dorbetro.nuonuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Base of the tests: the app (NuoApplication, from the manifest) runs against the stand-in server.
 * Robolectric creates the application before each test's @Before, so the server is started and the
 * brand keys brand.baseUrl / brand.webviewUrl are set once per class, before any test. Screens opened
 * with open/follow are destroyed after each test (MessageCenter keeps its handlers in a static list).
 */
@RunWith(RobolectricTestRunner.class)
// com.umeng's classes (MobclickAgent, called by every screen) have no stack map frames and fail the JVM's
// verifier; instrumented by Robolectric they get frames. All app tests must share this one configuration:
// NuoApplication loads the native CWPatByPat, which the JVM gives to one sandbox class loader only.
@Config(instrumentedPackages = "com.umeng")
public abstract class AppTest {

    protected static StandInServer server;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("standin.quiet") == null) {
            System.setProperty("standin.quiet", "true");
        }
        server = StandInServer.start(0);
        System.setProperty("brand.baseUrl", server.baseUrl());
        System.setProperty("brand.webviewUrl", server.baseUrl() + "web/");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("brand.baseUrl");
        System.clearProperty("brand.webviewUrl");
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        controllers.clear();
        idle();
    }

    /** opens the screen as the system does (create, start, resume, visible) and runs its posts */
    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        controllers.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** opens the screen that from started last; it must be of class screen */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** rebuilds the opened screen as a rotation does (its state saved, then restored); returns the new one */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T screen) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == screen) {
                c.recreate();
                idle();
                return (T) c.get();
            }
        }
        throw new AssertionError("not opened here");
    }

    /** logs in on the brand login screen as a user does; returns the home page it opens */
    protected com.dorbetro.nuonuo.newversion.activity.HomePageActivity loginToHome(String name, String pwd) {
        Activity login = open(com.dorbetro.nuonuo.newversion.activity.BrandLoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.userNameEdit)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.passwordEdit)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        waitFor("home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = follow(login, com.dorbetro.nuonuo.newversion.activity.HomePageActivity.class);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home page started for itself (its permission request)
        }
        return (com.dorbetro.nuonuo.newversion.activity.HomePageActivity) home;
    }

    /** text of the latest toast: Toast.makeText's, or the message of BasicActivity.showToast's own view */
    protected static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            android.widget.TextView m = t.getView().findViewById(R.id.message);
            if (m != null) {
                return m.getText().toString();
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** destroys the opened screens that called finish(), as the system does (they stop getting messages) */
    protected void destroyFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.destroy();
            }
        }
        idle();
    }

    /** runs what is due on the main looper */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** idles the main looper for ms of real time (replies and MQTT callbacks arrive meanwhile) */
    protected static void settle(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** advances the main looper's clock (delayed posts) */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles the main looper until condition holds, while the request runs on its worker thread against
     * the server (real time, up to 60 s).
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
