/*
 * Checks that the Application Robolectric builds from the manifest ran its onCreate in full. The
 * test reads the shared instance, the preferences store, the CWHelper state, the five AppClient
 * managers and DAOs, and the connectivity receiver registered on the application.
 */
package framework.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.framework.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import framework.android.client.AppClient;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startRunsTheWholeOnCreate() {
        // Robolectric created the Application the manifest names and ran its onCreate.
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Drains the main looper so that work posted during onCreate has run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app, AppContext.getInstance());

        // PrefsStore is open on c_health.pref, CWHelper and AppClient are initialised.
        PrefsStore.putBoolean("First_App", false);
        // A value written through PrefsStore is read back from the "c_health.pref" file, so
        // PrefsStore is shown to be backed by that preferences file.
        assertEquals(false, app.getSharedPreferences("c_health.pref", 0).getBoolean("First_App", true));
        // In a fresh run the URL is still empty, which shows CWHelper is already usable before any
        // login.
        assertEquals("", CWHelper.getInstance().getGuahaoUrl());

        // AppClient created its five uploaders and registered the network watcher.
        AppClient client = AppClient.getInstance();
        assertNotNull(client.getRemindManager());
        assertNotNull(client.getBleManager());
        assertNotNull(client.getRecordManager());
        assertNotNull(client.getBpDao());
        assertNotNull(client.getBcDataDao());
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // The receiver is matched by its simple class name and by the CONNECTIVITY_ACTION
            // action in its filter, since the class itself is not referenced here.
            if (w.broadcastReceiver.getClass().getSimpleName().equals("ConnectivityReceiver")
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                registered = true;
            }
        }
        assertTrue(registered);
    }
}
