/*
 * Renders one bundle card into an asynchronously inflated layout: total amount, the gift paid at
 * once, the monthly gift with a per-day share, and a countdown. initView creates the binding once
 * and sets up the header background, the strike-through text, the reward click handlers and the
 * countdown listener. bindData then fills the views from the current card, so it relies on
 * initView having created the binding. When the countdown finishes, the external listener is told,
 * the countdown is hidden, and a replacement card is requested and passed to setData.
 */
package com.tormelin.bookread.bundle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleDialogType1LayoutBinding;
import com.tormelin.common.CountDownManager;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class BundleCardHolder extends AsyncViewStubHolder<Response_3708.CardInfo> {

    /**
     * Null until initView binds the inflated view; getLeftTime checks for this.
     */
    private BundleDialogType1LayoutBinding binding;
    /**
     * 倒计时的外部回调
     */
    private CountdownView.CountdownListener countDownListener;

    /**
     * Captured from the view stub at construction and returned by getContext2, which initView uses
     * to build the header drawable.
     */
    private Context context;

    public BundleCardHolder(AsyncViewStub viewStub) {
        super(viewStub);
        context = viewStub.getContext();
    }

    @Override
    protected void bindData(View view, Response_3708.CardInfo data) {
        CountDownManager.bindCountDown(data, binding.cdv);
        CountDownManager.addCountDown(data, binding.cdv);

        binding.allNumTv.setText(data.totalStr);

        binding.moreGainTv.setText(data.extPercent);
        // The extra-percentage label is hidden when its text is null or empty, so an empty string
        // never leaves a blank badge.
        binding.moreGainTv.setVisibility(TextUtils.isEmpty(data.extPercent) ? View.GONE : View.VISIBLE);

        binding.onceMoneyTv.setText(data.atOnceGetMoneyStr);
        binding.onceGiftMoneyTv.setText(data.atOnceGetGiftStr);

        // The gift row is hidden when either the text is empty or the numeric amount is 0. The
        // original-amount view set here is overridden by the check just below, which decides its
        // final visibility.
        if (TextUtils.isEmpty(data.atOnceGetGiftStr) || data.atOnceGetGift == 0){ //如果没现在赠现上面的赠金啥都不展示
            binding.onceAddGiftMoney.setVisibility(View.GONE);
            binding.onceOriginGiftMoneyTv.setVisibility(View.GONE);
            binding.onceGiftMoneyTv.setVisibility(View.GONE);
            binding.onceGiftMoneyIm.setVisibility(View.GONE);
        }else {

            binding.onceAddGiftMoney.setVisibility(View.VISIBLE);
            binding.onceOriginGiftMoneyTv.setVisibility(View.VISIBLE);
            binding.onceGiftMoneyTv.setVisibility(View.VISIBLE);
            binding.onceGiftMoneyIm.setVisibility(View.VISIBLE);
        }

        // The original amount shows, struck through, only when it differs from the current one
        // ignoring case. For example, "100" against "100" hides it, while "120" against "100"
        // shows "120".
        if (!TextUtils.isEmpty(data.atOnceGetGiftOrginStr) && !data.atOnceGetGiftOrginStr.equalsIgnoreCase(data.atOnceGetGiftStr)) {
            binding.onceOriginGiftMoneyTv.setText(data.atOnceGetGiftOrginStr);
            binding.onceOriginGiftMoneyTv.setVisibility(View.VISIBLE);
        } else {
            binding.onceOriginGiftMoneyTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.finalMonthGetGiftOrginStr) && !data.finalMonthGetGiftOrginStr.equalsIgnoreCase(data.finalMonthGetGiftStr)) {
            binding.monthOriginGiftMoneyTv.setText(data.finalMonthGetGiftOrginStr);
            binding.monthOriginGiftMoneyTv.setVisibility(View.VISIBLE);
        } else {
            binding.monthOriginGiftMoneyTv.setVisibility(View.GONE);
        }

        ArrayList<Response_3708.ExtCardReward> extCardRewards = data.extCardRewards;
        // A null list and an empty list both hide the two reward boxes; at least one entry shows
        // both.
        if (extCardRewards != null && !extCardRewards.isEmpty()){
            binding.onceAddGiftBox.setVisibility(View.VISIBLE);
            binding.onceGiftBox.setVisibility(View.VISIBLE);
        }else {
            binding.onceGiftBox.setVisibility(View.GONE);
            binding.onceAddGiftBox.setVisibility(View.GONE);
        }

        //后续每日赠现额外信息的隐藏及展示
        binding.monthGiftMoneyTv.setText(data.finalMonthGetGiftStr);

        // The per-day share uses integer division, e.g. a monthly gift of 100 over 30 days gives
        // 3. A value of 0 days skips the division, which would otherwise throw
        // ArithmeticException, and dayGift stays 0.
        int canSignDays = data.canSignDays;
        int dayGift 			= 0;
        String monthGainTitle = "";
        if (canSignDays != 0){
            int monthGift = data.finalMonthGetGift;
            dayGift = monthGift/canSignDays;
        }

        // The title is formatted with canSignDays even when it is 0.
        String format = ResourceExtractor.getString2(R.string.package_acquirecheck);
        monthGainTitle = StringUtils.formatString(format, data.canSignDays);

        binding.monthGainTitle.setText(monthGainTitle);
        // The per-day group shows only for a positive share; 20 over 30 days gives 0 and hides it.
        if (dayGift > 0){
            binding.signPerDayGroup.setVisibility(View.VISIBLE);
            binding.monthGiftMoneyPerDay.setText(String.valueOf(dayGift));
        }else {
            binding.signPerDayGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 before initView has created the binding.
     */
    public int getLeftTime() {
        if (binding == null) {
            return 0;
        }

        return binding.cdv.getLeftTime();
    }

    @Override
    protected void initView(@NonNull View view) {
        // Binding happens only on the first call; later calls reuse it.
        if (null == binding) {
            binding = BundleDialogType1LayoutBinding.bind(view);
        }
        //头部背景
        int radius = DimenUtils.dp2px(10);
        GradientDrawable drawable1 = DrawableUtils.createRoundDrawable(getContext2(), Color.parseColor("#DEAB7F"), radius);
        int[] ints = {Color.parseColor("#FFF6E4"), Color.parseColor("#FFF6E5"), Color.parseColor("#FFF7E4"), Color.parseColor("#FFF5D9"), Color.parseColor("#FFF3C9")};
        GradientRoundDrawable drawable2 = new GradientRoundDrawable(0, 0, 1, 1, ints, DimenUtils.dp2px(9.5F));
        // mutate() gives this view its own drawable state, so swapping layers does not alter other
        // users of the same resource. If the resource is not a LayerDrawable, it is used as
        // loaded, without the two custom layers.
        Drawable drawable = ResourceExtractor.getDrawable4(R.drawable.dialog_bundle_top_bg_bg).mutate();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            layerDrawable.setDrawableByLayerId(R.id.under, drawable1);
            layerDrawable.setDrawableByLayerId(R.id.above, drawable2);
        }
        binding.topBg.setBackground(drawable);

        //划掉的赠金字体加中划线
        binding.onceOriginGiftMoneyTv.getPaint().setFlags(binding.onceOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.monthOriginGiftMoneyTv.getPaint().setFlags(binding.monthOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // One listener serves both the question icon and the gift box. It reads the holder's
        // current data at click time. The dialog opens only when the hosting activity is a
        // BaseActivity, and any exception is caught and printed.
        View.OnClickListener rewardClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    Activity activity = ActivityUtils.findActivity(v);
                    if (activity instanceof BaseActivity) {
                        ChargeRewardDialog.showRewardDialog((BaseActivity) activity, data);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
        };

        binding.questionIm.setOnClickListener(rewardClickListener);
        binding.onceGiftBox.setOnClickListener(rewardClickListener);

        // Both callbacks read countDownListener at event time, so a listener set after initView is
        // still called.
        binding.cdv.setCountdownListener(1000, new CountdownView.CountdownListener<CustomCountDowView>() {

            @Override
            public void onFinish(CustomCountDowView countdownView) {
                if (countDownListener != null)
                    countDownListener.onFinish(countdownView);
                countdownView.setVisibility(View.GONE);
                // With no card bound, nothing is requested. Otherwise a new card is fetched for
                // the same costKey and applied only if the response and its cardInfo are non-null.
                if (null == data) return;
                RecommendRequester.requestRecommendDefault(data.costKey, 2, new RecommendRequester.RecommendCallback() {
                    @Override
                    public void onRecommend(ReturnRecommend400265 response) {
                        if (response != null && response.cardInfo != null)
                            setData(response.cardInfo);
                    }
                });
            }

            @Override
            public void onTick(CustomCountDowView countdownView, long time) {
                if (countDownListener != null)
                    countDownListener.onTick(countdownView, time);
            }

        });
    }

    public CountdownView.CountdownListener getCountDownListener() {
        return countDownListener;
    }

    public Response_3708.CardInfo getCardInfo(){
        return data;
    }

    /**
     * Optional listener that receives the countdown's tick and finish events after this holder's
     * own handling.
     */
    public void setCountDownListener(CountdownView.CountdownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    @Override
    public Context getContext2() {
        return context;
    }
}
