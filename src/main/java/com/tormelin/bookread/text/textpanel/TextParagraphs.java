package com.tormelin.bookread.text.textpanel;

/** Paragraphs as the layout is handed them. */
public class TextParagraphs {
    /** The data of one paragraph passed along with its text to the line layout (null for plain text). */
    public static class Paragraph {
    }
}
