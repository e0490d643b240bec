// Stand-in for the UTDID library's StringUtils (not served by any registry here): only the members this app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
