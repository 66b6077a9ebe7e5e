package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Breaks a paragraph into lines within a width and gives each character the x it is drawn at. A
 * line starts where x falls back; linehead receives the index of each line's first character
 * (-1 for unused entries). Lines run from leftPadding to width - rightPadding; the first line is
 * indented by indent characters (of CJK width); a word of Latin letters moves whole to the next
 * line when it fits there, and a mark that closes a word (".", ",", a closing quote or bracket) takes
 * the word to the next line with it; after maxLines lines (when set) characters are not placed (POS_NONE).
 */
public class TextLayout2 {
    /** Position of a character that is not placed. */
    public static final float POS_NONE = 100000f;
    private static final float EPSILON = 0.01f;

    /** Where a paragraph is laid out. */
    public static class TextLayoutParams {
        public float width;
        public int leftPadding;
        public int rightPadding;
        /** First-line indent, in characters. */
        public int indent;
        public int indentSize;
        public int indentMode;
        public float lineSpacing;
    }

    /** Layout parameters with a limit on the number of lines (0: none). */
    public static class TextParams extends TextLayoutParams {
        public int maxLines;
    }

    private static final HashMap<Character, Float> widthCache = new HashMap<>();
    private static float cachedSize = -1;
    private static Typeface cachedTypeface;

    private Paint paint;
    private TextLayoutParams params;

    public TextLayout2(Paint paint, TextLayoutParams params) {
        update(paint, params);
    }

    public void update(Paint paint, TextLayoutParams params) {
        this.paint = paint;
        this.params = params;
    }

    public Paint getPaint() {
        return paint;
    }

    public TextLayoutParams getLayoutParams() {
        return params;
    }

    /** Forgets measured character widths (the text size or typeface changed). */
    public static synchronized void clearCache() {
        widthCache.clear();
        cachedSize = -1;
        cachedTypeface = null;
    }

    private float charWidth(char c) {
        synchronized (TextLayout2.class) {
            if (paint.getTextSize() != cachedSize || paint.getTypeface() != cachedTypeface) {
                widthCache.clear();
                cachedSize = paint.getTextSize();
                cachedTypeface = paint.getTypeface();
            }
            Float w = widthCache.get(c);
            if (w == null) {
                w = paint.measureText(String.valueOf(c));
                widthCache.put(c, w);
            }
            return w;
        }
    }

    private static boolean isLetter(char c) {
        return c < 0x2e80 && Character.isLetterOrDigit(c);
    }

    private static boolean isClosingMark(char c) {
        return ".,!?;:'\")]}\u2019\u201d".indexOf(c) >= 0;
    }

    /** Lays out text as described above, the first line indented by indentWidth pixels. */
    public float[] layout(StringBuffer text, int[] linehead, float indentWidth) {
        int n = text.length();
        float[] positions = new float[n];
        if (linehead != null) {
            for (int i = 0; i < linehead.length; i++) {
                linehead[i] = -1;
            }
            if (n > 0 && linehead.length > 0) {
                linehead[0] = 0;
            }
        }
        int maxLines = params instanceof TextParams ? ((TextParams) params).maxLines : 0;
        float left = params.leftPadding;
        float right = Math.max(left + charWidth('\u4e2d'), params.width - params.rightPadding);
        float x = left + indentWidth;
        int line = 0;
        int lineStart = 0;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n' || c == '\0' || (maxLines > 0 && line >= maxLines)) {
                positions[i] = POS_NONE;
                continue;
            }
            float w = charWidth(c);
            // a space that does not fit stays at the end of its line: the next line starts at the word after it
            if (x + w > right + EPSILON && i > lineStart && c != ' ') {
                int breakAt = i;
                char prev = text.charAt(i - 1);
                boolean closing = isClosingMark(c) && (isLetter(prev) || isClosingMark(prev));
                if (closing || isLetter(c) && isLetter(prev)) {
                    int k = i;
                    while (k > lineStart && (isLetter(text.charAt(k - 1)) || closing && isClosingMark(text.charAt(k - 1)))) {
                        k--;
                    }
                    if (k > lineStart) {
                        breakAt = k;
                    }
                }
                line++;
                if (linehead != null && line < linehead.length) {
                    linehead[line] = breakAt;
                }
                lineStart = breakAt;
                x = left;
                for (int j = breakAt; j < i; j++) {
                    if (maxLines > 0 && line >= maxLines) {
                        positions[j] = POS_NONE;
                    } else if (positions[j] != POS_NONE) {
                        positions[j] = x;
                        x += charWidth(text.charAt(j));
                    }
                }
                if (maxLines > 0 && line >= maxLines) {
                    positions[i] = POS_NONE;
                    continue;
                }
            }
            positions[i] = x;
            x += w;
        }
        return positions;
    }

    /** The first line's indent: indent characters, or the indent mode's size. */
    private float indentWidth() {
        int chars = params.indent > 0 ? params.indent : params.indentMode != 0 ? params.indentSize : 0;
        return chars * charWidth('\u4e2d');
    }

    public float[] getCharWidths(StringBuffer text, int[] breaks, int paraEmptyLineState) {
        return layout(text, breaks, indentWidth());
    }

    public float[] layoutPlain(StringBuffer text, int[] lineHeads, int paraEmptyLineState) {
        return layout(text, lineHeads, indentWidth());
    }

    public float[] layoutColumns(StringBuffer text, int[] lineHeads, int paraEmptyLineState) {
        return layout(text, lineHeads, indentWidth());
    }
}
