/*
 * String tests that accept null (empty, blank, phone, URL) and number parsers. The int parsers
 * under their many names all end in toInt(String, int); toMillis and parseTimestamp end in toLong.
 */
package com.framework.util;

import java.util.regex.Pattern;

/**
 * String checks and lenient number parsing. The parsers never throw: bad input gives the default
 * (0 when none is named).
 */
public class StringUtils2 {

    /**
     * Anchored at both ends, so a number with a leading +86, spaces or dashes fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim removes every character up to ' ', so " \t" counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isValidPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isValidUrl(String s) {
        // The string is trimmed before matching, so leading or trailing spaces around a URL are
        // accepted.
        return s != null && URL.matcher(s.trim()).matches();
    }

    public static boolean isUrl(String s) {
        return isValidUrl(s);
    }

    /** "http://a.b/c" → "a.b/c": the part after "://", or the string itself when it has none. */
    public static String stripScheme(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("://");
        return i < 0 ? url : url.substring(i + 3);
    }

    public static int toInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // Trimming lets " 42 " parse as 42, while "4.2" or a value outside the int range gives
            // defValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(Object o) {
        // The number is read from toString, so Integer 5 gives 5, but Double 5.0 becomes "5.0" and
        // gives 0.
        return o == null ? 0 : toInt(o.toString(), 0);
    }

    public static int toIntOrDefault(String s, int defValue) {
        return toInt(s, defValue);
    }

    public static int parseInt(Object o) {
        return toInt(o);
    }

    public static int parseIntOr(String s, int defValue) {
        return toInt(s, defValue);
    }

    public static int parseIntOrDefault(String s, int defValue) {
        return toInt(s, defValue);
    }

    public static long toLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The number in a timestamp string, unscaled (the callers' timestamps are in seconds). */
    public static long toMillis(String s) {
        return toLong(s);
    }

    public static long parseTimestamp(String s) {
        return toLong(s);
    }

    public static float toFloat(String s, float defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3", which gives 1000f.
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String asString(Object o) {
        // Keeps null as null, where valueOf returns the text "null".
        return o == null ? null : o.toString();
    }

    /** String.valueOf: "null" for null. */
    public static String valueOf(Object o) {
        return String.valueOf(o);
    }
}
