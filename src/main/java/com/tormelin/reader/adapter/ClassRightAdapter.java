/*
 * Binds classification items, each showing a cover and a name. Each item view is tagged for click
 * tracking with the channel's track position, a group header and the item's own track position,
 * under three separate keys.
 */
package com.tormelin.reader.adapter;

import android.text.TextUtils;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.classify.ClassifyItemData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.jr.cdxs.ereader.R;

import java.util.List;

public class ClassRightAdapter extends BaseAdapter<ClassifyItemData> {
    private static int code = 1789384778;

    @Override
    protected void bindItem(BaseHolder holder, ClassifyItemData item, int position) {
        holder.setImageUrl(R.id.cover, item.cover2);
        holder.setText(R.id.type, item.name);
        // Without a channel the base tag is not cleared, so a reused view can keep an earlier
        // channel's value.
        if (channel != null) {
            holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position_base, channel.trackPosition);
        }

        if (!TextUtils.isEmpty(header)) {
            holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position_group, header);
        }
        // Set on every bind, so this tag always matches the current item.
        holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);
    }


    public ClassRightAdapter(List<ClassifyItemData> datas, int layoutId) {
        super(datas, layoutId);
    }

    private Response140.ChannelDto channel;

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    private String header;

    /**
     * Null or empty becomes "{}", so after setHeader the group tag is always written. Before any
     * call, header is null and that tag is skipped.
     */
    public void setHeader(String header) {
        this.header = header;
        if (TextUtils.isEmpty(header)) {
            this.header = "{}";
        }
    }
}
