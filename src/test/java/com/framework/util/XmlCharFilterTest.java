package com.framework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The address and one-value edit pages refuse emoji and control characters, and take Chinese text. */
public class XmlCharFilterTest {

    @Test
    public void emojiAndControlCharsAreInvalid() {
        assertFalse(XmlCharFilter.containsInvalidChars("北京市 朝阳区 No.5\t"));
        assertTrue(XmlCharFilter.containsInvalidChars("家\uD83D\uDE00"));
        assertTrue(XmlCharFilter.containsInvalidChars("a\u0001b"));
        assertTrue(EmojiUtils.containsInvalidChars("\uD83D\uDC4D"));
        assertFalse(EmojiUtils.containsInvalidChars("张三"));
    }
}
