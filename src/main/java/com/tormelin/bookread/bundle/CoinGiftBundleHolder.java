/*
 * Shows a charge offer (a ChargeItem_3707) inside a lazily inflated stub: a countdown, an optional
 * tip, up to three reward entries (coin, extra gift, free card) joined by plus icons, and one
 * leading icon. initView creates the bindings and starts the countdown. When the countdown
 * finishes, it asks RecommendRequester for a replacement item and feeds it back through setData.
 * bindData lays the views out for the current item, and refreshTheme recolors them for night mode.
 * Both depend on binding and giftBinding, which initView sets, and return early until then.
 */
package com.tormelin.bookread.bundle;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleReturnDialogTypeCoinLayoutBinding;
import com.tormelin.bookread.databinding.ReturnDialogCoinGiftFreeLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.CountDownManager;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;

public class CoinGiftBundleHolder extends AsyncViewStubHolder<ChargeItem_3707> {
    /**
     * Root binding, created once in initView and reused on later calls; giftBinding is its
     * included itemGroup.
     */
    private BundleReturnDialogTypeCoinLayoutBinding binding;
    private ReturnDialogCoinGiftFreeLayoutBinding giftBinding;

    public CoinGiftBundleHolder(AsyncViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Requests a recommended item for the current item's costKey, with 1 as the second argument.
     * It swaps it in through setData only when the response and its chargeItem are both non-null,
     * so a failed or empty reply keeps the current offer.
     */
    private void loadRecommend() {
        if (data == null) {
            return;
        }

        RecommendRequester.requestRecommendDefault(data.costKey, 1, new RecommendRequester.RecommendCallback() {
            @Override
            public void onRecommend(ReturnRecommend400265 returnRecommend400265) {
                if (returnRecommend400265 != null && returnRecommend400265.chargeItem != null) {
                    setData(returnRecommend400265.chargeItem);
                }
            }
        });
    }

    /**
     * Computes three flags from which texts are non-empty and shows or hides each entry. For
     * example, with detail "100", extStr empty and freeCardStr set, the coin and free-card entries
     * show, countShow is 2, add1 shows, add2 hides, and the coin icon is chosen.
     */
    @Override
    protected void bindData(View content, ChargeItem_3707 data) {
        if (binding == null || giftBinding == null || data == null) {
            return;
        }

        // Links this item's countdown state to the countdown view on every bind, so a replaced
        // item brings its own timer.
        CountDownManager.bindCountDown(data,binding.cdv);

        if (TextUtils.isEmpty(data.tipStr)) {
            binding.chargeTip.setVisibility(View.GONE);
        } else {
            binding.chargeTip.setText(data.tipStr);
            binding.chargeTip.setVisibility(View.VISIBLE);
        }

        boolean isCoinShow = !texthelper.TextHelper.INSTANCE.isEmpty(data.detail);

        boolean isExtShow = !texthelper.TextHelper.INSTANCE.isEmpty(data.extStr);

        boolean isFreeCardShow = !texthelper.TextHelper.INSTANCE.isEmpty(data.freeCardStr) ;

        // With no coin entry but a free-card entry, constraints are cloned from the alternate
        // layout and applied to the existing views, repositioning them without re-inflating. The
        // else branch restores the default constraints, which a reused holder needs after an
        // earlier bind applied the alternate set.
        if (!isCoinShow && isFreeCardShow) {
            // 应用约束布局
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(giftBinding.getRoot().getContext(), R.layout.return_dialog_coin_gift_free_layout_2);
            constraintSet.applyTo(giftBinding.getRoot());
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(giftBinding.getRoot().getContext(), R.layout.return_dialog_coin_gift_free_layout);
            constraintSet.applyTo(giftBinding.getRoot());
        }

        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.coinTv,isCoinShow);
        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.coinLabel,isCoinShow);

        // Counts visible entries, because plus icons sit only between entries.
        int countShow =0;
        if (isCoinShow) {
            countShow++;
            giftBinding.coinTv.setText(data.detail);
        }

        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.layoutGiftCoin,isExtShow);
        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.giftCoinLabel,isExtShow);
        if (isExtShow) {
            countShow++;
            giftBinding.giftCoinTv.setText(data.extStr);
        }

        // The struck-through original amount appears only beside a visible extra entry, and only
        // when it is non-empty and differs from extStr. For example, an original of "500" and
        // extStr "300" shows it, while equal strings hide it.
        boolean isOriginShow = isExtShow && !texthelper.TextHelper.INSTANCE.isEmpty(data.orignGiftMoneyStr) && !texthelper.TextHelper.INSTANCE.isSame(data.orignGiftMoneyStr,data.extStr,false);

        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.giftCoinOriginTv,isOriginShow);

        if (isOriginShow) {
            giftBinding.giftCoinOriginTv.setText(data.orignGiftMoneyStr);
        }

        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.tvMinsFree,isFreeCardShow);
        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.tvMinsFreeLabel,isFreeCardShow);
        if (isFreeCardShow) {
            countShow++;
            giftBinding.tvMinsFree.setText(data.freeCardStr);
        }

        // Two entries need one plus icon, and three need two.
        boolean isAdd1Show = countShow>1;

        boolean isAdd2Show = countShow>2;

        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.add1,isAdd1Show);
        viewhelper.ViewHelper.INSTANCE.setVisible(giftBinding.add2,isAdd2Show);

        // Priority is the coin icon when coins show, otherwise the free-card icon, otherwise the
        // gift icon (extra entry only, or nothing at all).
        int iconId =R.drawable.bundle_dialog_type_2_money_gift_icon;

        if (isCoinShow) {
            iconId = R.drawable.bundle_dialog_type_2_money_icon;
        } else {
            if (isFreeCardShow) {
                iconId = R.drawable.bundle_dialog_type_2_free_card_icon;
            }
        }

        binding.bundleDialogType2MoneyIcon.setImageResource(iconId);
    }

    /**
     * Recolors for ReadSettings night mode and changes nothing before the views are bound. Text,
     * label, countdown and plus-icon colors apply even without data. The leading icon is only
     * redone when data exists, using the same priority as bindData but picking the day or night
     * drawable by isNight.
     */
    public void refreshTheme() {
        if (binding == null || giftBinding == null) {
            return;
        }

        boolean isNight = ReadSettings.getInstance().isNightMode();

        int textColor = Color.parseColor(isNight?"#333333":"#ffffff");

        // 标签
        binding.chargeTip.setBackgroundResource(isNight ? R.drawable.bundle_dialog_type_2_tip_bg : R.drawable.bundle_dialog_type_2_tip_bg_night);

        giftBinding.coinTv.setTextColor(textColor);
        giftBinding.giftCoinTv.setTextColor(textColor);
        giftBinding.tvMinsFree.setTextColor(textColor);

        int labelColor = Color.parseColor(isNight?"#999999":"#61ffffff");

        int timeColor = Color.parseColor(isNight?"#d77f71":"#b7a891");
        binding.cdv.setWordTextColor(timeColor);
        binding.cdv.setTimeTextColor(timeColor);

        int timeBgColor = Color.parseColor(isNight?"#fff8ee":"#564F46");
        binding.cdv.setTimeBgColor(timeBgColor);

        giftBinding.coinLabel.setTextColor(labelColor);
        giftBinding.giftCoinLabel.setTextColor(labelColor);
        giftBinding.tvMinsFreeLabel.setTextColor(labelColor);
        giftBinding.giftCoinOriginTv.setTextColor(labelColor);

        int andColor = Color.parseColor(isNight?"#d6bc97":"#ffffff");

        // One tinted drawable instance is shared by both plus icons.
        Drawable andDrawable = DrawableUtils.getTintedDrawable(binding.getRoot().getContext(), andColor,
                R.drawable.bundle_dialog_type_2_and_icon);

        giftBinding.add1.setImageDrawable(andDrawable);
        giftBinding.add2.setImageDrawable(andDrawable);

        if (data == null) {
            return;
        }
        ChargeItem_3707 data = this.data;
        boolean isCoinShow = !texthelper.TextHelper.INSTANCE.isEmpty(data.detail);
        boolean isExtShow = !texthelper.TextHelper.INSTANCE.isEmpty(data.extStr);
        boolean isFreeCardShow = !texthelper.TextHelper.INSTANCE.isEmpty(data.freeCardStr) ;

        int iconId =isNight ? R.drawable.bundle_dialog_type_2_money_gift_icon : R.drawable.bundle_dialog_type_2_money_gift_icon_night;

        if (isCoinShow) {
            iconId = isNight ? R.drawable.bundle_dialog_type_2_money_icon: R.drawable.bundle_dialog_type_2_money_icon_night;
        } else {
            if (isFreeCardShow) {
                iconId = isNight ? R.drawable.bundle_dialog_type_2_free_card_icon: R.drawable.bundle_dialog_type_2_free_card_icon_night;
            }
        }
        binding.bundleDialogType2MoneyIcon.setImageResource(iconId);
    }

    /**
     * Returns 0 before initView has bound the views; otherwise it returns what the countdown view
     * reports.
     */
    public int getLeftTime() {
        return binding == null ? 0 : binding.cdv.getLeftTime();
    }

    /**
     * Registers the current item and the countdown view with CountDownManager each time the holder
     * is shown; it is skipped when there is no item.
     */
    @Override
    protected void onShow() {
        super.onShow();

        if (data == null) {
            return;
        }

        CountDownManager.addCountDown(data,binding.cdv);
    }

    /**
     * The countdown is started with 1000 as its first argument. Its finish callback hides the
     * countdown view and then requests a replacement offer for whatever item is current at that
     * moment; onTick does nothing.
     */
    @Override
    protected void initView(@NonNull View view) {
        if (binding == null) {
           binding = BundleReturnDialogTypeCoinLayoutBinding.bind(view);
        }

        binding.cdv.startCountdown(1000, new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView cv) {
                cv.setVisibility(View.GONE);

                if (data == null) {
                    return;
                }

                RecommendRequester.requestRecommendDefault(data.costKey, 1, new RecommendRequester.RecommendCallback() {
                    @Override
                    public void onRecommend(ReturnRecommend400265 returnRecommend400265) {
                        if (returnRecommend400265 != null && returnRecommend400265.chargeItem != null) {
                            setData(returnRecommend400265.chargeItem);
                        }
                    }
                });
            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long l) {
            }
        });

        // Must be assigned before bindData or refreshTheme run, since both return early while it
        // is null.
        giftBinding = binding.itemGroup;
        // 原价有个中线
        giftBinding.giftCoinOriginTv.getPaint().setFlags(giftBinding.giftCoinOriginTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // FILL_AND_STROKE with a 1.2 stroke width thickens the glyphs of the three value texts,
        // giving a bolder look without a bold typeface.
        giftBinding.coinTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        giftBinding.coinTv.getPaint().setStrokeWidth(1.2f);

        giftBinding.giftCoinTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        giftBinding.giftCoinTv.getPaint().setStrokeWidth(1.2f);

        giftBinding.tvMinsFree.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        giftBinding.tvMinsFree.getPaint().setStrokeWidth(1.2f);

        // Applies day or night theme tags across the whole inflated tree once, at view creation.
        ThemeTagApplier.applyDayNightMode(binding.getRoot(), ReadSettings.getInstance().isNightMode());
    }

    /**
     * Returns the item currently shown, which changes after a countdown finishes and a
     * recommendation arrives.
     */
    public ChargeItem_3707 getChargeItem() {
        return data;
    }
}
