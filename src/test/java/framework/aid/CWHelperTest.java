/*
 * Runs login against the stub server the way the phone-login screen does, then checks what
 * CWHelper syncs and clears. requestCode and login each wrap an asynchronous API call and block,
 * through Loop.until, until a callback fires. The first test goes from a failed login to a
 * successful one, the sync of data the server already holds, an immediate upload of a new reading,
 * and logout. The second test stores a session without logging in, then expects a connectivity
 * broadcast to confirm it with the server and start the same syncs.
 */
package framework.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.framework.util.PrefsStore;
import com.google.gson.JsonObject;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.db.MediRemindDao;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import framework.android.client.AppClient;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class CWHelperTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    /** What LoginPhoneFm does: AppClient.login, and on success CWHelper.saveUser. */
    private User login(String phone, String code) {
        // Holds whichever callback fires first, either the User or the ErrorResult, so a single
        // non-null check ends the wait in both cases.
        AtomicReference<Object> out = new AtomicReference<>();
        AppClient.getInstance().login(phone, code, new ResponseCallback<User>() {
            public void onSuccess(User user) {
                CWHelper.getInstance().saveUser(user);
                out.set(user);
            }

            public void onError(ErrorResult error) {
                out.set(error);
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        });
        Loop.until(() -> out.get() != null);
        // Gives null on an error, so a failed login can be checked with assertNull.
        return out.get() instanceof User ? (User) out.get() : null;
    }

    private void requestCode(String phone) {
        AtomicReference<Object> out = new AtomicReference<>();
        // The code must be requested before login, because the server's codeFor gives the code it
        // issued for that phone.
        com.pelsalio.chealth.api.HealthApi.getInstance().requestSmsCode(phone, 7, null,
                new ResponseCallback<com.pelsalio.chealth.bean.ApiStatus>() {
                    public void onSuccess(com.pelsalio.chealth.bean.ApiStatus s) {
                        out.set(s);
                    }

                    public void onError(ErrorResult error) {
                        out.set(error);
                    }

                    public void onStart() {
                    }

                    public void onFinish() {
                    }
                });
        Loop.until(() -> out.get() != null);
    }

    @Test
    public void loginSavesTheUserAndSyncsWhatTheServerHolds() {
        CWHelper helper = CWHelper.getInstance();
        assertFalse(helper.isLoggedIn());
        assertNull(helper.getUser());
        // With no user saved, getHeight returns 170 as its default.
        assertEquals(170f, helper.getHeight(), 0f);

        requestCode("13900000001");
        // "wrong" does not match the issued code, so the server rejects it and no user is saved.
        assertNull(login("13900000001", "wrong"));
        assertFalse(helper.isLoggedIn());

        // The server already holds a reminder of this user (made on another phone).
        int[] uid = new int[1];
        // uid is an out parameter: the server writes the new account's id into uid[0].
        server.addLoggedInUser("13900000001", uid);
        JsonObject remind = new JsonObject();
        remind.addProperty("hw_id", "AA:BB:CC:DD:EE:FF");
        remind.addProperty("name", 1);
        remind.addProperty("medicine_name", "阿司匹林");
        JsonObject medi = new JsonObject();
        medi.addProperty("name", "阿司匹林");
        medi.addProperty("code", "6901");
        remind.add("medicine_info", medi);
        remind.addProperty("create_at", 1700000000L);
        remind.addProperty("repeats", "1,2,3");
        remind.addProperty("time", "8:00");
        remind.addProperty("status", 1);
        // The reminder is placed on the server before login, so it can only reach the local
        // database through the sync that login starts.
        server.remindsOf(uid[0]).add(remind);

        requestCode("13900000001");
        User user = login("13900000001", server.codeFor("13900000001"));
        assertEquals(uid[0], user.getId());
        assertTrue(helper.isLoggedIn());
        // The stub server uses the account id as the session id, so the two match as strings.
        assertEquals(String.valueOf(uid[0]), helper.getSessionId());
        assertEquals(user.getNickName(), helper.getUser().getNickName());

        // onLoggedIn: reminders, devices, records and the URL are fetched once and flagged.
        Loop.until(() -> helper.isRemindSynced() && !helper.getGuahaoUrl().isEmpty());
        assertTrue(PrefsStore.getBoolean("KIT_REMIND", false));
        assertEquals("阿司匹林", MediRemindDao.openDatabase().queryLatestRemind("AA:BB:CC:DD:EE:FF", 1).getMediName());
        assertTrue(helper.getGuahaoUrl().endsWith("uid=" + uid[0]));
        // The URL is also stored under URL_GUAHAO, so it is still there after a restart.
        assertEquals(helper.getGuahaoUrl(), PrefsStore.getString("URL_GUAHAO", ""));
        // The BLE and record sync flags are waited for apart from the reminder and the URL,
        // through untilAdvancing.
        Loop.untilAdvancing(() -> helper.isBleSynced() && helper.isRecordSynced());

        // A reading saved while online is uploaded at once and the cursor moves on.
        BcData glu = new BcData("6.1", 10, 0, 1);
        AppClient.getInstance().getBcDataDao().insert(glu);
        // Inserting through the DAO while logged in sends the reading to the three/xuetang
        // endpoint without any other call.
        Loop.until(() -> server.measurementsOf(uid[0], "three/xuetang").size() == 1);
        // The GLU_RECORD_UPLOAD cursor becomes the uploaded reading's creation time, so later
        // uploads begin after it.
        Loop.until(() -> AppClient.getInstance().getLong("GLU_RECORD_UPLOAD") == glu.getCreate());

        helper.logout();
        assertFalse(helper.isLoggedIn());
        assertNull(helper.getUser());
        // Logout also resets the reminder flag and the URL, so the next login syncs again.
        assertFalse(PrefsStore.getBoolean("KIT_REMIND", true));
        assertEquals("", helper.getGuahaoUrl());
    }

    @Test
    public void networkChangeVerifiesAStoredSession() {
        int[] uid = new int[1];
        // The server already counts this account as logged in and returns its session id.
        String sid = server.addLoggedInUser("13900000002", uid);
        User user = new User();
        user.setId(uid[0]);
        user.setSessionId(sid);
        user.setAvatar("");
        user.setRealName("");
        user.setNickName("老用户");
        user.setHt("180");
        user.setWt("70");
        CWHelper.getInstance().saveUser(user);
        // Saving a user only stores it; isLoggedIn stays false until the session has been
        // verified.
        assertFalse(CWHelper.getInstance().isLoggedIn());

        // The connectivity broadcast reaches the receiver that AppContext registered, and it
        // checks the stored session with user/is-login.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Loop.until(() -> CWHelper.getInstance().isLoggedIn());
        // The check sends the stored session in the Session-ID header.
        assertEquals(sid, server.lastCall("user/is-login").header("Session-ID"));
        // The height now comes from the saved user's ht of "180" and no longer from the 170
        // default.
        assertEquals(180f, CWHelper.getInstance().getHeight(), 0f);
        CWHelper helper = CWHelper.getInstance();
        Loop.untilAdvancing(() -> helper.isRemindSynced() && helper.isBleSynced() && helper.isRecordSynced()
                && !helper.getGuahaoUrl().isEmpty());
        // Logs out at the end, leaving the helper logged out, just as the first test does.
        helper.logout();
    }
}
