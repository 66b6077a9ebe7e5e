/*
 * Shows a recharge retention offer from a Response_3709 in a dialog: title, subtitle, an optional
 * countdown that closes the dialog, left and right reward panels, an HTML remark and a buy button.
 * The host must set the data and the buy listener through the two setters before the view is
 * bound. onBindView reads remainData only once, while the click handler reads the listener at tap
 * time. onBindView also starts endless star-pulse, star-swing and box-shake animations. Each cycle
 * is a main-thread Handler message that starts its AnimatorSet and posts itself again. onDismiss
 * ends those loops and stops the countdown.
 */
package com.tormelin.common.recharge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.RechargeRemainLayoutBinding;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import viewhelper.ViewHelper;

public class RechargeRemainDialog extends BaseDialogFragment {

    /**
     * Null until onBindView binds the view, and stays null if binding throws; bindData and
     * onDismiss check it before use.
     */
    private RechargeRemainLayoutBinding binding;

    //star
    private AnimatorSet starScaleSet;
    private AnimatorSet starSwingSet;
    /**
     * Length of one swing or box-shake pass, also added as a gap each time the swing and pulse
     * loops reschedule themselves.
     */
    private long shakeDuration = 200L; // 摇晃完成时间

    //smallStar
    private AnimatorSet smallStarScaleSet;
    private AnimatorSet smallStarSwingSet;

    //box
    AnimatorSet boxShakeSet;
    /**
     * Pause added after the box shake's duration before the next shake starts.
     */
    private long boxDelay = 2000L;
    /**
     * Main-looper handler created in onBindView. Message what 1 runs swings, 2 runs pulses and 3
     * runs the box shake, and each carries its AnimatorSet as obj.
     */
    Handler handler;

    /**
     * Called after the dialog dismisses on a buy tap; when null, the tap only dismisses.
     */
    private View.OnClickListener buyClickListener;

    /**
     * Bound only once, in onBindView, so setting it after the view exists does not re-render
     * anything.
     */
    private Response_3709 remainData;


    @Override
    public int getLayoutId() {
        return R.layout.recharge_remain_layout;
    }

    /**
     * Does nothing if either remain or the binding is missing. The reward panels are built in
     * stages. Texts are set first, then each sub-group's visibility is derived from which of those
     * views are shown, and span scaling depends on that visibility. The stages therefore have to
     * stay in this order.
     */
    private void bindData(Response_3709 remain) {
        if (remain==null || binding == null){
            return;
        }
        binding.title.setText(remain.title);
        // An empty or null title or subtitle hides its view instead of leaving a blank line.
        binding.title.setVisibility(TextUtils.isEmpty(remain.title) ? View.GONE : View.VISIBLE);
        binding.subTitle.setText(remain.subTitle);
        binding.subTitle.setVisibility(TextUtils.isEmpty(remain.subTitle) ? View.GONE : View.VISIBLE);
        // Only type 2 shows the countdown, and seconds are converted to milliseconds, e.g. 45
        // becomes 45000.
        boolean showCountdown = remain.type == 2;
        binding.timeDown.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
        if (showCountdown){
            binding.timeDown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener<CountdownView>() {
                @Override
                public void onCountdownEnd(CountdownView cv) {
                    // Uses the state-loss variant so that the dismiss does not throw if the
                    // countdown ends after the host has saved its state.
                    dismissAllowingStateLoss();
                }
            });
            binding.timeDown.start(remain.seconds * 1000L);
        }
        if (remain.rightTicketReturn!=null){
            // The title text goes through LocalPriceHelper together with clientItemId, which
            // RemainViewModel copies from its itemId before posting.
            String rightTitle = LocalPriceHelper.INSTANCE.getPriceText(remain.rightTicketReturn.title, remain.clientItemId,12);
            ViewHelper.INSTANCE.setText(binding.rightTitle, rightTitle);
            ViewHelper.INSTANCE.setText(binding.rightBaseNum, remain.rightTicketReturn.baseNum);
            ViewHelper.INSTANCE.setText(binding.rightExtTitle, remain.rightTicketReturn.extTitle);
            ViewHelper.INSTANCE.setText(binding.rightExtNum, remain.rightTicketReturn.extNum);
            ViewHelper.INSTANCE.setText(binding.rightFreeCardTitle, remain.rightTicketReturn.freeCardTitle);
            ViewHelper.INSTANCE.setText(binding.rightFreeCardNum, remain.rightTicketReturn.freeCardNum);
        }

        if (remain.leftTicketReturn!=null){
            String leftTitle = LocalPriceHelper.INSTANCE.getPriceText(remain.leftTicketReturn.title, remain.clientItemId,12);
            ViewHelper.INSTANCE.setText(binding.leftTitle, leftTitle);
            ViewHelper.INSTANCE.setText(binding.leftBaseNum, remain.leftTicketReturn.baseNum);
            ViewHelper.INSTANCE.setText(binding.leftExtTitle, remain.leftTicketReturn.extTitle);
            ViewHelper.INSTANCE.setText(binding.leftExtNum, remain.leftTicketReturn.extNum);
            ViewHelper.INSTANCE.setText(binding.leftFreeCardTitle, remain.leftTicketReturn.freeCardTitle);
            ViewHelper.INSTANCE.setText(binding.leftFreeCardNum, remain.leftTicketReturn.freeCardNum);
        }
        // layout_others_right
        boolean rightExtShown = ViewHelper.INSTANCE.isShown(binding.rightExtTitle) || ViewHelper.INSTANCE.isShown(binding.rightExtNum);
        // If either the ext pair or the free-card pair is shown, the others-right row is shown.
        // When both pairs are present, the free-card title gets a 2dp start margin; otherwise it
        // gets 0.
        boolean rightFreeCardShown = ViewHelper.INSTANCE.isShown(binding.rightFreeCardTitle) || ViewHelper.INSTANCE.isShown(binding.rightFreeCardNum);
        if (rightFreeCardShown){
            ViewHelper.INSTANCE.setMarginStart(binding.rightFreeCardTitle, rightExtShown ? ActivityChecker.dp(2F) : 0);
        }
        ViewHelper.INSTANCE.setVisible(binding.layoutOthersRight, rightExtShown || rightFreeCardShown);

        // Read back from the view after the setVisible call above, so it reflects that decision.
        boolean rightOtherShown = ViewHelper.INSTANCE.isShown(binding.layoutOthersRight);
        boolean rightBaseShown = ViewHelper.INSTANCE.isShown(binding.rightBaseNum);
        // The base number gets a 32/28 span. The title span is 20/16 = 1.25 when the others row is
        // shown and 1.5 when it is not. One SpanStyle object is reused, so type and scale are
        // reset before the second applySpan.
        if (rightBaseShown){
            ViewHelper.INSTANCE.setVisible(binding.layoutBaseRight, true);
            SpanTextUtils.SpanStyle baseStyle = new SpanTextUtils.SpanStyle();
            baseStyle.type = 0;
            baseStyle.scale = 32f / 28f;
            binding.rightBaseNum.setText(SpanTextUtils.applySpan(binding.rightBaseNum.getText(), baseStyle));

            baseStyle.type = 1;
            baseStyle.scale = rightOtherShown ? 20f/16f : 1.5f;
            binding.rightTitle.setText(SpanTextUtils.applySpan(binding.rightTitle.getText(), baseStyle));

        } else if (ViewHelper.INSTANCE.isShown(binding.rightTitle)) {
            ViewHelper.INSTANCE.setVisible(binding.layoutBaseRight, true);
            SpanTextUtils.SpanStyle baseStyle = new SpanTextUtils.SpanStyle();
            baseStyle.type = 1;
            baseStyle.scale = 1.5f;
            binding.rightTitle.setText(SpanTextUtils.applySpan(binding.rightTitle.getText(), baseStyle));
        }else {
            ViewHelper.INSTANCE.setVisible(binding.layoutBaseRight, false);
        }
        // showLineRight is true only for a base row with no others row. So the divider ends up
        // visible only when both rows are shown. Example: base shown and others hidden gives
        // showLineRight true, and the divider is hidden.
        boolean showLineRight = ViewHelper.INSTANCE.isShown(binding.layoutBaseRight) && !rightOtherShown;
        ViewHelper.INSTANCE.setVisible(binding.ivLineRight,
                ViewHelper.INSTANCE.isShown(binding.layoutBaseRight) && !showLineRight);
        ////////////////////////////////////////////////////////////////////
        /// layout_others_left  ///////////////////////////////////////////

        boolean leftExtShown = ViewHelper.INSTANCE.isShown(binding.leftExtTitle) || ViewHelper.INSTANCE.isShown(binding.leftExtNum);
        boolean leftFreeCardShown = ViewHelper.INSTANCE.isShown(binding.leftFreeCardTitle) || ViewHelper.INSTANCE.isShown(binding.leftFreeCardNum);

        if (leftFreeCardShown){
            // Same rule as on the right side, but with a 1dp margin.
            ViewHelper.INSTANCE.setMarginStart(binding.leftFreeCardTitle, leftExtShown ? ActivityChecker.dp(1F) : 0);
        }

        ViewHelper.INSTANCE.setVisible(binding.layoutOthersLeft, leftExtShown || leftFreeCardShown);
        boolean leftOtherShown = ViewHelper.INSTANCE.isShown(binding.layoutOthersLeft);
        boolean leftBaseShown = ViewHelper.INSTANCE.isShown(binding.leftBaseNum);
        if (leftBaseShown){
            ViewHelper.INSTANCE.setVisible(binding.layoutBaseLeft, true);
            SpanTextUtils.SpanStyle baseStyle = new SpanTextUtils.SpanStyle();
            baseStyle.type = 0;
            baseStyle.scale = 26f / 24f;
            binding.leftBaseNum.setText(SpanTextUtils.applySpan(binding.leftBaseNum.getText(), baseStyle));
            // The title size drops to 11dp when the others row shares the panel. The title's span
            // ratio is paired with that size: 14/11 for 11dp and 4/3, that is 16/12, for 12dp.
            ViewHelper.INSTANCE.setTextSize(binding.leftTitle, ActivityChecker.dp(leftOtherShown ? 11f : 12f));
            baseStyle.type = 1;
            baseStyle.scale = leftOtherShown ? 14f/11f : 4f / 3f;
            binding.leftTitle.setText(SpanTextUtils.applySpan(binding.leftTitle.getText(), baseStyle));

        } else if (ViewHelper.INSTANCE.isShown(binding.leftTitle)) {
            ViewHelper.INSTANCE.setVisible(binding.layoutBaseLeft, true);
            SpanTextUtils.SpanStyle baseStyle = new SpanTextUtils.SpanStyle();
            baseStyle.type = 1;
            baseStyle.scale = 4f / 3f;
            binding.leftTitle.setText(SpanTextUtils.applySpan(binding.leftTitle.getText(), baseStyle));
        }else {
            ViewHelper.INSTANCE.setVisible(binding.layoutBaseLeft, false);
        }
        // Same divider rule as on the right: visible only when the base row and the others row are
        // both shown.
        boolean showLineLeft = ViewHelper.INSTANCE.isShown(binding.layoutBaseLeft) && !leftOtherShown;
        ViewHelper.INSTANCE.setVisible(binding.ivLineLeft,
                ViewHelper.INSTANCE.isShown(binding.layoutBaseLeft) && !showLineLeft);

        // The remark is parsed as HTML with a clickable-tag handler; if parsing throws anything,
        // the raw remark text is shown instead.
        try {
            binding.tip.setText(Html.fromHtml(remain.remark,null,new ClickableHtmlHandler()));
        } catch (Throwable e) {
            binding.tip.setText(remain.remark);
        }
        binding.tip.setVisibility(TextUtils.isEmpty(remain.remark) ? View.GONE : View.VISIBLE);
        // Types 2 and 3 recolor the tip; other types keep the layout's color.
        if (remain.type == 2){
            binding.tip.setTextColor(Color.parseColor("#bc6d5c"));
        }
        if (remain.type == 3){
            binding.tip.setTextColor(Color.parseColor("#ff0000"));
        }
    }

    /**
     * One full turn every 20 seconds at constant speed, repeating without end.
     */
    private AnimatorSet createRotateAnimator(View target) {
        ObjectAnimator shineAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
        shineAnimator.setDuration(20000);
        shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shineAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shineAnimator);
        return animatorSet;
    }

    private AnimatorSet createShakeAnimator(View target){
        // Rotates 0 → 7 → 0 → −7 degrees within shakeDuration and plays twice because repeatCount
        // is 1, so one shake lasts 400 ms at the default 200.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 7f,0f,-7f);
        shakeAnimator.setDuration(shakeDuration);
        shakeAnimator.setRepeatCount(1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shakeAnimator);
        return animatorSet;
    }

    private AnimatorSet createPulseAnimator(View rootView) {
        float[] fromTo = new float[]{1.0f, 1.1f};
        // Math.random is in [0, 1), so truncation gives 1000–1999 ms; e.g. 0.5 gives 1500. Each
        // pulse set picks its own value, so the two stars run out of step.
        long duration = Double.valueOf(Math.random() * 1000 + 1000 ).longValue(); // 随机时长1~2s
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", fromTo);
        scaleXAnimator.setDuration(duration);
        // REVERSE with one repeat grows to 1.1 and shrinks back, so a full pulse takes twice the
        // duration.
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(1);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rootView, "scaleY", fromTo);
        scaleYAnimator.setDuration(duration);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // Setting the duration on the set applies it to both children and makes it readable
        // through getDuration() for scheduling.
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    private AnimatorSet createSwingAnimator(View rootView){
        // A gentler ±5 degree swing than the box's ±7, also played twice.
        ObjectAnimator swingAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0f, 5f,0,-5f);
        swingAnimator.setDuration(shakeDuration); // 0.2秒完成一次摇晃
        swingAnimator.setRepeatCount(1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(swingAnimator);
        animatorSet.setDuration(shakeDuration);
        return animatorSet;
    }


    /**
     * Removing queued messages 1–3 ends the self-rescheduling loops; cancelling the sets alone
     * would let the next message start them again. It can run before onBindView, because both the
     * handler and the sets are null-checked.
     */
    public void stopAnimations(){
        if (handler!=null){
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
        cancelAnimator(starScaleSet);
        cancelAnimator(starSwingSet);
        cancelAnimator(smallStarScaleSet);
        cancelAnimator(smallStarSwingSet);
        cancelAnimator(boxShakeSet);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also stops the countdown started in bindData, in addition to the animation loops.
        stopAnimations();
        if (binding!=null && binding.timeDown!=null){
            binding.timeDown.stop();
        }
    }

    @Override
    public void onBindView(View contentView) {
        // A failed bind is swallowed: binding stays null and the dialog dismisses itself instead
        // of showing.
        try {
            binding = RechargeRemainLayoutBinding.bind(contentView);
        }catch (Exception e){

        }
        if (binding == null){
            dismiss();
            return;
        }
        //设置弹窗圆角
        GradientDrawable backDrawable = DrawableUtils.createRoundedDrawable(
                getActivity(),
                Color.WHITE,
                new float[]{0.f, 0.f, 0.f, 0.f, DimenUtils.dp(15), DimenUtils.dp(15), DimenUtils.dp(15), DimenUtils.dp(15)});
        ViewUtils.setBackground(binding.contentGroup, backDrawable);
        // setFlags replaces every paint flag, so strike-through is added to the existing flags.
        binding.leftExtNum.getPaint().setFlags(binding.leftExtNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.leftFreeCardNum.getPaint().setFlags(binding.leftFreeCardNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Dismisses first, then reports the click to the analytics auto-track helper.
        binding.close.setOnClickListener(v->{
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Bound to the main looper, so every animator start and repost runs on the UI thread.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){//摇
                    if (msg.obj instanceof AnimatorSet){
                        // If obj is neither swing set, or its paired pulse set is null, nothing
                        // starts and the message comes back after only shakeDuration.
                        long delay = 0;
                        // Sets are matched by identity. After starting, the next swing waits twice
                        // the paired pulse duration plus shakeDuration.
                        if (msg.obj == starSwingSet && starScaleSet!=null){
                            starSwingSet.start();
                            delay =  starScaleSet.getDuration() * 2;
                        }
                        if (msg.obj == smallStarSwingSet && smallStarScaleSet!=null){
                            smallStarSwingSet.start();
                            delay = smallStarScaleSet.getDuration() * 2;
                        }
                        handler.sendMessageDelayed(handler.obtainMessage(msg.what, msg.obj),delay + shakeDuration);
                    }

                }
                // Pulse loop: start the set, then repost after twice its duration plus
                // shakeDuration.
                if (msg.what == 2){//放
                    if (msg.obj instanceof AnimatorSet){
                        AnimatorSet animatorSet = (AnimatorSet) msg.obj;
                        animatorSet.start();
                        long duration = animatorSet.getDuration() * 2;
                        handler.sendMessageDelayed(handler.obtainMessage(msg.what, msg.obj),duration + shakeDuration);
                    }

                }
                // Box loop: the period is the set's duration plus boxDelay, with no doubling.
                if (msg.what == 3){//box
                    if (msg.obj instanceof AnimatorSet){
                        AnimatorSet animatorSet = (AnimatorSet) msg.obj;
                        animatorSet.start();
                        long duration = animatorSet.getDuration();
                        handler.sendMessageDelayed(handler.obtainMessage(msg.what, msg.obj),duration + boxDelay);
                    }

                }
            }
        };
        starScaleSet = createPulseAnimator(binding.star);
        starSwingSet= createSwingAnimator(binding.star);
        handler.sendMessage(handler.obtainMessage(2,starScaleSet));
        // Pulse and swing share one period, 2 * getDuration() + shakeDuration, and the swing is
        // offset by getDuration(). With d = 1500: pulses at 0, 3200 and 6400 ms, swings at 1500 and
        // 4700 ms.
        handler.sendMessageDelayed(handler.obtainMessage(1,starSwingSet),starScaleSet.getDuration());

        // The small star gets its own random pulse duration, so its cycle runs apart from the
        // large star's.
        smallStarScaleSet = createPulseAnimator(binding.starSmall);
        smallStarSwingSet= createSwingAnimator(binding.starSmall);
        handler.sendMessage(handler.obtainMessage(2,smallStarScaleSet));
        handler.sendMessageDelayed(handler.obtainMessage(1,smallStarSwingSet),smallStarScaleSet.getDuration());

        boxShakeSet =createShakeAnimator(binding.box);
        // The box shake starts immediately and then repeats on its own period.
        handler.sendMessage(handler.obtainMessage(3,boxShakeSet));


        // Data is bound after the animations are scheduled; a null remainData leaves the layout's
        // default content.
        bindData(remainData);

        // Dismisses before calling the buy listener, so the listener runs while the dialog is
        // already closing.
        binding.doIt.setOnClickListener(v->{
            dismiss();
            if (buyClickListener!=null){
                buyClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Null-checked so it can be called for sets that were never created.
     */
    public void cancelAnimator(AnimatorSet animatorSet){
        if (animatorSet!=null){
            animatorSet.cancel();
        }
    }

    public void setBuyClickListener(View.OnClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    /**
     * Must be called before the view is bound, since onBindView is the only place it is read.
     */
    public void setRemainData(Response_3709 remainData) {
        this.remainData = remainData;
    }
}
