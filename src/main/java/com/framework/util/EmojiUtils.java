package com.framework.util;

/**
 * Emoji check of typed text; the same test as {@link XmlCharFilter}.
 */
public class EmojiUtils {

    private EmojiUtils() {
    }

    public static boolean containsInvalidChars(String text) {
        return XmlCharFilter.containsInvalidChars(text);
    }
}
