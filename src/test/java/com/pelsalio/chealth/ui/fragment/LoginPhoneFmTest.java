/*
 * Tests the login page against the stub server. The page is opened through Navigator.openLogin
 * from a plain activity. sendCode types a phone number, taps send and waits until the server holds
 * a code and the button shows its countdown. next types a code, taps next and returns the latest
 * toast. The checks run in order: phone, then code, then the terms box, and only then does the
 * server check the code. The tests cover a good login with its follow-up sync, each rejected
 * input, the terms link, and an unreachable server.
 */
package com.pelsalio.chealth.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.EditText;

import com.framework.util.PrefsStore;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.setting.AboutActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.android.client.CredentialStore;

/** The login page: a code by SMS, then phone + code + terms box → logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneFmTest {

    /**
     * The expected nickname in the first test ends with this number's last four digits.
     */
    private static final String PHONE = "13800138000";
    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // Any login gate opens the page through Navigator.openLogin.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openLogin(from);
        // Pages.open builds the activity that openLogin started.
        page = Pages.open(shadowOf(from).getNextStartedActivity());
    }

    private EditText field(int id) {
        return page.findViewById(id);
    }

    private void sendCode(String phone) {
        field(R.id.et_phone).setText(phone);
        page.findViewById(R.id.btn_send_code).performClick();
        // Both conditions are needed: the code exists on the server, and the button has switched
        // to its countdown label.
        Loop.until(() -> server.codeFor(phone) != null && ((Button) page.findViewById(R.id.btn_send_code)).getText().toString().endsWith("秒"));
    }

    private String next(String code) {
        field(R.id.et_code).setText(code);
        page.findViewById(R.id.btn_next).performClick();
        // Idling runs the click's posted work, so any toast it shows is in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCodeByTextMessageLogsTheUserIn() {
        Button send = page.findViewById(R.id.btn_send_code);
        // With no phone number entered, the send button starts disabled.
        assertFalse(send.isEnabled());
        sendCode(PHONE);
        // During the countdown both the send button and the phone field are locked.
        assertFalse(send.isEnabled());
        assertFalse(field(R.id.et_phone).isEnabled());

        ((CheckBox) page.findViewById(R.id.cb_login_item)).setChecked(true);
        // The server's own code is used, so the login succeeds.
        next(server.codeFor(PHONE));
        // Login completes asynchronously, so the test polls until it does.
        Loop.until(() -> CWHelper.getInstance().isLoggedIn());
        assertEquals("用户8000", CWHelper.getInstance().getUser().getNickName());
        assertEquals(PHONE, CredentialStore.getInstance().getLoginId());
        // After login the First_App preference is stored as false.
        assertFalse(PrefsStore.getBoolean("First_App", true));
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals("com.pelsalio.chealth.ui.activity.MainActivity", main.getComponent().getClassName());
        // MainActivity is opened with Main_type 4, and the login page finishes.
        assertEquals(4, main.getIntExtra("Main_type", -1));
        assertTrue(page.isFinishing());
        // The sync after login runs: reminders and the registration URL arrive.
        Loop.until(() -> CWHelper.getInstance().isRemindSynced() && !CWHelper.getInstance().getGuahaoUrl().isEmpty());
        // The code is used up: the server no longer holds it.
        assertNull(server.codeFor(PHONE));
    }

    @Test
    public void theChecksOfThePageAndAWrongCode() {
        // Ten digits is one too few, so sending stays disabled.
        field(R.id.et_phone).setText("1380013800");
        assertFalse(page.findViewById(R.id.btn_send_code).isEnabled());
        // The phone is checked before the code, so the invalid number is reported even with a code
        // typed.
        assertEquals("手机号码输入错误", next("123456"));
        field(R.id.et_phone).setText("");
        // An empty phone gives a different message from an invalid one.
        assertEquals("请输入手机号码", next("123456"));

        sendCode(PHONE);
        // A valid phone with no code reports the missing code.
        assertEquals("请输入验证码", next(""));
        // A correct code with the terms box unchecked is still refused.
        assertEquals("使用条款未勾选", next(server.codeFor(PHONE)));
        ((CheckBox) page.findViewById(R.id.cb_login_item)).setChecked(true);
        String right = server.codeFor(PHONE);
        // The wrong code always differs from the right one: if the right one is 000000, 111111 is
        // used.
        String wrong = right.equals("000000") ? "111111" : "000000";
        next(wrong);
        // The wrong code is rejected by the server, so its toast arrives later and is polled for.
        Loop.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CWHelper.getInstance().isLoggedIn());
        // A failed login starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        // After the 60 s countdown a new code can be asked for.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Button send = page.findViewById(R.id.btn_send_code);
        // After the countdown the button shows its retry label, and the button and the phone field
        // are enabled again.
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled() && field(R.id.et_phone).isEnabled());
    }

    @Test
    public void theTermsLinkOpensTheAgreement() {
        page.findViewById(R.id.tv_login_item).performClick();
        // The agreement is started through the application context, so the application's shadow
        // holds the intent.
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AboutActivity agree = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("http://www.site.example/html/agree.html", shadowOf((WebView) agree.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aFailedCodeRequestLeavesThePageUsable() {
        // With the server stopped, the code request fails.
        server.stop();
        field(R.id.et_phone).setText(PHONE);
        Button send = page.findViewById(R.id.btn_send_code);
        send.performClick();
        // After the failure, the controls unlock and a toast reports the error.
        Loop.until(() -> send.isEnabled() && field(R.id.et_phone).isEnabled() && ShadowToast.getTextOfLatestToast() != null);
        // The button goes back to its first label rather than the retry label.
        assertEquals("发送验证码", send.getText().toString());
    }
}
