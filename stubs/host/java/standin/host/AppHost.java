// The run command's host: starts the stand-in server, points the app at it (brand.baseUrl / brand.webviewUrl),
// starts the app under Robolectric from its launcher activity, follows the screens it opens, and shows the
// screen that stays: its class and visible texts on stdout, a picture in target/screen.png (-Dhost.screen=FILE).
// Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// com.umeng: its class files have no stack map frames; Robolectric instruments them, which adds frames
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.umeng")
public class AppHost {

    private static StandInServer server;

    /** Before the app starts: the server, and the brand keys that point the app at it */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(Integer.getInteger("standin.port", 0));
        System.setProperty("brand.baseUrl", server.baseUrl());
        System.setProperty("brand.webviewUrl", server.baseUrl() + "web/");
        System.out.println("stand-in server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        // start each screen the way the system would, until one opens no other
        List<Activity> started = new ArrayList<>();
        Intent next = launch;
        while (next != null && started.size() < 20) {
            Activity activity = start(next);
            started.add(activity);
            System.out.println("started " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            next = shadowOf(activity).getNextStartedActivity();
        }
        // a short while for replies of requests the screen made
        settle(2000);

        Activity shown = null;
        for (int i = started.size() - 1; i >= 0 && shown == null; i--) {
            if (!started.get(i).isFinishing()) {
                shown = started.get(i);
            }
        }
        if (shown == null) {
            System.out.println("every screen finished");
            return;
        }
        System.out.println("screen: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        printTexts(decor, "  ");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("host.screen", "target/screen.png"));
        writePng(decor, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** builds, creates, starts, resumes and shows the screen of the intent, then lets its posts run */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // screens that move on after a delay (the welcome screen waits 1 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    /** idles the main looper for ms of real time, so replies from the server thread get delivered */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void writePng(View decor, File file) throws Exception {
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
