/*
 * Supplies the padding rectangles and shared Paint objects that the panel painters use, built from
 * dimension resources and the current read settings. Each pad getter returns a new RectPadding, so
 * callers may change it freely. getDetailPad and getChapterPad move the default left edge in by
 * the content's left inset and widen the right side by 4dp. The two Paints are created once, kept
 * in static fields and recoloured on every get.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Color;
import android.graphics.Paint;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.common.view.RectPadding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.LogUtils;

public class PanelStyles {

    /**
     * Created on first request and then reused. Any setting a caller changes on these objects
     * stays in place for later callers.
     */
    private static Paint colorPaint, textPaint;

    public static RectPadding getDetailPad() {
        RectPadding rectPad = getDefaultPad();
        // Example: sideSpace 16 and a left inset of 10 give a left pad of 6. The right pad becomes
        // 16 plus 4dp.
        rectPad.left -= PageGeometry.getContentInsets().left;
        rectPad.right += ReaderUtils.dpToPx(4.0F);
        return rectPad;
    }

    public static RectPadding getDefaultPad() {
        // Each dimension is rounded to the nearest pixel by adding 0.5 before the int cast. The
        // sides share one value and the top and bottom share another.
        int sideSpace = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
        int thickSpcae = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f);
        return new RectPadding(sideSpace, thickSpcae, sideSpace, thickSpcae);
    }

    public static RectPadding getChapterPad() {
        RectPadding rectPad = getDefaultChapterPad();
        rectPad.left -= PageGeometry.getContentInsets().left;
        rectPad.right += ReaderUtils.dpToPx(4.0F);
        return rectPad;
    }

    public static RectPadding getDefaultChapterPad() {
        int sideSpace = 0;
        int thickSpcae = 0;
        // A thrown Error is logged, and any value not yet read stays 0. If the first lookup fails,
        // both values are 0. The bottom pad is always 0.
        try {
            sideSpace = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
            thickSpcae = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5f);
        } catch (Error error) {
            LogUtils.logError(error);
        }
        return new RectPadding(sideSpace, thickSpcae, sideSpace, 0);
    }

    public static Paint getColorPaint() {
        if (colorPaint == null) {
            colorPaint = new Paint();
        }
        // The colour is reapplied on each call, so a changed text-colour setting takes effect at
        // the next get.
        colorPaint.setColor(getPaintColor());
        return colorPaint;
    }

    public static Paint getTextPaint() {
        // Antialiasing, dither, round joins and caps, and the text size from the resource are set
        // only when the paint is created.
        if (textPaint == null) {
            //一切画图字体、线条属性、颜色
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_textsize));
        }
        textPaint.setColor(getPaintColor());
        return textPaint;
    }

    /**
     * Keeps the RGB of the text-colour setting and replaces its alpha with 125. Example:
     * 0xFF202020 becomes 0x7D202020.
     */
    public static int getPaintColor() {
        return Color.argb(125, Color.red(ReadSettings.getInstance().getTextColor()),
                Color.green(ReadSettings.getInstance().getTextColor()),
                Color.blue(ReadSettings.getInstance().getTextColor()));
    }

    /**
     * True only when the layout mode setting is 1. The painters only draw when this holds.
     */
    public static boolean isVerticalLayout() {
        return ReadSettings.getInstance().getLayoutMode() == 1;
    }

}
