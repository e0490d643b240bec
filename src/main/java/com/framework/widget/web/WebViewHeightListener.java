package com.framework.widget.web;

/**
 * description: 自定义 WebView 获取高度监听
 */

public interface WebViewHeightListener {
    /**
     * Pixels, from onSizeChanged; sent on every size change, shrinking as well as growing.
     */
    void onHeightChanged(int height);
}
