/*
 * Overlays a rendered text page and hosts a ChargeBuyNowStubController built from the async stub
 * child once inflation finishes. setPageBitmap looks at the page's last paragraph: a PayParagraph
 * there makes the controller take the page and its chapter's Response_200186, and otherwise both
 * are cleared. drawChargeBuyNow copies the inflated buy-now view onto a given canvas at its
 * position. setPageBitmap and release use the controller without a null check, so onFinishInflate
 * must have run first.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.readfile.PayParagraph;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.Response_200186;

import java.util.LinkedList;

public class PagebitmapAttachView extends FrameLayout {

    ChargeBuyNowStubController chargeBuyNowView;
    private TextPage pageBitmap;

    public PagebitmapAttachView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Clears the page, then removes every child except the stub, walking backwards so removals do
     * not shift the indices still to visit.
     */
    public void removeChargeViews() {
        setPageBitmap(null);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if(child.getId() != R.id.charge_buy_now_float_stub){
                removeView(child);
            }
        }
    }

    /**
     * Translating to the view's x and y draws it where it sits in this layout; save and restore
     * undo the translation for the caller.
     */
    public void drawChargeBuyNow(Canvas canvas) {
        if (chargeBuyNowView != null && chargeBuyNowView.isShown()) {
            View blockView = chargeBuyNowView.getInflatedView();
            canvas.save();
            canvas.translate(blockView.getX(), blockView.getY());
            blockView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Does nothing before the controller exists; the callback is set before the data and refresh.
     */
    public void bindChargeBuyNow(Response_200186 response200186, TextPanelListener chargeBuyNowCallBack) {
        if (chargeBuyNowView != null) {
            chargeBuyNowView.setCallBack(chargeBuyNowCallBack);
            chargeBuyNowView.setData(response200186);
            chargeBuyNowView.refresh();
        }
    }

    /**
     * Example: a page whose paragraphs end in a PayParagraph gets the page and
     * chapterInfo.response200186, or null data if chapterInfo is null; a null page, an empty list
     * or a non-pay last paragraph clears both.
     */
    public void setPageBitmap(TextPage pageBitmap) {
        this.pageBitmap = pageBitmap;
        TextPage bitmap = this.pageBitmap;

        PayParagraph paragraph = null;
        if (bitmap != null) {
            LinkedList<TextParagraph> paragraphList = bitmap.getParagraphList();
            if (paragraphList != null && !paragraphList.isEmpty()) {
                TextParagraph last = paragraphList.getLast();
                if (last instanceof PayParagraph) {
                    paragraph = (PayParagraph) last;
                }
            }
        }

        Response_200186 response200186 = null;
        boolean hasCharge = false;
        if (paragraph != null) {
            hasCharge = true;
            BookChapterInfo chapterInfo = bitmap.chapterInfo;
            response200186 = chapterInfo != null ? chapterInfo.response200186 : null;
        }

        if (hasCharge) {
            chargeBuyNowView.setPageBitmap(bitmap);
            chargeBuyNowView.setData(response200186);
        }else {
            chargeBuyNowView.setPageBitmap(null);
            chargeBuyNowView.setData(null);
        }
    }

    public PagebitmapAttachView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagebitmapAttachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PagebitmapAttachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Same stub id that removeChargeViews keeps.
        chargeBuyNowView = new ChargeBuyNowStubController( (AsyncViewStub)findViewById(R.id.charge_buy_now_float_stub));
    }

    public void reset() {
    }

    public void release() {
        chargeBuyNowView.release();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }
}
