/*
 * Share button listener for BaseWebViewFrag: each click opens a ShareView picker in the fragment's
 * child fragment manager under the tag SHARE.
 */
package framework.base;

import android.view.View;

import com.framework.widget.picker.share.SharePickListener;
import com.framework.widget.picker.share.ShareView;

/**
 * 帮助分享功能
 */
final class WebFragShareListener <F extends BaseWebViewFrag> implements View.OnClickListener {
    private final F frag;
    private WebFragShareListener(F frag) {
        this.frag = frag;
    }

    public static View.OnClickListener create(BaseWebViewFrag frag) {
        return new WebFragShareListener(frag);
    }

    /**
     * The WeChat choice calls shareTo(0), which shares to a chat session, and the friend choice
     * calls shareTo(1), which shares to the timeline.
     */
    @Override
    public void onClick(View v) {
        new ShareView.Builder(new SharePickListener() {
            @Override
            public void onWechatClick() {
                frag.shareTo(0);
            }

            @Override
            public void onWechatFriendClick() {
                frag.shareTo(1);
            }
        }).show(frag.getChildFragmentManager(), "SHARE");
    }
}
