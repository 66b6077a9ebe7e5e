/*
 * Runs a sign-in lottery dialog. The items from a Response_40048 fill a grid of at most six cells.
 * A tap on the start button, when a draw is allowed and no spin exists, starts an endless
 * highlight loop while request 3512 asks the server for the prize. On success the credit LiveData
 * is marked as drawn, the returned id is matched against the grid items, and the same animator is
 * retargeted to slow down and stop on the matching cell; one second after that final run ends, the
 * result panel replaces the grid. The animator field is the shared spin state: startSpinning
 * creates it, startSpinTo retargets it and stopSpinning clears it, which happens on failure, on an
 * unmatched result and on release.
 */
package com.tormelin.reader.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.credit.DateInfo;
import com.tormelin.beandata.credit.Response_40048_Items;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.adapter.LotteryAdapter;
import com.tormelin.reader.livedata.CreditCenterLiveData;
import com.tormelin.reader.net.response.Response_3503;
import com.tormelin.reader.net.response.Response_3512;
import com.tormelin.reader.net.response.Response_40048;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import imageloader.ImageLoader;
import app.net.RequestUrlBuilder;

public class SignLotteryDialog extends BaseDialog<SignLotteryDialog.SignLotteryHolder> {

    /**
     * 宫格位置按转动顺序排列
     */
    final int[] LOTTERY_ORDER = new int[]{0, 1, 2, 5, 4, 3};
    /**
     * Time the highlight spends on one cell: a lap of six cells in startSpinning takes 6 × 300 =
     * 1800 ms, and startSpinTo multiplies it by the number of steps left.
     */
    public static final long DURATION_STEP_MS = 300L;
    final LotteryAdapter adapter;
    /**
     * Null until the first tap and again after stopSpinning. While it is non-null the start button
     * ignores taps, and a spin that reaches its cell leaves it set.
     */
    ValueAnimator animator;
    private BaseActivity activity;
    private final CreditCenterLiveData creditLiveData;
    /**
     * Server answer of the latest successful draw, read by showResult and by the click handlers it
     * installs.
     */
    private Response_3512 lastResult;
    /**
     * Grid item matched to lastResult. It is only set in applyLotteryResult, so an unmatched draw
     * leaves the previous value (null on the first draw).
     */
    private Response_40048_Items selectedItem;

    public SignLotteryDialog(BaseActivity context, CreditCenterLiveData creditLiveData, final Response_40048 ndData) {
        super(context);
        adapter = new LotteryAdapter(context);
        activity = context;
        this.creditLiveData = creditLiveData;
        SignLotteryHolder holder = getContentHolder();
        holder.lotteryGrid.setAdapter(adapter);
        holder.lotteryGrid.setExpanded(true);
        holder.lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps are ignored when no data was given, the server disallows a draw, or a spin
                // already exists. The click is still reported to analytics on both paths.
                if (ndData == null || !ndData.canLottery || animator != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The spin starts before the request so the grid animates while waiting.
                // requestLottery later retargets or stops this same animator.
                startSpinning();
                // request result
                requestLottery();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.resultAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The button is only visible when bindData found awardLog non-empty.
                activity.executeNdAction(ndData.awardLog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bindData(ndData);
    }

    private void bindData(Response_40048 ndData) {
        // 最多只显示6个
        List<Response_40048_Items> items = ndData.items.size() > 6 ? ndData.items.subList(0, 6) : ndData.items;
        adapter.setData(items);
        SignLotteryHolder holder = getContentHolder();
        holder.resultPanel.setVisibility(View.GONE);
        holder.lotteriesPanel.setVisibility(View.VISIBLE);
        // Only the look changes here; the tap guard in the constructor does the actual blocking.
        holder.lotteryButton.setBackgroundResource(
                ndData.canLottery ? R.drawable.btn_start_lottery : R.drawable.btn_start_lottery_disable);
        holder.resultAction1.setVisibility(TextUtils.isEmpty(ndData.awardLog) ? View.GONE : View.VISIBLE);
    }

    private void startSpinTo(int position) {
        int current = (int) animator.getAnimatedValue();
        animator.cancel();
        // Steps from the current lap position to the target index plus three full laps. Example:
        // current 2 and index 4 give 4 + 18 - 2 = 20 steps and an end value of 22. Since 22 % 6 =
        // 4, LOTTERY_ORDER[4] is cell 4, reached after 20 × 300 = 6000 ms.
        int toCurrent = (position + LOTTERY_ORDER.length * 3) - current;
        animator.setIntValues(0, current + toCurrent);
        ValueAnimator.setFrameDelay(current);
        animator.setDuration(toCurrent * DURATION_STEP_MS);
        // A repeat count of 0 lets the update listener treat this run as the final one and
        // schedule showResult when its fraction reaches 1.
        animator.setRepeatCount(0);
        // Decelerating makes the highlight slow down as it nears the target cell.
        animator.setInterpolator(new DecelerateInterpolator(1F));
        animator.start();
    }

    private void applyLotteryResult(Response_40048_Items result) {
        selectedItem = result;
        // indexOf searches the adapter's list with equals; -1 means the item is not in the grid,
        // and the spin is just stopped.
        int position = adapter.getDataList().indexOf(result);
        if (position != -1) {
            // 在配置的级品顺序中，查找这个级品的 index.
            int index = -1;
            // Converts a grid position to its place in the spin order. For example, grid position
            // 3 is found at index 5 of {0, 1, 2, 5, 4, 3}.
            for (int i = 0; i < LOTTERY_ORDER.length; i++) {
                if (LOTTERY_ORDER[i] == position) {
                    index = i;
                    break;
                }
            }
            startSpinTo(index);
        } else {
            stopSpinning();
        }
    }

    /**
     * Swaps the grid for the result panel and hides the start button. Text and handlers are only
     * set when lastResult exists, the link buttons appear only for non-empty links, and the image
     * comes from selectedItem.
     */
    private void showResult() {
        SignLotteryHolder holder = getContentHolder();
        holder.lotteriesPanel.setVisibility(View.GONE);
        holder.resultPanel.setVisibility(View.VISIBLE);

        holder.resultButtonPanel.setVisibility(View.VISIBLE);
        holder.lotteryButton.setVisibility(View.GONE);
        if (lastResult != null) {
            holder.lotteryName.setText(lastResult.rewardString);
            boolean is_visible = !TextUtils.isEmpty(lastResult.awardLogLink);
            holder.resultAction.setVisibility(is_visible ? View.VISIBLE : View.GONE);
            if (is_visible) {
                holder.resultAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Follows the award log link and closes the dialog, while the watch button
                        // below leaves the dialog open.
                        activity.executeNdAction(lastResult.awardLogLink);
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            holder.dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    activity.executeNdAction(lastResult.gotoLink);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.watchButton.setVisibility(TextUtils.isEmpty(lastResult.gotoLink)?View.GONE:View.VISIBLE);
        }
        if (selectedItem != null) {
            ImageLoader.getInstance().pullForImageView(selectedItem.imgSrc, holder.lotteryImage);
        }
    }

    private void startSpinning() {
        // One lap counts from 0 to 6. The end value 6 maps through % 6 back to the first cell, so
        // repeated laps join without a gap.
        animator = ValueAnimator.ofInt(0, 6);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (Integer) animation.getAnimatedValue();
                // Turns the lap counter into a grid cell through the spin order, e.g. value 3
                // gives LOTTERY_ORDER[3] = cell 5.
                position = LOTTERY_ORDER[position % 6];
                GridView lotteryGrid = getContentHolder().lotteryGrid;
                int count = lotteryGrid.getChildCount();
                // Selects only the child whose index equals the cell and clears all others, so
                // exactly one visible cell is highlighted.
                for (int i = 0; i < count; i++) {
                    ((LotteryAdapter.LotteryHolder) lotteryGrid.getChildAt(i).getTag()).image.setSelected(i == position);
                }
                // Nothing more happens while the infinite loop runs. Only after startSpinTo sets
                // the repeat count to 0 can the end check below fire.
                if (animation.getRepeatCount() != 0) {
                    return;
                }
                if (animation.getAnimatedFraction() == 1) {
                    // Posted with a 1000 ms delay so the winning cell stays highlighted for a
                    // second before the grid is hidden. The runnable runs on the UI thread.
                    getContentHolder().rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult();
                        }
                    }, 1000);
                }
            }
        });
        animator.setDuration(LOTTERY_ORDER.length * DURATION_STEP_MS);
        // Loops forever at a constant speed until startSpinTo or stopSpinning replaces this setup.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Cancels and drops the animator, which lets the start button accept a new tap, then clears
     * every highlighted cell. Any exception while clearing is ignored so adapter.reset still runs.
     */
    private void stopSpinning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        try {
            GridView lotteryGrid = getContentHolder().lotteryGrid;
            int count = lotteryGrid.getChildCount();
            for (int i = 0; i < count; i++) {
                ((LotteryAdapter.LotteryHolder) lotteryGrid.getChildAt(i).getTag()).image.setSelected(false);
            }
        } catch (Exception e) {

        }
        adapter.reset();
    }

    @Override
    protected void onRelease() {
        // Stopping first cancels an infinite animator so it no longer updates the grid after
        // release.
        stopSpinning();
        super.onRelease();
    }

    public void requestLottery() {
        String url = new RequestUrlBuilder().buildUrl(3512);
        HttpHelper.Companion.getClient().newBuilder().setTargetClass(Response_3512.class)
                .setUrl(url)
                .setRequestCode(3512)
                .setFlag(true)
                .setCallback(new HttpCallback<BaseData<Response_3512>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3512> ndData) {
                        // The server description is shown on every response, success or not.
                        Toaster.postShortText(ndData.Description);
                        // 10000 is the success code. Other codes stop the spin and leave the grid
                        // shown.
                        if (ndData.StatusCode == 10000) {
                            // update credit data
                            Response_3503 creditData = creditLiveData.getValue();
                            if (creditData != null) {
                                // Marks every day as drawn and sets the value again so observers
                                // of the credit LiveData refresh.
                                for (DateInfo dateInfo : creditData.dateInfos) {
                                    dateInfo.hasLottery = true;
                                }
                                creditLiveData.setValue(creditData);
                            }
                            // apply lottery result.
                            Response_3512 data = ndData.get();
                            lastResult = data;
                            boolean matched = false;
                            // Every item with a matching lotteryId restarts the spin toward it.
                            // With duplicate ids, the last match decides selectedItem and the stop
                            // cell.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                Response_40048_Items item = adapter.getItem(i);
                                if (item.lotteryId == data.id) {
                                    applyLotteryResult(item);
                                    matched = true;
                                }
                            }
                            // With no match there is no cell to stop on, so the result panel is
                            // shown at once.
                            if (!matched) {
                                stopSpinning();
                                showResult();
                            }
                        } else {
                            stopSpinning();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // Shows a no-network message plus the raw error code, then returns the
                        // grid to idle.
                        Toaster.postShortText(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.no_net_toast));
                        Toaster.postLongText("errorcode:" + errorCode);
                        stopSpinning();
                    }
                })
                .request();
    }

    @Override
    protected SignLotteryHolder createHolder() {
        return new SignLotteryHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_sign_lottery, null);
    }

    /**
     * Looks up the dialog's views once in bind. rootView is kept to post the delayed showResult.
     */
    public static class SignLotteryHolder implements AbsPopupWindow.ContentHolder {

        View lotteryButton;
        ExpandableHeightGridView lotteryGrid;
        TextView lotteryName;
        ImageView lotteryImage;
        // panels
        private View resultPanel;
        private View lotteriesPanel;

        // result panel

        private View resultButtonPanel;
        View resultAction;
        View resultAction1;

        private View dismissButton;
        private View watchButton;
        private View rootView;

        @Override
        public void bind(View rootView) {
            lotteryButton = rootView.findViewById(R.id.lottery_btn);
            lotteryGrid = rootView.findViewById(R.id.grid_lottery_item);
            resultPanel = rootView.findViewById(R.id.panel_lottery_result);
            resultButtonPanel = rootView.findViewById(R.id.panel_result_btn);
            lotteriesPanel = rootView.findViewById(R.id.panel_lotteries);
            lotteryName = rootView.findViewById(R.id.lottery_name);
            lotteryImage = rootView.findViewById(R.id.img_lottery_item);
            resultAction = rootView.findViewById(R.id.result_action);
            resultAction1 = rootView.findViewById(R.id.result_action_1);
            dismissButton = rootView.findViewById(R.id.action_dismiss);
            watchButton = rootView.findViewById(R.id.action_watch);
            SignLotteryHolder.this.rootView = rootView;
        }
    }
}
