package com.pelsalio.chealth.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import framework.aid.CWHelper;
import framework.aid.Navigator;

/**
 * Opens a numbered page of the partner health service (appointments, inquiries, follow-ups,
 * coupons...) inside the app. The entry address is the user's own one that CWHelper fetches from
 * the server after login (system/url-wei), so every page needs a login; the page number is added
 * to that address as the "page" query parameter and the result is shown by the URL page (route 28).
 * Callers: the Medicine tab grid (1, 4, 5, 6) and VIP image (10), the User tab rows (12, 13, 15,
 * 16) and coupon icon (14), the User tab action row through thirdparty.Navigator (8, 9, 11, 17),
 * the V2 home header through launch.PageLauncher (1, 4).
 */
public class PageLauncher {

    public static final String PAGE_KEY = "page";

    public static void open(Activity activity, int page) {
        if (!CWHelper.getInstance().isLoggedIn()) {
            Navigator.openLogin(activity);
            return;
        }
        String url = CWHelper.getInstance().getGuahaoUrl();
        // The address arrives shortly after login; until then nothing can be opened.
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToastText("服务地址获取中，请稍后再试");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("CODE_URL", getPageUrl(url, page));
        FragContainerAty.startPageWithArgs(activity, FragRoute.APP_URL_SHOW, bundle);
    }

    static String getPageUrl(String url, int page) {
        return Uri.parse(url).buildUpon().appendQueryParameter(PAGE_KEY, String.valueOf(page))
                .build().toString();
    }
}
