/*
 * Stores one box's state, a reminder for compartment 1 and one taken dose, and then checks the box
 * screen against it. The screen is opened the way the app does it: the intent from
 * Navigator.openBox is captured and replayed into a Robolectric activity. Each tab is found by its
 * fragment class, and its asynchronous loading is awaited with Loop.until before any assertion.
 * The stub server from ServerRule logs in the user whose id the trend page URL must carry.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.KitRoomAdapter;
import com.pelsalio.chealth.bean.Dose;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.fragment.kit.BoxTabRecordFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxTabRemindFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxTabTrendFrag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import framework.aid.Navigator;
import framework.android.client.AppClient;

/**
 * The box screen opened for a box: the reminders tab shows its compartments from the stored
 * reminders, the records tab the stored doses, the trend tab the statistics page of the person the
 * server names; a compartment tap opens its reminder editing and the right action the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxAtyTest {

    /**
     * The reminder, the dose and the opened screen are all keyed by this address, which the screen
     * exposes as box.address.
     */
    private static final String MAC = "C8:FD:19:00:00:01";
    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Field initialisers run in order, so rule exists when its server is read here.
     */
    private final HealthServer server = rule.server;

    /**
     * The array order gives tab positions 0 reminders, 1 records and 2 trend, as used by tab() and
     * selectItem.
     */
    private static final Class<?>[] TABS = {BoxTabRemindFrag.class, BoxTabRecordFrag.class, BoxTabTrendFrag.class};

    private static Fragment tab(BoxAty box, int i) {
        // Only top-level fragments are searched, and the first instance of the class wins.
        // Throwing instead of returning null makes a missing tab fail with its index.
        for (Fragment f : box.getSupportFragmentManager().getFragments()) {
            if (TABS[i].isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("tab " + i + " not created");
    }

    @Test
    public void boxScreenShowsRemindersRecordsAndTrend() {
        User user = LoggedIn.as(server, "13600136000");
        long now = System.currentTimeMillis() / 1000;
        MediRemind remind = new MediRemind(user.getId());
        remind.setHwId(MAC);
        remind.setKitNum(1);
        Medi medi = new Medi();   // a reminder carries its medicine as the name page picked it
        medi.setName("阿莫西林胶囊");
        medi.setCode("6901234567892");
        remind.setMediInfo(medi);
        remind.setMediName(medi.getName());
        remind.setDosage(2f);
        // Repeats cover day indexes 0 to 6. Together with two take times, this gives the
        // compartment two child rows.
        remind.setRepeats("0,1,2,3,4,5,6");
        remind.setTime(2);
        remind.setTakeTime("08:00,20:00");
        remind.setStatus(1);
        // Created two days earlier, in seconds like now.
        remind.setCreateAt(now - 2 * 86400);
        AppClient.getInstance().getRemindDao().save(remind);
        Dose dose = new Dose(MAC, 1, "阿莫西林胶囊", 2f, "6901234567892");
        dose.setTakeTime(now - 3600);
        dose.setIsDose(1);
        AppClient.getInstance().getDoseDao().saveDose(dose);

        // A started activity to launch from; its started intents are recorded, not run.
        FragContainerAty from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        Navigator.openBox(from, MAC);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BoxAty.class.getName(), intent.getComponent().getClassName());
        BoxAty box = Robolectric.buildActivity(BoxAty.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAC, box.address);

        ExpandableListView rooms = tab(box, 0).getView().findViewById(R.id.listview_room);
        KitRoomAdapter adapter = (KitRoomAdapter) rooms.getExpandableListAdapter();
        // The group data arrives after the screen's posted loading, so it is awaited before any
        // view is built.
        Loop.until(() -> "阿莫西林胶囊".equals(adapter.getGroup(0).getMediName()));
        View group = adapter.getGroupView(0, true, null, rooms);
        assertEquals("阿莫西林胶囊", ((TextView) group.findViewById(R.id.tv_medi_name)).getText().toString());
        // Two children come from "08:00,20:00"; child 1 holds the second time.
        assertEquals(2, adapter.getChildrenCount(0));
        View slot = adapter.getChildView(0, 1, true, null, rooms);
        assertEquals("20:00", ((TextView) slot.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("未设置", ((TextView) adapter.getGroupView(1, true, null, rooms).findViewById(R.id.tv_medi_name)).getText().toString());

        // The expandable list counts a header at flat position 0, so position 1 is group 0.
        rooms.performItemClick(group, 1, 0);   // position 0 is the header
        Intent edit = shadowOf(box).getNextStartedActivity();
        assertEquals(FragRoute.BOX_MEDI_TAKE_SET.getId(), edit.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
        Bundle args = edit.getBundleExtra(FragContainerAty.EXTRA_BUNDLE_DATA);
        // The edit page gets the compartment number and the serialised reminder, which includes
        // the medicine name.
        assertEquals(1, args.getInt("CODE_BOX"));
        assertTrue(args.getString("CODE_DATA").contains("阿莫西林胶囊"));

        box.tabHelper.selectItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView records = tab(box, 1).getView().findViewById(R.id.listView);
        Loop.until(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        assertEquals("阿莫西林胶囊", ((Dose) records.getAdapter().getItem(0)).getName());

        box.tabHelper.selectItem(2, false);
        WebView trend = tab(box, 2).getView().findViewById(R.id.wv_detail);
        Loop.until(() -> shadowOf(trend).getLastLoadedUrl() != null);
        // The trend URL ends with the logged-in user's id as parameter c.
        assertTrue(shadowOf(trend).getLastLoadedUrl().endsWith("&c=" + user.getId()));

        // The right bar action opens the box settings route, not another tab.
        box.findViewById(R.id.tv_bar_right).performClick();
        Intent settings = shadowOf(box).getNextStartedActivity();
        assertEquals(FragRoute.BOX_MEDI_INFO_SET.getId(), settings.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));
    }
}
