/*
 * Drives a ViewPager of daily-task cards, one card per page, and also acts as that pager's page
 * transformer. createPageView inflates a card and stores a DayTaskPageHolder in its tag, and
 * bindPageView takes that holder back out and fills it from the page's data. Taps on the card
 * background come back to this adapter's onClick, which forwards the tagged DayTaskContentInfo to
 * the base adapter's itemClickListener. The action and claim buttons call the two listeners set
 * from outside. transformPage shrinks and fades the side pages and pulls them toward the centre,
 * so the neighbouring cards show.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.newwelfare.DayTaskContentInfo;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DayTaskPageViewAdapter extends AbsPagerAdapter<DayTaskContentInfo>
        implements View.OnClickListener, ViewPager.PageTransformer {

    /**
     * Each holder receives these listeners when its page is created. setActionClickListener and
     * setPickWelfareListener must therefore be called before the pager builds pages; pages made
     * earlier keep the old value, and null means no listener.
     */
    private View.OnClickListener actionClickListener;
    private View.OnClickListener pickWelfareListener;

    @Override
    protected void bindPageView(View contentView, List<DayTaskContentInfo> listItem, final int position) {
        DayTaskPageHolder pageHolder = (DayTaskPageHolder) contentView.getTag();
        pageHolder.bindData(listItem, position, this);
    }

    @Override
    protected View createPageView(final Context context) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.page_item_newer_task, null);
        DayTaskPageHolder pageHolder = new DayTaskPageHolder(convertView, actionClickListener, pickWelfareListener);
        convertView.setTag(pageHolder);
        return convertView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        DayTaskContentInfo data = (DayTaskContentInfo) v.getTag();
        final ItemClickListener<DayTaskContentInfo> listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(v, data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        try {
            float percent = Math.min(1f, 1f - (Math.abs(position) * 0.15f));
            page.setScaleY(percent);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

        // About 53.3dp (32dp × 5/3) in pixels. Each page slides toward the centre by this much per
        // unit of position, so the adjacent cards move in closer to the current one.
        float dimen = DimenUtils.dp2px(32f) * 5f / 3f;
        page.setTranslationX(-position * dimen);
        page.setAlpha(Math.min(1, 1 - Math.abs(position) * 0.35f));
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setPickWelfareListener(View.OnClickListener pickWelfareListener) {
        this.pickWelfareListener = pickWelfareListener;
    }

    public static class DayTaskPageHolder {

        private final View backgroundView;
        private final TextView dayTitleView;
        private final TextView daySubTitleView;
        private final View panelView;
        private final TextView dayLabelView;
        private final TextView dayTaskTitleView;
        private final TextView taskStateView;
        private final ExpandableHeightGridView taskItemsGrid;
        private final TextView endTipView;
        private final TextView actionView;

        WelfareDailyAdapter taskItemAdapter;
        private ImageView showTypeImageView;

        private View rootView;

        /**
         * Sets up views and backgrounds once per page: a stroked rounded outline for the action
         * button, a white rounded card, and a two-state rounded background for the claim button.
         * The grid gets its own WelfareDailyAdapter, which bindData refills.
         */
        public DayTaskPageHolder(View dayTaskItem, View.OnClickListener actionClickListener, View.OnClickListener pickWelfareClickListener) {
            rootView = dayTaskItem;

            Context context = dayTaskItem.getContext();

            this.actionView = (TextView) dayTaskItem.findViewById(R.id.action);
            this.actionView.setOnClickListener(actionClickListener);
            ViewCompat.setBackground(this.actionView,
                    DrawableUtils.getStrokeRoundDrawable(context
                            , 0
                            , Color.parseColor("#fc5c3a")
                            , DimenUtils.dp2px(1)
                            , DimenUtils.dp2px(11)));

            this.backgroundView = dayTaskItem.findViewById(R.id.bg_day_task_item);
            ViewCompat.setBackground(this.backgroundView, DrawableUtils.getRoundDrawable(context, Color.WHITE, DimenUtils.dp2px(13)));

            this.taskStateView = (TextView) dayTaskItem.findViewById(R.id.txt_task_state);
            ViewCompat.setBackground(this.taskStateView, DrawableUtils.getSelectorDrawable(DrawableUtils.getRoundDrawable(context, Color.parseColor("#ffe9e0"), DimenUtils.dp2px(17)), DrawableUtils.getRoundDrawable(context, Color.parseColor("#fc5c3a"), DimenUtils.dp2px(17))));
            this.taskStateView.setOnClickListener(pickWelfareClickListener);

            this.dayTitleView = (TextView) dayTaskItem.findViewById(R.id.day_title);
            this.endTipView = (TextView) dayTaskItem.findViewById(R.id.end_tip);
            this.panelView = dayTaskItem.findViewById(R.id.panel_task);
            this.showTypeImageView = (ImageView) dayTaskItem.findViewById(R.id.show_type_img);

            this.dayLabelView = (TextView) dayTaskItem.findViewById(R.id.day_label);
            this.daySubTitleView = (TextView) dayTaskItem.findViewById(R.id.day_sub_title);
            this.dayTaskTitleView = (TextView) dayTaskItem.findViewById(R.id.day_task_title);

            this.taskItemsGrid = (ExpandableHeightGridView) dayTaskItem.findViewById(R.id.day_task_items);
            this.taskItemsGrid.setExpanded(true);
            this.taskItemsGrid.setTouchable(true);

            this.taskItemAdapter = new WelfareDailyAdapter(dayTaskItem.getContext());
            this.taskItemsGrid.setAdapter(taskItemAdapter);
        }

        /**
         * Reads only the first element of listItem. A null or empty list returns early and leaves
         * the page showing whatever it was last bound to. clickListener is the adapter itself.
         */
        public void bindData(List<DayTaskContentInfo> listItem, int position, View.OnClickListener clickListener) {
            if (null == listItem || listItem.size() == 0)
                return;

            DayTaskContentInfo info = listItem.get(0);
            this.backgroundView.setTag(info);
            this.backgroundView.setOnClickListener(clickListener);
            this.dayTitleView.setText(info.dayTitle);
            this.dayLabelView.setVisibility(TextUtils.isEmpty(info.dayLabel) ? View.GONE : View.VISIBLE);
            this.dayLabelView.setText(info.dayLabel);
            this.daySubTitleView.setText(info.daySubTitle);
            this.dayTaskTitleView.setText(info.taskTitle);
            this.taskStateView.setText(info.btnName);
            // The claim and action buttons keep the info under a keyed tag instead of the plain
            // tag, so the outside listeners can read it with getTag(style_click_wrap_data).
            this.taskStateView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, info);
            this.actionView.setText(info.taskToComplete);
            this.actionView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, info);
            this.actionView.setVisibility(TextUtils.isEmpty(info.taskToComplete) ? View.GONE : View.VISIBLE);
            // showType 2 dims the action button to 40% and makes it unclickable. Further down, the
            // same value marks the claim button as selected, which switches its two-state
            // background.
            this.actionView.setAlpha(info.showType == 2 ? 0.4f : 1f);
            this.actionView.setClickable(info.showType != 2);
            taskItemAdapter.setDataList(info.welfareInfoList);
            // welfareInfoList must be non-null, since size() is called on it. A single reward
            // fills one column; two or more are laid out two per row.
            this.taskItemsGrid.setNumColumns(info.welfareInfoList.size() > 1 ? 2 : 1);
            endTipView.setText(info.endTip);

            this.taskStateView.setSelected(info.showType == 2);

            // showType 0 or 1 swaps the reward content for a status picture: the image and end tip
            // are shown, and the grid, panel and subtitle are hidden. Any other value, including
            // 2, does the reverse. 0 picks the completed picture and 1 the uncompleted one.
            boolean showPanels = info.showType == 0 || info.showType == 1;

            this.showTypeImageView.setVisibility(showPanels ? View.VISIBLE : View.GONE);
            this.endTipView.setVisibility(showPanels ? View.VISIBLE : View.GONE);
            this.taskItemsGrid.setVisibility(showPanels ? View.GONE : View.VISIBLE);
            this.panelView.setVisibility(showPanels ? View.GONE : View.VISIBLE);
            this.daySubTitleView.setVisibility(showPanels ? View.GONE : View.VISIBLE);

            if (showPanels) {
                this.showTypeImageView.setImageResource(info.showType == 0 ? R.drawable.img_daily_task_complted : R.drawable.img_daily_task_uncompleted);
            }
        }
    }
}
