/*
 * Draws a chapter-end ornament: a small day or night icon centered on the page with a thin
 * gradient line on each side that fades out toward the side padding. The constructor decodes both
 * bitmaps and builds all four gradients from the panel width, layout only sets the vertical band,
 * and draw2 picks the set matching the current day mode. Copies share the bitmaps and gradients
 * but get their own icon rectangle.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;

public class ChapterEndIconParagraph extends BaseParagraph implements ParagraphRenderer, ParagraphTouchListener {

    private static boolean sEnabled = true;
    private float contentTop;
    private float contentBottom;
    private float contentHeight = 0f;

    /**
     * Icon height used by layout; also the larger bound in decodeIcon.
     */
    int iconSize = DimenUtils.dp2px(21f);

    int iconWidth = DimenUtils.dp2px(17f);

    int dayIconRes = R.drawable.text_read_chapter_end_icon_day;

    int nightIconRes = R.drawable.text_read_chapter_end_icon_night;

    /**
     * Gap left between each line and the icon.
     */
    int gradientWidth = DimenUtils.dp2px(20f);

    /**
     * 日间、夜间切图
     */
    private Bitmap dayBitmap, nightBitmap;

    /**
     * Horizontal gradients: y is equal at both ends, so only x matters; the 0.5 stop means each
     * line reaches its solid color halfway and keeps it up to the icon side.
     */
    LinearGradient leftDayGradient, leftNightGradient, rightDayGradient, rightNightGradient;

    int viewWidth;
    RectF iconRect;

    public ChapterEndIconParagraph(StringBuffer buf, TextPanel textPanel) {
        super(buf);

        dayBitmap = decodeIcon(dayIconRes);
        nightBitmap = decodeIcon(nightIconRes);

        iconRect = new RectF();
        viewWidth = textPanel.getWidth();

        // Centered with integer division: viewWidth 1080 and iconWidth 51 give left 514 and right
        // 565.
        iconRect.left = (viewWidth - iconWidth) / 2;
        iconRect.right = (viewWidth + iconWidth) / 2;

        leftDayGradient = new LinearGradient(LayoutConstants.SIDE_PADDING, 0.5f, iconRect.left - gradientWidth, 0.5f,
                new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#e0e0e0")},
                new float[]{0, 0.5f},
                Shader.TileMode.CLAMP);

        rightDayGradient = new LinearGradient(iconRect.right + gradientWidth, 0.4f, viewWidth - LayoutConstants.SIDE_PADDING, 0.4f,
                new int[]{Color.parseColor("#e0e0e0"), Color.parseColor("#00ffffff")},
                new float[]{0.5f, 1f},
                Shader.TileMode.CLAMP);

        leftNightGradient = new LinearGradient(LayoutConstants.SIDE_PADDING, 0.5f, iconRect.left - gradientWidth, 0.5f,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#262626")},
                new float[]{0, 0.5f},
                Shader.TileMode.CLAMP);

        rightNightGradient = new LinearGradient(iconRect.right + gradientWidth, 0.4f, viewWidth - LayoutConstants.SIDE_PADDING, 0.4f,
                new int[]{Color.parseColor("#262626"), Color.parseColor("#00000000")},
                new float[]{0.5f, 1f},
                Shader.TileMode.CLAMP);
    }

    /**
     * Two-pass decode: the first pass reads only the image size, the second decodes with a sample
     * size.
     */
    private Bitmap decodeIcon(int iconResId) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(AppContext.getContext().getResources(), iconResId, ops);
        int minLength = Math.max(iconSize, iconWidth);
        // 求出应该缩放的倍数
        ops.inSampleSize = (int) Math.floor((float) Math.max(ops.outHeight, ops.outWidth) / minLength);
        ops.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), iconResId, ops);
    }


    @Override
    public void release3() {
        // Each bitmap is recycled in its own try, so a failure on the first, such as a null left
        // by an earlier release, does not stop the second. Copies share these bitmaps, so
        // releasing one recycles them for all.
        try {
            dayBitmap.recycle();
            dayBitmap = null;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        try {
            nightBitmap.recycle();
            nightBitmap = null;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // Nothing is drawn when the paragraph overflows.
        if (!isNotOverflow()) {
            return;
        }

        // The lines sit 2dp above the icon's vertical middle and are 2px thick.
        float centerY = (iconRect.top + iconRect.bottom) / 2 - DimenUtils.dp2px(2f);
        boolean isDay = ReadSettings.getInstance().isDayMode();

        // Shader and alpha are restored after use so the shared paint is left as it was found.
        Shader originShader = paint.getShader();
        LinearGradient leftGradient = isDay ? leftDayGradient : leftNightGradient;

        paint.setShader(leftGradient);
        // The rectangle starts at 0, but CLAMP keeps the transparent end color to the left of
        // SIDE_PADDING.
        canvas.drawRect(0, centerY - 1, iconRect.left - gradientWidth, centerY + 1, paint);
        paint.setShader(originShader);


        originShader = paint.getShader();
        LinearGradient rightGradient = isDay ? rightDayGradient : rightNightGradient;
        paint.setShader(rightGradient);
        canvas.drawRect(iconRect.right + gradientWidth, centerY - 1, viewWidth, centerY + 1, paint);
        paint.setShader(originShader);

        int alpha = paint.getAlpha();
        paint.setDither(true);
        Bitmap bitmap = isDay ? dayBitmap : nightBitmap;
        canvas.drawBitmap(bitmap, iconRect.left, iconRect.top, paint);
        paint.setAlpha(alpha);
    }

    @Override
    public float layout(float initialX, float initialY, int originHeight) {
        // Only the vertical band is set here; x and width were fixed in the constructor. For
        // example initialY 100 with a 63px icon and a 30px gap gives bottom 193 and height 93.
        contentTop = initialY;
        iconRect.top = initialY;
        iconRect.bottom = iconRect.top + iconSize;

        // 加上底部间距
        contentBottom = iconRect.bottom + ReaderUtils.dpToPxFloat(10f);

        contentHeight = contentBottom - contentTop;
        return contentBottom;
    }

    /**
     * Field initializers run again, so sizes and resource ids are recomputed; iconRect is copied
     * so laying out the copy leaves the source's rectangle untouched.
     */
    public ChapterEndIconParagraph(ChapterEndIconParagraph paragraph) {
        super(paragraph);

        gradientWidth = paragraph.gradientWidth;

        dayBitmap = paragraph.dayBitmap;
        nightBitmap = paragraph.nightBitmap;
        leftDayGradient = paragraph.leftDayGradient;
        leftNightGradient = paragraph.leftNightGradient;

        rightDayGradient = paragraph.rightDayGradient;
        rightNightGradient = paragraph.rightNightGradient;

        viewWidth = paragraph.viewWidth;
        contentTop = paragraph.contentTop;
        contentBottom = paragraph.contentBottom;
        contentHeight = paragraph.contentHeight;
        iconRect = new RectF(paragraph.iconRect);
    }

    @Override
    public float getTop() {
        return contentTop;
    }

    @Override
    public float getHeight() {
        return contentHeight;
    }
}
