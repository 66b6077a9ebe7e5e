/*
 * Shows up to two floating task badges on the reading page: a plain task and a timed task, each
 * inflated lazily from its own ViewStub. The bind methods store the task data as a view tag,
 * choose visibility from the bound-area settings, report exposure once, restyle the badge through
 * the matching refresh method, then measure it. That measured width is pushed into
 * ReadStatusPanel's right area width, and pages are re-laid out only when the width changes. The
 * timed badge fills a clipped progress layer by animation and switches to a completed style once
 * it is full. Its click runs the task link only after the countdown ends.
 */
package com.tormelin.bookread.text.advertise;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.advertise.app.AdPlacementTracker;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.ReadPageActivityInfo;

import java.util.ArrayList;

import imageloader.ImageLoader;

//阅读页任务浮层
public class ReadPageTaskPanel {

    /**
     * Needed to build the rounded drawables and to create the action runner that opens task links.
     */
    private BaseActivity activity;
    /**
     * A null stub suppresses that badge: the matching bind method returns early.
     */
    private ViewStub normalTaskStub;
    private ViewStub timerTaskStub;

    private View normalTaskView;
    private View timerTaskView;

    /**
     * The clipped top layer of the timed badge's background, created in initTimerTask. It is set
     * to null once the level reaches 10000, so later refreshes skip the progress animation.
     */
    private ClipDrawable progressDrawable;

    /**
     * Shared by both bind methods, so the first bind of either badge that shows reports exposure,
     * and neither reports again for the life of this object.
     */
    private boolean rewardTracked = false; //避免重复上报

    /**
     * Only stores references; nothing is inflated until a bind method needs the view.
     */
    public ReadPageTaskPanel(
            BaseActivity activity,
            ViewStub normalTaskStub,
            ViewStub timerTaskStub) {
        this.activity = activity;
        this.normalTaskStub = normalTaskStub;
        this.timerTaskStub = timerTaskStub;
    }

    /**
     * Inflates the stub only once. After the view exists, a new stub from resetStubs only gates
     * binding, and the existing view keeps being reused.
     */
    private void initNormalTask() {
        if (normalTaskStub == null) return;
        if (normalTaskView != null) return;
        normalTaskView = normalTaskStub.inflate();
        ViewGroup.LayoutParams lp = normalTaskView.getLayoutParams();
        // The top margin is the second element of LayoutConstants.getContentOffsets() plus 3dp. It
        // is only applied when the inflated view has margin layout params.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = LayoutConstants.getContentOffsets()[1] + ReaderUtils.dpToPx(3.0f);
        }

        normalTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the info last passed to bindNormalTask; a click before any bind does
                // nothing.
                ReadPageActivityInfo actionInfo = (ReadPageActivityInfo) v.getTag(R.id.style_click_wrap_data);
                if (actionInfo == null) return;
                NdActionRunner.create(activity).handleUrl(actionInfo.link);
            }
        });
    }

    /**
     * Like initNormalTask, but it also builds a two-layer background: a rounded day/night base,
     * with a clipped day/night fill on top that shows the progress.
     */
    private void initTimerTask() {
        if (timerTaskStub == null) return;
        if (timerTaskView != null) return;
        timerTaskView = timerTaskStub.inflate();
        ViewGroup.LayoutParams lp = timerTaskView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = LayoutConstants.getContentOffsets()[1] + ReaderUtils.dpToPx(3.0f);
        }
        Drawable dayProgressBg = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#80ffffff"), ReaderUtils.dpToPx(9.0f));
        Drawable nightProgressBg = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#d9262626"), ReaderUtils.dpToPx(9.0f));
        Drawable differentProgressBg = DrawableUtils.createDayNightDrawable(dayProgressBg, nightProgressBg);

        Drawable dayProgress = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#CCDBD8D8"), ReaderUtils.dpToPx(9.0f));
        Drawable nightProgress = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#7f373737"), ReaderUtils.dpToPx(9.0f));
        Drawable differentProgress = DrawableUtils.createDayNightDrawable(dayProgress, nightProgress);
        // A new ClipDrawable's level is 0, so the fill stays fully hidden until refreshTimerTask
        // animates the level up.
        progressDrawable = new ClipDrawable(differentProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable progressLayers = new LayerDrawable(new Drawable[]{differentProgressBg, progressDrawable});
        timerTaskView.setBackground(progressLayers);
        timerTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Response_500431.SpecialTask actionInfo = (Response_500431.SpecialTask) v.getTag(R.id.style_click_wrap_data);
                if (actionInfo == null) return;
                // While any seconds remain the click is swallowed. At needSeconds 0 or below the
                // link runs and the badge hides.
                if (actionInfo.needSeconds > 0) return; //计时未满不处理点击事件
                NdActionRunner.create(activity).handleUrl(actionInfo.link);
                timerTaskView.setVisibility(View.GONE);
                // With the stub null, later bindTimerTask calls return at their stub check, until
                // resetStubs supplies a non-null stub.
                timerTaskStub = null; //删除浮层引用，下次刷新不再出现
            }
        });
    }

    /**
     * Replaces the layered progress background with a solid day/night background, so the clip
     * layer is no longer drawn. It also sets the info text colour, trailing arrow and icon to the
     * completed look for the current day or night mode.
     */
    private void applyCompletedStyle() {
        Drawable dayBg = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#FF7D26"), ReaderUtils.dpToPx(9.0f));
        Drawable nightBg = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#834013"), ReaderUtils.dpToPx(9.0f));
        Drawable differentBg = DrawableUtils.createDayNightDrawable(dayBg, nightBg);

        timerTaskView.setBackground(differentBg);

        TextView info = timerTaskView.findViewById(R.id.info);
        int textColor = Color.parseColor(ReadSettings.getInstance().isDayMode() ? "#FFFFFF" : "#96ffffff");
        info.setTextColor(textColor);
        Drawable drawable = info.getContext().getResources().getDrawable(ReadSettings.getInstance().isDayMode() ? R.drawable.read_time_special_go : R.drawable.read_time_special_go_night);
        // The arrow is a square half the text size; for a text size of 24px that gives 12x12.
        drawable.setBounds(0, 0, (int) info.getTextSize() / 2, (int) info.getTextSize() / 2);
        info.setCompoundDrawables(null, null, drawable, null);
        info.setCompoundDrawablePadding(DimenUtils.dpToPx(3.0f));

        ImageView icon = timerTaskView.findViewById(R.id.icon);
        try {
            icon.setImageResource(ReadSettings.getInstance().isDayMode() ? R.drawable.read_time_right_top_complete_icon : R.drawable.read_time_right_top_complete_icon_night);
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Swaps in new stubs for later binds and hides any already inflated badge whose new stub is
     * null. Views are not re-inflated here.
     */
    public void resetStubs(ViewStub normalTaskStub, ViewStub timerTaskStub) {
        this.normalTaskStub = normalTaskStub;
        this.timerTaskStub = timerTaskStub;
        if (normalTaskStub == null && this.normalTaskView != null) {
            this.normalTaskView.setVisibility(View.GONE);
        }
        if (timerTaskStub == null && this.timerTaskView != null) {
            this.timerTaskView.setVisibility(View.GONE);
        }
    }

    //绑定普通任务
    public void bindNormalTask(ReadPageActivityInfo readPageActivityInfo, TextDraw textDraw) {
        // A null info hides an existing plain badge but leaves the right area width as it was.
        if (readPageActivityInfo == null) {
            if (normalTaskView != null) {
                normalTaskView.setVisibility(View.GONE);
            }
            return;
        }

        // The stub check comes after the null-info branch, so hiding still works when the stub was
        // cleared.
        if (normalTaskStub == null) return;
        if (normalTaskView == null) {
            initNormalTask();
        }
        int oldWidth = 0;
        int rightWidth = 0;
        // The badge is hidden only when the bound area type is 1 and the bound area is not shown.
        // Any other type, or type 1 with the area shown, makes it visible.
        boolean showNormalTask = ReadSettings.getInstance().getBoundAreaType() != 1 || ReadSettings.getInstance().isBoundAreaShown();
        normalTaskView.setVisibility(showNormalTask ? View.VISIBLE : View.GONE);
        normalTaskView.setTag(R.id.style_click_wrap_data, readPageActivityInfo);
        if (showNormalTask) {
            // This show event is sent on every visible bind, unlike the exposure report below,
            // which is guarded by rewardTracked.
            AdPlacementTracker.track(AdPlacementTracker.EVENT_SHOW, "page_task_reward");

            if (!this.rewardTracked) {
                this.rewardTracked = true;

                // 埋点上报
                try {
                    NdAction.ActionEntity action = NdAction.ActionEntity.fromUrl(readPageActivityInfo.link);
                    ArrayList<String> values = new ArrayList<>();
                    // The exposure key comes from the link's TrackPosition parameter and is sent
                    // with an empty value list. A parse failure is only logged, and the flag stays
                    // set.
                    String position = action.getParam("TrackPosition");
                    AnalyticsReporter.reportExposureByKey(position, values);
                } catch (Throwable throwable) {
                    LogUtils.logError(throwable);
                }
            }
            TextView info = (TextView) normalTaskView.findViewById(R.id.info);
            // Empty info text hides the text view but the badge itself stays visible.
            info.setVisibility(StringUtils.isEmpty(readPageActivityInfo.info) ? View.GONE : View.VISIBLE);
            info.setText(readPageActivityInfo.info);

            refreshNormalTask(); //设置背景、图片等
        }
        if (showNormalTask) {
            // UNSPECIFIED specs give the badge's natural width. When it is hidden, the width stays
            // 0, which frees the right area.
            normalTaskView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            oldWidth = normalTaskView.getMeasuredWidth();
        }
        rightWidth = oldWidth;

        // Both bind methods write this same width, so the later call decides it. refreshPages runs
        // only on a change, to avoid re-laying out pages on every bind.
        if (rightWidth != ReadStatusPanel.getInstance().getRightAreaWidth()) {
            ReadStatusPanel.getInstance().setRightAreaWidth(rightWidth);
            textDraw.refreshPages();
        }
    }
    //刷新普通任务
    public void refreshNormalTask() {
        // Restyles the plain badge for the current day or night mode from the tag set by
        // bindNormalTask; it does nothing before a bind.
        if (normalTaskView == null) return;
        ReadPageActivityInfo readPageActivityInfo = (ReadPageActivityInfo) normalTaskView.getTag(R.id.style_click_wrap_data);
        if (readPageActivityInfo == null) return;
        boolean isDayMode = ReadSettings.getInstance().isDayMode();

        ThemeTagApplier.applyThemeRecursive(normalTaskView, !isDayMode);

        int leftBgColor = Color.parseColor(isDayMode ? "#99ffffff" : "#d9262626");
        Drawable bgLeft = DrawableUtils.createRoundDrawable(activity, leftBgColor, ReaderUtils.dpToPx(9.0f));
        normalTaskView.setBackground(bgLeft);

        TextView info = (TextView) normalTaskView.findViewById(R.id.info);
        ImageView icon = (ImageView) normalTaskView.findViewById(R.id.icon);

        // The icon URL is chosen by mode, and the icon view is hidden when that URL is empty.
        String leftIconUrl = isDayMode ? readPageActivityInfo.iconWhite : readPageActivityInfo.iconBlack;
        icon.setVisibility(StringUtils.isEmpty(leftIconUrl) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().pullForImageView(leftIconUrl, icon);
    }

    //刷新计时任务
    public void refreshTimerTask() {
        // Restyles the timed badge from its tagged task: animates progress, picks the icon, text
        // style and, when time is up, the completed background.
        if (timerTaskView == null) return;
        Response_500431.SpecialTask specialTask = (Response_500431.SpecialTask) timerTaskView.getTag(R.id.style_click_wrap_data);
        if (specialTask == null) return;
        boolean isDayMode = ReadSettings.getInstance().isDayMode();

        ThemeTagApplier.applyThemeRecursive(timerTaskView, !isDayMode);

        // The selected state follows night mode, so selector resources in the layout can switch
        // with it.
        boolean isSelected = !isDayMode;
        timerTaskView.setSelected(isSelected);

        if (progressDrawable != null) {
            try {
                // For needSeconds 90 of totalSeconds 120, need is 0.75 and the target fraction is
                // 0.25. The level animates to 2500 from wherever it is now.
                float need =  specialTask.needSeconds * 1.0f / specialTask.totalSeconds;
                // Starting from the current level lets repeated refreshes continue the fill
                // instead of restarting it from empty.
                float currentNeed = progressDrawable.getLevel() / 10000f;
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentNeed, AppContext.DEBUG ? 1f : (1 - need)); //等级10000是满值
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Object value = animation.getAnimatedValue();
                        if (value instanceof Float) {
                            if (progressDrawable == null) return;
                            // The animated fraction is scaled to the 0–10000 level range. For
                            // example, 0.75 gives level 7500. The completed style is
                            // applied only when the resulting level is exactly 10000. The drawable
                            // reference is then cleared, so later frames and refreshes stop
                            // animating it.
                            progressDrawable.setLevel((int) ((float) value * 10000f));
                            if (progressDrawable.getLevel() == 10000) {
                                applyCompletedStyle();
                                progressDrawable = null;
                            }
                        }
                    }
                });
                // Debug builds animate to full over 5 seconds; otherwise the fill animates toward
                // the real fraction over 500 ms.
                valueAnimator.setDuration(AppContext.DEBUG ? 5000 : 500);
                valueAnimator.start();
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
        ImageView icon = (ImageView) timerTaskView.findViewById(R.id.icon);
        try {
            // Icons switch to the completed set once needSeconds drops to 0 or below, independent
            // of the animation reaching full.
            icon.setImageResource(
                    specialTask.needSeconds <= 0 ?
                            (isDayMode ? R.drawable.read_time_right_top_complete_icon : R.drawable.read_time_right_top_complete_icon_night) :
                            (isDayMode ? R.drawable.read_time_right_top_icon : R.drawable.read_time_right_top_icon_night)
            );
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
        TextView info = timerTaskView.findViewById(R.id.info);
        // When time is up, the text gains a half-text-size arrow and light colours. Otherwise the
        // arrow and padding are cleared, so a reused view drops the completed look.
        if (specialTask.needSeconds <= 0) {
            Drawable dr = info.getContext().getResources().getDrawable(isDayMode ? R.drawable.read_time_special_go : R.drawable.read_time_special_go_night);
            dr.setBounds(0, 0, (int) info.getTextSize() / 2, (int) info.getTextSize() / 2);
            info.setCompoundDrawables(null, null, dr, null);
            info.setCompoundDrawablePadding(DimenUtils.dpToPx(3.0f));
            info.setTextColor(Color.parseColor(ReadSettings.getInstance().isDayMode() ? "#FFFFFF" : "#96ffffff"));
        } else {
            info.setCompoundDrawables(null, null, null, null);
            info.setCompoundDrawablePadding(0);
            info.setTextColor(Color.parseColor(ReadSettings.getInstance().isDayMode() ? "#FF666666" : "#FF484848"));
        }

        // The same solid background as applyCompletedStyle is set directly when time is up, even
        // if the progress animation has not yet reached 10000.
        if (specialTask.needSeconds <= 0) {
            Drawable dayBg = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#FF7D26"), ReaderUtils.dpToPx(9.0f));
            Drawable nightBg = DrawableUtils.createRoundDrawable(activity, Color.parseColor("#834013"), ReaderUtils.dpToPx(9.0f));
            Drawable differentBg = DrawableUtils.createDayNightDrawable(dayBg, nightBg);

            timerTaskView.setBackground(differentBg);
        }
    }
    //绑定计时任务
    public void bindTimerTask(Response_500431.SpecialTask specialTask,TextDraw textDraw) {
        // A specialTaskStatus of -1 or a cleared stub leaves the current badge and right area
        // width untouched.
        if (specialTask == null) return;
        if (specialTask.specialTaskStatus == -1) return;
        if (timerTaskStub == null) return;
        if (timerTaskView == null) {
            initTimerTask();
        }
        int oldWidth = 0;
        int rightWidth = 0;
        boolean showTimerTask = ReadSettings.getInstance().getBoundAreaType() != 1 || ReadSettings.getInstance().isBoundAreaShown();
        timerTaskView.setVisibility(showTimerTask ? View.VISIBLE : View.GONE);
        timerTaskView.setTag(R.id.style_click_wrap_data, specialTask);
        if (showTimerTask) {
            // Guarded by the same flag as bindNormalTask, so if the plain badge has already
            // reported, this exposure is never sent.
            if (!this.rewardTracked) {
                this.rewardTracked = true;

                // 埋点上报
                try {
                    NdAction.ActionEntity action = NdAction.ActionEntity.fromUrl(specialTask.link);
                    ArrayList<String> values = new ArrayList<>();
                    String position = action.getParam("TrackPosition");
                    AnalyticsReporter.reportExposureByKey(position, values);
                } catch (Throwable throwable) {
                    LogUtils.logError(throwable);
                }
            }
            TextView info = (TextView) timerTaskView.findViewById(R.id.info);
            info.setVisibility(StringUtils.isEmpty(specialTask.title) ? View.GONE : View.VISIBLE);
            info.setText(specialTask.title);
            // Called after the tag is set above, because refreshTimerTask reads the task from that
            // tag.
            refreshTimerTask(); //设置背景、图片等
        }
        if (showTimerTask) {
            timerTaskView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            oldWidth = timerTaskView.getMeasuredWidth();
        }
        rightWidth = oldWidth;

        // Same width handoff as bindNormalTask; a hidden timed badge resets the right area width
        // to 0.
        if (rightWidth != ReadStatusPanel.getInstance().getRightAreaWidth()) {
            ReadStatusPanel.getInstance().setRightAreaWidth(rightWidth);
            textDraw.refreshPages();
        }
    }
}
