/*
 * Builds the reader's bottom recharge popup, which offers a gift bundle card or a coin package, a
 * row of payment methods and a buy button. initView binds the layout, attaches it to the bottom of
 * the given parent and creates the two child holders and their listeners, which must exist before
 * bindData fills them from the bundle and coin parts of the data. Choosing a payment method
 * re-prices the current card or coin item and rebinds it. The buy button turns the current card,
 * or else the coin item, into a pay action and runs it. Showing the popup reports exposure with
 * the remaining countdown time, and inside the text reader the popup restyles itself for day or
 * night mode.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleReturnDialogLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.ChapterInfoHelper;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInCoinDialogAdapter;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 礼包/金币充值弹窗
 */
public class BundleReturnDialog extends AsyncViewStubHolder<ShelfPopBundleAndCoinData> {

    /**
     * Child holders created in bindListeners; the bundle card and the coin view share the buy
     * button and the payment-method row.
     */
    private BundleReturnCardView bundleCardView;
    private CoinGiftBundleHolder coinView;
    private BundleReturnDialogLayoutBinding binding;
    private Context context;
    /**
     * Pay source of the last bound card or coin item; the buy button passes it into the pay URL.
     */
    public String paySource;
    /**
     * Looked up by the buy button to find the pay info; it is replaced only when bindPayWay
     * receives more than one entry.
     */
    public ArrayList<ThirdPayInfo> payWayList = new ArrayList<>();
    private ThirdPayInfoInCoinDialogAdapter payWayAdapter;

    private ViewGroup rootParent;

    private final TrackConstants.AdPosition analyticsParams = TrackConstants.READER_BACK_RECOMMEND;

    /**
     * Close clicks are only forwarded here; the popup does not hide itself.
     */
    private View.OnClickListener closeListener;

    public BundleReturnDialog(FragmentActivity context, ViewGroup rootParent) {
        super(context, R.layout.bundle_return_dialog_layout);
        this.context = context;
        this.rootParent = rootParent;
    }

    /**
     * Time passed to analytics: 0 before inflation, otherwise from the bundle card when it is
     * shown, else from the coin view.
     */
    private int getLeftTime() {
        if (binding == null) {
            return 0;
        }
        if (bundleCardView.isShown()) {
            return bundleCardView.getLeftTime();
        } else {
            return coinView.getLeftTime();
        }
    }

    /**
     * The three sensors getters follow one rule: the bundle item wins over the coin item, and an
     * empty string comes back when data is null or neither part has an item.
     */
    private String getEleSensorsData() {
        if (data == null) {
            return "";
        }
        if (data.bundleData != null && data.bundleData.item != null) {
            return data.bundleData.item.eleSensorsData;
        } else if (data.coinData != null && data.coinData.item != null) {
            return data.coinData.item.eleSensorsData;
        }

        return "";
    }

    private String getSensorsData() {
        if (data == null) {
            return "";
        }
        if (data.bundleData != null && data.bundleData.item != null) {
            return data.bundleData.item.sensorsData;
        } else if (data.coinData != null && data.coinData.item != null) {
            return data.coinData.item.sensorsData;
        }

        return "";
    }

    private String getRechargeSensorsData() {
        if (data == null) {
            return "";
        }
        if (data.bundleData != null && data.bundleData.item != null) {
            return data.bundleData.item.rechargeSensorsData;
        } else if (data.coinData != null && data.coinData.item != null) {
            return data.coinData.item.rechargeSensorsData;
        }

        return "";
    }

    private void bindListeners() {
        bundleCardView = new BundleReturnCardView(binding.bundleReturnDialogTypeBundle);
        coinView = new CoinGiftBundleHolder(binding.bundleReturnDialogCoin);

        payWayAdapter = new ThirdPayInfoInCoinDialogAdapter(getContext2());
        binding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dp2px(20f)));
        binding.payWay.setAdapter(payWayAdapter);

        payWayAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The tapped method is read from the item view's tag, marked as selected, and the
                // whole list is redrawn.
                ThirdPayInfo thirdPayInfo = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                payWayAdapter.setSelectItem(thirdPayInfo);
                payWayAdapter.notifyDataSetChanged();

                // The coin item is changed in place, while the card is replaced by a new card from
                // applySelectedPayToCard. Whichever exists, or both, is rebound so the buy button
                // shows the new price.
                ChargeItem_3707 chargeItem = coinView.getChargeItem();
                if (chargeItem != null) {
                    RechargePayHelper.applyPayToChargeItemInPlace(chargeItem, thirdPayInfo);
                    bindCoinItem(chargeItem, paySource);
                }
                Response_3708.CardInfo currentCard = bundleCardView.getCardInfo();
                if (currentCard != null) {
                    Response_3708.CardInfo cardInfo = RechargePayHelper.applySelectedPayToCard(thirdPayInfo, currentCard);
                    bindCardItem(cardInfo, paySource);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The close icon starts white; applyNightTheme tints it again inside the text reader.
        binding.closeIm.setImageDrawable(DrawableUtils.getTintDrawable(binding.getRoot().getContext(), 0xffffffff, R.drawable.close_icon_square));

        binding.closeIm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.doBuyBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Response_3708.CardInfo cardInfo = bundleCardView.getCardInfo();
                ChargeItem_3707 item = coinView.getChargeItem();
                // With neither a card nor a coin item, the click is only tracked.
                if (cardInfo == null && item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The card takes precedence: its code, or else the coin item's code, picks the
                // payment method with the same code. If none matches, payInfo stays null.
                int costKey = cardInfo != null ? cardInfo.code : item.code;
                ThirdPayInfo payInfo = null;
                if (payWayList != null) {
                    for (ThirdPayInfo thirdPayInfo : payWayList) {
                        if (thirdPayInfo.code == costKey) {
                            payInfo = thirdPayInfo;
                            break;
                        }
                    }
                }

                String param;
                if (cardInfo != null) {
                    param = RechargePayHelper.getCardPayUrl(cardInfo, paySource, payInfo, TrackConstants.READER_BACK_RECOMMEND);
                } else {
                    param = RechargePayHelper.getChargeItemPayUrl(item, paySource, payInfo, TrackConstants.READER_BACK_RECOMMEND);
                }

                // The recharge entry is marked before the action runs. An empty URL skips the
                // action but still reports a click with isExposure false.
                RechargeHelper.markRechargeEntry(v);

                if (!TextUtils.isEmpty(param)) {
                    ActionClickHelper.executeAction(v, param);
                }
                trackExposure(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Reports an element event for the root view with chapter info, remaining time and the sensors
     * strings: true on show, false on a buy click, and nothing before inflation.
     */
    private void trackExposure(boolean isExposure) {
        if (binding == null) {
            return;
        }
        int lefttime = getLeftTime();
        ExposureReporter.reportElementExposure(binding.getRoot(), ChapterInfoHelper.getChapterInfo(getActivity()), lefttime, getEleSensorsData(), getSensorsData(),
                analyticsParams.adId, isExposure);
    }

    /**
     * Called only from onShow, when the binding already exists.
     */
    private void trackRechargeExposure() {
        int lefttime = getLeftTime();
        ExposureReporter.reportRechargeExposure(binding.getRoot(), ChapterInfoHelper.getChapterInfo(getActivity()), lefttime, getRechargeSensorsData(),
                analyticsParams.adId);
    }

    @Override
    protected void bindData(View view, ShelfPopBundleAndCoinData data) {
        // The bundle is bound before the coin part, so when both are present the coin part's title
        // and pay source win, and so does its pay list when it has more than one entry.
        if (data.bundleData != null) {
            bindCardItem(data.bundleData.item, data.bundleData.paySource);
            setTitle(data.bundleData.title);
            bindPayWay(data.bundleData.payInfoList);
        }
        if (data.coinData != null) {
            bindCoinItem(data.coinData.item, data.coinData.paySource);
            setTitle(data.coinData.title);
            bindPayWay(data.coinData.payInfoList);
        }
    }

    /**
     * 设置大礼包
     *
     * @param giftData
     */
    public void bindCardItem(Response_3708.CardInfo giftData, String paySource) {
        // Stores the pay source for the buy button, shows the card and applies the theme again
        // before the button text is set.
        this.paySource = paySource;
        bundleCardView.setData(giftData);
        applyNightTheme(context);

        SpanTextUtils.SpanStyle custom = new SpanTextUtils.SpanStyle();
        custom.typeface = 1;
        custom.textScale = 1.5f;
        LocalPriceHelper instance = LocalPriceHelper.INSTANCE;
        // The button label is the price text LocalPriceHelper returns for the item's title, id and
        // code, styled with typeface value 1 and a 1.5 text scale.
        String buyText = instance.getPriceText(giftData.title, giftData.itemId, giftData.code);
        binding.doBuyBtn.setText(SpanTextUtils.formatSpan(buyText, custom));
    }

    /**
     * Coin counterpart of bindCardItem, with the same pay-source, theme and button-label steps.
     */
    public void bindCoinItem(ChargeItem_3707 coinGiftData, String paySource) {
        this.paySource = paySource;
        coinView.setData(coinGiftData);
        applyNightTheme(context);
        SpanTextUtils.SpanStyle custom = new SpanTextUtils.SpanStyle();
        custom.typeface = 1;
        custom.textScale = 1.5f;
        LocalPriceHelper instance = LocalPriceHelper.INSTANCE;
        String buyText = instance.getPriceText(coinGiftData.title, coinGiftData.itemId, coinGiftData.code);
        binding.doBuyBtn.setText(SpanTextUtils.formatSpan(buyText, custom));
    }

    public void bindPayWay(ArrayList<ThirdPayInfo> payList) {
        // A null list or one with fewer than two methods hides the row and leaves payWayList and
        // the adapter unchanged; otherwise the first method is preselected.
        if (payList != null && payList.size() > 1) {
            payWayList = payList;
            binding.payWay.setVisibility(View.VISIBLE);
            payWayAdapter.setDataArray(payList);
            payWayAdapter.setSelectItem(payList.get(0));
        } else {
            binding.payWay.setVisibility(View.GONE);
        }
    }

    public void applyNightTheme(Context context) {
        // Restyles only when the popup lives in TextViewerActivity; elsewhere the layout keeps its
        // own look. The child holders are refreshed first when they exist.
        if (context instanceof TextViewerActivity) {
            if (coinView != null) {
                coinView.refreshTheme();
            }
            if (bundleCardView != null) {
                bundleCardView.updateNightMask();
            }
            boolean dayMode = ReadSettings.getInstance().isDayMode();
            float topRadius = DimenUtils.dp2px(12f);
            // Corner radii come as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners get the 12dp rounding.
            float[] pp = {topRadius, topRadius, topRadius, topRadius, 0, 0, 0, 0};
            int titleTextColor = Color.parseColor("#333333");

            // Day mode uses a white panel with a visible light-to-white gradient on top. Night
            // mode uses a dark panel, hides the gradient and turns the title translucent white.
            if (dayMode) {
                GradientDrawable drawable = DrawableUtils.getGradientRadiiDrawable(context, new int[]{Color.parseColor("#fff2d8"), Color.parseColor("#ffffff")},
                        GradientDrawable.Orientation.TOP_BOTTOM, pp);

                GradientDrawable bgDrawable = DrawableUtils.getRadiiDrawable(context, Color.parseColor("#ffffff"), pp);
                binding.mainGroup.setBackground(bgDrawable);
                binding.mainGroup.setPadding(0, 0, 0, 0);

                binding.topBgView.setBackground(drawable);
                binding.topBgView.setVisibility(View.VISIBLE);
            } else {
                GradientDrawable drawable = DrawableUtils.getRadiiDrawable(context, Color.parseColor("#3b3b3b"), pp);
                binding.mainGroup.setBackground(drawable);
                binding.mainGroup.setPadding(0, 0, 0, 0);

                binding.topBgView.setVisibility(View.GONE);
                titleTextColor = Color.parseColor("#deffffff");
            }
            binding.title.setTextColor(titleTextColor);

            // The buy button gets a left-to-right gradient that is darker at night, with matching
            // text color.
            GradientDrawable buyBtnBg = DrawableUtils.getGradientDrawable(getContext2(),
                    new int[]{
                            Color.parseColor(dayMode ? "#f52e69" : "#931c3f"),
                            Color.parseColor(dayMode ? "#ff2120" : "#991413")
                    },
                    GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22));

            binding.doBuyBtn.setBackground(buyBtnBg);
            binding.doBuyBtn.setTextColor(Color.parseColor(dayMode ? "#ffffff" : "#deffffff"));

            int closeImgColor = Color.parseColor(dayMode ? "#e6b771" : "#707070");
            binding.closeIm.setImageDrawable(DrawableUtils.getTintDrawable(binding.getRoot().getContext(), closeImgColor, R.drawable.close_icon_square));

            // The close icon is pinned 17dp below the main group's top and 17dp from the parent's
            // right by cloning the root constraints, changing them and applying them back.
            ConstraintSet set = new ConstraintSet();
            set.clone(binding.getRoot());
            set.connect(binding.closeIm.getId(), ConstraintSet.TOP, binding.mainGroup.getId(), ConstraintSet.TOP, DimenUtils.dp2px(17f));
            set.connect(binding.closeIm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DimenUtils.dp2px(17f));
            set.applyTo(binding.getRoot());
        }
    }

    /**
     * Ignored before inflation.
     */
    public void setTitle(String title) {
        if (binding != null) {
            binding.title.setText(title);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each show reports the element exposure with isExposure true and then the recharge
        // exposure.
        trackExposure(true);

        trackRechargeExposure();
    }

    @Override
    protected void initView(@NonNull View view) {
        binding = BundleReturnDialogLayoutBinding.bind(view);
        // FrameLayout params with bottom gravity keep the popup at full width and content height,
        // placed at the parent's bottom edge.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
        rootParent.addView(view, layoutParams);
        // bindListeners needs the binding set above, because it builds the child holders from that
        // binding's stubs.
        bindListeners();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public Context getContext2() {
        return context;
    }
}
