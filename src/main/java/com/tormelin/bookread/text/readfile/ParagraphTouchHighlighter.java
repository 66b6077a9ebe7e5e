/*
 * Draws a comment-count badge after a paragraph's last touch point and turns taps on that badge
 * into a paragraph-comment request. setParagraph and setLastPoint must be called first, because
 * draw2 and isHit read both. draw2 computes drawBounds and a larger touchBounds on each draw.
 * isHit then tests touch events against those bounds, updates the pressed state and asks the
 * paragraph to redraw so the badge shows it. A completed tap sends the chapter id, book id,
 * paragraph index, badge bounds and up to 60 characters of paragraph text through
 * ReadActionReceiver.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.textpanel.LayoutConstants;

/**
 * 段落点击评论层
 */
public class ParagraphTouchHighlighter implements ParagraphRenderer, ParagraphTouchListener {

    /*点击评论状态*/
    static int[] statePressed = new int[]{android.R.attr.state_pressed};
    /**
     * Drawable states for the badge. Pressed is shown while a touch that began on the badge stays
     * on it; the empty array clears any state.
     */
    static int[] stateEmpty = new int[0];

    /**
     * A single static scratch object shared by all instances. draw2 fills it once for the body
     * text size and again for the half-size count text, so it is only valid right after each
     * getFontMetrics call.
     */
    static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * drawBounds is where the badge icon is drawn. touchBounds is the same rectangle grown by 20
     * px on every side, so small misses still count as hits.
     */
    private Rect drawBounds = new Rect();
    private Rect touchBounds = new Rect();
    private TextParagraph paragraph;
    /**
     * pressed drives the drawable state. inside records whether the current gesture's DOWN landed
     * on the badge, and only ACTION_DOWN assigns it.
     */
    boolean pressed = false;
    boolean inside = false;
    /**
     * The point the badge is anchored to. A value of zero or less on either axis hides the badge.
     */
    private float lastX, lastY;

    public ParagraphTouchHighlighter() {
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // A negative paragraphIndex has no comment data to look up, so nothing is drawn.
        if (paragraph.paragraphIndex < 0) {
            return;
        }
        if (lastX <= 0 || lastY <= 0) {
            return;
        }

        BookChapterInfo chapterInfo = paragraph.chapterInfo;
        if (chapterInfo == null || StringUtils.isEmpty(chapterInfo.bookId)) {
            return;
        }

        Response_31002.Response_31002_Item commentData = chapterInfo.getParaCommentData(paragraph.paragraphIndex);
        if (commentData == null || commentData.commentCount <= 0) {
            return;
        }

        // Counts above 99 are capped in the label, so the badge never needs more than three
        // characters.
        String num = commentData.commentCount > 99 ? "99+" : String.valueOf(commentData.commentCount);

        // The caller's paint settings are saved here and restored after the count is drawn. Skew,
        // underline and bold are turned off for the badge text.
        float textSize = paint.getTextSize();
        boolean isUnderLineText = paint.isUnderlineText();
        boolean isFakeBoldText = paint.isFakeBoldText();
        float textSkewX = paint.getTextSkewX();
        int color = paint.getColor();

        Drawable drawable = ReadSettings.getInstance().getParaCommentDrawable(color);
        paint.setTextSkewX(0f);
        paint.setUnderlineText(false);
        paint.setFakeBoldText(false);

        paint.getFontMetrics(fontMetrics);
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;

        // The cast applies to lineHeight before the integer math. For example, a lineHeight of
        // 50.7 becomes 50, and 50 * 4 / 5 gives dHeight 40.
        int dHeight = (int) lineHeight * 4 / 5;
        // y is the badge's bottom edge. It sits on the line's descent, shifted up by half the
        // unused line height, so the icon is centered in the line.
        int y = (int) (lastY + fontMetrics.descent - (lineHeight - dHeight) / 2f);
        // The badge starts one text-size width to the right of the last point. It is 1.2 times as
        // wide as it is tall; a dHeight of 40 gives w = 48.
        int x = (int) (lastX + paint.getTextSize());
        int w = (int) (dHeight * 1.2f);
        int type = ReadSettings.getInstance().getPageTurnType();

        /**
         * 段落点击图标超出屏幕看不完整优化
         */
        float right = canvas.getWidth() - LayoutConstants.pageRightMargin - (type == 1 ? PageGeometry.scaleInset(PageGeometry.getPageInsets().left) : 0);
        // Example: with right = 1000, x = 980 and w = 48, iconRight is 1028. x is pulled back to
        // 952, and because the 28 px overflow exceeds w / 2 = 24, the badge also drops one text
        // size lower.
        float iconRight = x + w;
        if (iconRight > right) {//图标宽度超出屏幕
            x = (int) (right - w);//重新获取X轴坐标
            if ((int) (iconRight - right) > w / 2) {//图标超出超过图标宽度一半，一律往下移动一行
                y += textSize;
            }
        }

        // The rectangle is built with its bottom-left corner at the origin and then moved, so y
        // marks its bottom edge.
        drawBounds.set(0, -dHeight, w, 0);
        drawBounds.offset(x, y);
        touchBounds.set(
                drawBounds.left - 20,
                drawBounds.top - 20,
                drawBounds.right + 20,
                drawBounds.bottom + 20
        );
        canvas.save();
        int s[] = pressed ? statePressed : stateEmpty;
        drawable.setState(s);
        drawable.setBounds(drawBounds);
        drawable.draw(canvas);

        //绘制评论数
        paint.setTextSize(textSize / 2);
        // The per-character widths are summed to get the label width used to center it
        // horizontally.
        int count = num.length();
        float textW = 0;
        float[] texts = new float[count];
        paint.getTextWidths(num, texts);
        for (int i = 0; i < count; i++) {
            textW += texts[i];
        }
        paint.getFontMetrics(fontMetrics);
        float textH = fontMetrics.descent - fontMetrics.ascent;

        // These coordinates are relative to the badge's bottom-left corner, because the canvas is
        // translated to (x, y) before drawText. Math.min keeps the baseline at or above the
        // badge's bottom edge.
        int textX = (int) ((drawBounds.width() - textW) / 2f);
        int textY = (int) Math.min(0, -(fontMetrics.descent + ((drawBounds.height() - textH) / 2f)));

        canvas.translate(x, y);
        canvas.drawText(num, textX, textY, paint);
        // Puts back every paint setting changed above. The color is restored as well, because
        // getParaCommentDrawable was given it and the caller's paint may be shared.
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextSkewX(textSkewX);
        paint.setUnderlineText(isUnderLineText);
        paint.setFakeBoldText(isFakeBoldText);
        canvas.restore();
    }

    /**
     * The badge takes no layout space, so it adds no height to the paragraph.
     */
    @Override
    public float layout(float xOffset, float yOffset, int drawHeight) {
        return 0;
    }

    @Override
    public void release3() {

    }

    /**
     * Copies the geometry and the anchor point but not the pressed state, so a copied badge never
     * starts out highlighted.
     */
    public void copyFrom(ParagraphTouchHighlighter highlight) {
        this.drawBounds.set(highlight.drawBounds);
        this.touchBounds.set(highlight.touchBounds);
        this.pressed = false;
        lastX = highlight.lastX;
        lastY = highlight.lastY;
    }

    private void reportParagraphComment() {
        BookChapterInfo chapterInfo = paragraph.chapterInfo;
        if (chapterInfo == null || StringUtils.isEmpty(chapterInfo.bookId)) {
            return;
        }
        // The text sent with the request is cut to its first 60 characters.
        String paragraphText = paragraph.getData().toString();
        if (paragraphText.length() > 60) {
            paragraphText = paragraphText.substring(0, 60);
        }
        ReadActionReceiver.sendParagraphComment(drawBounds, chapterInfo.getChapterId(), paragraphText, chapterInfo.bookId, paragraph.paragraphIndex);
    }

    /**
     * DOWN records whether the touch started on the icon. UP reports only if the touch is still
     * pressed and on the icon, CANCEL only clears pressed, and moving off clears pressed. Returns true only if
     * the touch started inside and is inside now.
     */
    @Override
    public boolean isHit(float eventX, float eventY, int action) {
        // The float coordinates are truncated to int before the containment test against
        // touchBounds from the last draw.
        boolean present = touchBounds.contains((int) eventX, (int) eventY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = present;
                inside = present;
                if (pressed) {
                    invalidateParagraph();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL goes through the same path as UP but never reports. It still triggers a
                // redraw when the badge was pressed and under the pointer, so the pressed look
                // clears.
                boolean triggered = pressed && present;
                if (triggered && action == MotionEvent.ACTION_UP) {
                    reportParagraphComment();
                }
                pressed = false;
                if (triggered) {
                    invalidateParagraph();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed && !present) {
                    pressed = false;
                    invalidateParagraph();
                }
                break;
        }

        if (!inside) {
            return false;
        }
        if (!present) {
            return false;
        }
        return true;
    }

    /**
     * The point set here is only read during the next draw2; a non-positive value on either axis
     * hides the badge.
     */
    public void setLastPoint(float lastX, float lastY) {
        this.lastX = lastX;
        this.lastY = lastY;
    }

    /**
     * paragraph must have been set with setParagraph, or this call fails.
     */
    private void invalidateParagraph() {
        paragraph.onContentChanged();
    }

    public void setParagraph(TextParagraph paragraph) {
        this.paragraph = paragraph;
    }
}
