package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.setting.ReadSettings;

import java.util.ArrayList;

import text.TextChar;
import text.TextSegment;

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
            float[] x = new TextLayout2(paint, params).layout(text, linehead, indentBegin ? chars * cjkCharWidth : 0);
            if (data != null) {
                fill(data, text, linehead, x);
            }
            return x;
        }

        /**
         * Hands the lines to the paragraph's layout: per line its placed characters with x and width,
         * each at its line's baseline below the first one (originY), one line height (text size plus
         * line spacing) a line.
         */
        private void fill(text.Paragraph data, StringBuffer text, int[] linehead, float[] x) {
            float lineHeight = paint.getTextSize() + ReadSettings.getInstance().getLineSpacing();
            ArrayList<TextSegment> lines = new ArrayList<>();
            for (int l = 0; l < linehead.length && linehead[l] >= 0; l++) {
                int end = l + 1 < linehead.length && linehead[l + 1] >= 0 ? linehead[l + 1] : text.length();
                TextSegment segment = new TextSegment();
                segment.setText(text.substring(linehead[l], end));
                for (int i = linehead[l]; i < end; i++) {
                    if (x[i] == TextLayout2.POS_NONE) continue;
                    TextChar c = new TextChar();
                    c.setData(String.valueOf(text.charAt(i)));
                    c.setX(x[i]);
                    c.setWidth(paint.measureText(c.getData()));
                    c.setOriginY(l * lineHeight);
                    segment.getChars().add(c);
                }
                lines.add(segment);
            }
            data.setLines(lines);
            data.setLineHeight(lineHeight);
            data.setParagraphHeight(lines.size() * lineHeight);
        }
    }
}
