/*
 * Builds a UITableView with five TextView rows, renders it and checks that its first child holds
 * one row per item in the order added. A click on a row's itemContainer is expected to report that
 * row's index. After clear(), a plain string item and another render(), the same container holds
 * one row, whose click reports index 0.
 */
package com.framework.widget.tableview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The address form: five view rows in the order added, and a tap on a row reports its index (2 opens the city picker). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UITableViewTest {

    @Test
    public void rowsInOrderAndClickGivesIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UITableView table = new UITableView(activity);
        // Starts at -1 so an unreported click is told apart from index 0.
        final int[] clicked = {-1};
        table.setClickListener(index -> clicked[0] = index);
        String[] titles = {"收货人", "手机号码", "所在地区", "详细地址", "邮政编码"};
        for (String title : titles) {
            TextView view = new TextView(activity);
            view.setText(title);
            table.addItem(new ViewItem(view));
        }
        table.render();

        ViewGroup container = (ViewGroup) table.getChildAt(0);
        assertEquals(5, container.getChildCount());
        // The test clicks the row's itemContainer, whose first child is the TextView it was given,
        // here the third title.
        ViewGroup third = container.getChildAt(2).findViewById(R.id.itemContainer);
        assertEquals("所在地区", ((TextView) third.getChildAt(0)).getText().toString());
        third.performClick();
        assertEquals(2, clicked[0]);

        table.clear();
        table.addItem("关于");
        table.render();
        assertEquals(1, container.getChildCount());
        // For a string item the row view itself is clicked and the index still comes through.
        container.getChildAt(0).performClick();
        assertEquals(0, clicked[0]);
    }
}
