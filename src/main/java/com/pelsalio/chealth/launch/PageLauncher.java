package com.pelsalio.chealth.launch;

import android.app.Activity;

/**
 * The V2 home header's name for {@link com.pelsalio.chealth.page.PageLauncher}.
 */
public class PageLauncher {

    public static void open(Activity activity, int page) {
        com.pelsalio.chealth.page.PageLauncher.open(activity, page);
    }
}
