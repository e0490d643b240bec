/*
 * Plays the box's Bluetooth protocol against Robolectric's GATT shadow. Each test starts the rig,
 * opens the box screen and lets it connect, and then alternates between reading the frame the app
 * last wrote and sending the box's answer. Frames are 12 bytes from frame(), with the command at
 * index 5 and up to six data bytes from index 6. The exchanges cover binding, the clock, reading
 * records into doses, writing a compartment's reminder as six 05 frames, and unbinding. written()
 * returns only the latest write, so each frame must be checked before the answer that triggers the
 * next one is sent.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Dose;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.db.DoseRecordDb;
import com.pelsalio.chealth.stub.Loop;
import com.framework.util.PrefsStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelsalio.chealth.stub.Pages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import framework.aid.Navigator;
import framework.android.client.AppClient;
import framework.android.ui.DlgAty;

/**
 * The medicine box over Robolectric's BluetoothGatt: the box screen connects the box, which is
 * played here frame by frame: ping, handshake, bind, clock, records; a reminder
 * saved on its compartment's page goes to the box as six 05 frames carrying its times.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxProtocolTest {

    /**
     * This address is also the PrefsStore key for the box's read position, as the record and
     * unbind tests show.
     */
    private static final String MAC = "C8:FD:19:00:00:02";
    private final DeviceRig rig = new DeviceRig();

    @After
    public void tearDown() {
        rig.stop();
    }

    /** A box frame: F0 A5 04 FF 00 cmd d0..d5. */
    private static byte[] frame(int cmd, int... data) {
        // The header is fixed and the six data bytes start at 0. Each value keeps only its low 8
        // bits, and more than six values would index past 11 and throw.
        byte[] f = {(byte) 0xF0, (byte) 0xA5, 4, (byte) 0xFF, 0, (byte) cmd, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < data.length; i++) {
            f[6 + i] = (byte) data[i];
        }
        return f;
    }

    private byte[] written() {
        // Only the last write is visible; earlier frames are overwritten by later ones.
        return shadowOf(rig.gatt).getLatestWrittenBytes();
    }

    private void saveReminder(long createAt) {
        MediRemind remind = new MediRemind(rig.uid);
        remind.setHwId(MAC);
        remind.setKitNum(1);
        Medi medi = new Medi();
        medi.setName("二甲双胍片");
        medi.setCode("6945678901235");
        remind.setMediInfo(medi);
        remind.setMediName(medi.getName());
        remind.setDosage(1.5f);
        remind.setRepeats("0,1,2,3,4,5,6");
        remind.setTime(1);
        remind.setTakeTime("08:00");
        remind.setStatus(1);
        remind.setCreateAt(createAt);
        AppClient.getInstance().getRemindDao().save(remind);
        // Waits until compartment 1's reminder can be queried, so the screen opened afterwards
        // finds it.
        Loop.until(() -> AppClient.getInstance().getRemindDao().queryByBox(MAC, 1) != null);
    }

    /** Opens the box screen for MAC; the box answers the ping and the handshake with the user's id. */
    private BoxAty openAndHandshake() throws Exception {
        Navigator.openBox(rig.main.get(), MAC);
        BoxAty box = rig.next(BoxAty.class);
        // The box can only be connected once the screen has created a GATT client for its device.
        Loop.until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().isEmpty());
        // Connected on service ffb0; the rig waits until the app has written the single ping byte
        // 0x55.
        rig.meterConnects(MAC, "ffb0", "ffb2", "ffb1", () -> written() != null && Arrays.equals(new byte[]{0x55}, written()));
        // The box echoes the ping, and the app must answer with the handshake frame, command 02
        // with no data.
        rig.send(0x55);
        assertArrayEquals(frame(0x02), written());                       // handshake
        return box;
    }

    @Test
    public void boundBoxGetsTheClockAndItsRecordsAreStored() throws Exception {
        rig.start(1);
        Calendar created = Calendar.getInstance();                       // the day before yesterday, 00:00
        created.add(Calendar.DATE, -2);
        created.set(Calendar.HOUR_OF_DAY, 0);
        created.set(Calendar.MINUTE, 0);
        saveReminder(created.getTimeInMillis() / 1000);
        openAndHandshake();

        // The user id is split into a high byte at d2 and a low byte at d3; for example, uid 300
        // gives 1 and 44. Only 16 bits fit.
        rig.send(frame(0x02, 0, 0, rig.uid >> 8, rig.uid & 0xFF));   // bound to this user
        // An END frame, command 0D, follows once the box reports this user.
        assertArrayEquals(frame(0x0D), written());                       // END
        assertTrue(AppClient.getInstance().getDeviceStore().getDevicesByType(1).get(0).getAddress().equals(MAC));

        // The box acknowledges END, and the app answers with its clock frame, command 03.
        rig.send(frame(0x0D));
        byte[] time = written();
        assertEquals(0x03, time[5]);
        Calendar gmt8 = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8:00"));
        // d0 packs the year offset from 2016 in the high nibble and the month 1 to 12 below it;
        // offset 10 and month 3 give 160 + 3 = 163. GMT+8 is used so the expected date matches the
        // app's.
        assertEquals(((gmt8.get(Calendar.YEAR) - 2016) << 4) + gmt8.get(Calendar.MONTH) + 1, time[6] & 0xFF);
        assertEquals(gmt8.get(Calendar.DATE), time[7]);

        rig.send(frame(0x03));                                           // no read position stored yet
        assertArrayEquals(frame(0x07), written());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Same date packing in d0 and day in d1. d2 holds the kit in its top 3 bits and the hour
        // in the low 5, so 1 << 5 | 8 = 40. d3 is the minute, and d4 and d5 form the record
        // position 0005.
        rig.send(frame(0x07, ((yesterday.get(Calendar.YEAR) - 2016) << 4) | (yesterday.get(Calendar.MONTH) + 1),
                yesterday.get(Calendar.DATE), 1 << 5 | 8, 10, 0x00, 0x05)); // kit 1 taken at 08:10
        // The position of the last record read is kept as the text "0005" under the box address.
        Loop.untilAdvancing(() -> "0005".equals(PrefsStore.getString(MAC, null)));
        List<Dose> doses = DoseRecordDb.openDatabase().listDueByPage(0);
        Dose taken = null;
        for (Dose d : doses) {
            // If several doses were taken, the last one in the list is checked.
            if (d.getIsDose() == 1) {
                taken = d;
            }
        }
        assertEquals("08:10", taken.getTakeHM());
        assertEquals("二甲双胍片", taken.getName());
        // the day before, created after its reminder but with no record, is a missed dose (3)
        Dose missed = doses.get(doses.size() - 1);
        assertEquals(3, missed.getIsDose());
        assertEquals("08:00", missed.getRemindTime());
        // both are sent to the server, which keeps them for this user
        Loop.until(() -> rig.server.dosesOf(rig.uid).size() == 2);
    }

    @Test
    public void unboundBoxPromptsAndOkBindsIt() throws Exception {
        rig.start(1);
        openAndHandshake();

        rig.send(frame(0x02, 0, 0, 0, 0));                               // box bound to nobody
        // The prompt is started from the application, so other started intents are skipped until
        // the dialog activity appears.
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (prompt != null && !DlgAty.class.getName().equals(prompt.getComponent().getClassName())) {
            prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        DlgAty dlg = Robolectric.buildActivity(DlgAty.class, prompt).setup().get();
        dlg.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bind frame, command 01, carries the user id bytes in the same places as the bound
        // answer.
        assertArrayEquals(frame(0x01, 0, 0, rig.uid >> 8, rig.uid & 0xFF), written());   // bind with the user id

        rig.send(frame(0x01, 0, 0, rig.uid >> 8, rig.uid & 0xFF));
        assertArrayEquals(frame(0x0D), written());
        assertTrue(com.pelsalio.chealth.ble.BleActionManager.getInstance().isMatched(1, MAC));
        // Saved under the tile's name, so the box tile now opens the box's screen.
        Loop.until(() -> DeviceConnectDb.openDatabase().existsByName("PBD1"));
        rig.tapHomeTile(0);
        assertEquals(BoxAty.class.getName(), shadowOf(rig.main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bound box's screen, once it shows the saved reminder, opens compartment 1's page. */
    private FragContainerAty compartmentOne(BoxAty box) {
        // A bound answer lets the screen go on; the activity this starts is drained so the next
        // one read is the compartment page.
        rig.send(frame(0x02, 0, 0, rig.uid >> 8, rig.uid & 0xFF));
        shadowOf(box).getNextStartedActivity();
        ExpandableListView rooms = box.findViewById(R.id.listview_room);
        Loop.until(() -> rooms.getExpandableListAdapter().getGroupCount() == 2
                && "二甲双胍片".equals(((com.pelsalio.chealth.bean.RoomGroup) rooms.getExpandableListAdapter().getGroup(0)).getMediName()));
        // Flat position 1 is group 0, because position 0 is the header.
        rooms.performItemClick(rooms, 1, 0);
        FragContainerAty page = Pages.open(shadowOf(box).getNextStartedActivity());
        return page;
    }

    @Test
    public void reminderDeletedOnItsPageClearsItsSixSlots() throws Exception {
        rig.start(1);
        saveReminder(System.currentTimeMillis() / 1000 - 86400);
        FragContainerAty page = compartmentOne(openAndHandshake());
        page.findViewById(R.id.btn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (int slot = 1; slot <= 6; slot++) {
            // A cleared slot has repeat mask 0, kit 1 with 31 in the 5-bit hour field, minute
            // 0xFF, the slot number and dosage 0xFF.
            assertArrayEquals(frame(0x05, 0, 0, 1 << 5 | 31, 0xFF, slot, 0xFF), written());
            // Each acknowledgement makes the app write the next slot; after the sixth, the page
            // finishes.
            rig.send(frame(0x05));
        }
        Loop.until(page::isFinishing);
        // Status 0 is stored for the deleted reminder locally, and the server then receives it
        // too.
        assertEquals(0, AppClient.getInstance().getRemindDao().queryByBox(MAC, 1).getStatus());
        Loop.until(() -> rig.server.remindsOf(rig.uid).get(0).getAsJsonObject().get("status").getAsInt() == 0);
    }

    @Test
    public void reminderSavedOnItsPageGoesToTheBoxAsSixFrames() throws Exception {
        rig.start(1);
        saveReminder(System.currentTimeMillis() / 1000 - 86400);
        FragContainerAty page = compartmentOne(openAndHandshake());
        ((EditText) page.findViewById(R.id.et_remark)).setText("饭后服用");
        page.findViewById(R.id.tv_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // slot 1: every day (mask 7F), kit 1 at 08:00, dosage 1.5; slots 2-6 unused
        assertArrayEquals(frame(0x05, 0x7F, 0, 1 << 5 | 8, 0, 1, 0x15), written());
        // Slots 2 to 6 are written cleared, each only after the box acknowledges the one before.
        for (int slot = 2; slot <= 6; slot++) {
            rig.send(frame(0x05));
            assertArrayEquals(frame(0x05, 0, 0, 1 << 5 | 31, 0xFF, slot, 0xFF), written());
        }
        // The acknowledgement of slot 6 completes the save and lets the page finish.
        rig.send(frame(0x05));
        Loop.until(page::isFinishing);
        assertEquals("饭后服用", AppClient.getInstance().getRemindDao().queryByBox(MAC, 1).getRemark());
        Loop.until(() -> rig.server.remindsOf(rig.uid).toString().contains("饭后服用"));
    }

    @Test
    public void settingsFindTheBoxAndUnbindIt() throws Exception {
        rig.start(1);
        BoxAty box = openAndHandshake();
        rig.send(frame(0x02, 0, 0, rig.uid >> 8, rig.uid & 0xFF));
        box.findViewById(R.id.tv_bar_right).performClick();
        FragContainerAty settings = Pages.open(shadowOf(box).getNextStartedActivity());

        // The settings row tagged 1 sends the find command 0B.
        settings.findViewById(R.id.tb_box_set).findViewWithTag(1).performClick();   // 寻找智能药盒
        assertArrayEquals(frame(0x0B), written());
        rig.send(frame(0x0B));

        settings.findViewById(R.id.btn_unbind).performClick();
        // Unbinding sends F5, and the page finishes only after the box echoes it.
        assertArrayEquals(frame(0xF5), written());
        rig.send(frame(0xF5));
        Loop.until(settings::isFinishing);
        // saved as unbound (state 2): no longer among the connected boxes
        Loop.until(() -> AppClient.getInstance().getDeviceStore().getDevicesByType(1).isEmpty());
        // Unbinding also removes the box's stored read position.
        assertEquals(null, PrefsStore.getString(MAC, null));
    }

    @Test
    public void boxOfAnotherUserNamesItsOwner() throws Exception {
        rig.start(1);
        int[] other = new int[1];
        // other works as an out parameter: addLoggedInUser puts the new user's id in other[0].
        rig.server.addLoggedInUser("13900001234", other);
        openAndHandshake();

        rig.send(frame(0x02, 0, 0, other[0] >> 8, other[0] & 0xFF));
        // The expected text carries 1234, the last digits of the other user's phone number.
        Loop.until(() -> "药盒已被其他用户(用户1234)绑定".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The owner lookup path holds the current user's id followed by the owner's id taken from
        // the frame.
        assertEquals("user/user-info/" + rig.uid + "/" + other[0], rig.server.lastCall("user/user-info").path);
        // Bound to another user, the box must not be marked as matched for this user.
        assertTrue(!com.pelsalio.chealth.ble.BleActionManager.getInstance().isMatched(1, MAC));
    }
}
