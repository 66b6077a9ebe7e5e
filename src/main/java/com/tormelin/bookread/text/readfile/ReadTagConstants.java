/*
 * Holds string tags named for author words, pay, shop, advertisement, score, ad removal, chapter
 * end and charge content, plus a sentence-ending mark.
 */
package com.tormelin.bookread.text.readfile;

public final class ReadTagConstants {
    public static final String TAG_AUTHOR_WORD = "AUTHOR_WORD";
    public static final String TAG_PAY = "--PAY--";

    public static final String TAG_SHOP = "--SHOP--";

    public static final String TAG_ADVERTISE = "--ADVERTISE--";

    public static final String TAG_SCORE = "--SCORE--";

    public static final String TAG_REMOVE_AD = "--REMOVE_AD--";

    public final static String TAG_CHAPTER_END = "--CHAPTER_END--";

    public final static String TAG_CHARGE = "--CHARGE--";
    public static final String SENTENCE_END_MARK = "。";
}
