/*
 * Adapter for a ViewPager2 of SubscribeModule items, and also its page transformer. The item style
 * picks the holder: 1 is the SVIP store card, 2 is the banner, and anything else is the standard
 * card. Every holder gets the Releasable update listener, the day-mode flag and the holder
 * callback from creation time. Card and SVIP holders also get the countdown listener and their
 * click listener. Binding pads pages apart and the transformer slides later pages left, so click
 * listeners must be set before holders are created.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.ItemCallBack;

public class PayInfoSubModuleAdapter extends AbsRecycleViewAdapter<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder> implements ViewPager2.PageTransformer {
    private View.OnClickListener clickListener;
    private ClippedPageView.Releasable updateListener;
    private CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    /**
     * Given to every created holder, which calls back with itself when refreshed.
     */
    private final ItemCallBack<PayInfoSubModuleHolder> holderCallBack;
    private CountdownStoreHolder.CardActionListener svipItemClickListener;

    public PayInfoSubModuleAdapter(
            Context context,
            ClippedPageView.Releasable viewUpdateListener,
            CountdownView.CountdownListener<CustomCountDowView> countdownListener,
            ItemCallBack<PayInfoSubModuleHolder> holderCallBack) {
        super(context);
        this.updateListener = viewUpdateListener;
        this.countdownListener = countdownListener;
        this.holderCallBack = holderCallBack;
    }

    @Override
    public void onBindViewHolder(PayInfoSubModuleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SubscribeModule subModule = getItem(position);

        int paddingLeftPx = holder.itemView.getPaddingLeft();
        // The last page gets no extra gap; at density 2 a 16px left padding gives 16 + 18 = 34px
        // on the right for other pages.
        float paddingRightDp = (position == getItemCount() - 1) ? 0.0f : 9.0f;
        int paddingRightPx = ReaderUtils.dpToPx(paddingRightDp);
        holder.itemView.setPadding(paddingLeftPx, 0, paddingRightPx + paddingLeftPx, 0);
    }

    @NonNull
    @Override
    public PayInfoSubModuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Read once per creation, so holders keep the value they were built with even if it
        // changes later.
        boolean dayNightAvailable = isDayModeWork();
        switch (viewType) {
            case 1:
                return new PayInfoSubModuleStoreSVipHolder(
                        inflateLayout(R.layout.layout_chapter_sub_module_store_svip, parent),
                        this.updateListener,
                        this.countdownListener,
                        dayNightAvailable,
                        holderCallBack,
                        svipItemClickListener);
            case 2:
                return new PayInfoSubModuleBannerHolder(
                        inflateLayout(R.layout.layout_chapter_sub_module_store_banner, parent),
                        this.updateListener,
                        dayNightAvailable,
                        holderCallBack);

            default:
                return new PayInfoSubModuleCardHolder(
                        inflateLayout(R.layout.layout_chapter_sub_module_card, parent),
                        this.updateListener,
                        this.countdownListener,
                        dayNightAvailable,
                        holderCallBack,
                        clickListener);
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Holders are found through a view tag; a page without the tag is left untransformed.
        PayInfoSubModuleHolder holder = (PayInfoSubModuleHolder) page.getTag(R.id.style_view_holder);
        if (holder == null) {
            return;
        }
        int pageHeight = holder.itemView.getHeight();
        int pageWidth = holder.itemView.getWidth();
        // 设置页面按中心缩放
        holder.itemView.setPivotY(pageHeight / 2);

        // Pages at or before the current one stay put; a page at position 1 moves 25dp left, and
        // one at 0.5 moves half that.
        float translationX = position < 0 ? 0 : -ReaderUtils.dpToPx(25.0f) * position;
        page.setTranslationX(translationX);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSvipItemClickListener(CountdownStoreHolder.CardActionListener svipItemClickListener) {
        this.svipItemClickListener = svipItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The style value chooses the holder in onCreateViewHolder; a null item would throw here.
        return getItem(position).style;
    }

    /**
     * Base holder with no-op hooks, a span count of 0 and a null track key; subclasses override
     * what they need.
     */
    public static class PayInfoSubModuleHolder extends AbsRecycleViewHolder<SubscribeModule> implements UpdateListener, RefreshCallback {
        protected ClippedPageView.Releasable updateListener;
        protected boolean dayModeWork;
        protected ItemCallBack<PayInfoSubModuleHolder> holderCallBack;

        public PayInfoSubModuleHolder(View itemView, ClippedPageView.Releasable viewUpdateListener, boolean dayNightAvailable, ItemCallBack<PayInfoSubModuleHolder> holderCallBack) {
            super(itemView);
            this.updateListener = viewUpdateListener;
            this.dayModeWork = dayNightAvailable;
            this.holderCallBack = holderCallBack;
        }

        @Override
        public void onUpdate() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onBind(SubscribeModule data, int itemPosition) {

        }

        public int getSpanCount() {
            return 0;
        }

        public String getTrackKey() {
            return null;
        }
    }
}
