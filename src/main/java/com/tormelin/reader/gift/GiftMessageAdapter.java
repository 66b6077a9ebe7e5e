/*
 * Binds records of sent gifts into a scrolling message list. Each row shows the gift icon, the
 * sender's nickname and the gift title over a rounded, translucent background. Each holder keeps a
 * reference to its adapter. The adapter can also hold a LinearLayoutManager that its owner
 * supplies through setLayoutManager.
 */
package com.tormelin.reader.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormelin.beandata.gift.ResponseRecord400101;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.GiftMessageItemLayoutBinding;

/**
 * 滚动消息列表
 */
public class GiftMessageAdapter extends AbsRecycleViewAdapter<ResponseRecord400101, GiftMessageAdapter.GiftViewHolder> {
    private LinearLayoutManager layoutManager;

    public GiftMessageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftViewHolder(inflateView(R.layout.gift_message_item_layout, parent), this);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Unlike the gift choice list, this holder has no selection state and only renders the record.
     */
    public static class GiftViewHolder extends AbsRecycleViewHolder<ResponseRecord400101> {
        private GiftMessageItemLayoutBinding binding;
        private GiftMessageAdapter messageAdapter;

        public GiftViewHolder(View itemView, GiftMessageAdapter messageAdapter) {
            super(itemView);
            this.messageAdapter = messageAdapter;
            binding = GiftMessageItemLayoutBinding.bind(itemView);
            // #80000000 is black at about half opacity, and the 15dp radius rounds the row. The
            // background is built once per holder, not on each bind.
            GradientDrawable backGroundDrawable = DrawableUtils.createRoundDrawable(itemView.getContext(), Color.parseColor("#80000000"), DimenUtils.dp2px(15f));
            ViewUtils.setBackground(binding.bg, backGroundDrawable);
        }

        @Override
        public void bindData(ResponseRecord400101 itemData, int position) {
            // Rows are recycled, so every field is set again on each bind.
            ImageLoader.getInstance().pullForImageView(itemData.giftIcon, binding.img);
            binding.userName.setText(itemData.nick);
            binding.giftName.setText(itemData.giftTitle);
        }
    }
}
