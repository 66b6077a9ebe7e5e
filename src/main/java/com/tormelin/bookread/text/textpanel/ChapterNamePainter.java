/*
 * Draws the chapter title on a page canvas and measures the height of the view that holds it. It
 * only draws when the layout mode is 1. drawChapterName works out the usable width from the
 * canvas, the content insets and the status panel's right area. It then shortens the title with
 * ellipsize and passes it to drawChapterNameInArea, which dims the paint and places the baseline.
 * Every method is static and keeps no state of its own, but the Paint passed in is changed: its
 * colour is set and its alpha is then lowered.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.common.view.RectPadding;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.ReadSettings;

public class ChapterNamePainter {

    /**
     * Returns originStr unchanged when paint is null, the string is empty or the text fits in
     * width minus the left and right pads. A null pads counts as zero padding. Otherwise the text
     * is cut to a length in proportion to the space available. Example: width 300 and pads 20+20
     * give realWidth 260; a 40-character title measuring 400 gives end = max(3, (int)(40*260/400)
     * - 1) = 25, so the result is 25 characters plus "...".
     */
    public static String ellipsize(Paint paint, int width, RectPadding pads, String originStr) {
        String dstStr = originStr;
        if (paint != null && !TextUtils.isEmpty(originStr)) {
            float realWidth = width;
            int padleft = 0, padRight = 0;

            padleft = pads != null ? pads.left : padleft;
            padRight = pads != null ? pads.right : padRight;

            realWidth -= padleft + padRight;

            final float textWidth = paint.measureText(originStr);
            // Equality counts as overflow, so text exactly as wide as the space is still
            // shortened.
            if (textWidth >= realWidth) {
                int len = originStr.length();

                // The -1 leaves a little room for the appended dots, and 3 is the shortest prefix
                // kept.
                int end = Math.max(3, (int) (len * realWidth / textWidth) - 1);

                dstStr = originStr.substring(0, end);
                dstStr += "...";
            }
        }
        return dstStr;
    }

    /**
     * The baseline is chapterLineHeight plus half of (height - ascent - leading). Ascent is
     * negative, so -ascent adds the text height. Example: height 40, ascent -20 and leading 0 give
     * (20+40)/2 = 30, and chapterLineHeight 10 makes 40. The x position is the page's left margin
     * setting converted from dp to px.
     */
    public static void drawChapterNameInArea(Canvas canvas, Paint paint, final int width, final int height, RectPadding pad, String strText, Paint linePaint, float chapterLineHeight) {
        if (canvas != null && paint != null && !TextUtils.isEmpty(strText)) {
            // draw chapter name
            applyChapterAlpha(paint);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            float bottom = chapterLineHeight + (-fontMetrics.ascent - fontMetrics.leading + height) / 2.0F;

            float start = StringUtils2.dpToPxF(ReadSettings.getInstance().getPageMarginLeft());
            canvas.drawText(strText, start, bottom, paint);
        }
    }

    /**
     * Draws only when isVerticalLayout holds (layout mode 1). The colour is set to the full text
     * colour first; drawChapterNameInArea then lowers its alpha. When isCached is true, the left
     * inset width is taken off, and also the right inset when the setting applies it.
     */
    public static void drawChapterName(Canvas canvas, Paint paint, String strText, Paint linePaint, boolean isCached, float chapterLineHeight, int areaHeight) {
        if (canvas != null && paint != null && PanelStyles.isVerticalLayout()) {
            paint.setColor(ReadSettings.getInstance().getTextColor());

            int width = canvas.getWidth();
            if (isCached) {
                width -= PageGeometry.getInsetWidth(PageGeometry.getContentInsets().left);
                if (ReadSettings.getInstance().isRightInsetApplied()) {
                    width -= PageGeometry.getContentInsets().right;
                }
            }
            // Width held back for the right area (the page task) is excluded before ellipsizing.
            width -= ReadStatusPanel.getInstance().getRightAreaWidth();

            RectPadding pad = PanelStyles.getChapterPad();
            drawChapterNameInArea(canvas, paint, width, areaHeight, pad,
                    ellipsize(paint, width, pad, strText),
                    linePaint, chapterLineHeight);
        }
    }

    /**
     * Returns 0 for a null paint and the spec size for EXACTLY. Otherwise it adds the top and
     * bottom pads to the rounded font height, capped at the spec size under AT_MOST. Example: pads
     * 12+0 and a font span of 25.6 give 12 + 26 = 38; AT_MOST 30 yields 30, UNSPECIFIED yields 38.
     */
    public static int measureHeight(int measureSpec, Paint paint, RectPadding chapterPad) {
        int result = 0;

        if (paint != null) {
            int specMode = View.MeasureSpec.getMode(measureSpec);
            int specSize = View.MeasureSpec.getSize(measureSpec);

            if (specMode == View.MeasureSpec.EXACTLY) {
                result = specSize;
            } else {
                int height = 0;
                height += chapterPad != null ? chapterPad.top : 0;
                height += chapterPad != null ? chapterPad.bottom : 0;

                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                height += (int) (fontMetrics.bottom - fontMetrics.top + 0.5F);

                result = height;
                if (specMode == View.MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
        }

        return result;
    }

    /**
     * Holds static helpers only, so instances are not created.
     */
    private ChapterNamePainter() {
    }

    /**
     * Passes isCached as false, so no inset widths are taken off the canvas width. pageHeight is
     * used as the area height.
     */
    public static void drawChapterNameUncached(Canvas canvas, Paint textPaint, String text, Paint linePaint, float chapterLineHeight, int pageHeight) {
        drawChapterName(canvas, textPaint, text, linePaint, false, chapterLineHeight, pageHeight);
    }

    private static void applyChapterAlpha(Paint textPaint) {
        textPaint.setAlpha(125);
    }
}
