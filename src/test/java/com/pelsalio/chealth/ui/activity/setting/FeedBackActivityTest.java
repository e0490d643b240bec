/*
 * Robolectric test of FeedBackActivity against the stub server. A logged-in user first sends only
 * spaces, which must show a toast and make no system/post call. The user then sends real text,
 * which the server stores for that user before the page finishes.
 */
package com.pelsalio.chealth.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback: empty text is refused; sent text is kept by the server and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    @Test
    public void feedbackIsSentAndKept() {
        User user = LoggedIn.as(server, "13400134000");
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText text = page.findViewById(R.id.et_comment);
        // Whitespace alone must be refused just like an empty field.
        text.setText("   ");
        page.findViewById(R.id.tv_bar_right).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastCall("system/post"));

        text.setText("血压计连接很快，谢谢");
        page.findViewById(R.id.tv_bar_right).performClick();
        // Sending does not finish synchronously, so the test waits for the page to start
        // finishing.
        Loop.until(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The list's toString shows exactly one stored entry, the text that was sent.
        assertEquals("[血压计连接很快，谢谢]", server.account().feedbackOf(user.getId()).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The progress bar must be hidden once pending main-thread work has run.
        assertFalse(page.findViewById(R.id.progressbar).isShown());
    }
}
