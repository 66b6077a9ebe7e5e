/*
 * Lays out and draws a title line that jumps to another chapter when clicked, with an icon to the
 * left of the text when a bitmap is present. The constructor measures the text once at the title
 * size and shifts its columns right to center them when they fit. It also fixes the horizontal
 * extents of the touch bounds and the icon. layout later fixes their vertical extents and the
 * per-character positions that draw2 paints. Touch down and up each call onContentChanged, draw2
 * dims the text to alpha 128 while pressed, and a click sends the chapter link's target as a jump.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;

public class ChapterLinkParagraph extends BaseParagraph implements ParagraphRenderer,
        ParagraphTouchListener {
    private static boolean sDebugEnabled;
    private float top;
    private float bottom;
    private float height = 0;
    public boolean dirty = false;
    private float titleTextSize = ReaderUtils.spToPx(16);
    private int dividerHeight = ReaderUtils.dpToPx(1);
    float lineGap = dividerHeight;
    int[] lineHeads;
    float[] columnX;
    private RectF bounds;
    private Bitmap bitmap;
    Rect bitmapRect;
    ParagraphData.ChapterLink chapterLink;
    private float iconSize = ReaderUtils.dpToPx(25);
    private float iconMargin = ReaderUtils.dpToPx(14);

    protected float[] charPositions;

    public ChapterLinkParagraph(StringBuffer data, ParagraphData.ChapterLink chapterLink, TextPanel ts) {
        super(data);
        this.chapterLink = chapterLink;
        // The panel's paint is switched to the title size for measuring and set back at the end of
        // the constructor, so the shared paint keeps its previous text size.
        float oldTextSize = ts.getPaint().getTextSize();
        ts.getLineCount();
        ts.getPaint().setTextSize(titleTextSize);
        int w = ts.getWidth();
        TextLayout2.TextLayoutParams parseParams = new TextLayout2.TextLayoutParams();
        parseParams.width = w;
        parseParams.leftPadding = getLeftPadding();
        parseParams.rightPadding = getRightPadding();
        parseParams.lineSpacing = dividerHeight;
        parseParams.indent = 0;
        TextLayout2 parser = new TextLayout2(ts.getPaint(), parseParams);
        lineHeads = TextParagraph.createLineHeads(data, lineHeads);
        columnX = parser.layoutColumns(data, lineHeads, 1);
        float maxRight = 0;
        float minLeft = w;
        for (int i = 0; i < columnX.length; i++) {
            // Each column is counted as one title size wide, so maxRight is the right edge of the
            // farthest glyph.
            maxRight = Math.max(maxRight, columnX[i] + titleTextSize);
            minLeft = Math.min(minLeft, columnX[i]);
        }
        // center the text horizontally
        float dxFix = (w - maxRight - minLeft) / 2.0f;
        // The text is only shifted right. When it is wider than the panel, dxFix is negative and
        // the columns keep their x; for w = 1080, minLeft = 0 and maxRight = 680 every column
        // moves 200px.
        if(dxFix > 0) {
            for (int i = 0; i < columnX.length; i++) {
                columnX[i] += dxFix;
            }
        }
        bitmapRect = new Rect();
        // This needs at least one laid-out column. The icon ends iconMargin left of the first
        // column: with iconSize 50px, iconMargin 28px and columnX[0] = 300, it spans x 222 to 272.
        bitmapRect.left = (int) (columnX[0] - (iconSize + iconMargin));
        bitmapRect.right = (int) (bitmapRect.left + iconSize);

        // Only the horizontal extent is set here; top and bottom stay 0 until layout runs, so
        // isTouchInside matches no point before then.
        bounds = new RectF();
        bounds.left = 0;
        bounds.right = w;
        ts.getPaint().setTextSize(oldTextSize);
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if (!isNotOverflow()) {
            return;
        }
        // color holds the alpha. setAlpha must come after setColor, because setColor also replaces
        // the alpha.
        int color = paint.getAlpha();
        int textColor = paint.getColor();
        float textSize = paint.getTextSize();
        paint.setTextSize(titleTextSize);
        paint.setColor(ReadSettings.getInstance().getTextColor());

        if (isPressed()) {
            paint.setAlpha(128);
        } else {
            paint.setAlpha(255);
        }
        // charPositions holds an x,y pair per character and is only filled by layout, so layout
        // must run before the first draw.
        canvas.drawPosText(text.toString(), charPositions, paint);

        if(bitmap != null) {
            canvas.drawBitmap(bitmap, null, bitmapRect, paint);
        }
        paint.setAlpha(color);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    @Override
    protected boolean isTouchInside(float x, float y) {
        return bounds.contains(x, y);
    }

    @Override
    public float layout(float vx, float vy, int width) {
        dirty = false;
        top = vy;
        vy += ReaderUtils.dpToPx(20);
        bounds.top = vy;
        // Room for an x,y pair per character, plus one.
        charPositions = ReaderUtils.ensureCapacity(charPositions, text.length() * 2 + 1);

        int[] outParams = {0, 0};
        vy = LineWrapHelper.computePositions(
                vx,
                vy,
                width,
                this.text, columnX, lineHeads,
                titleTextSize,
                lineGap,
                charPositions,
                outParams);
        // The icon's bottom sits a fifth of the title size below the y that computePositions
        // returns: with titleTextSize 48, vy 500 and a 50px icon, bottom is 509 and top is 459.
        bitmapRect.bottom = (int) (titleTextSize / 5.0f + vy);
        bitmapRect.top = (int) (bitmapRect.bottom - iconSize);
        vy += ReaderUtils.dpToPx(10);
        bounds.bottom = vy;
        bottom = vy;
        this.height = vy - top;
        return vy;
    }

    /**
     * lineHeads, columnX, charPositions, bounds and bitmapRect are shared by reference with the
     * source, so laying out either paragraph moves the other's touch bounds and icon rectangle;
     * dirty starts false and the icon sizes come from the field initializers.
     */
    public ChapterLinkParagraph(ChapterLinkParagraph para) {
        super(para);
        top = para.top;
        bottom = para.bottom;
        height = para.height;
        lineHeads = para.lineHeads;
        columnX = para.columnX;
        bounds = para.bounds;
        charPositions = para.charPositions;
        lineGap = para.lineGap;
        dividerHeight = para.dividerHeight;
        titleTextSize = para.titleTextSize;
        bitmap = para.bitmap;
        bitmapRect = para.bitmapRect;
        chapterLink = para.chapterLink;
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public boolean containsPoint(int x, float y) {
        // This uses the full height including both paddings, unlike bounds, which starts below the
        // 20dp top padding.
        return y >= top && y <= bottom;
    }

    @Override
    protected void onClick2(int x, int y) {
        ReadActionReceiver.sendJump(chapterLink.target);
    }

    @Override
    protected void onTouchDown() {
        onContentChanged();
    }

    @Override
    protected void onTouchUp() {
        onContentChanged();
    }
}
