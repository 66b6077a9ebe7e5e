/*
 * Paints the reader's page background into the area a pay view covers, so the view sits on the
 * same background as the surrounding page. drawPayInfoFor gets the view from a ClippedPageView and
 * hands off to drawPayInfo. drawPayInfo works out where that area is on screen, which depends on
 * the page-turn mode. It then passes the screen rect and the view-local rect to PageBackground.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.PageBackground;
import com.tormelin.common.DisplayHelper;

public class PayInfoDrawer {
    /**
     * Scratch rectangles that every draw call overwrites, so their values are only good within one
     * call.
     */
    Rect visibleRect = new Rect();
    Rect localRect = new Rect();
    Rect frameRect = new Rect();

    public void drawPayInfo(Canvas canvas, View payInfoView, TextParagraph txtParagraph) {
        if (txtParagraph == null)
            return;

        float top = txtParagraph.getTop();

        localRect.set(0, 0, payInfoView.getWidth(), payInfoView.getHeight());
        canvas.save();
        // Moves the canvas to the paragraph's top, so both branches draw in paragraph-relative
        // space.
        canvas.translate(0, (int) top);

        if (ReadSettings.getInstance().getPageTurnMode() == 1) {
            visibleRect.set(0, payInfoView.getTop(), payInfoView.getWidth(), payInfoView.getTop() + payInfoView.getHeight());
            // Moves the rect right by the content left and moves its top onto the paragraph top.
            // Example: view top 100, height 200, paragraph top 500, content left 40 gives (40,
            // 500, width+40, 700).
            visibleRect.offset(PageGeometry.getContentRect().left, (int) (txtParagraph.getTop() - visibleRect.top));

            PageBackground.getInstance().drawBackgroundRect(canvas, visibleRect, localRect);
        } else {
            boolean visible = payInfoView.getGlobalVisibleRect(visibleRect);
            payInfoView.getLocalVisibleRect(localRect);
            if (visible) {
                payInfoView.getWindowVisibleDisplayFrame(frameRect);
                // Global coordinates include the window frame's top inset, so that inset is taken
                // off unless the reader is full screen.
                int yOffset = ReadSettings.getInstance().fullScreen ? 0 : frameRect.top;
                visibleRect.offset(0, -yOffset);
                PageBackground.getInstance().drawBackgroundRect(canvas, visibleRect, localRect);
            }
        }

        canvas.translate(0, -top);
        canvas.restore();
    }

    public void drawPayInfoFor(Canvas canvas, ClippedPageView txtParagraph) {
        if (txtParagraph == null)
            return;

        View view = txtParagraph.getView();
        if (view == null) {
            return;
        }
        drawPayInfo(canvas, view, txtParagraph);
    }
}
