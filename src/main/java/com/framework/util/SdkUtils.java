package com.framework.util;

/**
 * VersionUtils under the name some callers use.
 */
public class SdkUtils {

    public static boolean isAtLeast(int sdk) {
        return VersionUtils.isVersionAtLeast(sdk);
    }
}
