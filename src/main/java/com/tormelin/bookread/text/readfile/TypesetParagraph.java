/*
 * Lays out a paragraph as a large first-character label, optionally inside a filled square box,
 * followed by body text. The constructor trims the text, splits off the first character and runs
 * typeset. Typeset measures the label and computes x positions for every body character. Layout
 * turns those positions into at most maxLines lines of pooled text items and works out the
 * paragraph's bounds. draw2 paints them. clearParagraphGroup returns the items to their pool.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPageRenderer;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.textpanel.TextPanelFactory;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.common.data.ObjectPoolCenter;

import java.util.ArrayList;
import java.util.List;

public class TypesetParagraph extends BaseParagraph implements ParagraphRenderer, ParagraphTouchListener {
    public String firstChar;
    public StringBuffer text2;
    /**
     * Line-start indexes into text2, fed to the panel layout.
     */
    public int[] breakIndexes;
    /**
     * One x position per char of text2, as returned by layoutWithIndent. Layout reads a drop in x
     * as a line break.
     */
    public float[] charPositions;
    List<TextPageRenderer.TextItem> lines;
    public String tag;

    private float labelSize;
    private float lineGap;
    private float[] labelPos;
    private float deltaHeight = 0;
    private int width = 0;
    private float top;
    private float bottom;
    private float underlineY = 0.0f;
    private Rect boxRect;
    float bodySize;
    /**
     * The body never goes past this many lines; layout stops at the break that reaches it.
     */
    private static int maxLines = 2;
    private static boolean useFlag;

    protected TypesetParagraph(StringBuffer paragraph, TextPanel ts) {
        super(paragraph);
        // After trimming, the text needs at least one char, since firstChar takes its first one
        // and text2 the rest.
        paragraph = prepareText(paragraph);
        firstChar = paragraph.substring(0, 1);

        text2 = new StringBuffer(paragraph.substring(1));

        width = ts.getWidth();
        Paint p = ts.getPaint();
        float prevTextSize = p.getTextSize();
        // typeset changes the shared panel paint's text size, so the old size is put back even if
        // it throws.
        try {
            typeset(p);
        } finally {
            p.setTextSize(prevTextSize);
        }
    }

    // 字号较大时压缩行距，使行高不超过30sp
    private float computeLineSpacing() {
        int fontSize = ReadSettings.getInstance().getFontSizeLevel() + 12;
        float lineSpacing = 1.2f;
        float maxFontHeight = 28f + 2f;
        if (fontSize * 1.2 > maxFontHeight) {
            float density = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
            int fontHeight = Float.valueOf(fontSize * density + 0.5f).intValue();
            // Avoids dividing by zero when the rounded font height comes out as 0.
            if (fontHeight == 0)
                fontHeight = 10;
            int maxHeight = Float.valueOf(maxFontHeight * density + 0.5f).intValue();
            lineSpacing = maxHeight / (float) fontHeight;
        }
        return lineSpacing;
    }

    public void typeset(Paint p) {
        boolean useRect = ResourceExtractor.getBoolean2(R.bool.typeset_chinese);
        float lineSpacing = computeLineSpacing();
        float pRightX;
        p.setTextSize(this.labelSize = ReaderUtils.spToPx(labelTextSize));
        // The label's measured width, plus 5dp in box mode, becomes the first-line indent. That
        // leaves room for the label beside the body.
        pRightX = p.measureText(firstChar);
        if (useRect) {
            boxRect = new Rect();
            pRightX += (float) ReaderUtils.dpToPx(5.0F);
        }

        p.setTextSize(this.bodySize = ReaderUtils.spToPx(bodyTextSize));
        int padding = ReadSettings.getInstance().padding;
        TextPanel ts = TextPanelFactory.create(p, width, padding, true);
        ts.setAlign(4);
        breakIndexes = TextParagraph.createLineHeads(text2, null);
        charPositions = ts.layoutWithIndent(text2, breakIndexes, 0, false, (int) pRightX);

        this.lines = new ArrayList<TextPageRenderer.TextItem>();
        this.labelPos = new float[2];
        // Vertical gap between body lines, reused by layout for the underline offset.
        this.lineGap = lineSpacing * ReadSettings.getInstance().getLineSpace();
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if (!isNotOverflow())
            return;

        float oriTextSize = paint.getTextSize();
        int color = paint.getColor();

        if (boxRect != null) {
            paint.setColor(ReadSettings.getInstance().getLabelBackgroundColor());
            Paint.Style oriStyle = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(boxRect, paint);
            paint.setStyle(oriStyle);

            paint.setColor(ReadSettings.getInstance().getLabelTextColor());
        }
        paint.setTextSize(labelSize);
        canvas.drawPosText(firstChar, labelPos, paint);

        paint.setTextSize(bodySize);
        paint.setColor(color);

        int nSize = lines.size();
        for (int i = 0; i < nSize; i++) {
            TextPageRenderer.TextItem line = lines.get(i);
            canvas.drawText(line.text, line.x, line.y, paint);
        }
        if (underlineY > 0) {
            canvas.drawLine(getLeftPadding(), underlineY, width - getRightPadding(), underlineY, paint);
        }
        paint.setTextSize(oriTextSize);
        paint.setColor(color);
    }

    @Override
    public float layout(float xOffset, float yOffset, int maxYForContent) {
        lines.clear();
        top = yOffset;
        // Text starts 30dp below the given offset; the first baseline sits one body size lower.
        float pRightX = yOffset + ReaderUtils.dpToPx(30.0F);
        int tempLine = 0;
        final float gap = ReadSettings.getInstance().getParagraphSpace();
        float baseLine = pRightX + bodySize;
        if (boxRect != null) {
            boxRect.left = getLeftPadding();
            boxRect.right = (int) charPositions[0] - ReadSettings.getInstance().padding;
            boxRect.bottom = (int) (baseLine + ReaderUtils.dpToPx(7.0F));
            // The box is square: its top is its bottom minus its width. The label is centred
            // across that width.
            boxRect.top = boxRect.bottom - boxRect.width();
            labelPos[0] = boxRect.left + (boxRect.width() - labelSize) / 2;
        } else
            labelPos[0] = getLeftPadding();

        labelPos[1] = baseLine;

        int nLen = this.charPositions.length;
        for (int i = 0; i < nLen; ++i) {
            int clusterPos = i;
            int clusterLength = 0;
            // Up to three following chars at the same x join the current one in a single item, so
            // stacked chars are drawn as one string.
            for (int k = 1; k < 4 && clusterPos + k < nLen && charPositions[clusterPos + k] == charPositions[clusterPos]; ++k) {
                ++clusterLength;
            }

            // The substring's end is at least the code point's length, so a surrogate pair is
            // never split.
            final String cluster = text2.substring(clusterPos, Math.max(clusterPos + clusterLength + 1, clusterPos + Character.charCount(text2.codePointAt(clusterPos))));
            TextPageRenderer.TextItem item = ObjectPoolCenter.getInstance(TextPageRenderer.TextItem.class).create();
            item.text = cluster;
            item.x = charPositions[i];
            item.y = baseLine;
            lines.add(item);
            i += clusterLength;

            // 位置回退表示换行
            if (i < nLen - 1 && charPositions[i] > charPositions[i + 1]) {
                ++tempLine;
                // With maxLines 2, the first break moves the baseline down by bodySize plus
                // lineGap. The second break ends the loop, so only two lines are laid out.
                if (tempLine >= maxLines) {
                    break;
                } else {
                    float lineHeight = this.bodySize;
                    float lineGap = this.lineGap;
                    baseLine += lineHeight + lineGap;
                }
            }
        }
        // The baseline is pushed down to the box bottom, so the underline and bottom clear the
        // box.
        baseLine = Math.max(baseLine, boxRect == null ? 0 : boxRect.bottom);
        underlineY = baseLine + lineGap;

        // Below the last baseline the bottom adds the larger of twice the paragraph space or 10dp,
        // plus one body size.
        bottom = baseLine + (Math.max(gap * 2, ReaderUtils.dpToPx(10.0F)) + bodySize);
        deltaHeight = bottom - top;
        return bottom;
    }

    @Override
    public void clearParagraphGroup() {
        super.clearParagraphGroup();
        if (lines != null) {
            List<TextPageRenderer.TextItem> temp = lines;
            // The list is detached before its items go back to the pool, so no one keeps pooled
            // items through this paragraph.
            lines = null;
            for (TextPageRenderer.TextItem item : temp) {
                ObjectPoolCenter.getInstance(TextPageRenderer.TextItem.class).release(item);
            }
        }
    }

    /**
     * Copies only the laid-out geometry: top, bottom and height.
     */
    protected TypesetParagraph(TypesetParagraph para) {
        super(para);
        top = para.top;
        bottom = para.bottom;
        deltaHeight = para.deltaHeight;
    }

    private StringBuffer prepareText(StringBuffer text) {
        return TextPanel.trimTitle(text);
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getHeight() {
        return deltaHeight;
    }

    @Override
    public boolean containsPoint(int pointX, float pointY) {
        // Only the vertical range is checked; any x inside it counts as a hit.
        return (pointY >= top && pointY <= bottom);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }


    /**
     * Sizes in sp, read at typeset time, so a change only affects paragraphs typeset after it.
     */
    public static int bodyTextSize = 25;
    public static int labelTextSize = 34;
}
