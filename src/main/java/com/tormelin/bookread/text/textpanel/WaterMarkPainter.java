/*
 * Draws a chapter's watermark text as five rotated copies on the reading canvas. updatePositions
 * works out the positions from the page size. The paint is created on the first draw, and
 * updatePaint sets its color and text size from the night or black theme; onSettingsChanged and
 * onFontChanged run updatePaint again. Drawing needs setChapterInfo and then updatePositions, and
 * returns without drawing until both have run. When banner injection is supported, every copy is
 * moved up by the banner height.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.content.response.WaterMark;

public class WaterMarkPainter
{

    int[]  positions;

    private Paint paint;

    private BookChapterInfo chapterInfo;

    /**
     * Read once in the constructor; it is used only when the chapter supports a banner injected
     * into the content.
     */
    int bannerHeight = 0;

    /**
     * positions is allocated only while null, so its length is fixed at the tileCount in effect
     * then; drawWaterMark draws only while the two still match.
     */
    public int tileCount = 10;

    public WaterMarkPainter(){
        bannerHeight = (int) ResourceExtractor.getDimension2(R.dimen.read_banner_ad_height);
    }

    private void updatePaint(){
        // Before the first draw there is no paint, so theme changes are skipped; the paint picks
        // up the current theme when drawWaterMark creates it.
        if(paint == null)
            return;

        boolean isNightReadTheme = ReadSettings.getInstance().isNightReadTheme();
        boolean isBlackTheme = ReadSettings.getInstance().getThemeColor() == Color.BLACK;

        // Night theme is checked first and gives black at 0.03 alpha. A black theme color gives
        // white at 0.06 alpha, and any other theme gives white at 0.02 alpha.
        paint.setColor(isNightReadTheme?ColorUtils.getColorWithAlpha(Color.BLACK, 0.03f):(isBlackTheme ? ColorUtils.getColorWithAlpha(Color.WHITE, 0.06f) : ColorUtils.getColorWithAlpha(Color.WHITE, 0.02f)));
        paint.setTextSize(ResourceExtractor.getDimension2(isNightReadTheme ? R.dimen.text_size_14 : R.dimen.text_size_15));
    }

    public void drawWaterMark(Canvas canvas) {

        if (chapterInfo == null)
            return;

        if (chapterInfo.hasPreview()) // 部分阅读不显示水印
            return;

        WaterMark waterMark = chapterInfo.waterMark;

        if(waterMark == null || StringUtils.isEmpty(waterMark.imgWterMark))
            return;

        if(paint == null) {
            paint = new Paint();
            updatePaint();
        }

        // Nothing is drawn until updatePositions has filled the five x/y pairs.
        if (positions == null || positions.length != tileCount)
            return;

        int realBannerHeight = chapterInfo.supportBannerInjectOnContent ? bannerHeight : 0;

        // 固定绘制 5 个水印
        for (int i = 0; i < 5; i++) {

            canvas.save();
            // Copy i reads its x from positions[2i] and its y from positions[2i+1], then is moved
            // up by the banner height when one applies.
            canvas.translate(positions[2 * i], positions[2 * i + 1] - realBannerHeight);
            // Rotates -30 degrees about the moved origin, so the text baseline starting at (0, 0)
            // tilts.
            canvas.rotate(-30f);
            canvas.drawText(chapterInfo.waterMark.imgWterMark, 0, 0, paint);
            // Restoring here means each copy starts from the untransformed canvas instead of
            // stacking the previous move and rotation.
            canvas.restore();
        }
    }

    /**
     * Integer math on page size x by y. For 1080 by 1920, the pairs are (-54, 1152), (972, 640),
     * (864, 1440), (360, 1680) and (972, 1824).
     */
    public void updatePositions(int x,int y){

        if(positions == null){
            positions = new int[tileCount];
        }

        // A negative x starts the first copy slightly left of the page edge.
        positions[0] = -x/20;
        positions[1] = 3 * y / 5;
        positions[2] = 9 * x / 10;
        positions[3] = y / 3;
        positions[4] = 4 * x / 5;
        positions[5] = 3 * y / 4;
        positions[6] = x / 3 ;
        positions[7] = 7 * y / 8;
        positions[8] = 9 * x / 10 ;
        positions[9] = 19 * y / 20;

    }

    public void onSettingsChanged() {
        updatePaint();
    }

    public void onFontChanged() {
        updatePaint();
    }

    public void setChapterInfo(BookChapterInfo bookChapterInfo) {
        this.chapterInfo = bookChapterInfo;
    }
}
