/*
 * Draws the reading page's header and footer: the chapter or book name at the top, and the clock,
 * progress percent and battery at the bottom. ReadSettings switches each part on or off.
 * ChapterNamePainter and PageInfoPainter do the actual painting, using paints shared through
 * PanelStyles. This class, kept as one lazily created instance, holds the state those painters
 * need: battery level, screen and header sizes, and the right-area width. Callers push these
 * values in through setters before drawing.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BufferUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 小说阅读，状态条UI面板
 */
public class ReadStatusPanel {

    public static ReadStatusPanel instance;
    /**
     * 电量
     */
    private float battery = 1;

    private boolean isRotate = false;
    /**
     * 简体转繁体
     */
    private ChineseConverter cover = ChineseConverter.getInstance();
    /**
     * 小说阅读相关设置
     */
    private ReadSettings setting = ReadSettings.getInstance();

    private int screenHeight;

    private int screenWidth;

    private float headHeight;

    private int rightAreaWidth;



    /**
     * Creates the single panel on the first call and hands back the same object after that.
     */
    public static ReadStatusPanel getInstance() {
        if (instance == null) {
            synchronized (ReadStatusPanel.class) {
                instance = new ReadStatusPanel();
            }
        }
        return instance;
    }

    private ReadStatusPanel() {

    }

    /**
     * The book name is drawn only when chapter names are switched on; no color paint is passed and
     * needClear is false, so the area is not cleared first.
     */
    public void drawBookName(String bookName,Canvas canvas,float b,int headOffset) {
        //设置开启时绘制书名
        if (ReadSettings.getInstance().isShowChapterName()) {
            ChapterNamePainter.drawChapterName(canvas, PanelStyles.getTextPaint(), BufferUtil.convert(bookName), null, false, b, headOffset);
        }
    }

    /**
     * 绘制头部、脚部相关信息
     *
     * @param canvas  画布
     * @param percent 阅读进度
     * @param refresh 是否先清除脚部区域
     */
    public void drawStatusInfo(Canvas canvas, float percent, boolean refresh, boolean footerLineNeeded, BookChapterInfo bookChapterInfo, int textAreaWidth, int offsetY) {
        //是否显示时间
        if (ReadSettings.getInstance().isShowStatusInfo()) {
            if (refresh) {
                //清除脚部横线区域的绘制内容
                Paint p = new Paint();
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // CLEAR mode makes the covered pixels transparent rather than painting a color.
                // The rectangle runs from 25dp above the canvas bottom down to offsetY, across
                // textAreaWidth.
                canvas.drawRect(new Rect(0, canvas.getHeight() - ReaderUtils.dpToPx(25.0f), textAreaWidth, offsetY), p);
            }

            // 24-hour time, so 2:05 in the afternoon reads "14:05".
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            String timeStr = f.format(new Date());

            PageInfoPainter.drawTime(canvas, PanelStyles.getTextPaint(), timeStr, offsetY);

            DecimalFormat df = new DecimalFormat("###0.0");
            // percent is taken as a fraction: 0.4567 becomes 45.67, which is formatted to one
            // decimal as "45.7%".
            String p = df.format(percent * 100) + "%";
            PageInfoPainter.drawPercent(canvas, PanelStyles.getTextPaint(), p, footerLineNeeded, textAreaWidth, offsetY);
            PageInfoPainter.drawBattery(canvas, PanelStyles.getTextPaint(), battery, footerLineNeeded, textAreaWidth, offsetY);
        }

    }

    public void drawChapterName(Canvas canvas, BookChapterInfo bookChapterInfo, boolean needClear, float b, int headOffset){
        String bookNameStr, chapterNameStr;
        // Without chapter info, both the chapter and book strings become the loading hint.
        chapterNameStr = bookChapterInfo == null ? ResourceExtractor.getString(R.string.hint_loading) : bookChapterInfo.chapterName;
        bookNameStr = bookChapterInfo == null ? ResourceExtractor.getString(R.string.hint_loading) : bookChapterInfo.bookName;

        if (ReadSettings.getInstance().isShowChapterName()) {
            chapterNameStr = BufferUtil.convert(chapterNameStr);
            // bookNameStr is reused as the text to draw. It holds the converted chapter name when
            // that is present and is not the loading hint. Otherwise it falls back to the
            // converted book name: an empty chapter name shows the book name instead.
            bookNameStr = TextUtils.isEmpty(chapterNameStr) || chapterNameStr.equalsIgnoreCase(ResourceExtractor.getString(R.string.hint_loading)) ? BufferUtil.convert(bookNameStr) : chapterNameStr;

            ChapterNamePainter.drawChapterName(canvas, PanelStyles.getTextPaint(), bookNameStr, PanelStyles.getColorPaint(), needClear, b, headOffset);
        }
    }

    public float getChapterNameHeight() {
        int headerHeight = 0;
        // The dimension is rounded to whole pixels; the height is 0 when chapter names are hidden,
        // so no header space is kept.
        if (ReadSettings.getInstance().isShowChapterName())
            headerHeight = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
        return headerHeight;
    }

    public void drawStatusBar(Canvas canvas, float percent, boolean refresh, BookChapterInfo bookChapterInfo, int textAreaWidth, int offsetY) {
        // The footer line is never requested through this path.
        drawStatusInfo(canvas, percent, refresh, false, bookChapterInfo, textAreaWidth, offsetY);
    }

    /////////////////////////////////////////////////////////////////////////////////////

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public void setRotate(boolean isRotate) {
        this.isRotate = isRotate;
    }

    public void setCover(ChineseConverter cover) {
        this.cover = cover;
    }


    public float getBattery() {
        return battery;
    }

    /**
     * The footer height comes from PageInfoPainter rather than from a field here.
     */
    public float getFooterHeight() {
        return PageInfoPainter.getDetailAreaHeight();
    }

    public ChineseConverter getCover() {
        return cover;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public void setRightAreaWidth(int rightAreaWidth) {
        this.rightAreaWidth = rightAreaWidth;
    }

    public int getRightAreaWidth() {
        return rightAreaWidth;
    }

    /**
     * Sets the width back to 0, the same value the field starts with.
     */
    public void resetRightAreaWidth() {
        this.rightAreaWidth = 0;
    }

    public void setHeadHeight(float headHeight){
        this.headHeight = headHeight;
    }

    public float getHeadHeight(){
        return headHeight;
    }
    public void setScreenHeight(int height){
        this.screenHeight = height;
    }

    public void setScreenWidth(int width){
        this.screenWidth = width;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public ReadSettings getSetting() {
        return setting;
    }

    public void setSetting(ReadSettings setting) {
        this.setting = setting;
    }
}
