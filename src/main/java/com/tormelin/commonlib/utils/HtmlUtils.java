package com.tormelin.commonlib.utils;

/** Server text prepared for Html.fromHtml: its line breaks become <br>. */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static String toHtml(String text) {
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
