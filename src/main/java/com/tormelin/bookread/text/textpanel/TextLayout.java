/*
 * A package-private contract for laying text out into lines. Each layout variant takes the text, a
 * line-head array and a paragraph empty-line state, plus optional indent settings and paragraph
 * data, and returns a float array. The contract also exposes the paint, the width, the line count
 * and a dirty flag.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * 文字布局接口
 */
interface TextLayout {
    float[] layoutIndent(StringBuffer text, int[] linehead, int paraEmptyLineState, boolean indentBegin, int indentSize, text.Paragraph data);

    float[] layoutParagraph(StringBuffer text, int[] lineHead,int paraEmptyLineState, text.Paragraph data);

    float[] layoutParagraphWithIndent(StringBuffer text, int[] linehead, int paraEmptyLineState, boolean indentBegin, text.Paragraph data);

    Paint getPaint();

    int getWidth();

    void setDirty(boolean dirty);

    float[] layoutPlain(StringBuffer text, int[] linehead, int paraEmptyLineState);

    float[] layoutWithIndent(StringBuffer data, int[] linehead, int paraEmptyLineState, boolean indentBegin, int indentWidth);

    int getLineCount();
}
