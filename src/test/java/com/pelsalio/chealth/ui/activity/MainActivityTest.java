/*
 * Tests MainActivity's four tabs, the Navigator.MAIN_TYPE extra delivered to a running screen
 * through newIntent, its start-up checks on location and permissions, and the double back that
 * closes it. Every test builds the screen with bindCloudBleService, which makes the package
 * manager report Bluetooth LE and hands bindService a real CloudBleService binder. The @After hook
 * tears the controller down. DeviceRig calls the same static helper, so the device screens' tests
 * start from this main screen too.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.CloudBleService;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;

import framework.aid.CWHelper;
import framework.aid.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The main screen: four tabs, Main_type intents, double back to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start(); stays null when a test does not get that far, which close() checks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ViewPager pages;
    private ViewGroup tabs;

    private void start() {
        controller = bindCloudBleService().setup();
        main = controller.get();
        pages = main.findViewById(R.id.content_frame);
        tabs = main.findViewById(R.id.tabmain_indicator);
    }

    /** The phone has Bluetooth LE, and the screen's bindService reaches a running CloudBleService. */
    public static ActivityController<MainActivity> bindCloudBleService() {
        Application app = RuntimeEnvironment.getApplication();
        // The feature is set before the activity is built, so the screen sees Bluetooth LE from
        // its first lifecycle call.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The service is created first because its binder has to be registered before the activity
        // binds.
        CloudBleService service = Robolectric.buildService(CloudBleService.class).create().get();
        // From here on a bindService for the CloudBleService component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudBleService.class),
                service.onBind(new Intent(app, CloudBleService.class)));
        // Returned unbuilt so callers choose when to call setup().
        return Robolectric.buildActivity(MainActivity.class);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTapOnATabShowsItsPage() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, tabs.getChildCount());
        assertEquals(0, pages.getCurrentItem());
        // The tabs are clicked out of order, so every click moves the pager to a different page.
        for (int i : new int[]{3, 1, 2, 0}) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pages.getCurrentItem());
            assertTrue(tabs.getChildAt(i).isSelected());
        }
    }

    @Test
    public void mainTypeIntentsSelectTabsAndOpenTheOrderList() {
        start();
        // newIntent delivers the extra to the screen that is already running; type 1 selects tab
        // 2, and type 2 selects tab 3 and starts the order list.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(Navigator.MAIN_TYPE, 1));
        assertEquals(2, pages.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());

        controller.newIntent(new Intent(main, MainActivity.class).putExtra(Navigator.MAIN_TYPE, 2));
        assertEquals(3, pages.getCurrentItem());
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(FragRoute.MALL_ORDER_LIST.getId(), orders.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
    }

    @Test
    public void mainTypeFourRefreshesTheTabsAfterLogin() throws Exception {
        HealthServer server = new HealthServer();
        System.setProperty("chealth.api", server.start());
        try {
            start();
            // Tab 3 is shown before the login, so finding the name afterwards shows the page was
            // refreshed by MAIN_TYPE 4.
            tabs.getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            LoggedIn.as(server, "13800001234");
            controller.newIntent(new Intent(main, MainActivity.class).putExtra(Navigator.MAIN_TYPE, 4));
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> found = new ArrayList<>();
            // The text looked for ends in the last four digits of the number logged in.
            pages.findViewsWithText(found, "用户1234", View.FIND_VIEWS_WITH_TEXT);
            assertFalse(found.isEmpty());
        } finally {
            // CWHelper keeps the session across tests, so logging out here stops it from reaching
            // later tests even when an assertion fails.
            CWHelper.getInstance().logout();
            System.clearProperty("chealth.api");
            server.stop();
        }
    }

    @Test
    public void withLocationOffTheMainScreenAsksToTurnItOn() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is turned off before start(), so the screen's start-up check sees it off.
        shadowOf(lm).setLocationEnabled(false);
        start();
        assertEquals("您的Android版本在7.0以上，扫描需要打开位置信息", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(Settings.ACTION_LOCATION_SOURCE_SETTINGS).getAction());
    }

    /**
     * Drains the application's queue of started activities until one has the action; the intents
     * skipped on the way are consumed, and null comes back when none matches.
     */
    private static Intent started(String action) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !action.equals(i.getAction())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i;
    }

    @Test
    public void aDeniedPermissionLeadsToTheAppsSettings() {
        start();
        // The permission request is read only after the looper has idled.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION"), Arrays.asList(asked.requestedPermissions));
        // One denial for each permission asked, in the same order.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Pressing the dialog's positive button leads to the app's details page, addressed by a
        // package: URI.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.pelsalio.chealth", settings.getDataString());
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeaves() {
        start();
        // The looper is not advanced between the two presses, so the second one comes well within
        // the two seconds.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
