/*
 * Draws a fixed chapter-end bitmap as one paragraph of the reading page, centred across the panel,
 * and turns a tap on it into a chapter reward action. The constructor fixes the horizontal bounds
 * from the panel width, and layout then fixes the vertical ones from the given y. draw2 and the
 * touch checks read those bounds, so layout must run before drawing or hit testing.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.commonlib.utils.DimenUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ReaderUtils;

public class BitmapParagraph extends BaseParagraph implements ParagraphRenderer, ParagraphTouchListener{
    private Bitmap bitmap;
    private float top;
    private float bottom;
    private float height = 0;
    RectF bounds;
    private static boolean enabled = true;

    public BitmapParagraph(StringBuffer data, TextPanel ts) {
        super(data);
        // Load bitmap
        bitmap = ReadSettings.getInstance().getChapterEndBitmap();
        bounds = new RectF();
        int screenWidth = ts.getWidth();

        int bitmapWidth = bitmap.getWidth();
        // Integer division centres the bitmap; e.g. panel 1080 and bitmap 301 give left 389 and
        // right 690, which keeps the full 301 width.
        bounds.left = (screenWidth - bitmapWidth) / 2;
        bounds.right = (screenWidth + bitmapWidth) / 2;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if(!isNotOverflow()){
            return;
        }
        int alpha = paint.getAlpha();
        paint.setDither(true);
        // A pressed paragraph is drawn at alpha 128, and the caller's alpha is saved and put back
        // so the Paint is returned with its alpha unchanged.
        if (isPressed()){
            paint.setAlpha(128);
        }
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
        paint.setAlpha(alpha);
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float layout(float x, float y, int width) {
        // No wrapping needed as image is fixed size

        top = y;
        bounds.top = y;
        bounds.bottom = (y + bitmap.getHeight());
        // Leaves a 10dp gap below the image; e.g. y 500, image height 120 and 30px for 10dp give
        // bounds 500..620, bottom 650 and height 150, and bottom is returned.
        bottom = bounds.bottom + DimenUtils.dpToPx(10f);
        height = bottom-top;

        return bottom;
    }

    /**
     * Copies position and size; bounds gets its own RectF so moving the copy does not move the
     * source, while the Bitmap reference is shared.
     */
    public BitmapParagraph(BitmapParagraph other) {
        super(other);
        this.bitmap = other.bitmap;
        this.top = other.top;
        this.bottom = other.bottom;
        this.height = other.height;
        this.bounds = new RectF(other.bounds);
    }
    @Override
    public boolean containsPoint(int x, float y) {
        // Matches the whole row including the gap and ignores x, while isTouchInside accepts only
        // points on the image itself.
        return y >= top && y <= bottom;
    }

    @Override
    protected boolean isTouchInside(float x, float y) {
        return bounds.contains(x, y);
    }

    @Override
    protected void onClick2(int x, int y) {
        ReadActionReceiver.sendChapterReward();
    }

    @Override
    protected void onTouchDown() {
        interruptGroup(true);
    }

    @Override
    protected void onTouchUp() {
        interruptGroup(true);
    }


}
