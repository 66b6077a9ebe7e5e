/*
 * Binds the buy-now offers list, one row per BuyNowPopListVo. Each ViewHolder reads isNightMode
 * from its activity when it is DynamicSwitchable and builds four drawables once. bindData then
 * picks between them by the item's isDefault flag and also sets the colors and texts. Through
 * RefreshCallback a holder reports its bound item to the ItemExposeListener given to the adapter.
 * Button text comes from LocalPriceHelper, as in the single-offer layout.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChargeBuyNowItemBinding;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.BuyNowPopListVo;

import com.tormelin.commonlib.utils.StringUtils;
public class ChargeBuyNowItemAdapter extends AbsRecycleViewAdapter<BuyNowPopListVo, ChargeBuyNowItemAdapter.ViewHolder> {

    /**
     * Passed into every holder; holders check it for null before use.
     */
    private final ItemExposeListener exposeCallBack;

    public interface ItemExposeListener {

        void onItemExpose(BuyNowPopListVo data);
    }

    public ChargeBuyNowItemAdapter(Context context, ItemExposeListener exposeCallBack) {
        super(context);
        this.exposeCallBack = exposeCallBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one layout.
        View view = inflateView(R.layout.layout_charge_buy_now_item);
        return new ViewHolder(view, exposeCallBack);
    }

    public static class ViewHolder extends AbsRecycleViewHolder<BuyNowPopListVo> implements RefreshCallback {

        /**
         * Two pairs are kept: defaultBackground with buyButtonDefaultBackground for isDefault
         * rows, and normalBackground with buyButtonBackground for the rest.
         */
        private GradientDrawable buyButtonDefaultBackground;
        private GradientDrawable defaultBackground;
        private GradientDrawable buyButtonBackground;
        private GradientDrawable normalBackground;

        LayoutChargeBuyNowItemBinding binding;

        /**
         * Keeps true when the activity is not DynamicSwitchable.
         */
        boolean isNightMode = true;

        private final ItemExposeListener exposeCallBack;

        public ViewHolder(View itemView, ItemExposeListener exposeCallBack) {
            super(itemView);

            Activity activity = ActivityUtils.getActivity(itemView);
            if (activity instanceof DynamicSwitchable) {
                isNightMode = ((DynamicSwitchable) activity).isDynamicEnabled();
            }

            binding = LayoutChargeBuyNowItemBinding.bind(itemView);
            // Outlined card with a 2dp value and a 10dp value, its colors chosen by isNightMode.
            normalBackground = DrawableUtils.getStrokeRoundDrawable(itemView.getContext(), isNightMode ? Color.WHITE : Color.parseColor("#252525"),
                    Color.parseColor(isNightMode ? "#e3e3e3" : "#14ffffff"), ReaderUtils.dpToPx(2), ReaderUtils.dpToPx(10));
            defaultBackground = DrawableUtils.getCornerGradientDrawable(itemView.getContext(), new int[]{
                    Color.parseColor(isNightMode ? "#f52e69" : "#931c3f"),
                    Color.parseColor(isNightMode ? "#fe495a" : "#991413")
            }, GradientDrawable.Orientation.TL_BR, 0, 0, ReaderUtils.dpToPx(10));
            int[] ints = isNightMode ?
                    new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2120")}
                    : new int[]{Color.parseColor("#931c3f"), Color.parseColor("#991413")};
            buyButtonBackground = DrawableUtils.getGradientDrawable(itemView.getContext(), ints, GradientDrawable.Orientation.TL_BR);

            this.exposeCallBack = exposeCallBack;

            // Both button drawables get a 15dp corner radius.
            buyButtonBackground.setCornerRadius(ReaderUtils.dpToPx(15));
            buyButtonDefaultBackground = DrawableUtils.getGradientDrawable(itemView.getContext(), isNightMode ?
                    new int[]{Color.parseColor("#ffe8d2"), Color.parseColor("#ffd4a7")}
                    : new int[]{Color.parseColor("#d9c6b3"), Color.parseColor("#d9b58f")}, GradientDrawable.Orientation.TL_BR);
            buyButtonDefaultBackground.setCornerRadius(ReaderUtils.dpToPx(15));

            binding.textChaptersOrigin.getPaint().setStrikeThruText(true);

        }

        @Override
        public void onRefresh() {
            if (exposeCallBack != null) {
                exposeCallBack.onItemExpose(getData());
            }
        }

        @Override
        public void bindData(BuyNowPopListVo item, int position) {
            // Both styles are set on every bind because holders are reused; for example, isDefault
            // and isNightMode both true give button text #532a00, chapter text #ffffff and
            // original text #b3ffffff.
            boolean isDefault = item.isDefault;
            binding.bg.setBackground(isDefault ? defaultBackground : normalBackground);

            binding.btnBuy.setBackground(isDefault ? buyButtonDefaultBackground : buyButtonBackground);
            int textColor = Color.parseColor(isDefault ?
                    isNightMode ? "#532a00" : "#472400"
                    : isNightMode ? "#ffffff" : "#deffffff");
            binding.btnBuy.setTextColor(textColor);

            int nowTextColor = Color.parseColor(isDefault ?
                    isNightMode ? "#ffffff" : "#deffffff"
                    : isNightMode ? "#333333" : "#deffffff");
            binding.textChapters.setTextColor(nowTextColor);
            int oriColor = Color.parseColor(isDefault ?
                    isNightMode ? "#b3ffffff" : "#61ffffff"
                    : isNightMode ? "#999999" : "#61ffffff");
            binding.textChaptersOrigin.setTextColor(oriColor);

            // Visibility is reset each bind so a recycled row does not keep an earlier extra
            // title.
            boolean hasExtra = !StringUtils.isEmptyString(item.extraTitle);
            binding.textExtra.setVisibility(hasExtra ? View.VISIBLE : View.GONE);
            if (hasExtra) {
                int color = Color.parseColor(isDefault ?
                        isNightMode ? "#ffff20" : "#deffff20"
                        : isNightMode ? "#ff2122" : "#d22a2a");
                binding.textExtra.setTextColor(color);
                binding.textExtra.setText(item.extraTitle);
            }

            binding.textChapters.setText(item.nowChapter);

            boolean hasChatersOri = !StringUtils.isEmptyString(item.originalChapter);
            binding.textChaptersOrigin.setVisibility(hasChatersOri ? View.VISIBLE : View.GONE);
            if (hasChatersOri) {
                binding.textChaptersOrigin.setText(item.originalChapter);
            }

            // Product id from the href plus btnName give the localized price label.
            String productId = NdAction.getItemIdFromUrl(item.href);
            String text = LocalPriceHelper.INSTANCE.getPriceText(item.btnName, productId, 12);
            binding.btnBuy.setText(text);
        }

    }

}
