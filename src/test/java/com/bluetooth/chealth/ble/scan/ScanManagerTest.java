/*
 * Tests the ScanManager instance on results that Radio.hear plays. One test checks that several
 * filters let a result through when any one of them matches. One checks that a report delay groups
 * results into batches. One checks that first-match and match-lost settings give one found and one
 * lost report per device. The callback writes each result as "callbackType address name" and each
 * batch as "batch" followed by the addresses.
 */
package com.bluetooth.chealth.ble.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.ParcelUuid;

import com.pelsalio.chealth.stub.Radio;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The platform scanner plays the devices; ScanManager filters, batches and tracks found/lost. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanManagerTest {

    static final String BC = "11:22:33:44:55:01";
    static final String BP = "11:22:33:44:55:02";
    static final String OTHER = "11:22:33:44:55:03";

    private BluetoothAdapter adapter;
    private final List<String> events = new ArrayList<>();
    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // With default settings results arrive as callbackType 1. The first-match test shows 2
            // for found and 4 for lost.
            events.add(callbackType + " " + result.getDevice().getAddress() + " " + result.getScanRecord().getDeviceName());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            StringBuilder sb = new StringBuilder("batch");
            for (ScanResult r : results) {
                sb.append(' ').append(r.getDevice().getAddress());
            }
            events.add(sb.toString());
        }
    };

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
    }

    @After
    public void tearDown() {
        // Stops the scan with the same callback, so a scan started in one test does not keep
        // filling events in the next.
        ScanManager.getInstance().stopScan(callback);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anyFilterByNameOrServiceUuidLetsAResultThrough() {
        // The name filter is lowercase "benecheck" yet admits "BeneCheck", so name matching here
        // ignores case. YY-BP01 passes by the FFF0 UUID, and Other at 0xFFE0 matches neither
        // filter.
        List<ScanFilter> filters = Arrays.asList(
                new ScanFilter.Builder().setDeviceName("benecheck").build(),
                new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb")).build());
        ScanManager.getInstance().startScan(filters, new ScanSettings.ScanSettingsBuilder().build(), callback);

        Radio.hear(BC, "BeneCheck", 0x1808);
        Radio.hear(BP, "YY-BP01", 0xFFF0);
        Radio.hear(OTHER, "Other", 0xFFE0);
        idle(0);

        assertEquals(Arrays.asList("1 " + BC + " BeneCheck", "1 " + BP + " YY-BP01"), events);
    }

    @Test
    public void batchesHoldEachDeviceOncePerReportDelay() {
        ScanManager.getInstance().startScan(null,
                new ScanSettings.ScanSettingsBuilder().setReportDelay(1000).build(), callback);

        // With a 1000 ms delay, BC heard twice and BP once before 500 ms give no event yet. At
        // 1000 ms one batch lists BC once and then BP. BP heard again then yields a second batch
        // holding only BP at 2000 ms.
        Radio.hear(BC, "BeneCheck", 0x1808);
        Radio.hear(BC, "BeneCheck", 0x1808);
        Radio.hear(BP, "YY-BP01", 0xFFF0);
        idle(500);
        assertEquals(0, events.size());

        idle(500);
        Radio.hear(BP, "YY-BP01", 0xFFF0);
        idle(1000);
        assertEquals(Arrays.asList("batch " + BC + " " + BP, "batch " + BP), events);
    }

    @Test
    public void firstMatchIsFoundOnceAndSilenceMeansLost() {
        ScanSettings settings = new ScanSettings.ScanSettingsBuilder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH | ScanSettings.CALLBACK_TYPE_MATCH_LOST)
                .setReportAll(false)
                .setMatchLostTimeout(2000, 1000)
                .build();
        ScanManager.getInstance().startScan(null, settings, callback);

        Radio.hear(BC, "BeneCheck", 0x1808);
        idle(1000);
        // This second hearing of BC adds no new found event, since the expected list holds a
        // single "2" line per device.
        Radio.hear(BC, "BeneCheck", 0x1808);
        Radio.hear(BP, "YY-BP01", 0xFFF0);
        idle(1500);
        assertEquals(Arrays.asList("2 " + BC + " BeneCheck", "2 " + BP + " YY-BP01"), events);

        // Both were last heard at 1 s; the checks run each second, and at 4 s they are 3 s old.
        idle(2000);
        assertEquals(4, events.size());
        // Compared as sets, so the two lost reports may come in either order.
        assertEquals(new HashSet<>(Arrays.asList("4 " + BC + " BeneCheck", "4 " + BP + " YY-BP01")),
                new HashSet<>(events.subList(2, 4)));
    }
}
