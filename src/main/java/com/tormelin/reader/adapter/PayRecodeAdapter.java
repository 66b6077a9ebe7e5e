/*
 * Binds purchase records (GetBuyListResponse.BuyItem) into a layout chosen by the caller. Each row
 * keeps its record on the item view under adapter_date_tag. The cost text depends on whether
 * priceString is present. The time text depends on the boolean resource is_ereader_spain_product.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.net.response.GetBuyListResponse;
import com.jr.cdxs.ereader.R;

public class PayRecodeAdapter extends BaseAdapter<GetBuyListResponse.BuyItem> {
    private Context context;

    public PayRecodeAdapter(Context context, int layoutId){
        super(null, layoutId);
        this.context = context;
    }

    @Override
    protected void bindItem(BaseHolder holder, GetBuyListResponse.BuyItem item, int position) {
        // The record is stored on the row view, so code that has only the view can recover which
        // purchase it shows.
        holder.getItemView().setTag(R.id.adapter_date_tag,item);
        holder.setText(androidx.media.R.id.title,item.bookName);
        holder.setText(R.id.sub_title,item.subName);
        // priceString is preferred and shown with pay_recode_cost_1. When it is null or empty,
        // orderPrice is shown with pay_recode_cost instead.
        if (!TextUtils.isEmpty(item.priceString)){
            holder.setText(R.id.cost, StringUtils.getFormattedString(com.fenberen.pay.base.R.string.pay_recode_cost_1,item.priceString));
        } else {
            holder.setText(R.id.cost,StringUtils.getFormattedString(com.fenberen.pay.base.R.string.pay_recode_cost,item.orderPrice));
        }

        // When this resource is true, payTime is reformatted by formatPayTime; otherwise the raw
        // payTime string is shown as received.
        if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)){
            holder.setText(androidx.media.R.id.time,ServerDateUtils.formatPayTime(item.payTime));
        } else {
            holder.setText(androidx.media.R.id.time,item.payTime);
        }
    }
}
