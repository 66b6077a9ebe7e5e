/*
 * Hosts the payment panels shown for a chapter's pay paragraph. Three panels are created from
 * ViewStubs once the layout inflates. setChapterInfo decides which of them receives the chapter
 * info, and the others are bound with null. attachTo, bindParagraph, release, pause and onRefresh
 * fan the same call out to every panel, and hasVisibleContent combines their touch state. All of
 * these except bindParagraph skip panels that are null; bindParagraph needs onFinishInflate to
 * have run first.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.HalfScreenInfo;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.content.response.BuyResponse;

public class PayParaView extends FrameLayout implements RefreshCallback {
    /**
     * Data for the balance panel of a pay paragraph: the shared balance data plus a count, flags,
     * the user group and the half-screen, speed description and whole-book purchase payloads.
     */
    public static class PayParaInfo extends BalancePanelHolder.BalanceData {
        public int count;
        public boolean enabled;
        public HalfScreenInfo halfScreenInfo;//半屏布局
        public SpeedDescriptionInfo speedDescriptionInfo;
        public WholeBookBuy wholeBookBuy;
        public int userGroup;
        public boolean isMoneyEnough;
    }

    BasePayPanel pageStyleDView;
    BasePayPanel pageStyle1View;
    PayPanelHolder pageStyle2View;

    public PayParaView(@NonNull Context context) {
        super(context);
    }

    public PayParaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayParaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayParaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True when at least one visible panel is intercepting touches. Hidden panels are not asked,
     * so with all three hidden the result is false.
     */
    public boolean hasVisibleContent() {
        boolean result = false;
        if (pageStyleDView != null && pageStyleDView.isVisible()) {
            result |= pageStyleDView.isInterceptingTouch();
        }
        if (pageStyle1View != null && pageStyle1View.isVisible()) {
            result |= pageStyle1View.isInterceptingTouch();
        }
        if (pageStyle2View != null && pageStyle2View.isVisible()) {
            result |= pageStyle2View.isInterceptingTouch();
        }
        return result;
    }

    public void bindParagraph(PayParagraph txtParagraph) {
        // Assumes all three panels exist, which holds once onFinishInflate has created them.
        pageStyleDView.setPayInfo(txtParagraph);
        pageStyle1View.setPayInfo(txtParagraph);
        pageStyle2View.setPayInfo(txtParagraph);
    }

    public void attachTo(ViewGroup bookContentView){
        if(pageStyleDView != null){
            pageStyleDView.bindView(bookContentView);
        }

        if (pageStyle1View != null){
            pageStyle1View.bindView(bookContentView);
        }

        if(pageStyle2View != null) {
            pageStyle2View.bindView(bookContentView);
        }
    }

    public void setChapterInfo(BookChapterInfo bookChapterInfo) {
        if(null == bookChapterInfo){
            return;
        }
        Object responseObj = bookChapterInfo.response;
        Response_20002_AmountNotEnough forAmountNotEnough = null;
        // Defaults used when the response is neither known type: uiType 1 and page style 0, which
        // send the info only to pageStyle2View.
        int chapterBuyType = 1;
        if (responseObj instanceof Action_20018_Response) {
            forAmountNotEnough = ((Action_20018_Response) responseObj).forAmountNotEnough;
            chapterBuyType = ((Action_20018_Response) responseObj).uiType;
        } else if (responseObj instanceof BuyResponse) {
            forAmountNotEnough = ((BuyResponse) responseObj).forAmountNotEnough;
            chapterBuyType = ((BuyResponse) responseObj).uiType;
        }
        int pageStyle = 0;
        Response_20002_NewShopScreen newShopScreen;
        // pageStyle stays 0 unless the response carries both forAmountNotEnough and its
        // newShopScreen.
        if (forAmountNotEnough != null && (newShopScreen = forAmountNotEnough.newShopScreen) != null) {
            pageStyle = newShopScreen.pageStyle;
        }
        // Panel selection, traced: uiType 0 with page style 2 feeds pageStyleDView; uiType 0 with
        // any other page style feeds pageStyle1View; uiType 1 feeds pageStyle2View. Any other
        // uiType, such as 3, sends null to all three, and each panel not chosen is bound with
        // null.
        if(pageStyleDView != null) {
            pageStyleDView.bindData(pageStyle == 2 && chapterBuyType == 0 ? bookChapterInfo : null);
        }

        if(pageStyle1View != null) {
            pageStyle1View.bindData(pageStyle != 2 && chapterBuyType == 0 ? bookChapterInfo : null);
        }

        if(pageStyle2View != null) {
            pageStyle2View.bindData(chapterBuyType == 1 ? bookChapterInfo : null);
        }
    }

    /**
     * Resets each panel through onPanelReset, skipping any that was never created.
     */
    public void release() {
        if(pageStyleDView != null) {
            pageStyleDView.onPanelReset();
        }

        if(pageStyle1View != null){
            pageStyle1View.onPanelReset();
        }

        if(pageStyle2View != null){
            pageStyle2View.onPanelReset();
        }
    }

    /**
     * Pausing only re-evaluates the visibility of each existing panel.
     */
    public void pause() {
        if(pageStyle1View != null) {
            pageStyle1View.refreshVisibility();
        }

        if(pageStyle2View != null) {
            pageStyle2View.refreshVisibility();
        }

        if(pageStyleDView != null) {
            pageStyleDView.refreshVisibility();
        }
    }

    @Override
    public void onRefresh() {
        if(pageStyleDView != null) {
            pageStyleDView.onRefresh();
        }

        if (pageStyle2View != null) {
            pageStyle2View.onRefresh();
        }

        if (pageStyle1View != null) {
            pageStyle1View.onRefresh();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The stubs page_style_1, page_style_2 and page_style_d must exist in this view's layout,
        // because the panels wrap them as soon as inflation finishes.
        pageStyle1View = new PayInfoPart((ViewStub) findViewById(R.id.page_style_1));
        pageStyle2View = new PayPanelHolder((ViewStub) findViewById(R.id.page_style_2));
        pageStyleDView = new ChapterBuyPanel((ViewStub) findViewById(R.id.page_style_d));
    }
}
