/*
 * Binds reward-log records into rows built from a layout chosen by the caller. Each row shows the
 * resource name, a formatted reward count and the add time, and its sub-title is always hidden.
 * The row view is tagged with its record.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.beandata.pay.Response_40017;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.jr.cdxs.ereader.R;

public class RewardRecodeAdapter extends BaseAdapter<Response_40017.RewardLog> {

    private Context context;
    public RewardRecodeAdapter(Context context, int itemResId) {
        super(null, itemResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseHolder holder, Response_40017.RewardLog buyItem, int position) {
        // Keeps the whole record on the row under adapter_date_tag, so code that handles the row
        // can get the record back.
        holder.getItemView().setTag(R.id.adapter_date_tag, buyItem);
        holder.setText(androidx.media.R.id.title, buyItem.resName);

        // Hidden on every bind, so a recycled row never shows an earlier sub-title.
        holder.setVisibility(R.id.sub_title, View.GONE);

        // number
        if (!TextUtils.isEmpty(buyItem.rewardNum)) {
            // When rewardNum is empty or null, the cost view is cleared.
            holder.setText(R.id.cost, StringUtils.getFormattedString(com.fenberen.pay.base.R.string.bonusChap_count_info, buyItem.rewardNum));
        } else {
            holder.setText(R.id.cost, "");
        }
        // The Spanish-product flag switches addTime to ServerDateUtils formatting. Otherwise the raw
        // string is shown.
        if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
            holder.setText(androidx.media.R.id.time, ServerDateUtils.formatDate(buyItem.addTime));
        } else {
            holder.setText(androidx.media.R.id.time, buyItem.addTime);
        }
    }
}
