/*
 * Drives the meter screen under Robolectric. Before every test, open() starts the rig with a
 * stored device, taps home tile 6 to open the screen, and waits until the meter has connected over
 * the given service and characteristics. Readings are pushed as 13-int records through the rig.
 * The tests then check the shown value, type, unit and grade, the saved history rows and what the
 * stub server received. Helpers walk the view and fragment trees to reach tab pages, pickers and
 * table cells created inside nested fragments. The main looper is idled after clicks that post
 * work, and Loop.until waits for database and server effects that arrive later.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.db.BenecheckHistoryDb;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The BeneCheck screen, opened by the Home tile of the meter the user has. */
@RunWith(RobolectricTestRunner.class)
public class BeneCheckAtyTest {
    /**
     * Address under which open() registers the meter and through which the connect step reaches
     * it.
     */
    static final String MAC = "AA:BB:CC:DD:EE:02";
    /**
     * The rig supplies the stub server (rig.server), the logged-in user id (rig.uid) and the meter
     * link; close() stops it after every test.
     */
    private final DeviceRig rig = new DeviceRig();
    private BeneCheckAty bc;

    /** A 13-byte meter record: type 'A' glucose, 'a' cholesterol, 'Q' uric acid; SFLOAT at [10..11]. */
    static int[] record(char type, int lo, int hi) {
        // Only indices 1, 10 and 11 are set and every other byte stays 0, so a test varies just
        // the type code point and the two value bytes.
        return new int[]{0, type, 0, 0, 0, 0, 0, 0, 0, 0, lo, hi, 0};
    }

    @Before
    public void open() throws Exception {
        rig.start(2, MAC, "BeneCheck", 2);
        rig.tapHomeTile(6);
        // next() returns the activity the tile tap started, so it must come after tapHomeTile.
        bc = rig.next(BeneCheckAty.class);
        // The lambda is the condition meterConnects waits on, so every test begins with a screen
        // that already reports the meter connected.
        rig.meterConnects(MAC, "1808", "2a18", "2a34", () -> text(bc, R.id.tv_connect_status).equals("设备已连接"));
    }

    @After
    public void close() {
        rig.stop();
    }

    /**
     * The cast is unchecked: an id bound to a view that is not a TextView throws
     * ClassCastException, and an id absent from the layout throws NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so work posted by clicks and results only runs, and
        // shows in the views, after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int i) {
        ((ViewGroup) bc.findViewById(R.id.tabmain_indicator)).getChildAt(i).performClick();
        // Tab selection posts its page switch, so the idle is needed before any page of tab i is
        // looked up.
        idle();
    }

    private static void ok(int pickerId, int value) {
        // Works on the most recent dialog, so it must be called right after the click that opened
        // the wheel dialog; it sets the wheel and then confirms with the OK button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(pickerId)).setValue(value);
        d.findViewById(R.id.dlg_btn_ok).performClick();
        idle();
    }

    private static View tagged(View v, int pos) {
        // Matches only a view that carries the Integer tag pos and also has a click listener, so a
        // label sharing the tag is skipped. The search is depth-first and the first hit wins; with
        // no hit it returns null, and the caller's performClick would throw.
        if (Integer.valueOf(pos).equals(v.getTag()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), pos);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<Fragment> all() {
        List<Fragment> out = new ArrayList<>();
        // getFragments lists only top-level fragments; collect also descends into child managers
        // so that pages nested inside tab fragments are included.
        collect(bc.getSupportFragmentManager().getFragments(), out);
        return out;
    }

    private static void collect(List<Fragment> from, List<Fragment> out) {
        for (Fragment f : from) {
            out.add(f);
            // A fragment without a host is not attached, and asking it for its child manager
            // throws, so only attached fragments are descended into.
            if (f.getHost() != null) {
                collect(f.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** The view of the tab page made for TabFragmentType id type (which the page gets as CODE_TYPE). */
    private <T extends View> T inPage(int type, int id) {
        for (Fragment f : all()) {
            View found = f.getView() == null ? null : f.getView().findViewById(id);
            // Several pages share layout ids such as listView, so both the view and the CODE_TYPE
            // argument must match. The -1 default rules out fragments without that argument, and
            // the first match in collection order wins.
            if (found != null && f.getArguments() != null && f.getArguments().getInt("CODE_TYPE", -1) == type) {
                // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the
                // caller's assignment.
                return (T) found;
            }
        }
        return null;
    }

    private ViewPager pagerOf(String page) {
        for (Fragment f : all()) {
            // Matches on the simple class name; if that fragment has no view yet, getView()
            // returns null and the next line throws.
            if (f.getClass().getSimpleName().equals(page)) {
                // This content_frame is the fragment's own inner pager, not the activity-level
                // pager with the same id read in the first test.
                return f.getView().findViewById(R.id.content_frame);
            }
        }
        return null;
    }

    @Test
    public void threeTabsAndASaveOpensTheRecordsTab() {
        assertEquals("百捷生化分析仪", text(bc, R.id.tv_bar_title));
        assertEquals(3, ((ViewGroup) bc.findViewById(R.id.tabmain_indicator)).getChildCount());
        rig.send(record('A', 0x38, 0xC0));
        bc.findViewById(R.id.btn_bc_save).performClick();
        idle();
        // After a save the activity pager sits on item 1; with three tabs counted from 0, that is
        // the second tab.
        assertEquals(1, ((ViewPager) bc.findViewById(R.id.content_frame)).getCurrentItem());
    }

    @Test
    public void and_p6_12_eachRecordShowsValueUnitAndLevelAndIsSavedAndUploaded() {
        rig.send(record('A', 0x38, 0xC0));
        assertEquals("5.6", text(bc, R.id.tv_bc_num));
        assertEquals("血糖", text(bc, R.id.tv_bc_type));
        assertEquals("mmol/L", text(bc, R.id.tv_bc_data));
        assertEquals("正常", text(bc, R.id.tv_bc_status));
        bc.findViewById(R.id.btn_bc_save).performClick();
        // The button stays disabled after a save, so one reading cannot be saved twice. The later
        // saves show that a new record enables it again.
        assertTrue(!bc.findViewById(R.id.btn_bc_save).isEnabled());
        rig.send(record('a', 0xF4, 0xB1));
        assertEquals("5.00", text(bc, R.id.tv_bc_num));
        assertEquals("总胆固醇", text(bc, R.id.tv_bc_type));
        bc.findViewById(R.id.btn_bc_save).performClick();
        // uric acid 0.40 mmol/L: high for this user, a woman (above 0.36; a man's limit is 0.43)
        rig.send(record('Q', 0x28, 0xB0));
        assertEquals("0.40", text(bc, R.id.tv_bc_num));
        assertEquals("偏高", text(bc, R.id.tv_bc_status));
        bc.findViewById(R.id.btn_bc_save).performClick();

        // The first argument of listPage selects the type: 12 is the uric acid code used by the
        // hand-entry page, and 10 gives the glucose row asserted next. The test waits on the last
        // of the three saves.
        Loop.until(() -> BenecheckHistoryDb.openDatabase().listPage(12, 0).size() == 1);
        assertEquals("5.6", BenecheckHistoryDb.openDatabase().listPage(10, 0).get(0).getData());
        // A take time of 1 matches the take-time test, where list position 0 is checked by default
        // and picking position 1 stores 2.
        assertEquals(1, BenecheckHistoryDb.openDatabase().listPage(10, 0).get(0).getTimeType());
        // each save uploads what is newer than the last upload of its type (a quick second save
        // may send a reading again before the first answer moves the mark)
        Loop.until(() -> rig.server.measurementsOf(rig.uid, "three/xuetang").size() >= 1
                && rig.server.measurementsOf(rig.uid, "three/d").size() >= 1
                && rig.server.measurementsOf(rig.uid, "three/n").size() >= 1);
        // The server keeps "5.0" for the screen's "5.00" and "0.4" for "0.40"; each path under
        // three/ holds one measurement type.
        assertEquals("5.0", rig.server.measurementsOf(rig.uid, "three/d").get(0).getAsJsonObject().get("data").getAsString());
        assertEquals("0.4", rig.server.measurementsOf(rig.uid, "three/n").get(0).getAsJsonObject().get("data").getAsString());
    }

    @Test
    public void theTakeTimePageShowsTheCurrentChoiceAndReturnsTheNewOne() {
        rig.send(record('A', 0x38, 0xC0));
        bc.findViewById(R.id.tv_take_time).performClick();
        // The page is started for a result, and the test builds it itself from the captured
        // intent.
        Intent asked = shadowOf(bc).getNextStartedActivityForResult().intent;
        FragContainerAty page = Pages.open(asked);
        ListView list = page.findViewById(R.id.listView);
        // The seven choices load after the page is created, so the count is awaited rather than
        // read at once.
        Loop.until(() -> list.getCount() == 7);
        assertEquals(0, list.getCheckedItemPosition());
        // The click sets the page's result intent with EDIT_VALUE; receiveResult then hands it to
        // the screen as if the page had returned.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("早餐后", shadowOf(page).getResultIntent().getStringExtra("EDIT_VALUE"));
        shadowOf(bc).receiveResult(asked, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        idle();
        assertEquals("早餐后", text(bc, R.id.tv_take_time));
        bc.findViewById(R.id.btn_bc_save).performClick();
        Loop.until(() -> BenecheckHistoryDb.openDatabase().listPage(10, 0).size() == 1);
        assertEquals(2, BenecheckHistoryDb.openDatabase().listPage(10, 0).get(0).getTimeType());
    }

    @Test
    public void aHandEnteredUricAcidIsGradedAndSavedAtTheChosenDayAndTime() {
        bc.findViewById(R.id.btn_intput_hand).performClick();
        idle();
        // Wheel value 2 selects the page whose CODE_TYPE, asserted next, is 12.
        ok(R.id.dlg_wheel_first, 2);
        Intent asked = shadowOf(bc).getNextStartedActivity();
        assertEquals(12, asked.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA).getInt("CODE_TYPE"));
        FragContainerAty page = Pages.open(asked);
        assertEquals("尿酸", text(page, R.id.tv_bar_title));
        View table = page.findViewById(R.id.tb_hand_data);

        // Table cells are reached by tag: 0 opens the date dialog, 1 the hour and minute wheels, 2
        // the value page.
        tagged(table, 0).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dlg_date_picker)).updateDate(2026, Calendar.MARCH, 5);
        d.findViewById(R.id.dlg_btn_ok).performClick();
        tagged(table, 1).performClick();
        idle();
        Dialog t = ShadowDialog.getLatestDialog();
        ((NumberPicker) t.findViewById(R.id.dlg_wheel_first)).setValue(8);
        // Minute 30 goes in the second wheel; ok() then confirms the dialog that already holds
        // hour 8.
        ok(R.id.dlg_wheel_second, 30);
        tagged(table, 2).performClick();
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        // The value page's result is replayed with "0.5", so no real edit page runs.
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("EDIT_VALUE", "0.5"));
        idle();
        assertEquals("偏高", text(page, R.id.tv_bc_status));

        // The right bar action saves the entry and finishes the page, as the last assertion
        // checks.
        page.findViewById(R.id.tv_bar_right).performClick();
        Loop.until(() -> BenecheckHistoryDb.openDatabase().listPage(12, 0).size() == 1);
        BcData saved = BenecheckHistoryDb.openDatabase().listPage(12, 0).get(0);
        Calendar day = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the expectation built from day, hour and
        // minute is exact. The stored create time is in seconds, hence the division by 1000 below.
        day.clear();
        day.set(2026, Calendar.MARCH, 5, 8, 30);
        assertEquals(day.getTimeInMillis() / 1000, saved.getCreate());
        // An exp value of 1 goes with the high grade shown for 0.5.
        assertEquals(1, saved.getDataExp());
        assertTrue(page.isFinishing());
    }

    @Test
    public void recordsListPerTypeAndASaveSelectsItsTab() {
        rig.send(record('Q', 0x28, 0xB0));
        bc.findViewById(R.id.btn_bc_save).performClick();
        idle();
        ListView ua = inPage(12, R.id.listView);
        Loop.until(() -> ua.getAdapter() != null && ua.getAdapter().getCount() >= 1);
        View row = ua.getAdapter().getView(0, null, ua);
        // A row joins the stored value and its unit into one text.
        assertEquals("0.4 mmol/L", ((TextView) row.findViewById(R.id.tv_bc_data)).getText().toString());
        assertEquals("偏高", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The records tab's inner pager is on item 2, the page of the type just saved, not the
        // first page.
        assertEquals(2, pagerOf("BcTabRecordFrag").getCurrentItem());
    }

    @Test
    public void theTrendPagesLoadTheirTypeOfTheUser() {
        tab(2);
        // Code 13 is the page opened first on the trend tab, and its URL names the glucose trend.
        WebView glu = inPage(13, R.id.wv_detail);
        String url = shadowOf(glu).getLastLoadedUrl();
        assertTrue(url, url.contains("trend/xuetang.html?"));
        assertTrue(url, url.contains("uid=" + rig.uid));
        // Paging without animation still posts the page creation, hence the idle before the
        // search.
        pagerOf("BcTabTrendFrag").setCurrentItem(1, false);
        idle();
        boolean found = false;
        for (Fragment f : all()) {
            WebView web = f.getView() == null ? null : f.getView().findViewById(R.id.wv_detail);
            // Every fragment is scanned, and |= keeps any hit. String.valueOf turns a null URL
            // into "null" so contains() cannot throw.
            found |= web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("trend/danguchun.html?");
        }
        assertTrue(found);
    }
}
