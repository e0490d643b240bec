/*
 * Runs the remote-login path end to end. A user logged in through LoggedIn is replaced by a second
 * login of the same phone on the stub server. The settings screen's update-check row then sends a
 * request, and the test captures the started RemoteLoginActivity intent. It then builds the screen
 * from that intent and checks that back leaves it open and logged in, while its OK button logs
 * out, finishes it and starts a screen with Main_type 4.
 */
package framework.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import framework.aid.CWHelper;

/** A login of the same phone elsewhere: the next request gets 1100 and the remote-login screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoginActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    @Test
    public void aReplacedSessionLeadsToTheRemoteLoginScreen() {
        LoggedIn.as(server, "13600136000");
        server.addLoggedInUser("13600136000", null);   // the same phone logs in on another phone

        // Any request now: the settings' update check.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The list is bound only after the main looper idles; findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The row at adapter position 5 is clicked, and the test waits for the system/check-v
        // request it expects that click to send.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Loop.until(() -> server.lastCall("system/check-v") != null);
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns, so the polled intent is kept in
        // started and not read a second time.
        Loop.untilAdvancing(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        Intent next = started.get();
        assertEquals(RemoteLoginActivity.class.getName(), next.getComponent().getClassName());

        RemoteLoginActivity screen = Robolectric.buildActivity(RemoteLoginActivity.class, next).setup().get();
        // Back is expected to be ignored: the screen stays open and the user is still logged in.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertTrue(CWHelper.getInstance().isLoggedIn());
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(CWHelper.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
        Intent main = shadowOf(screen).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check instead of passing silently.
        assertEquals(4, main.getIntExtra("Main_type", -1));
    }
}
