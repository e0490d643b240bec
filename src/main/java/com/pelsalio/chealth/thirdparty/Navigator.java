package com.pelsalio.chealth.thirdparty;

import android.app.Activity;

import com.pelsalio.chealth.page.PageLauncher;

/**
 * The User tab action row's name (pages 8 reserve, 9 inquiry, 11 concern, 17 apply) for
 * {@link PageLauncher}. Not framework.aid.Navigator.
 */
public class Navigator {

    public static void open(Activity activity, int page) {
        PageLauncher.open(activity, page);
    }
}
