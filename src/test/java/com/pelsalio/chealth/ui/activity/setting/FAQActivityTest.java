/*
 * Robolectric test of FAQActivity. startFaq() queues an intent on the application and the page is
 * built from it. The test then checks the loaded question URL, the "Maitian" JavaScript bridge,
 * and how the WebViewClient routes three kinds of link. The stub server behind ServerRule supplies
 * the base URL the page must use.
 */
package com.pelsalio.chealth.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FAQ page: the question page with the "Maitian" bridge; phone links dial, other sites open outside. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;

    @Test
    public void linksGoWhereTheirHostSays() {
        FAQActivity.startFaq();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FAQActivity page = Robolectric.buildActivity(FAQActivity.class, start).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("question/index.html?uid="));
        assertTrue(shadowOf(page.webView).getJavascriptInterface("Maitian") != null);

        // shouldOverrideUrlLoading is called directly: a tel link starts a dial intent, a link on
        // the server's host loads in the same WebView, and a link on another host leaves the app
        // through ACTION_VIEW.
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(page.webView, "tel:4008001234");
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(page.webView, server.baseUrl() + "question/detail.html?id=3");
        assertEquals(server.baseUrl() + "question/detail.html?id=3", shadowOf(page.webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page.webView, "http://other.example/page.html");
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/page.html", out.getDataString());
    }
}
