/*
 * Shows a watch-ad entry bound to an AdmobAdDto20018 and, while rewarded ads are cooling down, a
 * mask that shrinks as the cold time runs out. bindView registers the holder with AdColdTimer and
 * calls startCountdown; onColdExpired calls it again, and onPanelReset cancels the animator and
 * unregisters. startCountdown drives a ValueAnimator over the remaining milliseconds, and each
 * frame goes to updateMaskProgress, which sets the ClipDrawable level and may call
 * watchAdListener.onCancelPay. Clicks read the DTO from the panel tag and either toast while the
 * mask is visible or call watchAd.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.RewardAdTimes;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Watch-ad entry with two layouts: showType 2 shows panelType2, any other value shows panelType1.
 * For showType 1, a mask drains over coldTime while the ad is cooling down.
 */
public class WatchAdCountdownHolder2 extends WatchMultiAdPartAbsHolder implements AdColdTimer.ColdExpiredListener, View.OnClickListener {
    TextView starMessageText;
    ImageView starIcon;
    SpaceView bgView;
    SpaceView maskView;
    TextView messageText;
    ImageView iconView;
    View panelType1;
    View panelType2;
    /**
     * Built by initDrawables when showType is not 2; startCountdown picks the left one in day mode
     * and the right one at night as the mask background.
     */
    ClipDrawable maskDrawableLeft;
    ClipDrawable maskDrawableRight;
    ValueAnimator countdownAnimator;
    /**
     * Matches the ClipDrawable level range of 0 to 10000, where 10000 shows the whole drawable.
     */
    public int maxProgress = 10000;
    private Context context;

    public WatchAdCountdownHolder2(ViewStub viewStub, WatchAdListener listener) {
        super(viewStub, listener);
        context = viewStub.getContext();
        setDayModeWork(true);
    }

    private void bindWatchInfo(AdmobAdDto20018 data) {
        // At least 1, so a maxWatchNum of 0 is treated as a single watch with no counter.
        int maxWatchCount = Math.max(data.maxWatchNum, 1);
        int watchCount = data.currentWatchNum;
        SpannableStringBuilder stringBuilder;
        boolean dayMode = shouldApplyDayMode();
        int color = Color.parseColor(dayMode ? "#ff2122" : "#d22a2a");

        if (maxWatchCount > 1) {
            // For example 1 of 3 watches gives the title followed by "  (1/3)" in the highlight
            // color.
            String text = "  (" + watchCount + "/" + maxWatchCount + ")";
            SpannableString spanText = SpanTextUtils.createSpanText(context, text, 0, color, 0);
            stringBuilder = new SpannableStringBuilder(data.titleFirstLine);
            stringBuilder.append(spanText);
            messageText.setText(stringBuilder);
        } else
            messageText.setText(data.titleFirstLine);

        starMessageText.setText(SpanTextUtils.createColorText(context, data.titleFirstLine, color));

        boolean isCountDown = (data.showType == 2);

        panelType1.setVisibility(isCountDown ? View.GONE : View.VISIBLE);
        panelType2.setVisibility(isCountDown ? View.VISIBLE : View.GONE);
        int key = R.id.style_click_wrap_data;
        // Both panels carry the holder's bound data in the tag that onClick reads back.
        panelType1.setTag(key, this.data);
        panelType2.setTag(key, this.data);
    }

    private void updateMaskProgress(long progress) {
        if (view == null) return;

        maskView.setVisibility(View.VISIBLE);
        Drawable drawable = maskView.getBackground();

        // Only a ClipDrawable background is handled; anything else returns after the mask is made
        // visible.
        if (!(drawable instanceof ClipDrawable)) return;

        boolean needRedraw = true;
        ClipDrawable clipDrawable = (ClipDrawable) drawable;
        boolean dayMode = shouldApplyDayMode();
        // At zero or below the mask resets to its full or empty level by day mode and is hidden,
        // and needRedraw stays true.
        if (progress <= 0) {
            clipDrawable.setLevel(dayMode ? maxProgress : 0);
            maskView.setVisibility(View.GONE);
        } else {
            int origin = clipDrawable.getLevel();
            // progress is the remaining time in milliseconds; with coldTime 30000 and progress
            // 6000, levelOffset is 2000 then 8000, so the day level is 2000 and the night level
            // 8000.
            int levelOffset = (int) (progress * maxProgress / coldTime);
            levelOffset = maxProgress - levelOffset;
            clipDrawable.setLevel(dayMode ? maxProgress - levelOffset : levelOffset);
            // only redraw when the level moves into another step of 200
            needRedraw = (origin / 200) != (levelOffset / 200);
        }
        // watchAdListener.onCancelPay is called on the final frame and on any frame that changes
        // step.
        if (needRedraw) {
            watchAdListener.onCancelPay();
        }
    }

    @Override
    public void onPanelReset() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        // Also detaches the cold-timer listener added in bindView, so onColdExpired stops restarting
        // the countdown.
        AdColdTimer.removeColdListener(this);
    }

    public void startCountdown() {
        AdmobAdDto20018 info = getData();
        if (info == null) return;
        if (info.showType == 1) {
            int maxWatchCount = info.maxWatchNum;
            // The countdown runs only when at least two watches remain; for example with
            // maxWatchNum 3 it runs at currentWatchNum 0 or 1 but not at 2.
            if (maxWatchCount > 1 && info.currentWatchNum < maxWatchCount - 1) {
                long mElapsedRealtime = SystemClock.elapsedRealtime();
                long startTime = RewardAdTimes.coldStartTime;
                long dirstanceMillis = mElapsedRealtime - startTime;
                Object current = this.data;
                // Frozen while less than coldTime has passed since coldStartTime.
                // elapsedRealtime is unaffected by wall-clock changes.
                boolean isFreezing = current != null && ((AdmobAdDto20018) current).showType == 1 && dirstanceMillis < coldTime;
                if (isFreezing) {
                    if (maskView != null) {
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setBackground(shouldApplyDayMode() ? maskDrawableLeft : maskDrawableRight);
                    }
                    // Remaining cold time as an int; for example coldTime 30000 with 12000 ms
                    // elapsed leaves 18000.
                    int millisInFuture = (int) (coldTime - dirstanceMillis);

                    // Cancels any earlier animator so two animators never drive the same mask.
                    if (countdownAnimator != null) {
                        countdownAnimator.cancel();
                        countdownAnimator = null;
                    }
                    // Counts from the remaining milliseconds down to 0 over that many
                    // milliseconds, so each animated value is about the time still left.
                    countdownAnimator = ValueAnimator.ofInt(millisInFuture, 0);
                    countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            updateMaskProgress(value);
                        }
                    });
                    countdownAnimator.setDuration(millisInFuture);
                    countdownAnimator.start();

                }
            }
        }
    }


    public void initDrawables() {
        AdmobAdDto20018 info = getData();
        boolean dayMode = ReadSettings.getInstance().isDayMode();

        int radius = ReaderUtils.dpToPx(15.0f);

        // showType 2 only needs the rounded star background; other types also get the panel
        // background and both mask drawables.
        if (info.showType== 2) {
            GradientDrawable bg = DrawableUtils.createRoundDrawable(context, Color.parseColor(!dayMode ? "#26fee7d1" : "#e6ffecde"), radius);
            starMessageText.setBackground(bg);
        } else {
            // Radii pairs go top-left, top-right, bottom-right, bottom-left, so only the right
            // corners are rounded by 15dp.
            float rs[] = new float[]{
                    0, 0, radius, radius, radius, radius, 0, 0
            };
            GradientDrawable backgroundShape = DrawableUtils.createCornerDrawable(context, Color.parseColor(!dayMode ? "#26fee7d1" : "#e6ffecde"), rs);
            bgView.setBackground(backgroundShape);

            GradientDrawable leftBg = DrawableUtils.createCornerDrawable(context, Color.parseColor("#e7e7e7"), rs);
            leftBg.setUseLevel(true);
            // The light mask is anchored to the right edge and the dark one to the left, so as the
            // level changes each is clipped from the opposite side.
            maskDrawableLeft = new ClipDrawable(leftBg, Gravity.RIGHT, ClipDrawable.HORIZONTAL);

            GradientDrawable rightBg = DrawableUtils.createCornerDrawable(context, Color.parseColor("#313131"), rs);
            rightBg.setUseLevel(true);
            maskDrawableRight = new ClipDrawable(rightBg, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        }
        // The mask starts hidden; startCountdown shows it only while the ad is cooling down.
        maskView.setVisibility(View.GONE);
    }

    public void reportExpose() {
        if (!isVisible()) return;

        if (data == null) return;
        // Reports only for a visible panel with bound data.
        NdAction.reportSaExpose(this.data.ndactionLink);
    }

    @Override
    protected void onViewInflated(View view) {
        panelType1 = view.findViewById(R.id.panel_type_1);
        panelType2 = view.findViewById(R.id.panel_type_2);
        starMessageText = view.findViewById(R.id.star_message);
        bgView = view.findViewById(R.id.bg);
        starIcon = view.findViewById(R.id.star_icon);
        maskView = view.findViewById(R.id.mask);
        messageText = view.findViewById(R.id.message);
        iconView = view.findViewById(R.id.icon);
        panelType2.setOnClickListener(this);
        panelType1.setOnClickListener(this);
        initDrawables();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks go through only when ClickUtils.isClickAllowed returns true for this view's hash
        // code and 1000.
        if (ClickUtils.isClickAllowed(v.hashCode(), 1000)) {
            AdmobAdDto20018 data = (AdmobAdDto20018) v.getTag(R.id.style_click_wrap_data);
            if (data != null) {
                // A visible mask on a showType 1 entry means the cooldown is still running, so a
                // toast is shown instead of starting the ad.
                if (data.showType==1 && maskView.getVisibility()==View.VISIBLE) {
                    Toaster.postLongRes(R.string.watch_freezing_toast);
                } else {
                    watchAd(data);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onViewReady() {
        // Rebinds text and rebuilds drawables after the base class work, so colors follow the
        // current day mode.
        super.onViewReady();
        Object current = this.data;
        if(current==null) return;
        bindWatchInfo((AdmobAdDto20018) current);
        initDrawables();
    }
    @Override
    public void bindView(ViewGroup content) {
        // Registers for cold-expiry callbacks until onPanelReset removes them.
        AdColdTimer.addColdListener(this);
        startCountdown();
    }

    @Override
    protected void onBindView(View view, AdmobAdDto20018 item) {
        bindWatchInfo(item);
    }

    public void showDefault() {
        // Passes null, which this bindView never reads.
        bindView(null);
    }

    @Override
    public void onColdExpired() {
        // Each cold expiry reruns the countdown check with a fresh elapsed time.
        startCountdown();
    }
}
