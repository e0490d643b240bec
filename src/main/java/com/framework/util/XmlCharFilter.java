package com.framework.util;

/**
 * Finds characters that may not be stored or sent as XML 1.0 text. The check goes by UTF-16 unit,
 * so the halves of a surrogate pair (emoji and other characters beyond U+FFFF) count as invalid,
 * as do control characters other than tab, line feed and carriage return.
 */
public class XmlCharFilter {

    private XmlCharFilter() {
    }

    public static boolean containsInvalidChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isValidChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidChar(char c) {
        return c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }
}
