/*
 * Pager adapter that shows reward entries as one-line remarks and also acts as its pages' click
 * listener and page transformer. createPageView inflates a page and stores a RewardItemHolder in
 * its tag. bindPage pulls that holder back and binds it with the current day mode. onClick reads
 * the reward from the view's style_click_wrap_data tag and passes it to the inherited item click
 * listener.
 */
package com.tormelin.reader.chapterreward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RewardItemViewAdapter extends AbsPagerAdapter<TodayBookUserReward> implements View.OnClickListener,ViewPager.PageTransformer {
    private boolean dayMode = true;

    @Override
    protected void bindPage(View view,List<TodayBookUserReward> list,int position) {
        // The cast relies on createPageView having stored the holder as the view's tag.
        RewardItemHolder holder = (RewardItemHolder)view.getTag();
        holder.bind(list,position,this,dayMode);
    }

    @Override
    protected View createPageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_item_reward_pop_item, null);
        view.setTag(new RewardItemHolder(view));
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        TodayBookUserReward bookUserReward = (TodayBookUserReward) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
        // Copied to a local before the null check, so the check and the call see the same
        // listener.
        AbsPagerAdapter.ItemClickListener<TodayBookUserReward> listener = this.itemClickListener;
        if (listener != null) {
            listener.onItemClick(v,bookUserReward);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class RewardItemHolder {
        TextView remarkView;
        public RewardItemHolder(View view) {
            remarkView = (TextView) view.findViewById(R.id.remark);
        }

        public void bind(List<TodayBookUserReward> list,int position,View.OnClickListener itemClickListener, boolean dayMode) {
            remarkView.setTextColor(Color.parseColor(dayMode ? "#999999" : "#444444"));
            TodayBookUserReward rewardItem = list.get(0);
            String nickChar = rewardItem.nick;
            // Nicknames over 15 characters are cut to their first 15 plus "...", so a 20-character
            // nick shows as 15 characters and an ellipsis.
            if (!TextUtils.isEmpty(nickChar) && rewardItem.nick.length() > 15) {
                nickChar = rewardItem.nick.substring(0,15) + "...";
            }
            String text = nickChar + ' ' + ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.bonusChap_count_info, rewardItem.rewardAmount);
            remarkView.setText(text);
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Offsetting X by minus the position times the page width cancels the pager's horizontal
        // slide, while Y moves by the same fraction of the height. A page at position 1 therefore
        // sits directly below, and pages scroll vertically.
        page.setTranslationY(page.getHeight() * position);
        page.setTranslationX(-position * page.getWidth());
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }
}
