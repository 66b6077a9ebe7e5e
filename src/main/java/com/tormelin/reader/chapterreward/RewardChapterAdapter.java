/*
 * Shows selectable reward amounts in a list whose item backgrounds switch between normal and
 * selected drawables. createHolder builds each holder with the adapter's height and day/night
 * settings, wires the shared click listener and hands the holder a reference back to the adapter.
 * bindData uses that reference to ask whether its item is selected. Each item view carries its
 * RewardItem as a tag, so the listener set through setItemClickListener receives the view and can
 * read the item back.
 */
package com.tormelin.reader.chapterreward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.commonlib.view.StyledTextUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RewardChapterAdapter extends ListAdapter<Response_40010.RewardItem, RewardChapterAdapter.RewardChapterHolder> {
    private boolean resetHeight = false;
    private View.OnClickListener itemClickListener;
    private boolean dayMode = true;
    @Override
    protected RewardChapterHolder createHolder(ViewGroup viewGroup, int i) {
        RewardChapterHolder holder = new RewardChapterHolder(inflateView(R.layout.grid_item_reward_layout),resetHeight,dayMode);
        // setAdapter must run before any bindData, since bindData calls adapter.isSelected without
        // a null check.
        holder.setClickListener(clickListener);
        holder.setAdapter(this);
        return holder;
    }

    public RewardChapterAdapter(Context context) {
        super(context);
    }

    public RewardChapterAdapter(Context context,boolean reset,boolean dayMode) {
        super(context);
        this.resetHeight = reset;
        this.dayMode = dayMode;
    }

    public void setItemClickListener(View.OnClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    /**
     * One listener instance is shared by every holder, and it is created with the adapter, so it
     * exists before createHolder uses it. It forwards to itemClickListener only when one is set,
     * then reports the click to Sensors Data auto-tracking.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static class RewardChapterHolder extends ListAdapter.ListItemHolder<Response_40010.RewardItem> {
        View rootView;
        TextView contentView;
        private RewardChapterAdapter adapter;
        private boolean dayMode = true;
        public RewardChapterHolder(View itemView,boolean resetHeight,boolean dayMode) {
            super(itemView);
            this.dayMode = dayMode;
            rootView = itemView.findViewById(R.id.main_root);
            contentView = (TextView) itemView.findViewById(com.airbnb.lottie.R.id.content);
            Drawable normal;
            Drawable selected;
            if (dayMode) {
                normal = ResourceExtractor.getDrawable4(R.drawable.bg_book_read_item);
                selected = ResourceExtractor.getDrawable4(R.drawable.bg_book_read_item_selected);
            }else {
                normal = ResourceExtractor.getDrawable4(R.drawable.bg_book_read_item_night);
                selected = ResourceExtractor.getDrawable4(R.drawable.bg_book_read_item_selected_night);
            }
            // A state selector, so rootView.setSelected in bindData switches between the normal
            // and selected backgrounds chosen above for day or night.
            Drawable drawable = DrawableUtils.createSelector(normal,selected);
            if (resetHeight) {
                // Overrides the inflated layout's height with 70dp in pixels before the background
                // is applied.
                rootView.getLayoutParams().height = DimenUtils.dpToPx(70f);
            }
            ViewUtils.setBackground(rootView, drawable);
            contentView.setTextColor(Color.parseColor(dayMode ? "#999999" : "#61ffffff"));
        }

        @Override
        protected void bindData(Response_40010.RewardItem t) {
            // Stores the item under the style_click_wrap_data key so click handlers can get it
            // back from the view.
            rootView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data,t);
            boolean k = adapter.isSelected(t);
            rootView.setSelected(k);
            // For a reward of 50 this gives "50", a line break, then the localized money label;
            // that text, a 1.33 factor and a day or night colour go to
            // StyledTextUtils.buildScaledText.
            String rewardContent = String.valueOf(t.reward) + "\n"  + ResourceExtractor.getString2(com.fenberen.pay.base.R.string.money);
            contentView.setText(StyledTextUtils.buildScaledText(rootView.getContext(),rewardContent,1.33f, ResourceExtractor.getColor5(dayMode ? com.fenberen.pay.base.R.color.uniform_text_1 : R.color.night_text_color)));
        }

        public void setAdapter(RewardChapterAdapter rewardChapterAdapter) {
            this.adapter = rewardChapterAdapter;
        }

        public void setClickListener(View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
        }
    }
}
