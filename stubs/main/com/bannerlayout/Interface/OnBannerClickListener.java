// Stand-in for the BannerLayout library (not served by any registry here): only the members this app calls.
package com.bannerlayout.Interface;

import android.view.View;

/** A tap on a banner page: the page's view, its index and the model it shows. */
public interface OnBannerClickListener {
    void onBannerClick(View view, int position, Object model);
}
