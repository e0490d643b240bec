package com.pelsalio.chealth.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bannerlayout.widget.BannerLayout;
import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.CloudBleEvent;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import framework.aid.CWHelper;

/**
 * The V2 home page. Nothing in the app creates it, so it is hosted here as the Home tab is:
 * the device strip, the ad banner and the paged health news.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMainDeviceFmV2Test {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private MainTabsTest.Host host;
    private View root;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        LoggedIn.as(server, "13800007777");
        // While the device history syncs after login the strip is not built.
        Loop.untilAdvancing(() -> !CWHelper.getInstance().isBleSyncing());
        DeviceConnectDb.openDatabase().save(new Device(4, "11:22:33:44:55:04", "YY-BP01", 1));
    }

    private void show() {
        TabMainDeviceFmV2 home = new TabMainDeviceFmV2();
        host = MainTabsTest.Host.showing(home);
        root = home.getView();
        layout();
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1200);
    }

    private Bundle opened(FragRoute route) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FragContainerAty.class.getName(), intent.getComponent().getClassName());
        assertEquals(route.getId(), intent.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        return intent.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA);
    }

    @Test
    public void theStripShowsTheKnownDevicesWithAnAddCellUntilThereAreFour() {
        show();
        RecyclerView strip = root.findViewById(R.id.list_devices);
        View more = root.findViewById(R.id.actionBar).findViewById(R.id.tv_bar_right);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(View.GONE, more.getVisibility());

        strip.getChildAt(0).performClick();
        Intent bp = shadowOf(host).getNextStartedActivity();
        assertTrue(bp.getComponent().getClassName().endsWith("BPGAty"));
        assertEquals("11:22:33:44:55:04", bp.getStringExtra("TAG_ADDRESS"));
        strip.getChildAt(1).performClick();
        opened(FragRoute.DEV_CHOOSE);

        // New connections: a Ready event of a device (codes 2 to 6, not 1) rebuilds the strip; at
        // four the add cell goes and the bar's "more" opens the chooser instead.
        for (int type = 5; type <= 7; type++) {
            DeviceConnectDb.openDatabase().save(new Device(type, "11:22:33:44:55:0" + type, "dev", 1));
        }
        EventBus.getDefault().post(new CloudBleEvent(1, ConnectionState.Ready));
        assertEquals(2, strip.getAdapter().getItemCount());
        EventBus.getDefault().post(new CloudBleEvent(4, ConnectionState.Ready));
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        opened(FragRoute.DEV_CHOOSE);
    }

    @Test
    public void bannerAndNewsComeFromTheServerAndOpenTheirPages() {
        show();
        RecyclerView news = root.findViewById(R.id.recyclerView);
        View empty = root.findViewById(R.id.empty_view);
        // No news yet: the empty view shows, and a tap on it loads page 1 again.
        Loop.until(() -> empty.getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 12; i++) {
            server.addNews("n" + i, "title " + i, "summary " + i);
        }
        empty.performClick();
        Loop.until(() -> news.getAdapter().getItemCount() == 2 + 10 + 1);
        assertEquals(View.GONE, empty.getVisibility());

        // The banner holds the ads of mall/top-index; one with an address opens it.
        BannerLayout banner = root.findViewById(R.id.view_banner);
        Loop.until(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager ads = (ViewPager) banner.getChildAt(0);
        assertEquals(3, ads.getAdapter().getCount());
        layout();
        ads.getChildAt(0).performClick();
        assertTrue(opened(FragRoute.APP_URL_SHOW).getString("CODE_URL").endsWith("shop/ad/1.html"));

        // The end of the list loads page 2 (the last two items).
        news.scrollBy(0, 100000);
        Loop.until(() -> news.getAdapter().getItemCount() == 2 + 12 + 1);
        assertTrue(server.lastCall("/json/white/applocal/mediafocus").path.contains("pageNo=2&PageSize=10"));

        news.scrollToPosition(2);
        layout();
        news.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("http://health-portal.example/news/n1", opened(FragRoute.APP_URL_SHOW).getString("CODE_URL"));

        // The partner-service cells open pages 1 and 4 of the user's address.
        Loop.until(() -> !CWHelper.getInstance().getGuahaoUrl().isEmpty());
        news.scrollToPosition(0);
        layout();
        root.findViewById(R.id.guohao2).performClick();
        assertTrue(opened(FragRoute.APP_URL_SHOW).getString("CODE_URL").endsWith("page=4"));
    }
}
