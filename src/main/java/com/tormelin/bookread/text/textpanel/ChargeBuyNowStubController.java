package com.tormelin.bookread.text.textpanel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.Response_200186;

/**
 * The buy-now offers floating over a page that ends in a pay paragraph: the stub shows the
 * response's buy-now list (ChargeBuyNowDialog's content) while the page it belongs to is set, and
 * the page draws the inflated view onto its bitmap.
 */
public class ChargeBuyNowStubController extends AsyncViewStubHolder<Response_200186> {
    private ChargeBuyNowDialog.ChargeBuyNowContent content;
    private TextPanelListener callBack;
    private TextPage pageBitmap;

    public ChargeBuyNowStubController(AsyncViewStub viewStub) {
        super(viewStub);
    }

    public void setCallBack(TextPanelListener callBack) {
        this.callBack = callBack;
        if (content != null) content.setCallBack(callBack);
    }

    public void setPageBitmap(TextPage pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    @Override
    protected boolean isDataValid(Response_200186 data) {
        return pageBitmap != null && data != null && data.buyNowBackPop != null
                && data.buyNowBackPop.popBuyNowList != null && !data.buyNowBackPop.popBuyNowList.isEmpty();
    }

    @Override
    protected void initView(@NonNull View view) {
        content = new ChargeBuyNowDialog.ChargeBuyNowContent(view.getContext());
        content.setCallBack(callBack);
        ((ViewGroup) view).addView(content.getViewOrStub());
    }

    @Override
    protected void bindData(View view, Response_200186 data) {
        content.setData(data.buyNowBackPop);
    }

    /** Drops the page and the callback; the holder shows nothing until a page is set again. */
    public void release() {
        pageBitmap = null;
        callBack = null;
        if (content != null) content.setCallBack(null);
    }
}
