/*
 * Sends HealthApi requests to the rule's stub server and checks both what goes out and how replies
 * and Volley errors become ErrorResult codes. into() builds a callback that stores either the
 * parsed response or the ErrorResult in one AtomicReference. Each case waits for a non-null value
 * and then casts it to the type it expects. Logged-in cases first save a User carrying the
 * server's session id through CWHelper, and the test expects that id in the Session-ID header.
 * toErrorResult is also called directly on hand-built Volley errors.
 */
package framework.android.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import framework.aid.CWHelper;
import framework.android.ui.RemoteLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    /**
     * onStart and onFinish are left empty, so only the single result reaches the caller.
     */
    private static <T> ResponseCallback<T> into(AtomicReference<Object> out) {
        return new ResponseCallback<T>() {
            public void onSuccess(T response) {
                out.set(response);
            }

            public void onError(ErrorResult error) {
                out.set(error);
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        };
    }

    @Test
    public void requestGoesOutWithTheAppHeadersAndParsesTheBean() {
        int[] uid = new int[1];
        // addLoggedInUser returns the session id and writes the user id into uid[0].
        String sid = server.addLoggedInUser("13800000001", uid);
        User user = new User();
        user.setId(uid[0]);
        user.setSessionId(sid);
        user.setAvatar("");
        user.setRealName("");
        user.setNickName("n");
        user.setHt("");
        user.setWt("");
        CWHelper.getInstance().saveUser(user);

        AtomicReference<Object> out = new AtomicReference<>();
        // The body is a JSON array passed as a string, and the explicit type argument tells into
        // to expect an ApiStatus.
        HealthApi.getInstance().uploadGlucose("[{\"data\":\"5.6\"}]", NetworkHelperTest.<ApiStatus>into(out));
        Loop.until(() -> out.get() != null);

        assertTrue(((ApiStatus) out.get()).isSuccess());
        // lastCall finds the most recent request by its path.
        HealthServer.Call call = server.lastCall("three/xuetang");
        assertEquals("POST", call.method);
        assertEquals("android", call.header("app"));
        assertEquals("c-health", call.header("type"));
        assertEquals("1", call.header("v"));
        assertEquals(sid, call.header("Session-ID"));
        // startsWith allows a charset parameter after the JSON media type.
        assertTrue(call.header("Content-Type").startsWith("application/json"));
        // The server is expected to have stored exactly one glucose measurement for this user
        // under the same path.
        assertEquals(1, server.measurementsOf(uid[0], "three/xuetang").size());
    }

    @Test
    public void serverErrorBodyGivesItsCodeAndNoSessionSendsNoHeader() {
        AtomicReference<Object> out = new AtomicReference<>();
        // No user is saved in this case, so the stub replies with error code 1002 and the callback
        // receives an ErrorResult.
        HealthApi.getInstance().checkLogin(null, NetworkHelperTest.<String>into(out));
        Loop.until(() -> out.get() != null);

        ErrorResult error = (ErrorResult) out.get();
        assertEquals(1002, error.getErrorCode());
        assertEquals("未登录", error.getErrorMessage());
        // Without a session, the header is absent rather than sent empty.
        assertNull(server.lastCall("user/is-login").header("Session-ID"));
    }

    @Test
    public void code1100OpensTheRemoteLoginScreen() {
        // Registering the same phone twice gives a second session; the client keeps the first one,
        // which the server then answers with 1100.
        String oldSid = server.addLoggedInUser("13800000002", null);
        server.addLoggedInUser("13800000002", null); // the same user logs in on another phone
        User user = new User();
        user.setSessionId(oldSid);
        user.setAvatar("");
        user.setRealName("");
        user.setNickName("");
        user.setHt("");
        user.setWt("");
        CWHelper.getInstance().saveUser(user);

        AtomicReference<Object> out = new AtomicReference<>();
        HealthApi.getInstance().checkLogin(null, NetworkHelperTest.<String>into(out));
        Loop.until(() -> out.get() != null);
        assertEquals(1100, ((ErrorResult) out.get()).getErrorCode());

        // idleFor runs the main-looper tasks due within 250 ms, so a delayed start of the screen
        // has happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds a Volley response with a status, a UTF-8 body and a JSON content type, for
     * ServerError to carry.
     */
    private static NetworkResponse response(int status, String body) {
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
    }

    @Test
    public void volleyErrorsMapToTheAppsCodes() {
        // Timeout maps to 3, auth failure to 5, no connection to 6, any other network error to 2
        // and a parse error to 7. In Volley, NoConnectionError extends NetworkError, so getting 6
        // and not 2 depends on the subclass being checked first.
        assertEquals(3, NetworkHelper.toErrorResult(new TimeoutError()).getErrorCode());
        assertEquals(5, NetworkHelper.toErrorResult(new AuthFailureError()).getErrorCode());
        assertEquals(6, NetworkHelper.toErrorResult(new NoConnectionError()).getErrorCode());
        assertEquals(2, NetworkHelper.toErrorResult(new NetworkError()).getErrorCode());
        assertEquals(7, NetworkHelper.toErrorResult(new ParseError()).getErrorCode());
        // A 404 is expected to give 4, while a 500 whose body is not JSON gives 8.
        assertEquals(4, NetworkHelper.toErrorResult(new ServerError(response(404, "{}"))).getErrorCode());
        assertEquals(8, NetworkHelper.toErrorResult(new ServerError(response(500, "<html>"))).getErrorCode());
        // A 500 with an error_code/error_message JSON body takes both its code and its message
        // from the body instead of the status.
        ErrorResult parsed = NetworkHelper.toErrorResult(new ServerError(
                response(500, "{\"error_code\":1001,\"error_message\":\"验证码错误\"}")));
        assertEquals(1001, parsed.getErrorCode());
        assertEquals("验证码错误", parsed.getErrorMessage());
        assertEquals("无网络连接", NetworkHelper.toErrorResult(new NoConnectionError()).getErrorMessage());
    }
}
