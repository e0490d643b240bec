/*
 * Checks the user's device-connection history against the rule's stub server, for one account
 * registered there in setUp. One case puts a device on the server before login and expects
 * DeviceConnectDb to hold it once the helper's BLE-sync flag is polled. Another binds a device
 * through the BLE API and expects both a local row and an upload. The third calls listSince and
 * listByTypeConnected directly on the database. Each case logs in through LoggedIn before touching
 * the history.
 */
package framework.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.db.DeviceConnectDb;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import framework.aid.CWHelper;

/** Device history: downloaded at login, each connection saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BleHistoryUploaderTest {

    private static final String PHONE = "13800007777";
    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Field initializers run in declaration order, so rule must be declared above this line; here
     * both fields refer to the same stub server.
     */
    private final HealthServer server = rule.server;
    private int uid;

    @Before
    public void setUp() throws Exception {
        // addLoggedInUser writes the new user's id into the first slot of this one-element array,
        // which is then kept as uid.
        int[] id = new int[1];
        server.addLoggedInUser(PHONE, id);
        uid = id[0];
    }

    @Test
    public void theServersHistoryComesDownAtLogin() {
        // A server-side device record with type 2 and status 1, and a create time in seconds set
        // one minute in the past.
        JsonObject d = new JsonObject();
        d.addProperty("address", "11:22:33:44:55:02");
        d.addProperty("name", "BeneCheck");
        d.addProperty("type", 2);
        d.addProperty("status", 1);
        d.addProperty("create", System.currentTimeMillis() / 1000 - 60);
        server.devicesOf(uid).add(d);

        LoggedIn.as(server, PHONE);
        // The BLE-sync flag is polled before the database is read, so the assertions below follow
        // the download.
        Loop.untilAdvancing(CWHelper.getInstance()::isBleSynced);
        assertEquals("11:22:33:44:55:02", DeviceConnectDb.openDatabase().findAddressByName("BeneCheck"));
        // listByTypeConnected(2) is expected to count the one status-1 device of type 2.
        assertEquals(1, DeviceConnectDb.openDatabase().listByTypeConnected(2).size());
    }

    @Test
    public void aConnectedDeviceIsSavedAndUploaded() {
        LoggedIn.as(server, PHONE);
        AtomicBoolean saved = new AtomicBoolean();
        // Judging by the unbound case below, the last constructor argument is the status, here 1,
        // for a device of type 4.
        AppClient.getInstance().getBleApi().bindDevice(new Device(4, "11:22:33:44:55:04", "YY-BP01", 1),
                new OperationCallback() {
                    public void onSuccess() {
                        saved.set(true);
                    }

                    public void onError(int code, String message) {
                    }
                });
        // The local row is checked as soon as onSuccess fires, while the server's copy is awaited
        // on a separate condition.
        Loop.until(saved::get);
        assertTrue(DeviceConnectDb.openDatabase().existsByName("YY-BP01"));
        Loop.until(() -> server.devicesOf(uid).size() == 1);
        assertEquals("YY-BP01", server.devicesOf(uid).get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void historySinceATimeHoldsOnlyLaterConnections() {
        LoggedIn.as(server, PHONE);
        DeviceConnectDb db = DeviceConnectDb.openDatabase();
        db.save(new Device(2, "11:22:33:44:55:02", "BeneCheck", 1));
        // Times are in seconds, so a since-time five seconds after now leaves out the row saved
        // just before.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(1, db.listSince(0).size());
        assertEquals(0, db.listSince(now + 5).size());
        // Status 2 (unbound) rows are history but not a connected device of the type.
        db.save(new Device(2, "11:22:33:44:55:02", "BeneCheck", 2));
        assertEquals(0, db.listByTypeConnected(2).size());
        // A second save of the same device leaves listSince at one row rather than adding a second
        // one.
        assertEquals(1, db.listSince(0).size());
    }
}
