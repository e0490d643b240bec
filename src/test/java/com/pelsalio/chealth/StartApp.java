/*
 * Runs the app's launch path headless. Class setup starts a HealthServer and passes the result of
 * its start() in the chealth.api system property. The test then resolves the launcher activity
 * from the manifest and walks the chain of activities. For each it builds the activity with its
 * intent, idles the main looper, saves a PNG named by step number, runs a second of looper time
 * and takes the next started intent in the app's package. The guide starts nothing by itself, so
 * throughTheGuide pages it and taps start. The walk ends when no activity of the app is started or
 * after ten screens.
 */
package com.pelsalio.chealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelsalio.chealth.ble.CloudBleService;
import com.pelsalio.chealth.stub.HealthServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric the way a phone does, with the server stand-in as its
 * server: the launcher's intent to the activity the manifest names, then each activity the app
 * starts, a screenshot of each in target/screens/. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static HealthServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        // Set in @BeforeClass, before the test builds any activity.
        System.setProperty("chealth.api", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone: it has Bluetooth LE, and a bindService to the app's CloudBleService reaches it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The binder comes from this created service's onBind, and the shadow hands it to
        // bindService calls for that component.
        CloudBleService service = Robolectric.buildService(CloudBleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudBleService.class),
                service.onBind(new Intent(app, CloudBleService.class)));

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match, and it throws if the package declares no launcher
        // activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(next, 0).get(0);
        // The flags match what a launcher adds when it starts an app.
        next.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // n numbers the screenshot files and caps the walk at ten screens if screens keep starting
        // each other.
        for (int n = 1; next != null && n <= 10; n++) {
            // The class named in the started intent is loaded and checked to be an Activity, then
            // built with that same intent so its extras reach the new screen.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(activity, n + "-" + cls.getSimpleName());
            // One second of looper time lets delayed posts run, so activities started from a timer
            // are recorded before the lookup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = nextOwnScreen(app);
            // The guide is the only dead end handled, and any other screen that starts nothing
            // ends the loop.
            if (next == null && activity.getClass().getSimpleName().equals("GuideActivity")) {
                next = throughTheGuide(activity);
            }
        }
    }

    /** The guide waits for the user: they page to its end and tap its start button. */
    private Intent throughTheGuide(Activity guide) throws Exception {
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // false skips the paging animation, so the last page is current at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The file name assumes the guide is the second screen.
        screenshot(guide, "2-GuideActivity-last-page");
        System.out.println("user: taps the start button on the guide's last page");
        guide.findViewById(R.id.btn_app_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextOwnScreen(RuntimeEnvironment.getApplication());
    }

    /** The next activity the app started that is its own; the system's screens are only named. */
    private static Intent nextOwnScreen(Application app) {
        // getNextStartedActivity removes each intent as it returns it, so system intents ahead of
        // the app's own are consumed and logged and a later call does not see them again.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as implicit system actions, fall through and are
            // logged by action.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                return i;
            }
            System.out.println("system screen: " + i.getAction());
        }
        return null;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero width, which createBitmap rejects, so it
        // is measured and laid out at the display size first.
        if (root.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // mkdirs creates target/screens on the first shot, and later shots find it already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
