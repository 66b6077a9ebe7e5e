/*
 * Shows a closable popup that offers either a bundle card or a coin charge item, with an optional
 * payment-method picker and a buy button. `initView` binds the layout and wires the listeners
 * through `setupViews`. It must run before `bindData` or `setPayWayList`, because they use the
 * binding and the adapter it creates. `bindData` takes the pay source, title, prices and payment
 * list from `ShelfPopBundleAndCoinData`, mostly favouring `bundleData` when both parts exist.
 * Picking a payment method rewrites the shown items and reruns `refreshPrice`. Buy builds a pay
 * URL from the shown item and the matching payment method, runs it, then reports analytics and
 * calls the external buy listener. `onShow` reports exposures.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.ChargeAlertBundleData;
import com.tormelin.beandata.response.ChargeAlertCoinData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleDialogLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInCoinDialogAdapter;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanTextHelper;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ShelfBundleDialog extends ClosableViewStubHolder<ShelfPopBundleAndCoinData> {
    /**
     * Null until `initView` runs. Several methods check it before touching views.
     */
    private BundleDialogLayoutBinding dialogBinding;
    /**
     * Created in `setupViews`, so it is null before the view is inflated.
     */
    private BundleCardHolder bundleCardHolder;
    private CoinGiftBundleHolder coinCardHolder;
    private ThirdPayInfoInCoinDialogAdapter payWayAdapter;
    /**
     * Its `adId` goes into every exposure report sent from this popup.
     */
    private final TrackConstants.AdPosition sourceTag = TrackConstants.POPUP;
    /**
     * Searched by the buy click for an entry whose code matches the shown item. It is replaced
     * only when `setPayWayList` gets more than one entry, and starts empty.
     */
    public ArrayList<ThirdPayInfo> payWayList = new ArrayList<>();

    private View.OnClickListener buyListener;
    /**
     * Set by `setCloseListener` and run when the close icon is tapped. Without it, a tap only
     * records the click.
     */
    private View.OnClickListener closeListener2;
    /**
     * Reset on each `bindData` and passed into the pay URL on buy.
     */
    private String paySource;
    /**
     * The constructor sets the activity here, and `initView` later replaces it with the inflated
     * view's context. `getContext2` returns it.
     */
    private Context context;

    /**
     * Optional override for the tracking key. When empty, `onShow` falls back to the key inside
     * the data, but the buy click reports this field as it is.
     */
    private String trackPosition;

    public ShelfBundleDialog(FragmentActivity viewStub) {
        super(viewStub, R.layout.bundle_dialog_layout);
        context = viewStub;
    }

    /**
     * Empty text is ignored, so the button keeps its previous label. Other text is drawn at 1.3
     * times scale.
     */
    private void setBuyButtonText(String buttonText) {
        if (dialogBinding != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                TextView buyButton = dialogBinding.doBuyBtn;
                buyButton.setText(SpanTextHelper.buildScaledText(buyButton.getContext(), buttonText, 1.3f));
            }
        }
    }

    /**
     * Returns the left-time value of whichever holder is shown, checking the coin holder first.
     * Before binding it returns 0. The result is sent as the code in exposure reports.
     */
    private int getCurrentItemCode() {
        if (dialogBinding == null) {
            return 0;
        }
        if (coinCardHolder.isShown()) {
            return coinCardHolder.getLeftTime();
        } else {
            return bundleCardHolder.getLeftTime();
        }
    }

    /**
     * This getter and the two below check the bundle item first, then the coin item, and return an
     * empty string when neither exists. With both present, only the bundle item's value is used.
     */
    private String getEleSensorsData() {
        if (data == null) {
            return "";
        }
        if (this.data.bundleData != null && this.data.bundleData.item != null) {
            return this.data.bundleData.item.eleSensorsData;
        }
        if (this.data.coinData != null && this.data.coinData.item != null) {
            return this.data.coinData.item.eleSensorsData;
        }
        return "";
    }

    private String getSensorsData() {
        if (data == null) {
            return "";
        }
        if (this.data.bundleData != null && this.data.bundleData.item != null) {
            return this.data.bundleData.item.sensorsData;
        }
        if (this.data.coinData != null && this.data.coinData.item != null) {
            return this.data.coinData.item.sensorsData;
        }
        return "";
    }

    private String getRechargeSensorsData() {
        if (data == null) {
            return "";
        }
        if (this.data.bundleData != null && this.data.bundleData.item != null) {
            return this.data.bundleData.item.rechargeSensorsData;
        }
        if (this.data.coinData != null && this.data.coinData.item != null) {
            return this.data.coinData.item.rechargeSensorsData;
        }
        return "";
    }

    /**
     * Runs once from `initView`, after `dialogBinding` exists, and creates the holders and adapter
     * that later methods rely on.
     */
    private void setupViews() {
        bundleCardHolder = new BundleCardHolder(dialogBinding.bundleDialogType1);
        coinCardHolder = new CoinGiftBundleHolder(dialogBinding.bundleDialogType2);

        // Left-to-right gradient for the buy button with 22dp rounded corners. `applyTheme`
        // rebuilds the same drawable for both modes.
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(getContext2(),
                new int[]{
                        Color.parseColor("#f52e69"), Color.parseColor("#ff2120")
                },
                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22f)
        );
        dialogBinding.doBuyBtn.setBackground(drawable);

        payWayAdapter = new ThirdPayInfoInCoinDialogAdapter(getContext2());
        // Puts a 20dp gap between payment-method items in the list.
        dialogBinding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dp2px(20f)));
        dialogBinding.payWay.setAdapter(payWayAdapter);

        payWayAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(final View v) {
                // The adapter's items carry their `ThirdPayInfo` as a view tag under this key.
                final ThirdPayInfo thirdPayInfo = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                payWayAdapter.setSelectedItem(thirdPayInfo);
                // A full refresh redraws both the newly selected item and the one that lost
                // selection.
                payWayAdapter.notifyDataSetChanged();

                // Apply the chosen payment method to the shown items, then refresh the price
                ChargeItem_3707 chargeItem = coinCardHolder.getChargeItem();
                // Only a shown coin item is changed. It is updated in place and then stored back
                // into the data, so `refreshPrice` renders it.
                if (chargeItem != null) {
                    RechargePayHelper.applyPayToChargeItemInPlace(chargeItem, thirdPayInfo);
                    data.coinData.item = chargeItem;
                }

                Response_3708.CardInfo cardInfo = bundleCardHolder.getCardInfo();
                if (cardInfo != null) {
                    // The card helper returns a card object that is then used instead of the shown
                    // one, so it is stored back into the data.
                    cardInfo = RechargePayHelper.applySelectedPayToCard(thirdPayInfo, cardInfo);
                    data.bundleData.item = cardInfo;
                }
                // Pushes both items back into their holders and recomputes the button price for
                // the new payment method.
                refreshPrice(data);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBinding.closeIm.setImageDrawable(DrawableUtils.getTintedDrawable(dialogBinding.getRoot().getContext(), Color.WHITE, R.drawable.advertise_lose));
        dialogBinding.closeIm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (closeListener2 != null) {
                    closeListener2.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBinding.doBuyBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Response_3708.CardInfo cardInfo = bundleCardHolder.getCardInfo();
                ChargeItem_3707 chargeItem = coinCardHolder.getChargeItem();

                // With nothing shown there is nothing to buy, so only the click is recorded.
                if (cardInfo == null && chargeItem == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // `pv` is false here to mark a click-time report, while `onShow` sends true.
                reportExposure(false);
                int paywayCode;
                // When a card is shown its code wins, and the charge item's code is used only when
                // no card exists.
                if (cardInfo != null) {
                    paywayCode = cardInfo.code;
                } else {
                    paywayCode = chargeItem.code;
                }
                // Pick the payment method whose code matches the item
                ThirdPayInfo thirdPayInfo = null;
                // When no entry matches, `thirdPayInfo` stays null and the URL helpers receive
                // null.
                if (payWayList != null) {
                    for (ThirdPayInfo payInfo : payWayList) {
                        if (payInfo.code == paywayCode) {
                            thirdPayInfo = payInfo;
                            break;
                        }
                    }
                }

                String actionUrl = "";
                // The pay URL comes from the same item whose code chose the payment method, tagged
                // with the popup position.
                if (cardInfo != null) {
                    actionUrl = RechargePayHelper.getCardPayUrl(cardInfo, paySource, thirdPayInfo, TrackConstants.POPUP);
                } else {
                    actionUrl = RechargePayHelper.getChargeItemPayUrl(chargeItem, paySource, thirdPayInfo, TrackConstants.POPUP);
                }

                // An empty URL skips the action, but the click report and `buyListener` still run.
                if (!TextUtils.isEmpty(actionUrl)) {
                    ActionClickHelper.executeAction(v, actionUrl);
                }
                AnalyticsReporter.reportClickPosition(trackPosition);
                if (buyListener != null) {
                    buyListener.onClick(v);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Skips reporting when the view is not bound. `getCurrentItemCode` also relies on the holders
     * created alongside the binding.
     */
    private void reportExposure(boolean pv) {
        if (dialogBinding == null) {
            return;
        }

        int code = getCurrentItemCode();
        ExposureReporter.reportElementExposure(dialogBinding.getRoot(),
                null, code, getEleSensorsData(), getSensorsData(), sourceTag.adId, pv);
    }

    /**
     * Uses `dialogBinding` without a check. Its only caller in this class is `onShow`.
     */
    private void reportRechargeExposure() {
        ExposureReporter.reportRechargeExposureWithoutChapter(dialogBinding.getRoot(), getCurrentItemCode(), getRechargeSensorsData(), sourceTag.adId);
    }

    /**
     * Fills the coin holder first, then the bundle holder, so with both present the button shows
     * the card's price. Each holder receives its item even when that item is null. For example, a
     * bundle part with a null item still calls `bundleCardHolder.setData(null)`.
     */
    private void refreshPrice(ShelfPopBundleAndCoinData data){
        String buyButtonText = "";
        if (data.coinData != null) {
            ChargeItem_3707 item = data.coinData.item;
            coinCardHolder.setData(item);
            if (item != null) {
                buyButtonText = LocalPriceHelper.INSTANCE.getPriceText(item.title, item.itemId, item.code);
            }
        }
        if (data.bundleData != null) {
            Response_3708.CardInfo cardInfo = data.bundleData.item;
            bundleCardHolder.setData(cardInfo);
            if (cardInfo != null) {
                buyButtonText = LocalPriceHelper.INSTANCE.getPriceText(cardInfo.title, cardInfo.itemId, cardInfo.code);
            }
        }
        setBuyButtonText(buyButtonText);
    }

    @Override
    protected void bindData(View view, ShelfPopBundleAndCoinData data) {
        // Reset on every bind so a previous pay source does not carry over. A bundle's source is
        // preferred over a coin's.
        paySource = "";
        if (data.bundleData != null) {
            paySource = data.bundleData.paySource;
        } else if (data.coinData != null) {
            paySource = data.coinData.paySource;
        }

        // Same preference as the pay source: the bundle title, else the coin title, else empty.
        String title = "";
        if (data.bundleData != null) {
            title = data.bundleData.title;
        } else if (data.coinData != null) {
            title = data.coinData.title;
        }
        setTitle(title);

        refreshPrice(data);

        // The bundle list overwrites the coin list, so the bundle's payment methods win when both
        // exist.
        ArrayList<ThirdPayInfo> payInfoList = null;
        if (data.coinData != null) {
            payInfoList = data.coinData.payInfoList;
        }
        if (data.bundleData != null) {
            payInfoList = data.bundleData.payInfoList;
        }
        setPayWayList(payInfoList);
    }

    /**
     * A null, empty or single-entry list hides the picker and leaves `payWayList` unchanged, so
     * the buy click keeps searching the previous list. Requires `initView` to have run, since it
     * uses the binding and the adapter.
     */
    public void setPayWayList(ArrayList<ThirdPayInfo> payInfoList) {
        if (payInfoList != null && payInfoList.size() > 1) {
            this.payWayList = payInfoList;
            dialogBinding.payWay.setVisibility(View.VISIBLE);
            payWayAdapter.setDataList(payInfoList);
            // The first entry starts selected. This matches only the highlight, not the item's
            // price, until the user taps a method.
            payWayAdapter.setSelectedItem(payInfoList.get(0));
        } else {
            dialogBinding.payWay.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the context is a `TextViewerActivity`, and does nothing otherwise. Day mode
     * shows a top gradient strip and dark title text. Night mode hides the strip and uses a light
     * title. The buy button gets the same gradient in both modes.
     */
    public void applyTheme(Context context) {
        if (context instanceof TextViewerActivity) {
            if (coinCardHolder != null) {
                coinCardHolder.refreshTheme();
            }

            boolean isDayMode = ReadSettings.getInstance().isDayMode();

            // Each of the eight values is a corner radius in x/y pairs. The first four round the
            // top corners by 12dp and the bottom corners stay square.
            int cr = DimenUtils.dp2px(12f);
            float[] corners = new float[]{
                    cr, cr, cr, cr, 0, 0, 0, 0
            };
            int titleColor = Color.parseColor("#333333");
            if (isDayMode) {
                GradientDrawable readBgDrawable = DrawableUtils.createGradientRadiiDrawable(context, new int[]{Color.parseColor("#fff2d8"), Color.parseColor("#ffffff")},
                        GradientDrawable.Orientation.TOP_BOTTOM, corners);
                GradientDrawable cardDrawable = DrawableUtils.createRadiiDrawable(context, Color.parseColor("#ffffff"), corners);
                dialogBinding.mainGroup.setBackground(cardDrawable);
                // Padding is cleared so the background reaches the group's edges.
                dialogBinding.mainGroup.setPadding(0, 0, 0, 0);
                dialogBinding.topBgView.setBackground(readBgDrawable);
                dialogBinding.topBgView.setVisibility(View.VISIBLE);
                GradientDrawable drawable = DrawableUtils.createGradientDrawable(getContext2(),
                        new int[]{
                                Color.parseColor("#f52e69"), Color.parseColor("#ff2120")
                        },
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22f)
                );
                dialogBinding.doBuyBtn.setBackground(drawable);
            } else {
                GradientDrawable cardDrawable = DrawableUtils.createRadiiDrawable(context, Color.parseColor("#3b3b3b"), corners);
                dialogBinding.mainGroup.setBackground(cardDrawable);
                dialogBinding.mainGroup.setPadding(0, 0, 0, 0);
                dialogBinding.topBgView.setVisibility(View.GONE);
                titleColor = Color.parseColor("#deffffff");

                GradientDrawable drawable = DrawableUtils.createGradientDrawable(getContext2(),
                        new int[]{
                                Color.parseColor("#f52e69"), Color.parseColor("#ff2120")
                        },
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22f)
                );
                dialogBinding.doBuyBtn.setBackground(drawable);
            }
            dialogBinding.title.setTextColor(titleColor);


            // The close icon tint follows day or night mode. `setupViews` tints it white until
            // this runs.
            int closeImTintColor = Color.parseColor(isDayMode ? "#e6b771" : "#707070");
            dialogBinding.closeIm.setImageDrawable(DrawableUtils.getTintedDrawable(dialogBinding.getRoot().getContext(), closeImTintColor, R.drawable.advertise_lose));

            // Pin the close button to the top-right corner of the main group
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the root's current constraints, so only the close icon's top and
            // right anchors change, each with a 17dp margin. Every other constraint is kept when
            // applied.
            constraintSet.clone(dialogBinding.getRoot());
            constraintSet.connect(dialogBinding.closeIm.getId(), ConstraintSet.TOP, dialogBinding.mainGroup.getId(), ConstraintSet.TOP, DimenUtils.dp2px(17f));
            constraintSet.connect(dialogBinding.closeIm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DimenUtils.dp2px(17f));
            constraintSet.applyTo(dialogBinding.getRoot());
        }
    }

    @Override
    protected void onShow() {
        // The externally set position wins. Otherwise the data's value is used, and with both
        // parts present the coin part's position overwrites the bundle's.
        String trackPositionUrl = trackPosition;
        if (TextUtils.isEmpty(trackPositionUrl)) {
            if (data.bundleData != null) {
                trackPositionUrl = data.bundleData.trackPosition;
            }
            if (data.coinData != null) {
                trackPositionUrl = data.coinData.trackPosition;
            }
        }
        if (!TextUtils.isEmpty(trackPositionUrl)) {
            AnalyticsReporter.reportExposureByKey(trackPositionUrl, null);
        }

        // Page-view exposure first, then the recharge exposure, both using the currently shown
        // holder's value.
        reportExposure(true);
        reportRechargeExposure();
    }

    public void setTitle(String title) {
        if (dialogBinding != null) {
            dialogBinding.title.setText(title);
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        // Replaces the activity set in the constructor with the inflated view's context.
        this.context = view.getContext();
        // The binding must exist before `setupViews`, which reads its child views.
        dialogBinding = BundleDialogLayoutBinding.bind(view);
        setupViews();
    }

    public String getTrackPosition() {
        return trackPosition;
    }

    @Override
    public Context getContext2() {
        return context;
    }

    /**
     * Runs after the pay action on each buy click that has something to buy.
     */
    public void setBuyListener(View.OnClickListener buyListener) {
        this.buyListener = buyListener;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener2 = closeListener;
    }

    public void setTrackPosition(String trackPosition) {
        this.trackPosition = trackPosition;
    }
}
