/*
 * Defines the callbacks that ProgressWebView passes on from its WebViewClient and WebChromeClient,
 * with the same arguments; the shouldOverrideUrlLoading result goes back to the WebView.
 */
package com.framework.widget.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * description: 自定义 WebView 监听
 */

public interface WebViewListener {
    void onReceivedTitle(WebView webView, String title);
    boolean shouldOverrideUrlLoading(WebView webView, String s);
    void onPageStarted(WebView webView, String s, Bitmap bitmap);
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    void onPageFinished(WebView webView, String s);
}
