package com.framework.util;

/**
 * The same helpers as StringUtils2, under the name some callers import.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils2.isNotEmpty(s);
    }

    public static boolean isValidPhone(String s) {
        return StringUtils2.isValidPhone(s);
    }

    public static int toInt(String s, int defValue) {
        return StringUtils2.toInt(s, defValue);
    }
}
