/*
 * Shows the gifts a user can choose as cards in a RecyclerView. setSelectedGift records the choice
 * in the base adapter. Each bindData reads that choice back through isSelected and sets the card's
 * selected state, which the selector background turns into a highlight.
 */
package com.tormelin.reader.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.gift.ResponseGift400101;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.GiftChoiceItemLayoutBinding;

public class GiftContentAdapter extends AbsRecycleViewAdapter<ResponseGift400101, GiftContentAdapter.GiftViewHolder> {

    public GiftContentAdapter(Context context) {
        super(context);
    }

    /**
     * Delegates to the base adapter, and that adapter's isSelected check decides which card
     * bindData highlights.
     */
    public void setSelectedGift(ResponseGift400101 gift) {
        setSelectedItem(gift);
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftViewHolder(inflateView(R.layout.gift_choice_item_layout, parent), this);
    }

    public static class GiftViewHolder extends AbsRecycleViewHolder<ResponseGift400101> {
        GiftContentAdapter adapter;
        GiftChoiceItemLayoutBinding binding;

        public GiftViewHolder(View itemView, GiftContentAdapter adapter) {
            super(itemView);
            this.adapter=adapter;
            binding=GiftChoiceItemLayoutBinding.bind(itemView);
            // Both backgrounds use an 8dp corner radius. The selected one has a tinted fill and a
            // thicker red stroke of 1.5dp, while the normal one has a 1dp grey stroke.
            Drawable normalDrawable= DrawableUtils.createStrokeRoundDrawable(itemView.getContext(), Color.parseColor("#ffffff"),
                    Color.parseColor("#e5e5e5"),
                    DimenUtils.dp2px(1f), DimenUtils.dp2px(8f));
            Drawable selectDrawable=
                    DrawableUtils.createStrokeRoundDrawable(itemView.getContext(), Color.parseColor("#fff7f7"),
                            Color.parseColor("#ff2122"),
                            DimenUtils.dp2px(1.5f), DimenUtils.dp2px(8f));
            // The selector picks between the two drawables by the view's selected state, which
            // bindData sets on mainRoot for every row.
            Drawable stateListDrawable=DrawableUtils.createSelectorDrawable(normalDrawable, selectDrawable);
            ViewUtils.setBackground(binding.mainRoot, stateListDrawable);
        }

        @Override
        public void bindData(ResponseGift400101 itemData, int position) {
            // The root view stores the bound gift under a tag id from the pay module, so any code
            // that reads that tag gets the item for this row.
            binding.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, itemData);
            binding.mainRoot.setSelected(adapter.isSelected(itemData));
            binding.zanIcon.setVisibility(itemData.isDefault ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().pullForImageView(itemData.giftIcon, binding.giftIcon);
            binding.fansTv.setText(itemData.tipStr);
            // An empty or null tipStr hides the fans line instead of leaving a blank row.
            binding.fansTv.setVisibility(TextUtils.isEmpty(itemData.tipStr) ? View.GONE : View.VISIBLE);
            binding.text.setText(itemData.title);
        }
    }
}
