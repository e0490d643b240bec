package com.framework.widget.picker.share;

/**
 * Callbacks for the two share buttons that ShareView offers.
 */
public interface SharePickListener {
    /**
     * 微信
     */
    void onWechatClick();

    /**
     * 微信朋友圈
     */
    void onWechatFriendClick();
}
