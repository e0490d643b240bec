/*
 * Checks the intents that Navigator and LaunchHelper start, using a FragContainerAty set up by
 * Robolectric. next() takes each started intent off the shadow's queue in turn, so each check
 * reads the intent from the call just made. Covered are the main screen with and without a type,
 * the login and device screens, and a web link that no app can open.
 */
package framework.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    private static final String MAIN = MainActivity.class.getName();

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh activity and an
     * empty queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(FragContainerAty.class).setup().get();

    /**
     * Takes the next started intent off the shadow's queue; it returns null when nothing was
     * started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openMainAddsTheTypeOnlyWhenGiven() {
        Navigator.openMain(activity);
        Intent plain = next();
        assertEquals(MAIN, plain.getComponent().getClassName());
        assertFalse(plain.hasExtra(Navigator.MAIN_TYPE));

        // LaunchHelper.startApp also opens the main screen.
        LaunchHelper.startApp(activity);
        assertEquals(MAIN, next().getComponent().getClassName());

        Navigator.openMainWithType(activity, 4);
        // The default -1 only appears if the extra is missing, so reading 4 proves the type was
        // passed.
        assertEquals(4, next().getIntExtra(Navigator.MAIN_TYPE, -1));
    }

    @Test
    public void loginAndDeviceScreens() {
        Navigator.openLogin(activity);
        Intent login = next();
        assertEquals(FragContainerAty.class.getName(), login.getComponent().getClassName());
        // Login is not a separate activity: it is FragContainerAty, with the LOGIN_PHONE route id
        // in EXTRA_SIMPLE_PAGE.
        assertEquals(FragRoute.LOGIN_PHONE.getId(), login.getIntExtra(FragContainerAty.EXTRA_SIMPLE_PAGE, -1));

        Navigator.openBox(activity, "AA:BB");
        Intent box = next();
        // BoxAty is named by class name string, and the device address goes along in the
        // TAG_ADDRESS extra.
        assertEquals("com.pelsalio.chealth.ui.activity.BoxAty", box.getComponent().getClassName());
        assertEquals("AA:BB", box.getStringExtra(Navigator.TAG_ADDRESS));
    }

    @Test
    public void aPageNoAppCanShowGivesAToast() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, and Navigator turns that into the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        Navigator.openWebPage(activity, "nothing://here");
        assertEquals("无法浏览此网页", ShadowToast.getTextOfLatestToast());
        // Nothing is queued, because the start failed.
        assertNull(next());
    }
}
