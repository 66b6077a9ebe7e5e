/*
 * Static entry points that pass work to just two TextLayout methods. The plain and paragraph
 * variants call layoutParagraphWithIndent with indentBegin false. The indent variants call
 * layoutIndent. Where a caller supplies no paragraph data, null is passed in its place.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * 文字布局方法，供外部调用
 */
public final class TextLayoutHelper {
    /**
     * 布局无缩进的文字
     */
    public static float[] layoutPlain(TextLayout textLayout,StringBuffer text, int[] linehead, int paraEmptyLineState) {
        // The interface's own layoutPlain is not used here; plain text goes through the paragraph
        // path with no paragraph data.
        return textLayout.layoutParagraphWithIndent(text, linehead, paraEmptyLineState, false, null);
    }

    /**
     * 布局无缩进的文字（带段落数据）
     *
     * @param data               段落数据
     */
    public static float[] layoutParagraph(TextLayout textLayout,StringBuffer text, int[] linehead, int paraEmptyLineState, text.Paragraph data) {
        return textLayout.layoutParagraphWithIndent(text, linehead, paraEmptyLineState, false, data);
    }

    /**
     * 布局有缩进文字
     *
     * @param text               文字
     * @param linehead           行首字符数组
     * @param indentBegin        是否需要首行缩进
     * @param indentSize         缩进像素
     */
    public static float[] layoutIndent(TextLayout textLayout,StringBuffer text, int[] linehead, int paraEmptyLineState, boolean indentBegin,
                                       int indentSize) {
        return textLayout.layoutIndent(text, linehead, paraEmptyLineState, indentBegin, indentSize, null);
    }

    /**
     * 布局有缩进的文字，带段落数据
     */
    public static float[] layoutIndentParagraph(TextLayout textLayout,StringBuffer text, int[] linehead, int paraEmptyLineState, boolean indentBegin, text.Paragraph data) {
        // Unlike layoutIndent above, the pixel indent size is fixed at 0 here while paragraph data
        // is supplied.
        return textLayout.layoutIndent(text, linehead, paraEmptyLineState, indentBegin, 0, data);
    }
}
