/*
 * Feeds six-byte pill-box records through the record service and checks the dose rows built from
 * them against a daily reminder for kit 1 of one box. saveRemind has to run before upload so the
 * record has a reminder slot to match. tearDown releases the shared DBHelper after each case. The
 * first case builds a record for two minutes ago and expects a taken dose at that slot, with the
 * record's last two bytes kept in preferences under the box address. The second expects an earlier
 * slot on the record's own day to be marked missed.
 */
package framework.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.framework.util.PrefsStore;
import com.framework.util.TimeUtils;
import com.pelsalio.chealth.bean.Dose;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.callback.ToggleCallback;
import com.pelsalio.chealth.db.DBHelper;
import com.pelsalio.chealth.db.DoseRecordDb;
import com.pelsalio.chealth.db.MediRemindDao;
import com.pelsalio.chealth.stub.Loop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DoseRecordUploaderTest {

    private static final String BOX = "AA:BB:CC:DD:EE:01";

    @After
    public void tearDown() {
        DBHelper.getInstance().release();
    }

    /** A daily reminder for kit 1 of the box with the given slots. */
    private static void saveRemind(String takeTime, long createAt) {
        // The reminder repeats on all seven days (0 to 6), so every day of the test has its slots.
        MediRemind remind = new MediRemind(BOX);
        remind.setKitNum(1);
        remind.setRepeats("0,1,2,3,4,5,6");
        remind.setTakeTime(takeTime);
        remind.setStatus(1);
        remind.setMediName("维生素C");
        remind.setCreateAt(createAt);
        Medi medi = new Medi();
        medi.setName("维生素C");
        medi.setCode("6902");
        remind.setMediInfo(medi);
        // Each call stores the reminder as the box's latest one for the kit.
        MediRemindDao.openDatabase().saveLatestRemind(remind);
    }

    private static void upload(byte[] record) {
        // The upload is done when onStateChanged reports true, and the caller waits on that flag.
        AtomicBoolean done = new AtomicBoolean();
        AppClient.getInstance().getRecordService().uploadRecords(Collections.singleton(record), BOX,
                new ToggleCallback() {
                    public void onSuccess() {
                    }

                    public void onStateChanged(boolean state) {
                        done.set(state);
                    }
                });
        Loop.until(done::get);
    }

    @Test
    public void boxRecordOfThisYearBecomesATakenDose() {
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.MINUTE, -2);
        // The slot text has an unpadded hour and a two-digit minute, e.g. 9:05, in the same format
        // as the 8:00 and 20:00 slots below.
        String slot = String.format("%d:%02d", taken.get(Calendar.HOUR_OF_DAY), taken.get(Calendar.MINUTE));

        // createAt is one hour before now, in seconds, so the reminder already exists at the
        // record's time.
        saveRemind(slot, TimeUtils.millisToSeconds(System.currentTimeMillis()) - 3600);

        // byte0 = (year - 2016) << 4 | month: from 2024 on the high nibble is 8 or more.
        byte[] record = {
                (byte) (((taken.get(Calendar.YEAR) - 2016) << 4) | (taken.get(Calendar.MONTH) + 1)),
                (byte) taken.get(Calendar.DAY_OF_MONTH),
                (byte) ((1 << 5) | taken.get(Calendar.HOUR_OF_DAY)),
                (byte) taken.get(Calendar.MINUTE),
                0x00, 0x05};
        // In 2024 the first byte is (8 << 4) | month, e.g. 133 for May, which Java stores as the
        // negative byte -123. The third byte is (1 << 5) | hour, giving kit 1.
        upload(record);

        // The latest dose is looked up by box and kit 1.
        Dose dose = DoseRecordDb.openDatabase().findLatest(BOX, 1, 0);
        assertNotNull(dose);
        assertEquals(TimeUtils.formatDate(TimeUtils.calendarToSeconds(taken)), dose.getTakeDate());
        assertEquals(slot, dose.getRemindTime());
        assertEquals(1, dose.getIsDose());
        // The record's last two bytes, 0x00 and 0x05, are expected back as the hex text 0005
        // stored under the box address.
        assertEquals("0005", PrefsStore.getString(BOX, ""));
    }

    @Test
    public void aRecordDaysAfterTheReminderMarksTheMissedSlotsUpToItsOwnDay() {
        Calendar created = Calendar.getInstance();
        // The reminder is created at 00:30 on 8 May 2024, two days before the record, with slots
        // at 8:00 and 20:00.
        created.set(2024, Calendar.MAY, 8, 0, 30, 0);
        saveRemind("8:00,20:00", TimeUtils.calendarToSeconds(created));

        // Kit 1 taken on 10 May 2024 at 21:00: the 8:00 slot of that day was missed.
        byte[] record = {(byte) ((8 << 4) | 5), 10, (byte) ((1 << 5) | 21), 0, 0x00, 0x06};
        // Traced: byte0 is 133, i.e. year 2016 + 8 and month 5. Byte1 is day 10. Byte2 is (1 << 5)
        // | 21, which is 53, i.e. kit 1 at hour 21, and the minute byte is 0.
        upload(record);

        Calendar day = Calendar.getInstance();
        // Noon is set only so that formatDate yields the 10 May date string.
        day.set(2024, Calendar.MAY, 10, 12, 0, 0);
        boolean missed = false;
        for (Dose dose : DoseRecordDb.openDatabase().listByDateKitRoomSince(
                TimeUtils.formatDate(TimeUtils.calendarToSeconds(day)), BOX, 1, 0)) {
            // isDose 3 is the value expected for a missed slot, against 1 for a taken dose in the
            // first case.
            missed |= dose.getRemindTime().equals("8:00") && dose.getIsDose() == 3;
        }
        assertTrue(missed);
    }
}
