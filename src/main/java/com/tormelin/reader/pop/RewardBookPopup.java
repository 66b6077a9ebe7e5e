/*
 * Bottom sheet for rewarding a book: a three-column grid of reward amounts, a looping pager of
 * other users' reward entries, a balance line and a reward button. The constructors build both
 * adapters in setupViews, and showRewardData later fills them from a Response_40010 while keeping
 * the amount the user had picked. The reward button hands the first selected item to the
 * registered OnRewardClickListener. Day or night colouring is fixed at construction.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.read.ReadSettingBaseHolder;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ColorTextHelper;
import com.tormelin.reader.chapterreward.RewardChapterAdapter;
import com.tormelin.reader.chapterreward.RewardItemViewAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.PopRewardBookLayoutBinding;

public class RewardBookPopup extends BaseBottomSheetDialog<RewardBookPopup.RewardBookHolder> {
    RewardChapterAdapter rewardAdapter;
    RewardItemViewAdapter remarkAdapter;
    private OnRewardClickListener rewardClickListener;
    /**
     * Defaults to true. Only the Activity constructor can set it to false, and the Context
     * constructor never calls setDayMode on the holder.
     */
    private boolean dayMode = true;

    public RewardBookPopup(Activity activity, boolean dayMode) {
        super(activity);
        // Night mode wins: the popup is in day mode only when the caller asks for it and the
        // reader settings are not in night mode.
        if (!dayMode || ReadSettings.getInstance().isNightMode()) {
            this.dayMode = false;
        }
        // The holder is coloured first, then setupViews passes the same flag into both adapters.
        getContentHolder().setDayMode(this.dayMode);
        this.setupViews(activity);
    }

    private void setupViews(Context context) {
        rewardAdapter = new RewardChapterAdapter(context, false, this.dayMode);
        rewardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Grid items carry their RewardItem as a tag under style_click_wrap_data; a click
                // on a view without one is only reported to analytics.
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof Response_40010.RewardItem) {
                    rewardAdapter.selectItem((Response_40010.RewardItem) tag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getContentHolder().binding.rewardList.setAdapter(rewardAdapter);

        remarkAdapter = new RewardItemViewAdapter();
        remarkAdapter.setLoop(true);
        remarkAdapter.setDayMode(dayMode);
        getContentHolder().binding.rewardRemark.setAdapter(remarkAdapter);
        // The remark adapter is also passed as the pager's page transformer.
        getContentHolder().binding.rewardRemark.setPageTransformer(false, remarkAdapter);

        getContentHolder().binding.doReward.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is handled only when isFastClick returns true for this id with a 1500
                // ms window.
                if (!ClickUtils.isFastClick(v.getId(), 1500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (null != rewardClickListener && null != rewardAdapter) {
                    try {
                        // Only the first selected item is sent. With nothing selected, get(0)
                        // throws, the exception is logged and the listener is not called.
                        Response_40010.RewardItem rewardItem = rewardAdapter.getSelectedItems().get(0);
                        rewardClickListener.onRewardClick(rewardItem);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showRewardData(Response_40010 response_40010) {
        if (response_40010.bookUserRewards == null || response_40010.bookUserRewards.isEmpty()) {
            getContentHolder().binding.rewardRemark.setVisibility(View.GONE);
        }

        int index = 0;
        // Keeps the current choice across refreshes by matching the amount, not the position. With
        // 50 selected and new amounts [10, 50, 100], index becomes 1; with no match or no prior
        // selection it stays 0. The selection is read before setItems replaces the list.
        if (response_40010.rewards != null && !this.rewardAdapter.getSelectedItems().isEmpty()) {
            //获取已选择的额度
            int selectReward = rewardAdapter.getSelectedItems().get(0).reward;

            for (int i = 0; i < response_40010.rewards.size(); i++) {
                if (response_40010.rewards.get(i).reward == selectReward) {
                    index = i;
                    break;
                }
            }
        }

        // Without user rewards the pager is hidden, and nothing here makes it visible again on a
        // later call.
        if (response_40010.bookUserRewards == null || response_40010.bookUserRewards.isEmpty()) {
            getContentHolder().binding.rewardRemark.setVisibility(View.GONE);
        } else {
            remarkAdapter.setDataList(response_40010.bookUserRewards);
        }

        if (response_40010.rewards != null) {
            rewardAdapter.setItems(response_40010.rewards);
            rewardAdapter.setSelectedIndex(index);
        }
        // Builds "<remain_money>: <coin><money>" and passes it to ColorTextHelper.highlight with
        // colour #ff5959.
        String coinText = ResourceExtractor.getString2(R.string.remain_money) + ": " + response_40010.coin + ResourceExtractor.getString2(R.string.money);
        getContentHolder().binding.banlance.setText(ColorTextHelper.highlight(getContentHolder().binding.banlance.getContext(), coinText, Color.parseColor("#ff5959")));
    }

    public RewardBookPopup(Context context) {
        super(context);
        this.setupViews(context);
    }

    @Override
    protected RewardBookHolder createViewHolder() {
        return new RewardBookHolder();
    }

    public void setRewardClickListener(OnRewardClickListener rewardClickListener) {
        this.rewardClickListener = rewardClickListener;
    }

    @Override
    protected View createContentView(Context context) {
        // The layout comes from the app's R class, while the strings and colours in this file use
        // the imported R.
        return LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.pop_reward_book_layout, null);
    }

    public static class RewardBookHolder extends ReadSettingBaseHolder {
        PopRewardBookLayoutBinding binding;
        boolean dayMode;

        @Override
        public void bindViews(View view) {
            super.bindViews(view);
            binding = PopRewardBookLayoutBinding.bind(view);
            // The reward grid has three columns; the remark pager gets a scroll interval of 5000
            // and a scroll velocity of 100.
            binding.rewardList.setNumColumns(3);
            binding.rewardRemark.setScrollInterval(5000);
            binding.rewardRemark.setScrollVelocity(100);
        }

        public void setDayMode(boolean dayMode) {
            this.dayMode = dayMode;
            // Recolours the title immediately, so bindViews must already have run and set binding.
            applyTextColor(binding.mainRoot);
        }

        private void applyTextColor(View view) {
            // The title uses uniform_text_1 in day mode and night_text_color otherwise.
            int uiMode = dayMode ? R.color.uniform_text_1 : com.jr.cdxs.ereader.R.color.night_text_color;
            binding.title.setTextColor(ResourceExtractor.getColor5(uiMode));
        }
    }

    /**
     * Callback for the reward button; it receives the first selected RewardItem.
     */
    public interface OnRewardClickListener {
        void onRewardClick(Response_40010.RewardItem rewardItem);
    }

}
