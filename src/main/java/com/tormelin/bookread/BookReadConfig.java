package com.tormelin.bookread;

/** Fixed sizes of the reader's page layout. */
public class BookReadConfig {
    /** The size (sp) of a chapter title drawn at the head of a chapter's text. */
    public static float chapterTitleSize = 20;
}
