/*
 * Lists Response_10005.GiftItem entries in a single layout, showing the source, the gain time, the
 * expiry time and the amount. onItemViewCreated gives each newly created row a rounded background
 * once. bindItem then fills only the texts for each position.
 */
package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.tormelin.beandata.sign.Response_10005;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewTextHelper;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

public class GiftDetailAdapter extends BaseAdapter<Response_10005.GiftItem> {
    public GiftDetailAdapter() {
        super(null, R.layout.gift_detail_item_layout);
    }

    @Override
    public void onItemViewCreated(View itemView) {
        super.onItemViewCreated(itemView);
        View bgView = itemView.findViewById(R.id.bg_view);
        // Layouts without bg_view skip the background. Building it here, and not in bindItem,
        // avoids creating a new drawable on every bind.
        if (bgView != null) {
            // The arguments are a #FCFCFC fill colour, a #eeeeee colour, a width of 1 and a radius
            // of 8 dp.
            ViewUtils.setBackground(bgView, DrawableUtils.createRoundRect(itemView.getContext(), Color.parseColor("#FCFCFC"), Color.parseColor("#eeeeee"), 1, DimenUtils.dpToPx(8.0F)));

        }
    }

    @Override
    protected void bindItem(BaseHolder holder, Response_10005.GiftItem giftItem, int position) {
        holder.setText(androidx.media.R.id.title, giftItem.source);
        // gainTime is formatted with the flag false, while endTime below uses true. The expiry
        // time is placed inside the free_coin_expire format.
        holder.setText(R.id.start_time, ServerDateUtils.formatTimestamp(giftItem.gainTime, false));
        holder.setText(R.id.end_time, ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.free_coin_expire,
                ServerDateUtils.formatTimestamp(giftItem.endTime, true)));

        // Two spaces separate the amount from the gift_money label. The whole string is then
        // coloured with main_color.
        String coin = giftItem.num + "  " + ResourceExtractor.getString2(com.fenberen.pay.base.R.string.gift_money);
        SpannableString string = ViewTextHelper.colorText(holder.getContext(), coin, ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.main_color));
        // Only the digits are enlarged to 21 dip. The span ends at the length of the number; for
        // example, num 150 covers characters 0 to 3, and the label keeps its default size.
        string.setSpan(new AbsoluteSizeSpan(21, true), 0, String.valueOf(giftItem.num).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.gift_txt, string);

    }
}
