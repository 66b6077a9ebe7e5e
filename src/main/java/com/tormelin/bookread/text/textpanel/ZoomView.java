/*
 * Draws a magnifier: a content bitmap is clipped to a rounded rectangle and the frame drawable is
 * drawn over it at alpha 220. setZoomBitmapDrawable builds the clip from the frame's size, so it
 * must run before setMagnifierDown, which reads that drawable and throws if it is unset. Both
 * calls add another rounded rectangle to the same clip path, so the clip becomes the union of
 * every rectangle added.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.util.ReaderUtils;

public class ZoomView extends View {
    private BitmapDrawable zoomDrawable;
    private Bitmap mContent;
    private boolean magnifierDown = true;

    private Paint paint = new Paint();
    private Path clipPath;

    public ZoomView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(0xff008000);
        paint.setStyle(Paint.Style.STROKE);
        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();
            // save and restore limit the rounded clip to the content bitmap, so the frame drawn
            // later is not clipped.
            canvas.clipPath(clipPath);
            paint.setAlpha(255);
            // A missing or recycled bitmap is skipped and only the frame is drawn.
            if (mContent != null && !mContent.isRecycled()) {
                // Both orientations shift the content 5dp from the left. The top offset is 5dp
                // when magnifierDown is true and 16dp otherwise.
                if (magnifierDown) {
                    canvas.drawBitmap(mContent, ReaderUtils.dpToPxRounded(5), ReaderUtils.dpToPxRounded(5), paint);
                } else {
                    canvas.drawBitmap(mContent, ReaderUtils.dpToPxRounded(5), ReaderUtils.dpToPxRounded(16), paint);
                }
            }
            canvas.restore();

            if (zoomDrawable != null) {
                zoomDrawable.setAlpha(220);
                // The frame is drawn at its intrinsic size from the view's top-left corner.
                zoomDrawable.setBounds(0, 0, zoomDrawable.getIntrinsicWidth(),
                        zoomDrawable.getIntrinsicHeight());
                zoomDrawable.draw(canvas);
            }
        } catch (Exception e1) {
            LogUtil.printException(e1);
        }
    }

    public void setZoomBitmapDrawable(BitmapDrawable zoomDrawable) {
        this.zoomDrawable = zoomDrawable;
        // The rectangle is inset 3dp on the left and top, 5dp on the right and 13dp at the bottom,
        // with a corner radius of 5 pixels. For a 200 by 150 frame at density 2 it spans from (6,
        // 6) to (190, 124).
        clipPath.addRoundRect(new RectF(ReaderUtils.dpToPxRounded(3), ReaderUtils.dpToPxRounded(3),
                zoomDrawable.getIntrinsicWidth() - ReaderUtils.dpToPxRounded(5),
                zoomDrawable.getIntrinsicHeight() - ReaderUtils.dpToPxRounded(13)), 5, 5, Path.Direction.CW);
    }

    public void setBitmapDrawable(Bitmap mContent) {
    }

    public void setContentBitmap(Bitmap mContent) {
        this.mContent = mContent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setMagnifierDown(boolean magnifierDown) {
        this.magnifierDown = magnifierDown;
        // This adds a second rectangle, inset 3dp on the right and 9dp at the bottom, to the
        // existing path, which widens the clipped area.
        clipPath.addRoundRect(new RectF(ReaderUtils.dpToPxRounded(3), ReaderUtils.dpToPxRounded(3),
                zoomDrawable.getIntrinsicWidth() - ReaderUtils.dpToPxRounded(3),
                zoomDrawable.getIntrinsicHeight() - ReaderUtils.dpToPxRounded(9)), 5, 5, Path.Direction.CW);
    }
}
