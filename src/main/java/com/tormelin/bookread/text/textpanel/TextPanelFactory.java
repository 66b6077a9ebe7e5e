package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * Makes the text panel that breaks the page's paragraphs into lines (TextLayout2) between the
 * reader's margins (LayoutConstants).
 */
public final class TextPanelFactory {
    private TextPanelFactory() {
    }

    public static TextPanel create(Paint paint, int width, int height) {
        return new LineBreakPanel(paint, width, height, false);
    }

    public static TextPanel create(Paint paint, int width, int height, boolean disableMeasureCache) {
        return new LineBreakPanel(paint, width, height, disableMeasureCache);
    }

    private static final class LineBreakPanel extends TextPanel {
        LineBreakPanel(Paint paint, int width, int height, boolean disableMeasureCache) {
            super(paint, width, height, disableMeasureCache);
        }

        @Override
        public float[] layoutIndent(StringBuffer text, int[] linehead, int paraEmptyLineState, boolean indentBegin,
                                    int indentSize, text.Paragraph data) {
            TextLayout2.TextLayoutParams params = new TextLayout2.TextLayoutParams();
            params.width = width;
            params.leftPadding = LayoutConstants.LEFT_MARGIN;
            params.rightPadding = LayoutConstants.RIGHT_MARGIN;
            if (cjkCharWidth == 0) {
                cjkCharWidth = Math.round(paint.measureText("\u4e2d"));
            }
            // An indent of 0 characters asks for the reader's own indent.
            int chars = indentSize > 0 ? indentSize : ReadSettings.getInstance().getIndentSize();
            return new TextLayout2(paint, params).layout(text, linehead, indentBegin ? chars * cjkCharWidth : 0);
        }
    }
}
