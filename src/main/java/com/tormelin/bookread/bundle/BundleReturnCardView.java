/*
 * Shows the gift bundle card inside the return dialog, filling a card's totals, instant and
 * monthly gift amounts and countdown into a view inflated through an async view stub. initView
 * sets up the holder once: layered backgrounds, crossed-out original prices, and the click and
 * countdown listeners. bindData then fills the texts and visibilities from each card passed to
 * setData. When the countdown ends, the card hides its timer and requests a fresh recommendation
 * by the card's cost key, and the reply goes back through setData. A listener set with
 * setCountdownListener receives each tick and the end event, and getLeftTime and updateNightMask
 * let the owning dialog read the timer and follow the reader's day or night setting.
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
import com.tormelin.bookread.databinding.BundleReturnDialogBundleLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.common.CountDownManager;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 弹窗中的大礼包卡片
 */
public class BundleReturnCardView extends AsyncViewStubHolder<Response_3708.CardInfo> {

    /**
     * Null until initView binds the inflated view; updateNightMask and getLeftTime check it and
     * fall back to doing nothing or returning 0 before inflation.
     */
    private BundleReturnDialogBundleLayoutBinding binding;
    private Context context;
    /**
     * Optional listener from outside; the internal countdown listener forwards to it only when it
     * is non-null, so it can be set before or after inflation.
     */
    private CountdownView.CountdownListener countdownListener;

    public BundleReturnCardView(AsyncViewStub viewStub) {
        super(viewStub);
        this.context = viewStub.getContext();
    }

    @Override
    protected void bindData(View view, Response_3708.CardInfo data) {
        // Both CountDownManager calls run on every bind, including the rebind after a refreshed
        // card arrives, each taking the card and its countdown view binding.cdv.
        CountDownManager.bindCountDown(data, binding.cdv);
        CountDownManager.addCountDown(data, binding.cdv);
        binding.allNumTv.setText(data.totalStr);
        binding.moreGainTv.setText(data.extPercent);
        binding.moreGainTv.setVisibility(TextUtils.isEmpty(data.extPercent) ? View.GONE : View.VISIBLE);
        binding.onceMoneyTv.setText(data.atOnceGetMoneyStr);
        binding.onceGiftMoneyTv.setText(data.atOnceGetGiftStr);
        // The instant gift row needs both a non-empty label and a non-zero amount; otherwise the
        // plus sign, the icon and both price texts are hidden.
        if (!TextUtils.isEmpty(data.atOnceGetGiftStr) && data.atOnceGetGift != 0) {
            binding.onceAddGiftMoney.setVisibility(View.VISIBLE);
            binding.onceOriginGiftMoneyTv.setVisibility(View.VISIBLE);
            binding.onceGiftMoneyTv.setVisibility(View.VISIBLE);
            binding.onceGiftMoneyIm.setVisibility(View.VISIBLE);
        } else {
            binding.onceAddGiftMoney.setVisibility(View.GONE);
            binding.onceOriginGiftMoneyTv.setVisibility(View.GONE);
            binding.onceGiftMoneyTv.setVisibility(View.GONE);
            binding.onceGiftMoneyIm.setVisibility(View.GONE);
        }
        // This check runs after the block above, so it decides the final visibility of the
        // crossed-out original price. The price shows only when it is non-empty and differs,
        // ignoring case, from the current gift text: "500" against "300" shows it, "300" against
        // "300" hides it.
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
        // A null or empty extra-rewards list hides the gift box, which is one of the two views
        // that open the reward dialog.
        if (data.extCardRewards == null || data.extCardRewards.isEmpty()) {
            binding.onceGiftBox.setVisibility(View.GONE);
            binding.onceAddGiftBox.setVisibility(View.GONE);
        } else {
            binding.onceAddGiftBox.setVisibility(View.VISIBLE);
            binding.onceGiftBox.setVisibility(View.VISIBLE);
        }
        binding.monthGiftMoneyTv.setText(data.finalMonthGetGiftStr);
        // The per-day gift uses integer division and stays 0 when there are no sign days. For
        // example, 300 over 30 days gives 10 and shows the row, while 20 over 30 gives 0 and hides
        // it.
        int perDay = 0;
        if (data.canSignDays != 0) {
            perDay = data.finalMonthGetGift / data.canSignDays;
        }
        if (perDay > 0) {
            binding.signPerDayGroup.setVisibility(View.VISIBLE);
            binding.monthGiftMoneyPerDay.setText(String.valueOf(perDay));
        } else {
            binding.signPerDayGroup.setVisibility(View.GONE);
        }

        // The monthly title is a string resource formatted with the number of sign days.
        String monthGainStr = StringUtils.formatString(ResourceExtractor.getString2(R.string.package_acquirecheck), data.canSignDays);
        binding.monthGainTitle.setText(monthGainStr);
    }

    public void updateNightMask() {
        if (binding == null) {
            return;
        }
        boolean dayMode = ReadSettings.getInstance().isDayMode();
        binding.nightMask.setVisibility(dayMode ? View.GONE : View.VISIBLE);
    }

    public int getLeftTime() {
        if (binding == null) {
            return 0;
        }
        return binding.cdv.getLeftTime();
    }

    @Override
    protected void initView(@NonNull View view) {
        // The binding is created only once, so backgrounds and listeners are not installed twice
        // when a holder is reused.
        if (binding != null) {
            return;
        }
        if (binding == null) {
            binding = BundleReturnDialogBundleLayoutBinding.bind(view);
        }
        int radius = DimenUtils.dp2px(10f);
        GradientDrawable bgDrawable = DrawableUtils.getRoundDrawable(getContext2(), Color.parseColor("#DEAB7F"), radius);

        int[] colors = new int[]{Color.parseColor("#FFF6E4"), Color.parseColor("#FFF6E5"),
                Color.parseColor("#FFF7E4"),
                Color.parseColor("#FFF5D9"), Color.parseColor("#FFF3C9")};
        int gradinetRadius = DimenUtils.dp2px(9.5f);
        GradientRoundDrawable innerDrawable = new GradientRoundDrawable(0f, 0f, 1f, 1f, colors,
                gradinetRadius);
        // mutate() keeps the layer swaps below from altering other users of the same drawable
        // resource; the two layers are replaced only when the resource is a LayerDrawable.
        Drawable dialogGiftBg = ResourceExtractor.getDrawable(R.drawable.dialog_bundle_top_bg_bg).mutate();

        if (dialogGiftBg instanceof LayerDrawable) {
            LayerDrawable drawable = (LayerDrawable) dialogGiftBg;
            drawable.setDrawableByLayerId(R.id.under, bgDrawable);
            drawable.setDrawableByLayerId(R.id.above, innerDrawable);
        }

        GradientDrawable shadowDrawable = DrawableUtils.getRoundDrawable(getContext2(), Color.parseColor("#66000000"),
                radius);
        binding.nightMask.setBackground(shadowDrawable);
        binding.topBg.setBackground(dialogGiftBg);

        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags while crossing out both
        // original prices.
        binding.onceOriginGiftMoneyTv.getPaint().setFlags(
                binding.onceOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.monthOriginGiftMoneyTv.getPaint().setFlags(
                binding.monthOriginGiftMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The holder's data is read at click time, so the reward dialog opens for the latest card,
        // and only from a BaseActivity. Errors are caught and printed so the click is still
        // tracked.
        View.OnClickListener look = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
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
        binding.questionIm.setOnClickListener(look);
        binding.onceGiftBox.setOnClickListener(look);

        // This is registered with an interval argument of 1000; every tick and the end event are
        // passed on to the outside listener when one is set.
        binding.cdv.setOnCountdownListener(1000, new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onEnd(CustomCountDowView customCountDowView) {
                if (countdownListener != null) {
                    countdownListener.onEnd(customCountDowView);
                }
                // The timer is hidden after the outside listener has been told, and no refresh is
                // requested when no card was set.
                customCountDowView.setVisibility(View.GONE);
                if (data == null) {
                    return;
                }
                // 倒计时结束后重新拉取礼包数据
                RecommendRequester.requestRecommendDefault(data.costKey, 2, new RecommendRequester.RecommendCallback() {
                    @Override
                    public void onRecommend(ReturnRecommend400265 response) {
                        // Only a reply that carries a card replaces the current one; the new card
                        // goes through setData like any other card.
                        if (response != null && response.cardInfo != null) {
                            setData(response.cardInfo);
                        }
                    }
                });
            }

            @Override
            public void onTick(CustomCountDowView view, long remainingTime) {
                if (countdownListener != null) {
                    countdownListener.onTick(view, remainingTime);
                }
            }
        });
    }


    public CountdownView.CountdownListener getCountdownListener() {
        return countdownListener;
    }

    /**
     * Returns the last card passed to setData, or null; the dialog uses it to re-price on a
     * payment change and to build the purchase.
     */
    public Response_3708.CardInfo getCardInfo() {
        return this.data;
    }

    public void setCountdownListener(CountdownView.CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    @Override
    public Context getContext2() {
        return context;
    }
}
