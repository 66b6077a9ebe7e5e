/*
 * Shows a watch-ad-to-unlock card and, between views of a multi-view reward ad, a cooldown bar
 * that fills until the ad can be watched again. The card is used only when the data is watchable
 * and showType is not 2. startCountdown runs a ValueAnimator from the time left, measured from
 * RewardAdTimes.lastAdTime, down to zero. Each tick calls updateProgress, which sets the
 * ClipDrawable level. bindView registers with AdColdTimer so that onColdExpired restarts the
 * countdown, and onPanelReset unregisters and stops the animator. A tap while the bar is visible
 * shows a toast instead of starting an ad.
 */
package com.tormelin.bookread.text.readfile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.RewardAdTimes;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsNewBinding;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.common.ToastHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WatchAdCountdownHolder extends WatchMultiAdPartAbsHolder implements AdColdTimer.ColdExpiredListener {

    ClipDrawable progressDrawable;
    /**
     * At most one animator is live at a time. startCountdown and onPanelReset both cancel it and
     * clear its listeners before dropping it.
     */
    ValueAnimator countdownAnimator;
    private LayoutChapterPayWatchAdsNewBinding binding;
    /**
     * Matches the 0 to 10000 level range of ClipDrawable, so a level equal to progressMax shows
     * the whole border drawable.
     */
    public int progressMax = 10000;
    private Context context;

    public WatchAdCountdownHolder(ViewStub viewStub, WatchAdListener listener) {
        super(viewStub, listener);
        this.context = viewStub.getContext();
    }

    private void updateMessage(AdmobAdDto20018 dto) {
        if (this.binding == null) {
            return;
        }
        // The clamp keeps the ratio sane when maxWatchNum is missing or 0. The counter is appended
        // only when more than one view is allowed; for 2 of 3 the text reads as the title followed
        // by "  (2/3)" in red.
        int maxWatchNum = Math.max(dto.maxWatchNum, 1);
        int currentWatchNum = dto.currentWatchNum;
        int color = Color.parseColor(shouldApplyDayMode() ? "#ff2122" : "#d22a2a");
        if (maxWatchNum > 1) {
            String msg = "  (" + currentWatchNum + "/" + maxWatchNum + ")";
            SpannableString spannable = SpanTextUtils.createSpan(context, msg, 0, color, 0);
            SpannableStringBuilder builder = new SpannableStringBuilder(dto.titleFirstLine);
            builder.append(spannable);
            binding.message.setText(builder);
        } else {
            binding.message.setText(dto.titleFirstLine);
        }
    }

    private void updateProgress(long countdown) {
        if (view == null) {
            return;
        }
        binding.bgView.setVisibility(View.VISIBLE);
        Drawable drawable = binding.bgView.getBackground();
        if (!(drawable instanceof ClipDrawable)) {
            return;
        }
        ClipDrawable clipDrawable = (ClipDrawable) drawable;
        boolean isDayMode = shouldApplyDayMode();
        boolean isNeedUpdate = true;
        // When the countdown reaches zero the bar is hidden. This hidden bar is what the click
        // handler checks to allow watching again.
        if (countdown <= 0) {
            int level = 0;
            clipDrawable.setLevel(isDayMode ? progressMax : level);
            binding.bgView.setVisibility(View.GONE);
        } else {
            int oldLevel = clipDrawable.getLevel();
            // countdown is a long, so the multiply does not overflow. With coldTime 60000 and
            // countdown 15000, level = 10000 - 2500 = 7500. Day mode inverts it to 2500, so the
            // bar runs in the opposite direction.
            int level = progressMax - (int) ((progressMax * countdown / coldTime));
            clipDrawable.setLevel(isDayMode ? progressMax - level : level);
            // redraw only when the level crosses a step of 200
            isNeedUpdate = oldLevel / 200 != level / 200;
        }
        // The listener is notified on the final tick and whenever the level crosses a 200 step,
        // not on every animation frame.
        if (isNeedUpdate) {
            watchAdListener.onCancelPay();
        }
    }

    @Override
    protected void onBindView(View contentView, AdmobAdDto20018 dto) {
        // The click listener reads the DTO back from this tag, so each click acts on the most
        // recently bound data.
        contentView.setTag(R.id.style_click_wrap_data, dto);
        updateMessage(dto);
    }

    public void startCountdown() {
        AdmobAdDto20018 dto = getData();
        if (dto == null) {
            return;
        }
        // Freezing applies only to showType 1 when more views remain after the next one. For
        // maxWatchNum 3, currentWatchNum 1 qualifies (1 < 2), but 2 does not.
        boolean freezing = dto.showType == 1
                && dto.maxWatchNum > 1
                && dto.currentWatchNum < dto.maxWatchNum - 1;
        if (!freezing) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long pass = now - RewardAdTimes.lastAdTime;
        // Only runs while less than coldTime has passed since RewardAdTimes.lastAdTime.
        boolean running = data != null && data.showType == 1 && pass < coldTime;
        if (!running) {
            return;
        }
        // Time values are elapsedRealtime milliseconds. leftTime is both the animator's start
        // value and its duration, so the value falls by about one per millisecond.
        int leftTime = (int) (coldTime - pass);
        // Any earlier animator is stopped before a new one starts, so two animators never write
        // the same drawable.
        if (countdownAnimator != null) {
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        countdownAnimator = ValueAnimator.ofInt(leftTime, 0);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentLeftTime = (int) valueAnimator.getAnimatedValue();
                updateProgress(currentLeftTime);
            }
        });
        countdownAnimator.setDuration(leftTime);
        countdownAnimator.start();
    }

    /**
     * A new ClipDrawable is created each time this runs, so the bar's level starts fresh. It is
     * anchored to the right edge, and the bar stays INVISIBLE until updateProgress makes it
     * visible.
     */
    public void applyStyle() {
        boolean isDayMode = shouldApplyDayMode();
        int bgColor = Color.parseColor(isDayMode ? "#ffecde" : "#26231f");
        int boderColor = Color.parseColor(isDayMode ? "#e8e8e8" : "#313131");
        GradientDrawable bgDrawable = DrawableUtils.getRoundStrokeDrawable(context, bgColor, 0, 0, DimenUtils.dp2px(25.0F));
        GradientDrawable boderDrawable = DrawableUtils.getRoundDrawable(context, boderColor, DimenUtils.dp2px(25.0F));
        progressDrawable = new ClipDrawable(boderDrawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
        binding.bgView.setVisibility(View.INVISIBLE);
        binding.bgView.setBackground(progressDrawable);
        binding.getRoot().setBackground(bgDrawable);
        ThemeTagApplier.applyDayNightMode(binding.getRoot(), isDayMode);
    }

    @Override
    public void onRefresh() {
        // Only a visible card with data restarts its countdown on refresh.
        if (!isVisible()) {
            return;
        }
        if (data == null) {
            return;
        }
        startCountdown();
    }

    @Override
    protected void onViewInflated(View contentView) {
        // The binding must be set before applyStyle and before any click, because both use
        // binding.bgView.
        this.binding = LayoutChapterPayWatchAdsNewBinding.bind(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Clicks rejected by ClickUtils.canClick stop here, after the click is still
                // reported to analytics.
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                AdmobAdDto20018 dto = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
                if (dto == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A visible bar means a cooldown is running, so a toast appears and no ad starts.
                if (dto.showType == 1 && binding.bgView.getVisibility() == View.VISIBLE) {
                    ToastHelper.showToast(ResourceExtractor.getString2(R.string.watch_freezing_toast));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                watchAd(dto);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        applyStyle();
    }

    @Override
    public void onViewReady() {
        // Reapplies the day or night colors once data is present; this replaces the progress
        // drawable.
        super.onViewReady();
        if (data == null) {
            return;
        }
        applyStyle();
    }

    @Override
    public void bindView(ViewGroup parentView) {
        // The listener lets onColdExpired rerun startCountdown. onPanelReset removes it so no
        // callbacks arrive after detaching.
        AdColdTimer.addColdListener(this);
        startCountdown();
    }

    @Override
    public void onPanelReset() {
        // Removing the listener and the animator here undoes what bindView and startCountdown set
        // up, so no later callbacks change this holder.
        AdColdTimer.removeColdListener(this);
        if (countdownAnimator != null) {
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
    }

    @Override
    protected boolean isDataValid(AdmobAdDto20018 dto) {
        // Accepts exactly the data that WatchAdUnenabledHolder rejects (watchable), with showType
        // 2 excluded from both.
        return dto != null && dto.watchable && dto.showType != 2;
    }

    /**
     * parentView is not used by bindView, so null is fine here; the call registers the cold
     * listener again and restarts the countdown.
     */
    public void reattach() {
        bindView(null);
    }

    public void onTimeUpdate(long currentLeftTime, long totalLeftTime) {
    }

    @Override
    public void onColdExpired() {
        // Called by AdColdTimer while this holder is registered, after bindView and before
        // onPanelReset. It reruns the same checks as a fresh bind.
        startCountdown();
    }
}
