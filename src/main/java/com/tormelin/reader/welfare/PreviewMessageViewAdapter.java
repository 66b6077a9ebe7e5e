/*
 * Feeds a ViewPager of single-line trailer remarks and transforms it so the pages appear to scroll
 * vertically. Each page's PreviewMessageHolder sits in the page's tag. Binding puts the remark
 * text on a TextView, stores the TrailerRemarkInfo under the style_click_wrap_data key and routes
 * taps to onClick. onClick reads the info back under that same key and hands it to
 * itemClickListener.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.newwelfare.TrailerRemarkInfo;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PreviewMessageViewAdapter extends AbsPagerAdapter<TrailerRemarkInfo> implements View.OnClickListener, ViewPager.PageTransformer {

    @Override
    protected void bindPageView(View contentView, List<TrailerRemarkInfo> listItem, final int position) {
        PreviewMessageHolder pageHolder = (PreviewMessageHolder) contentView.getTag();
        pageHolder.bindData(listItem, position, this);
    }

    @Override
    protected View createPageView(final Context context) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.page_item_newer_preview_msg, null);
        PreviewMessageHolder pageHolder = new PreviewMessageHolder(convertView);
        convertView.setTag(pageHolder);
        return convertView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        TrailerRemarkInfo data = (TrailerRemarkInfo) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
        final ItemClickListener<TrailerRemarkInfo> listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(v, data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class PreviewMessageHolder {
        TextView remarkView;

        public PreviewMessageHolder(View dayTaskItem) {
            remarkView = (TextView) dayTaskItem.findViewById(R.id.remark);
        }

        public void bindData(List<TrailerRemarkInfo> listItem, int position, View.OnClickListener clickListener) {
            // listItem must hold at least one element; only the first is read.
            TrailerRemarkInfo info = listItem.get(0);
            remarkView.setText(info.trailerRemark);
            remarkView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, info);
            remarkView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The horizontal translation cancels the pager's own sideways slide, and the vertical one
        // moves the page by its own height per unit of position. A page at position 1 therefore
        // sits one full height below the visible slot instead of one width to the right.
        page.setTranslationY(page.getHeight() * position);
        page.setTranslationX(-position * page.getWidth());
    }
}
