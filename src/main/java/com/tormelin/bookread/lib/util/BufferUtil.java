package com.tormelin.bookread.lib.util;

import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.commonlib.utils.LocaleUtils;

/**
 * Text buffers of the reader: text read from a book is shown in the script of the chosen language
 * (traditional characters for zh-TW), and buffers that are kept give back their spare capacity.
 */
public final class BufferUtil {
    private BufferUtil() {
    }

    private static boolean traditional() {
        return "zh-TW".equals(LocaleUtils.getLanguage());
    }

    /** The text in the script of the chosen language. */
    public static String convert(String text) {
        return traditional() ? ChineseConverter.getInstance().convertToTraditional(text) : text;
    }

    /** Converts a paragraph's text in place (see convert). */
    public static void prepare(StringBuffer buffer) {
        if (buffer != null && buffer.length() > 0 && traditional()) {
            ChineseConverter.getInstance().convertBufferToTraditional(buffer);
        }
    }

    /** Frees the capacity beyond the buffer's text; the text stays. */
    public static void recycle(StringBuffer buffer) {
        if (buffer != null) {
            buffer.trimToSize();
        }
    }

    public static void normalize(StringBuffer buffer) {
        recycle(buffer);
    }

    /** A string of its own, not sharing the storage of the buffer it was cut from. */
    public static String copyOf(String text) {
        return text == null ? null : new String(text.toCharArray());
    }
}
