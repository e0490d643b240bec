/*
 * Checks that ActivityStackManager tracks created activities and drops finished ones. Robolectric
 * builds real FragContainerAty instances, and findActivity and the finish calls are checked
 * against them. Every test starts by clearing the stack, so screens left over from another test
 * cannot answer findActivity.
 */
package framework.aid;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelsalio.chealth.ui.activity.FragContainerAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    @Before
    public void emptyStack() {
        ActivityStackManager.getInstance().finishAllActivities();
    }

    @Test
    public void aFinishedScreenLeavesTheStack() {
        ActivityController<FragContainerAty> first = Robolectric.buildActivity(FragContainerAty.class).setup();
        // Going through setup() alone adds the activity to the stack, and findActivity returns
        // that same instance.
        assertSame(first.get(), ActivityStackManager.findActivity(FragContainerAty.class));

        first.get().finish();
        // Calling finish alone is not enough here: the test also drives pause, stop and destroy
        // before it expects the stack to be empty.
        first.pause().stop().destroy();
        assertNull(ActivityStackManager.findActivity(FragContainerAty.class));
    }

    @Test
    public void finishAllClosesEveryScreen() {
        FragContainerAty a = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        FragContainerAty b = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        // Both activities are the same class, and finishActivity(Class) finishes at least the
        // first one created, a.
        ActivityStackManager.getInstance().finishActivity(FragContainerAty.class);
        assertTrue(a.isFinishing());

        ActivityStackManager.getInstance().finishAllActivities();
        assertTrue(b.isFinishing());
        // After finishAllActivities, b is finishing and no activity of the class can be found any
        // more.
        assertNull(ActivityStackManager.findActivity(FragContainerAty.class));
    }
}
