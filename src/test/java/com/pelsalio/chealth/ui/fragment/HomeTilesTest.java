/*
 * Tests the home tab's device tiles while a user is logged in. The home fragment is hosted in
 * MainTabsTest.Host with Bluetooth LE reported as supported and the adapter on. It is laid out at
 * a fixed size so the recycler creates its tile views. The tests tap tiles by child index and
 * check the activity each tap starts: a request to enable Bluetooth, a meter screen for a device
 * saved in DeviceConnectDb, the connect page for a device type with none saved, or the profile.
 */
package com.pelsalio.chealth.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home tab's device tiles, logged in: Bluetooth off, a known device, an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private MainTabsTest.Host host;
    private RecyclerView tiles;

    @Before
    public void setUp() throws Exception {
        // Reporting the Bluetooth LE feature as present lets the tiles go on to their Bluetooth
        // checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The adapter is on by default for every test, and one test turns it off.
        BluetoothAdapter.getDefaultAdapter().enable();
        LoggedIn.as(server, "13800005555");
        TabMainHomeFragment home = new TabMainHomeFragment();
        host = MainTabsTest.Host.showing(home);
        View root = home.getView();
        // Without this measure and layout the recycler has no children, and getChildAt would
        // return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        tiles = root.findViewById(R.id.dev_recyclerView);
        // Logged in, the report area shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.main_medical_report_view).getVisibility());
    }

    private Intent tap(int tile) {
        tiles.getChildAt(tile).performClick();
        // Idling runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void withBluetoothOffATileAsksToTurnItOn() {
        // The adapter is turned off after setup, so only this test sees it off.
        BluetoothAdapter.getDefaultAdapter().disable();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, tap(4).getAction());
    }

    @Test
    public void aKnownMeterOpensItsScreenAndAnUnknownOneItsScanPage() {
        // The saved device has type 4, the same index as the tile tapped next, and its address is
        // expected to come back in TAG_ADDRESS.
        DeviceConnectDb.openDatabase().save(new Device(4, "11:22:33:44:55:04", "YY-BP01", 1));
        Intent bp = tap(4);
        assertTrue(bp.getComponent().getClassName().endsWith("BPGAty"));
        assertEquals("11:22:33:44:55:04", bp.getStringExtra("TAG_ADDRESS"));

        // Tile 6 has no saved device, so it opens the connect page.
        Intent scan = tap(6);
        assertEquals(FragContainerAty.class.getName(), scan.getComponent().getClassName());
        assertEquals(FragRoute.DEV_CONNECT.getId(), scan.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        // The connect page gets the Bluetooth type 2 under Ble_type in its argument bundle.
        assertEquals(2, scan.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getInt("Ble_type"));

        // The scale needs a height and a birthday first: without them the profile opens.
        assertTrue(tap(1).getComponent().getClassName().endsWith("UserInfoActivity"));
    }
}
