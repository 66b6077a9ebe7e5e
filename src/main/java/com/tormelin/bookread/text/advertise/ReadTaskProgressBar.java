/*
 * Builds a horizontal row of reading-time task nodes inside a ConstraintLayout. Each node is an
 * icon with a duration label under it and a points label over it, and a rounded progress track and
 * a floating read-time tip sit behind and above the row. showTaskInfo rebuilds every view from a
 * Video3TaskInfo and lays the views out with ConstraintSets. After layout, a posted Runnable moves
 * the fill and the tip relative to the last reached node. Clicking any node view sends request
 * 3505 for that node's task, then either shows a completion popup or refreshes the attached
 * ReadTaskPopupWindow.
 */
package com.tormelin.bookread.text.advertise;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.ExtraAdData;
import com.tormelin.beandata.Response_3505;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Video3TaskDetail;
import com.tormelin.beandata.response.Video3TaskInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadTaskPopupWindow;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import app.net.RequestUrlBuilder;

public class ReadTaskProgressBar {

    /**
     * Host for all generated views; nothing is added to it until showTaskInfo runs.
     */
    private ConstraintLayout container;

    private int nodeSize = DimenUtils.dpToPx(20.0f);  //图标大小
    private int nodeTopMargin = DimenUtils.dpToPx(25.0f); // 图标顶部边距
    private int textTopMargin = DimenUtils.dpToPx(5.0f); //文字顶部边距
    /**
     * Node i's left edge is i * nodeSpacing + startMargin, so node 0 sits at 30dp, node 1 at 87dp
     * and node 2 at 144dp.
     */
    private int nodeSpacing = DimenUtils.dpToPx(57.0f); //图标间隔
    private int startMargin = DimenUtils.dpToPx(30.0f); // 图标与其他内容间隔

    /**
     * Fill layer of the track; a ClipDrawable shows level/10000 of its width, so level 5000 shows
     * the left half.
     */
    private ClipDrawable progressClip;
    /**
     * LayerDrawable passes its level on to both layers, so setLevel here drives the clip fill as
     * well.
     */
    private Drawable progressDrawable;
    /**
     * Created once and reused by later showTaskInfo calls; it is re-added each time because
     * removeAllViews detaches it.
     */
    View progressTrack;

    /**
     * Reused across calls like progressTrack and re-added after each removeAllViews.
     */
    TextView readTimeText; //顶部文字显示时长
    /**
     * Index i holds the views for taskItemList index i; the posted Runnable relies on this to map
     * a task index to its icon.
     */
    ArrayList<TaskItemViews> taskViews = new ArrayList<>();

    /**
     * Optional; the click callback checks it for null before dismissing it or refreshing it.
     */
    ReadTaskPopupWindow popupWindow;

    /**
     * Only prepares the track drawables: a light rounded background with a darker fill clipped
     * from the left.
     */
    public ReadTaskProgressBar(ConstraintLayout container) {
        this.container = container;

        GradientDrawable bg = DrawableUtils.createRoundedDrawable(container.getContext(), Color.parseColor("#FFEEEE"), DimenUtils.dpToPx(2.5f));
        progressClip = new ClipDrawable(DrawableUtils.createRoundedDrawable(container.getContext(), Color.parseColor("#FF9595"), DimenUtils.dpToPx(2.5f)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressDrawable = new LayerDrawable(new Drawable[]{bg, progressClip});


    }

    /**
     * Every generated view needs an id because ConstraintSet addresses views by id; text size
     * comes from a dimension resource in pixel units.
     */
    @NonNull
    private TextView createTextView() {
        TextView textView = new TextView(container.getContext());
        textView.setId(View.generateViewId());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getResources().getDimension(R.dimen.text_size_10));
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * 展示任务
     */
    public void showTaskInfo(Video3TaskInfo taskInfo) {
        // Clears the previous nodes, and also detaches the reused track and tip so that adding
        // them again does not fail because they still have a parent.
        container.removeAllViews();
        taskViews.clear();

        // The list must be non-empty, since the last element is read unchecked for the track
        // anchor and the completion test.
        ArrayList<Video3TaskDetail> taskItems = taskInfo.taskItemList;

        for (int i = 0; i < taskItems.size(); i++) {
            ConstraintSet set = new ConstraintSet();

            ImageView imageView = new ImageView(container.getContext());

            imageView.setId(View.generateViewId());
            container.addView(imageView);

            TextView timeText = createTextView();
            container.addView(timeText);

            TextView jiFenText = createTextView();
            container.addView(jiFenText);

            // Cloning after the views are added captures every child's current constraints, so
            // applyTo keeps the nodes placed in earlier iterations.
            set.clone(container);
            set.constrainWidth(imageView.getId(), nodeSize);
            set.constrainHeight(imageView.getId(), nodeSize);
            set.connect(imageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, i * nodeSpacing + startMargin);
            set.connect(imageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, nodeTopMargin);
            // Linking both the left and the right side to the icon centers the duration label
            // horizontally under it.
            set.connect(timeText.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.LEFT);
            set.connect(timeText.getId(), ConstraintSet.RIGHT, imageView.getId(), ConstraintSet.RIGHT);
            set.connect(timeText.getId(), ConstraintSet.TOP, imageView.getId(), ConstraintSet.BOTTOM);
            set.connect(jiFenText.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.LEFT);
            set.connect(jiFenText.getId(), ConstraintSet.RIGHT, imageView.getId(), ConstraintSet.RIGHT);
            // All four sides tied to the icon center the points label over it.
            set.connect(jiFenText.getId(), ConstraintSet.TOP, imageView.getId(), ConstraintSet.TOP);
            set.connect(jiFenText.getId(), ConstraintSet.BOTTOM, imageView.getId(), ConstraintSet.BOTTOM);
            set.applyTo(container);

            // The listener and the detail are attached here, but the styling waits for the refresh
            // loop at the end of the method.
            TaskItemViews task = new TaskItemViews(jiFenText, imageView, timeText);
            task.setClickListener(onTaskClickListener);
            task.bindDetail(taskItems.get(i));

            taskViews.add(task);
        }

        // Level 500 is a 5% starting fill; later steps in this method overwrite it.
        if (progressTrack == null) {
            progressTrack = new View(container.getContext());
            progressTrack.setId(View.generateViewId());
            progressTrack.setBackground(progressDrawable);
            progressClip.setLevel(500);
        }

        // The last node decides where the track ends.
        TaskItemViews lastTaskItem = taskViews.get(taskViews.size() - 1);

        // Index 0 puts the track first in drawing order, so the icons are drawn over it.
        container.addView(progressTrack, 0);

        ConstraintSet set = new ConstraintSet();
        // The track is 5dp tall and centered vertically on the last icon. The right margin of
        // nodeSize / 2 makes it end at that icon's horizontal center.
        set.constrainHeight(progressTrack.getId(), DimenUtils.dpToPx(5.0f));
        set.connect(progressTrack.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(progressTrack.getId(), ConstraintSet.TOP, lastTaskItem.icon.getId(), ConstraintSet.TOP);
        set.connect(progressTrack.getId(), ConstraintSet.BOTTOM, lastTaskItem.icon.getId(), ConstraintSet.BOTTOM);
        set.connect(progressTrack.getId(), ConstraintSet.RIGHT, lastTaskItem.icon.getId(), ConstraintSet.RIGHT, nodeSize / 2);
        set.applyTo(container);


        if (readTimeText == null) {
            readTimeText = new TextView(container.getContext());
            readTimeText.setId(View.generateViewId());
        }

        readTimeText.setBackgroundResource(R.drawable.read_task_tip_bg);
        // Unlike createTextView, this size is in sp.
        readTimeText.setTextSize(10);
        readTimeText.setGravity(Gravity.CENTER);
        readTimeText.setTextColor(Color.WHITE);
        readTimeText.setText(ResourceExtractor.getFormattedString(R.string.read_time_real, taskInfo.readMin));
        container.addView(readTimeText);

        // A value of zero or below hides the tip, but it still takes part in the constraints set
        // below.
        if (taskInfo.readMin <= 0) {
            readTimeText.setVisibility(View.GONE);
        } else {
            readTimeText.setVisibility(View.VISIBLE);
        }

        ConstraintSet textSet = new ConstraintSet();
        textSet.clone(container);
        // Id 0 is ConstraintSet.PARENT_ID, so the tip sits textTopMargin below the container top.
        textSet.connect(readTimeText.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, textTopMargin);
        textSet.applyTo(container);

        // Once readMin reaches the last node's needValue, the tip is centered over the last icon
        // and the whole track is filled.
        if (taskInfo.readMin >= taskItems.get(taskItems.size() - 1).needValue) {

            ConstraintSet taskSet = new ConstraintSet();
            taskSet.clone(container);
            TaskItemViews view = taskViews.get(taskViews.size() - 1);
            taskSet.connect(readTimeText.getId(), ConstraintSet.LEFT, view.icon.getId(), ConstraintSet.LEFT);
            taskSet.connect(readTimeText.getId(), ConstraintSet.RIGHT, view.icon.getId(), ConstraintSet.RIGHT);
            taskSet.applyTo(container);

            progressDrawable.setLevel(10000);
        } else {
            // Level 50 is a 0.5% fill that stands until the posted Runnable sets the real value.
            progressDrawable.setLevel(50);
            // Deferred until after layout, because getLeft, getRight and getWidth return zero
            // before the views are measured and placed.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // Half the tip's width, later subtracted so the tip's center lines up with the
                    // end of the fill.
                    int x = readTimeText.getWidth() / 2;
                    Video3TaskDetail targetTask = null;
                    // 获取已完成的最后一个任务
                    for (int i = taskItems.size() - 1; i >= 0; i--) {
                        if (taskInfo.readMin >= taskItems.get(i).needValue) {
                            targetTask = taskItems.get(i);
                            break;
                        }
                    }

                    // No node reached: the fill is the share of the first needValue already read,
                    // spread over the distance to the first icon's left edge.
                    if (targetTask == null) {// 未完成任务
                        Video3TaskDetail firstTask = taskItems.get(0);
                        ImageView firstTaskIcon = taskViews.get(0).icon;
                        int iconLeft = firstTaskIcon.getLeft();

                        float percent = 0;
                        // A needValue of zero or below skips the division, and the fill stays at
                        // the level set earlier.
                        if (firstTask.needValue > 0) {
                            // Example: readMin 5, needValue 10, iconLeft 90px, track width 600px
                            // gives 5/10 * 90/600 = 0.075, so the level is 750.
                            percent = taskInfo.readMin * 1.0f / firstTask.needValue * iconLeft / progressTrack.getWidth();
                            progressClip.setLevel((int) (percent * 10000));
                        }

                        ConstraintSet textSet = new ConstraintSet();
                        textSet.clone(container);
                        // With no node reached, the tip is pinned to the container's left edge.
                        textSet.connect(readTimeText.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
                        textSet.applyTo(container);
                    } else {
                        // This branch only runs when the last node is not reached, so finishIndex
                        // + 1 is always a valid index.
                        int finishIndex = taskItems.indexOf(targetTask);
                        ImageView img = taskViews.get(finishIndex).icon;

                        int value = taskInfo.readMin - targetTask.needValue;
                        int needValue = taskItems.get(finishIndex + 1).needValue;

                        // Fraction of the way to the next node. Example: reached needValue 10,
                        // next 30, readMin 15 gives 5 / 20 = 0.25.
                        float percent = value * 1.0f / (needValue - targetTask.needValue);

                        // Exactly on a node: the tip is centered over that icon and the fill ends
                        // at the icon's center.
                        if (percent == 0) {
                            ConstraintSet textSet = new ConstraintSet();
                            textSet.clone(container);
                            textSet.connect(readTimeText.getId(), ConstraintSet.LEFT, img.getId(), ConstraintSet.LEFT);
                            textSet.connect(readTimeText.getId(), ConstraintSet.RIGHT, img.getId(), ConstraintSet.RIGHT);
                            textSet.applyTo(container);

                            // The sum is halved in integer math before the float division.
                            // Example: left 144, right 204, width 600 gives 174 / 600 = 0.29, so
                            // the level is 2900.
                            percent = (img.getLeft() + img.getRight()) / 2;
                            percent = percent * 1.0f / progressTrack.getWidth();
                            progressClip.setLevel((int) (percent * 10000));
                        } else {
                            // 介于两个任务之间，按比例显示进度
                            ImageView nextImg = taskViews.get(finishIndex + 1).icon;
                            // The gap between the two icons' left edges is the length that the
                            // fraction is scaled over.
                            int distance = nextImg.getLeft() - img.getLeft();

                            int progress = (int) (percent * distance);
                            // The fill ends past the reached icon's right edge. Example: 0.25 *
                            // 171 = 42 and 204 + 42 = 246, and 246 / 600 gives level 4100.
                            percent = img.getRight() + progress;
                            percent = percent * 1.0f / progressTrack.getWidth();
                            progressClip.setLevel((int) (percent * 10000));

                            ConstraintSet textSet = new ConstraintSet();
                            textSet.clone(container);
                            // The tip's left side is anchored to the reached icon's right edge.
                            // Shifting it by progress minus half its width centers it on the end
                            // of the fill.
                            textSet.connect(readTimeText.getId(), ConstraintSet.LEFT, img.getId(), ConstraintSet.RIGHT);
                            textSet.setTranslationX(readTimeText.getId(), -x + progress);
                            textSet.applyTo(container);
                        }
                    }
                }
            });
        }

        // Runs synchronously, before the posted Runnable, so node icons and colors are set at once
        // while the fill waits for layout.
        for (TaskItemViews taskView : taskViews) {
            taskView.refresh();
        }
    }

    public void setPopupWindow(ReadTaskPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Holds the three views of one node and the task detail bound to them.
     */
    public static class TaskItemViews {

        private TextView jifenText;
        private ImageView icon;
        private TextView timeText;

        private Video3TaskDetail detail;
        /**
         * Lets visibility, tags and listeners be applied to all three views in one loop, with null
         * entries skipped.
         */
        private View[] views;

        public TaskItemViews(TextView jifenText, ImageView icon, TextView timeText) {
            this.jifenText = jifenText;
            this.icon = icon;
            this.timeText = timeText;

            views = new View[]{jifenText, icon, timeText};
        }

        /**
         * With no detail, all three views are hidden. Otherwise the icon and label color follow
         * one of three states: reward taken, finished but not yet taken, or not finished.
         */
        public void refresh() {
            if (detail == null) {
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                // All three views are shown first, so the rewarded branch only needs to hide the
                // points label again.
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                timeText.setText(StringUtils.getFormattedString(R.string.read_time_real, detail.needValue));
                // The points label is hidden only once the reward has been taken.
                jifenText.setText(String.valueOf(detail.getJiFen));

                if (detail.hasGetReward) {  //已领取
                    jifenText.setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.read_time_task_finish);
                    timeText.setTextColor(Color.parseColor("#D6D6D6"));
                } else { //未领取
                    jifenText.setVisibility(View.VISIBLE);

                    if (detail.hasFinished) {  // 可领取
                        timeText.setTextColor(Color.parseColor("#FF4E52"));
                        icon.setImageResource(R.drawable.read_time_task_can_earn);
                    } else {  // 未完成
                        icon.setImageResource(R.drawable.read_time_task_normal);
                        timeText.setTextColor(Color.parseColor("#D6D6D6"));
                    }
                }
            }
        }

        /**
         * The tag is what onTaskClickListener reads back. Binding does not restyle the views, so
         * refresh must be called afterwards.
         */
        public void bindDetail(Video3TaskDetail item) {
            detail = item;
            for (View view : views) {
                if (view != null) {
                    view.setTag(R.id.style_click_wrap_data, item);
                }
            }
        }

        public void setClickListener(View.OnClickListener listener) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }


    /**
     * Shared by the three views of every node; the task to claim comes from the clicked view's
     * tag, not from its position.
     */
    private View.OnClickListener onTaskClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(final View v) {
            // When ClickUtils rejects the click, only the tracking call runs before returning.
            if (!ClickUtils.isClickAllowed(999, 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Object tag = v.getTag(R.id.style_click_wrap_data);

            // Views without a bound detail skip the request, but the click is still tracked at the
            // end.
            if (tag instanceof Video3TaskDetail) {
                Video3TaskDetail item = (Video3TaskDetail) tag;
                // 点击统计
                AnalyticsReporter.reportClickPosition(TrackUtils.buildTypedPosition(50340300L, 0, "" + item.needValue));

                // The task id goes into the URL built for request tag 3505.
                RequestUrlBuilder builder = new RequestUrlBuilder();
                builder.putParam("taskId", item.id);
                String url = builder.buildUrlForTag(3505);

                // forceRefresh is set on every claim request.
                HttpHelper.Companion.getClient().newBuilder()
                        .setDataClass(Response_3505.class)
                        .setRequestCode(3505)
                        .setUrl(url)
                        .setForceRefresh(true)
                        .setCallback(new HttpCallback<BaseData<Response_3505>>() {
                    @Override
                    public void onPulled(BaseData<Response_3505> ndData) {
                        // Any status code other than 10000, or a null payload, leaves the UI
                        // unchanged.
                        if (ndData.StatusCode == 10000) {
                            Response_3505 data = ndData.get();
                            if (data != null) {
                                ExtraAdData extraAd = data.extraAd;
                                // 展示弹窗
                                if (extraAd != null && extraAd.hasExtraAd) {
                                    ReadTaskTimeCompletePopWindow completePopWindow = new ReadTaskTimeCompletePopWindow(v.getContext());
                                    // Day mode shows extraAdRemark and other modes show
                                    // extraAdBlackRemark, both linked to extraAdLink.
                                    completePopWindow.showRewardRemark(ReadSettings.getInstance().isDayMode() ? extraAd.extraAdRemark : extraAd.extraAdBlackRemark, extraAd.extraAdLink);
                                    completePopWindow.show();

                                    // The task popup is closed once the completion popup is shown.
                                    if (popupWindow != null) popupWindow.dismiss();
                                } else {
                                    // Without an extra ad, the task popup stays open and only its
                                    // balance is refreshed.
                                    if (popupWindow != null) {
                                        popupWindow.refreshBalance();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable throwable) {
                        // Every request error shows the same no-network toast.
                        Toaster.showToast(ResourceExtractor.getString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).request();
            }
            // Every click reaches a tracking call, whether it was throttled or handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
