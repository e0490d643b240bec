package com.framework.util;

import android.os.Build;

public class VersionUtils {

    /** True when the running Android is at least the given API level. */
    public static boolean isVersionAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return isVersionAtLeast(sdk);
    }
}
