/*
 * Robolectric tests of WsActivity, the scale screen, with the scale simulated by MeterRig. The
 * scale is heard as "Chipsea-BLE", connects over FFF0, receives the user's profile packet on FFF2
 * and then sends two measurement frames. The tests cover reaching the screen from the tips page,
 * the profile packet's layout and checksum, the eight tiles and their grading colours, the upload
 * to the stub server, and the history row. One test also checks what pressing back and then
 * tapping the home tile do once the scale is known. measure() begins by calling connect(), so
 * tests call one or the other.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.framework.widget.DataView;
import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.pelsalio.chealth.stub.Loop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import framework.aid.CWHelper;
import framework.android.client.AppClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scale screen, its device played over FFF0 (notify FFF1, write FFF2). */
@RunWith(RobolectricTestRunner.class)
public class WsActivityTest {
    static final String MAC = "AA:BB:CC:DD:EE:05";
    @Rule
    public final MeterRig rig = new MeterRig();

    /**
     * Bottom texts of the visible ws_data tiles in on-screen order; in the expected list, index 1
     * is BMI and index 3 is visceral fat.
     */
    private List<String> tiles() {
        List<String> out = new ArrayList<>();
        for (View v : rig.visible(R.id.ws_data)) {
            out.add(((DataView) v).getBottomText());
        }
        return out;
    }

    /**
     * Bottom colour of one visible tile, indexed as in tiles().
     */
    private int colour(int tile) {
        return ((DataView) rig.visible(R.id.ws_data).get(tile)).getBottomColor();
    }

    private void connect() {
        rig.open(WsActivity.class);
        rig.hear(MAC, "Chipsea-BLE");
        // The connection counts as done once the device store holds a device of type 5, the same
        // type the tips page is opened with.
        rig.meterConnects(MAC, "fff0", "fff1", "fff2",
                () -> !AppClient.getInstance().getDeviceStore().getDevicesByType(5).isEmpty());
    }

    /** Weight 75.0 and fat 25.0 (20 bytes), then water, muscle, BMR, visceral fat, bone (15). */
    private void measure() {
        connect();
        // The 20-byte first frame stays zero except for the four bytes set below.
        int[] first = new int[20];
        first[3] = 0x12;
        first[15] = 0x02;
        first[16] = 0xEE;
        first[18] = 250;
        rig.send(first);
        rig.send(0, 0, 0, 0x12, 0, 0x02, 0x26, 0x01, 0x90, 0x38, 0xA4, 0, 80, 25, 0);
        // Both frames have been handled once eight tiles are visible and the first no longer shows
        // the 0.0 placeholder.
        Loop.until(() -> tiles().size() == 8 && !tiles().get(0).equals("0.0"));
    }

    @Test
    public void theBluetoothTipsPageOpensItWithTwoTabs() {
        // The tips page of type 5 scans for the scale and opens the screen when it is heard.
        BluetoothTipsActivity tips = Robolectric.buildActivity(BluetoothTipsActivity.class,
                new Intent().putExtra(BluetoothTipsActivity.EXTRA_TYPE, 5)).setup().get();
        rig.hear(MAC, "Chipsea-BLE");
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(WsActivity.class.getName(), next.getComponent().getClassName());
        // The rig's screen is replaced with one built from the intent the tips page started, so
        // rig.title() and rig.tabs() read that screen.
        rig.screen = Robolectric.buildActivity(WsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("体脂秤", rig.title());
        assertEquals(Arrays.asList("测量", "记录"), rig.tabs());
    }

    @Test
    public void theProfileIsWrittenAndTheTwoFramesGiveEightGradedValues() {
        connect();
        // The user's profile packet (170 cm, 60 kg) went to FFF2.
        byte[] profile = shadowOf(rig.gatt).getLatestWrittenBytes();
        assertEquals(20, profile.length);
        // Java bytes are signed, so each byte is masked with 0xFF before it is compared with an
        // unsigned value.
        assertEquals(0xCA, profile[0] & 0xFF);
        assertEquals((byte) rig.uid, profile[14]);
        assertEquals(170, profile[16] & 0xFF);
        // Bytes 17 and 18 form one value, high byte first: 0x02 and 0x58 give 2 * 256 + 88 = 600.
        assertEquals(600, (profile[17] & 0xFF) << 8 | profile[18] & 0xFF);
        // Checksum: bytes 1 to 18 are summed as unsigned values, and byte 19 must equal the low
        // byte of that sum, which the (byte) cast keeps.
        int sum = 0;
        for (int i = 1; i < 19; i++) {
            sum += profile[i] & 0xFF;
        }
        assertEquals((byte) sum, profile[19]);
        measure();
        assertEquals(Arrays.asList("75.0", "26.0", "25.0", "8.0", "40.0", "2.5", "55.0", "1450.0"), tiles());
        // Graded: BMI 26.0 is high, visceral fat 8 is normal.
        assertEquals(ContextCompat.getColor(rig.screen.get(), R.color.ws_data_high), colour(1));
        assertEquals(ContextCompat.getColor(rig.screen.get(), R.color.ws_data_normal), colour(3));
    }

    @Test
    public void theFullResultIsUploaded() {
        measure();
        Loop.until(() -> rig.server.meters.recordsOf(rig.uid, "tizhicheng").size() == 1);
        JsonObject up = rig.server.meters.recordsOf(rig.uid, "tizhicheng").get(0).getAsJsonObject();
        assertEquals(75.0, up.get("tizhong").getAsDouble(), 0.01);
        assertEquals(26.0, up.get("bmi").getAsDouble(), 0.01);
        assertEquals(1450.0, up.get("jichudaixielv").getAsDouble(), 0.01);
    }

    @Test
    public void backWhileConnectedEndsTheMeasuringAndTheScaleTileFindsTheScale() {
        connect();
        rig.screen.get().onBackPressed();
        // Drives the rest of the screen's lifecycle and clears rig.screen so the rig no longer
        // refers to the destroyed activity.
        rig.screen.pause().stop().destroy();
        rig.screen = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BluetoothClient.getInstance().isConnected());
        // The scale was saved under the tile's name, so the tile opens its screen, not the scan page.
        User user = CWHelper.getInstance().getUser();
        user.setBorn(631152000L);
        CWHelper.getInstance().updateUser(user);
        // Tile 1 must now start WsActivity directly, as read from the main activity's shadow.
        rig.tapHomeTile(1);
        assertEquals(WsActivity.class.getName(), shadowOf(rig.main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryTabShowsTheEightValues() {
        // The record is seeded on the stub server before the screen opens, so the history tab has
        // exactly one row; that row ends with the eight values in this key order.
        rig.server.meters.add(rig.uid, "tizhicheng", MeterRig.record(1700000000L, "tizhong", "75", "bmi", "25.9",
                "zhifanglv", "25", "neizangzhifanglv", "8", "jiroubilie", "40", "guzhong", "2.5", "shuifenbilie", "55",
                "jichudaixielv", "1450"));
        rig.open(WsActivity.class);
        rig.tab(1);
        Loop.until(() -> rig.rows().size() == 1);
        assertTrue(rig.rows().get(0), rig.rows().get(0).endsWith("|75|25.9|25|8|40|2.5|55|1450"));
    }
}
