/*
 * Draws the footer details of a reading page on a Canvas and measures the height of that area. It
 * draws a battery gauge with its percentage, the reading percent and the time. Most public draw
 * methods check isVerticalLayout (layout mode 1). They take the area height from the rounded
 * detail-height dimension and the padding from PanelStyles.getDetailPad, then hand off to an
 * *InArea method that does the geometry. Each *InArea method sets the Paint's alignment to LEFT,
 * and drawBattery also recolours it. drawTime gets its height from getDetailAreaHeight instead,
 * which depends on whether the detail bar is shown.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.common.view.RectPadding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;

import java.text.DecimalFormat;

public class PageInfoPainter {

    /**
     * Sets the paint to the text colour's RGB at alpha 125. The battery body size comes from 17
     * and 9 run through ReaderUtils.applyDimension. The detail height is rounded by adding 0.5
     * before truncation.
     */
    public static void drawBattery(Canvas canvas, Paint textPaint, float battery, boolean isCache,
                                   int pageWidth, int offsetY) {
        if (canvas != null && textPaint != null && PanelStyles.isVerticalLayout()) {
            textPaint.setColor(Color.argb(125, Color.red(ReadSettings.getInstance().getTextColor()),
                    Color.green(ReadSettings.getInstance().getTextColor()),
                    Color.blue(ReadSettings.getInstance().getTextColor())));

            drawBatteryInArea(canvas,
                    textPaint, pageWidth,
                    (int) (AppContext.getContext().getResources()
                            .getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F),
                    PanelStyles.getDetailPad(),
                    ReaderUtils.applyDimension(1, 17.0F), ReaderUtils.applyDimension(1, 9.0F),
                    battery, offsetY);
        }
    }

    /**
     * Draws the percentage text at the right and a battery gauge to its left. Every rectangle is
     * shifted left by textWidth so the text fits after the cap. battery is expected as a fraction
     * from 0 to 1.
     */
    public static void drawBatteryInArea(Canvas canvas, Paint paint, final int width, final int height,
                                         RectPadding pad, float batteryWidth, float batteryHeight,
                                         float battery, int offsetY) {
        if (canvas != null && paint != null) {
            paint.setTextAlign(Paint.Align.LEFT);

            int rightInset = 0;
            int padTop = pad != null ? pad.top : 0;
            int padBottom = pad != null ? pad.bottom : 0;

            // Formats battery * 100 with no decimal places, so 0.5 becomes "50%".
            DecimalFormat df = new DecimalFormat("###0"); //格式化小数
            final String percent = df.format(100.0F * battery) + "%";

            final float textWidth = paint.measureText(percent);

            Rect pageTurnPad = PageGeometry.getContentInsets();
            float left;
            // In mode 1, left loses 2.8dp and the right margin, plus the content inset's right
            // side when rightInsetEnabled is set. In other modes it loses 2.8dp and the right
            // margin only.
            if (ReadSettings.getInstance().getLayoutMode() == 1) {
                left = width - batteryWidth - ReaderUtils.dpToPxFloat(2.8F) - LayoutConstants.marginRight;
                if (ReadSettings.getInstance().rightInsetEnabled) {
                    rightInset = pageTurnPad.right;
                }
            } else {
                left = width - batteryWidth - ReaderUtils.dpToPxFloat(2.8F);
                rightInset = LayoutConstants.marginRight;
            }
            left = left - rightInset;

            // Centres the body vertically inside the padded area, then moves it down by offsetY
            // plus 2dp. Example: height 40, pads 8+8 and batteryHeight 9 give (40-16-9)/2 + 8 =
            // 15.5 before the offsets.
            float top = (height - padTop - padBottom - batteryHeight) / 2.0F + padTop + offsetY
                    + ReaderUtils.dpToPxFloat(2.0F);
            float boarderWidth = ReaderUtils.applyDimension(1, 1.0F);
            float capHeight = ReaderUtils.applyDimension(1, 4.0F);
            float right = left + batteryWidth;
            float innerRight = right - boarderWidth;

            // draw battery cap
            float capTop = (batteryHeight - capHeight) / 2.0F + top;
            // The cap spans innerRight to right, one border wide and capHeight tall, centred on
            // the body. The text starts 2dp past the cap's right edge.
            float capRight = innerRight + boarderWidth - textWidth;
            float textX = capRight + ReaderUtils.dpToPx(2.0F);
            float capLeft = innerRight - textWidth;
            canvas.drawRect(capLeft, capTop, capRight, capTop + capHeight, paint);

            // draw battery outline
            float bottom = top + batteryHeight;
            // The outline is four filled rectangles: the left wall, the top line up to the cap,
            // the right wall from right-2b to right-b, and the bottom line. Here b is the border
            // width.
            float bodyLeft = left - textWidth;
            canvas.drawRect(bodyLeft, top, left + boarderWidth - textWidth, bottom, paint);
            canvas.drawRect(bodyLeft, top, capLeft, top + boarderWidth, paint);
            float bodyRight = right - 2.0F * boarderWidth;
            canvas.drawRect(bodyRight - textWidth, top, bodyRight + boarderWidth - textWidth, bottom, paint);
            float bottomLineTop = bottom - boarderWidth;
            canvas.drawRect(bodyLeft, bottomLineTop, capLeft, bottomLineTop + boarderWidth, paint);

            // The fill sits inside the outline, inset on the left, top and bottom by 1.5 and on
            // the right by 2.5, both values run through applyDimension.
            float squareMarginLeft = ReaderUtils.applyDimension(1, 1.5F);
            float squareMarginTop = ReaderUtils.applyDimension(1, 1.5F);
            float squareMarginRight = ReaderUtils.applyDimension(1, 2.5F);
            float squareMarginBottom = ReaderUtils.applyDimension(1, 1.5F);

            float squareLeft = left + squareMarginLeft;
            float squareTop = top + squareMarginTop;
            float squareBottom = squareTop + (batteryHeight - squareMarginTop - squareMarginBottom);

            // The percent baseline sits 1dp below the bottom of the fill.
            canvas.drawText(percent, textX, ReaderUtils.dpToPx(1.0F) + squareBottom, paint);
            // fill level proportional to the battery charge
            canvas.drawRect(squareLeft - textWidth, squareTop,
                    (batteryWidth - squareMarginLeft - squareMarginRight) * battery + squareLeft - textWidth,
                    squareBottom, paint);
        }
    }

    /**
     * Centres the text horizontally in the padded width. Example: width 300, pads 20+20 and a 60px
     * text give startX (300-40-60)/2 + 20 = 120.
     */
    public static void drawPercentInArea(Canvas canvas, Paint paint, final int width, final int height,
                                         RectPadding pad, String percent, int offsetY) {
        if (canvas != null && paint != null) {
            paint.setTextAlign(Paint.Align.LEFT);

            int padLeft = pad != null ? pad.left : 0;
            int padTop = pad != null ? pad.top : 0;
            int padRight = pad != null ? pad.right : 0;
            int padBottom = pad != null ? pad.bottom : 0;

            float startX = (width - padLeft - padRight - paint.measureText(percent)) / 2.0F + padLeft;

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float mTextHeight = -fontMetrics.ascent;
            // Centres the ascent height in the padded area, puts the baseline at its bottom, then
            // subtracts the leading. Example: height 40, pads 8+8 and ascent -12 give (40-16-12)/2
            // + 12 + 8 = 26, plus offsetY.
            float startY = (height - padTop - padBottom - mTextHeight) / 2.0F + mTextHeight
                    - fontMetrics.leading
                    + padTop
                    + offsetY;

            canvas.drawText(percent, startX, startY, paint);
        }
    }

    public static void drawPercent(Canvas canvas, Paint paint, String percent, boolean isCache,
                                   int pageWidth, int offsetY) {
        if (canvas != null && paint != null && PanelStyles.isVerticalLayout()) {
            // A cached page takes the left inset width off pageWidth, and the right inset when the
            // setting applies it, the same way drawChapterName does. The paint colour is left as
            // the caller set it.
            if (isCache) {
                pageWidth -= PageGeometry.getInsetWidth(PageGeometry.getContentInsets().left);
                if (ReadSettings.getInstance().isRightInsetApplied()) {
                    pageWidth -= PageGeometry.getContentInsets().right;
                }
            }
            drawPercentInArea(canvas, paint, pageWidth,
                    (int) (AppContext.getContext().getResources()
                            .getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F),
                    PanelStyles.getDetailPad(), percent, offsetY);
        }
    }

    /**
     * Sets the paint to the full text colour. It then passes the detail-area height, the charge,
     * offsetY and showNew to drawBatteryIconInArea.
     */
    public static void drawBatteryIcon(Canvas canvas, Paint paint, float battery, boolean isCache,
                                       boolean showNew, int pageWidth, int offsetY) {
        if (canvas != null && paint != null && PanelStyles.isVerticalLayout()) {
            paint.setColor(ReadSettings.getInstance().getTextColor());
            drawBatteryIconInArea(canvas, paint, pageWidth,
                    (int) (AppContext.getContext().getResources()
                            .getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F),
                    battery, offsetY, showNew);
        }
    }

    /**
     * Draws the time left-aligned at LayoutConstants.marginLeft, with the same vertical centring
     * as drawPercentInArea.
     */
    public static void drawTimeInArea(Canvas canvas, Paint paint, final int height,
                                      RectPadding pad, String strTime, int offsetY) {
        if (canvas != null && paint != null) {
            paint.setTextAlign(Paint.Align.LEFT);

            int padTop = pad != null ? pad.top : 0;
            int padBottom = pad != null ? pad.bottom : 0;

            float startX = LayoutConstants.marginLeft;

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float mTextHeight = -fontMetrics.ascent;
            float startY = (height - padTop - padBottom - mTextHeight) / 2.0F + mTextHeight
                    - fontMetrics.leading
                    + padTop
                    + offsetY;

            canvas.drawText(strTime, startX, startY, paint);
        }
    }

    public static void drawTime(Canvas canvas, Paint paint, String strTime, int offsetY) {
        if (canvas != null && paint != null && PanelStyles.isVerticalLayout()) {
            // The area height comes from getDetailAreaHeight, so with the detail bar hidden in
            // mode 1 the text is centred in a 2dp-high area.
            drawTimeInArea(canvas, paint, getDetailAreaHeight(), PanelStyles.getDetailPad(), strTime, offsetY);
        }
    }

    /**
     * Returns the rounded detail-height dimension when the detail bar is shown. If the bar is
     * hidden, it returns 2dp in layout mode 1 and 0 in any other mode.
     */
    public static final int getDetailAreaHeight() {
        if (ReadSettings.getInstance().isDetailBarShown())
            return (int) (AppContext.getContext().getResources()
                    .getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F);
        if (ReadSettings.getInstance().getLayoutMode() == 1)
            return ReaderUtils.dpToPx(2.0F);
        return 0;
    }

    /**
     * Works like the chapter measure, but uses the larger of sampleHeight and the font's
     * bottom-minus-top height. Example: a font height of 20.3, sampleHeight 24 and pads 8+8 give 8
     * + 8 + 24 = 40 before any AT_MOST cap.
     */
    public static int measureHeight(int measureSpec, Paint paint, RectPadding pad, float sampleHeight) {
        int result = 0;

        if (paint != null) {
            int specMode = View.MeasureSpec.getMode(measureSpec);
            int specSize = View.MeasureSpec.getSize(measureSpec);

            if (specMode == View.MeasureSpec.EXACTLY) {
                result = specSize;
            } else {
                int padTop = pad != null ? pad.top : 0;
                int padBottom = pad != null ? pad.bottom : 0;

                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float textHeight = fontMetrics.bottom - fontMetrics.top;

                result = padTop + padBottom
                        + (int) ((sampleHeight > textHeight ? sampleHeight : textHeight) + 0.5F);
                if (specMode == View.MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }

    private PageInfoPainter() {
    }

    public static void drawBatteryIconInArea(Canvas canvas, Paint paint, int width, int height, float battery,
                                             int offsetY, boolean showNew) {
    }
}
