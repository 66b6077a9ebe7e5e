/*
 * Shows coin bundle offers (ChargeBonus) as pages of a ViewPager2 and also serves as that pager's
 * page transformer. bindHolder gives each buy button the shared click listener and tags it with
 * its bundle, then loads the two HTML reward texts. Each successful HTML image load calls
 * release() on the Releasable set through setUpdateListener. The holder's onBind styles the card
 * by bundle type and by whether the item view is enabled. The click and update listeners are read
 * at bind time, so holders bound before they are set get null.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.common.view.HtmlImageHelper;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.frame.activity.ActivityHelper;
import com.tormelin.localprice.LocalPriceHelper;

public class DailyCoinBundleAdapter extends AbsRecycleViewAdapter<ChargeBonus, DailyCoinBundleAdapter.CoinBundleHolder> implements ViewPager2.PageTransformer {

    private boolean dayNightAvailable = false;
    private View.OnClickListener clickListener;
    /**
     * Released whenever an HTML reward text finishes loading its images; null means loads finish
     * silently.
     */
    private ClippedPageView.Releasable updateListener;

    public DailyCoinBundleAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindHolder(CoinBundleHolder holder, ChargeBonus data, int itemPosition, int displayPosition) {
        super.bindHolder(holder, data, itemPosition, displayPosition);
        holder.views.buyText.setOnClickListener(clickListener);
        // Storing the bound ChargeBonus under this tag lets one shared click listener tell which
        // bundle's button was tapped.
        holder.views.buyText.setTag(R.id.style_click_wrap_data, data);
        // Inline images in the HTML texts are requested at 14dp by 14dp, with the 1dp value passed
        // as the last size argument.
        int size = DimenUtils.dpToPx(14.0f);
        int div = DimenUtils.dpToPx(1.0f);
        HtmlImageHelper.setHtmlTextWithCallback(data.atOnceGet, holder.views.getOnceText, size, size, div, successCallback);
        HtmlImageHelper.setHtmlTextWithCallback(data.dailyGet, holder.views.getDailyText, size, size, div, successCallback);
    }

    /**
     * One callback is shared by both texts of every holder, so each image load that succeeds
     * triggers a separate release.
     */
    HtmlImageHelper.LoadCallback successCallback = new HtmlImageHelper.LoadCallback() {
        @Override
        public void onSuccess() {
            if (updateListener != null) {
                updateListener.release();
            }
        }
    };

    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setTranslationX(-StringUtils2.dpToPxF(18.0f) * 1.5f * position);

        // Pages shrink to 95% only when there is more than one bundle, so a single bundle fills
        // its full page.
        page.setScaleX(getItemCount() > 1 ? 0.95f : 1f);
        page.setScaleY(getItemCount() > 1 ? 0.95f : 1f);
        // Pivot at the page centre makes the shrink even on all sides instead of pulling toward
        // the top-left corner.
        page.setPivotX(page.getWidth() / 2);
        page.setPivotY(page.getHeight() / 2);
    }

    /**
     * Also an UpdateListener, so it can restyle itself from its current data without a new bind.
     */
    static class CoinBundleHolder extends AbsRecycleViewHolder<ChargeBonus> implements UpdateListener {
        HtmlImageHelper.LoadCallback loadCallback;
        BuyPanelViews views;
        View rootView;

        public CoinBundleHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            views = new BuyPanelViews();
            views.bindViews(rootView);
        }

        @Override
        public void onBind(ChargeBonus data, int itemPosition) {
            Context context = itemView.getContext();
            // Type 3 selects the plus palette; every other type, including unknown ones, gets the
            // default palette.
            boolean isPlus = data.type == 3;

            views.rightTopText.setBackgroundResource(isPlus ? R.drawable.bg_coin_bundle_conner_plus : R.drawable.bg_coin_bundle_conner);
            views.rightTopText.setText(data.tip);
            views.rightTopText.setTextColor(Color.parseColor(isPlus ? "#fff6c9" : "#ffe1e5"));

            GradientDrawable bgDrawable = DrawableUtils.createGradient(
                    context,
                    new int[]{Color.parseColor(isPlus ? "#fffae1" : "#ffdc77"), Color.parseColor(isPlus ? "#fffdf1" : "#ffe59a")},
                    GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(16.0f)
            );
            ViewCompat.setBackground(views.buyText, bgDrawable);
            String buttonTitle = LocalPriceHelper.INSTANCE.getPriceText(data.btnTitle, data.itemId, data.code);
            views.buyText.setText(SpanTextUtils.formatPrice(context, buttonTitle, 1.7f, Color.parseColor(isPlus ? "#bc712a" : "#f24c60")));
            views.coinsText.setText(SpanTextUtils.formatAmount(context, String.valueOf(data.allGetCoins), 1.5f, 0));
            views.coinsText.setTextColor(Color.parseColor(isPlus ? "#7b3f19" : "#ffffff"));
            // Eight-digit colours are ARGB, so the leading d3 is the alpha and the text stays
            // partly transparent.
            views.getOnceText.setTextColor(Color.parseColor(isPlus ? "#d37b3f19" : "#d3ffffff"));
            views.getDailyText.setTextColor(Color.parseColor(isPlus ? "#d37b3f19" : "#d3ffffff"));
            boolean isPlusType = data.type == 3;

            // A disabled item view gets the shadowless background, and the night mask is shown
            // over it.
            boolean isEnabled = ActivityHelper.isViewEnabled(itemView);
            if (!isEnabled) {
                views.root.setBackgroundResource(R.drawable.bg_shadow_monthly_none);
            } else {
                views.root.setBackgroundResource(isPlusType ? R.drawable.bg_shadow_monthly_plus : R.drawable.bg_shadow_monthly);
            }
            // The mask is guarded because the bound layout may not provide it.
            if (views.nightMask != null) {
                views.nightMask.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
            }
            views.background.setImageResource(isPlus ? R.drawable.bg_coin_bundle_plus : R.drawable.bg_coin_bundle);
            views.buyText.setTextColor(Color.parseColor(isPlus ? "#b3bc712a" : "#b3f24c60"));
        }

        @Override
        public void onUpdate() {
            // Rebinds with position 0; onBind does not use the position, so the result matches the
            // original bind.
            onBind(getData(), 0);
        }
    }

    public void setDayNightAvailable(boolean dayNightAvailable) {
        this.dayNightAvailable = dayNightAvailable;
    }

    @NonNull
    @Override
    public CoinBundleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoinBundleHolder(inflateView(R.layout.item_daily_coin_bundle, parent));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUpdateListener(ClippedPageView.Releasable listener) {
        this.updateListener = listener;
    }
}
