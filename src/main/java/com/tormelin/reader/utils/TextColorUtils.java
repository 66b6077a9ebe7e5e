package com.tormelin.reader.utils;

/** Server texts made ready for Html.fromHtml, and coloured parts of them. */
public class TextColorUtils {

    /** Line breaks become <br>; null becomes "". */
    public static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String processHtml(String text) {
        return toHtml(text);
    }

    /** The text in the given colour ("#d27900"). */
    public static String colorWrap(String text, String color) {
        return "<font color='" + color + "'>" + (text == null ? "" : text) + "</font>";
    }

    public static String formatColorText(String text, String color) {
        return colorWrap(text, color);
    }
}
