/*
 * Shows a WebView with a thin horizontal ProgressBar over its top edge while a page loads, and
 * forwards page events to an optional WebViewListener. Every constructor runs initView, which adds
 * the bar and turns JavaScript and DOM storage on with caching off. initView also installs a
 * WebViewClient and a WebChromeClient. The chrome client drives the bar through updateProgress,
 * and onScrollChanged keeps the bar at the top of the visible area. If a WebViewHeightListener is
 * set, it receives the new height on each size change.
 */
package com.framework.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * description: 自定义 WebView 带有进度条
 */

public class ProgressWebView extends WebView {

    public ProgressWebView(Context context) {
        super(context);
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Created in initView and null until then, which onScrollChanged checks for.
     */
    private ProgressBar progressBar;

    private WebViewListener webViewListener = null;
    private WebViewHeightListener heightListener = null;

    public void setWebViewListener (@NonNull WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    public void setWebViewHeightListener(WebViewHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Placed at content position (0,0), full width and 25 px tall. WebView is an
        // AbsoluteLayout, so these params position the child directly.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 25, 0, 0));
        addView(progressBar);

        WebSettings setting = this.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(false);
        // Every load goes to the network instead of the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(false);
        initWebViewClient();
        initChromeClient();
    }

    private void initChromeClient() {
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged (WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (null != webViewListener) {
                    webViewListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    /**
     * At 100 the bar is hidden. Any lower value shows it again and sets its level, for example a
     * new page starting at 10 after a finished one.
     */
    private void updateProgress (int newProgress) {
        if (newProgress == 100) {
            progressBar.setVisibility(GONE);
        } else {
            if (progressBar.getVisibility() == GONE)
                progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    private void initWebViewClient() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (null == webViewListener) {
                    return true;
                } else {
                    return webViewListener.shouldOverrideUrlLoading(webView, s);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (null != webViewListener) {
                    webViewListener.onPageStarted(webView ,s, bitmap);
                }
            }

            @Override
            public void onReceivedError (WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (null != webViewListener) {
                    webViewListener.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (null != webViewListener) {
                    webViewListener.onPageFinished(webView, s);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (null != progressBar) {
            // Moves the bar to the current scroll offset so it stays at the top of the visible
            // area instead of scrolling away with the content. For example, after scrolling 300 px
            // down, its y becomes 300.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (null != heightListener) {
            heightListener.onHeightChanged(h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //  通知父布局不要拦截触摸事件
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
