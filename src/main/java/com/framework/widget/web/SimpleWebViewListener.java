/*
 * Provides a do-nothing WebViewListener to subclass when only some callbacks matter.
 */
package com.framework.widget.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * description: 自定义 webview 监听简单实现，需要时覆写相关方法
 */

public class SimpleWebViewListener implements WebViewListener {
    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    /**
     * Returning true keeps the WebView from loading the URL itself, so navigation is blocked
     * unless this method is overridden.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageFinished(WebView webView, String s) {

    }
}
