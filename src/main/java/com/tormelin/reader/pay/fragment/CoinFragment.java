/*
 * Runs the coin recharge page. It holds a two-column grid of charge items, a countdown, a tips
 * line with links, a web-payment button and a payment channel panel. `initViews` requests data
 * from `PayViewModel`, builds the adapter, then registers the observers that fill the page. The
 * charge-item observer wraps the items and picks a selection, trying in turn a saved coupon
 * amount, a default flag, then the first item. `buildPayParameter` turns the adapter's selection
 * and the view model's charge info into payment data for the web button and the base class. When
 * the countdown ends, `consumeOnResume` is set so the next item list replaces the current one and
 * reselects by the saved amount.
 */
package com.tormelin.reader.pay.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.message.TalkHelper;
import chargeitem.ChargeItemWrapper;
import com.fenberen.pay.base.R;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.pay.Response_3703;
import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.pay.CouponChoiceActivity;
import com.tormelin.reader.pay.PayChannelPanel;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pay.adapter.ChargeItemAdapter;
import com.tormelin.reader.pay.viewmodel.PayViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.RechargeCoinFragmentBinding;

public class CoinFragment extends PayBaseFragment<RechargeCoinFragmentBinding> implements View.OnClickListener {

    private ChargeItemAdapter chargeItemAdapter;

    PayChannelPanel payPanel;

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.recharge_coin_fragment;
    }

    /**
     * The full default request runs only while the view model has no category list; after that,
     * only the charge info is reloaded. `scheduleCountdownRefresh` repeats the same choice.
     */
    public void refreshPayPage() {
        PayViewModel viewModel = getViewModel(PayViewModel.class);
        if (viewModel != null) {
            if (!viewModel.hasCategoryList()) {
                viewModel.startDefaultPayRequest(getBookId(), getPaySource());
            } else {
                viewModel.loadChargeInfo(getBookId(), getPaySource());
            }
        }
    }

    private void observeViewModel() {
        PayViewModel viewModel = getViewModel(PayViewModel.class);

        // 充值列表数据观察
        viewModel.getChargeItemsData().observe(this, items -> {
            hideWait();
            viewModel.purchaseInProgress = false;

            // The list is rebuilt only on the first load (adapter empty) or after a countdown
            // refresh has set `consumeOnResume`. Any other emission only hides the wait state and
            // updates the pay buttons.
            if (items != null && (chargeItemAdapter.getItemCount() <= 0 || viewModel.consumeOnResume)) {
                // 保存当前档位金额，刷新后据此重新选中档位
                PayParameterData parameterData = getPayParameter(false);
                if (parameterData != null && viewModel.consumeOnResume) {
                    viewModel.consumeOnResume = false;
                    Bundle bundle = getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        setArguments(bundle);
                    }

                    bundle.putString(RechargeActivity.couponMoneyKey, parameterData.payMoney);
                }

                ArrayList<ChargeItemWrapper> chargeItemWrappers = new ArrayList<>();
                for (Response_3703.ChargeItem_3703 item : items) {
                    ChargeItemWrapper chargeItemWrapper = new ChargeItemWrapper();
                    chargeItemWrapper.item = item;
                    chargeItemWrappers.add(chargeItemWrapper);
                }

                chargeItemAdapter.setItems(chargeItemWrappers);

                selectDefaultItem(items);
            }

            // The buttons are updated on every emission, including the ones that skip the rebuild.
            if (getActivity() instanceof RechargeActivity) {
                ((RechargeActivity) getActivity()).updatePayButtons();
            }
        });

        // 优惠券数据观察
        viewModel.getCouponData().observe(this, action -> {
            // A null action leaves the adapter's current coupons in place.
            if (chargeItemAdapter != null && action != null) {
                chargeItemAdapter.setCoupons(action.effectiveCoupons);
            }
        });

        // 倒计时数据观察
        viewModel.getRemainingTimeData().observe(this, new CountdownObserver(this, viewModel));

        // 充值信息数据观察
        viewModel.getChargeInfoData().observe(this, data -> {
            if (data != null) {
                binding.payWeb.setVisibility(data.isShowThirdPayment ? View.VISIBLE : View.GONE);
                binding.payWeb.setTag(data.thirdPaymentUrl);
            }
        });

        // Each non-null user update clears the coupon data and reloads it. The null value that
        // this pushes is ignored by the coupon observer above, so the old coupons stay until the
        // reload arrives.
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, data -> {
            if (data == null) {
                return;
            }

            viewModel.getCouponData().setValue(null);
            viewModel.loadCoupon();
        });
    }

    @Override
    protected void initViews() {
        // The adapter is created before `observeViewModel` runs, because the charge-item observer
        // reads `chargeItemAdapter` unconditionally.
        refreshPayPage();

        setupRecyclerView(binding.rechargeList);

        chargeItemAdapter = new ChargeItemAdapter();
        chargeItemAdapter.setItemClickListener(new ChargeItemAdapter.ChargeItemClickListener() {
            @Override
            public void onChargeItemClick(View view, Object data, int position) {
                // A click without an adapter position (-1) is ignored.
                if (position == -1) {
                    return;
                }

                chargeItemAdapter.setSelectedPosition(position);
                ChargeItemWrapper item = chargeItemAdapter.getItem(position);
                AnalyticsReporter.reportClickPosition(TrackUtils.buildItemPosition(TrackUtils.getViewPosition(view) + 2L, item.item.itemId));
                PayViewModel viewModel = getViewModel(PayViewModel.class);
                // `purchaseInProgress` is set when the countdown ends and cleared when the next
                // item list arrives. Clicking an item with a tip string in that window shows a
                // toast.
                if (viewModel.purchaseInProgress && item.item != null && !TextUtils.isEmpty(item.item.tipStr)) {
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.coinshop_first_charge_tooltip));
                }
            }

            @Override
            public void onCouponEntryClick() {
                // Opens the coupon picker for the selected item's id and the currently applied
                // coupon. If nothing valid is selected, it does nothing.
                int position = chargeItemAdapter.getSelectedPosition();
                ChargeItemWrapper tag = chargeItemAdapter.getItem(position);
                if (tag != null && tag.item != null) {
                    CouponChoiceActivity.start(getActivity(), tag.item.id, chargeItemAdapter.getAppliedCouponId());
                }
            }
        });
        binding.rechargeList.setAdapter(chargeItemAdapter);

        binding.chargeTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The link color in the tips HTML is swapped before parsing. The link handler acts on type
        // 1 by re-initialising the activity's pay handlers, with a toast only when that returns
        // true. Type 2 runs an action URL through `BaseActivity`. Any other type is ignored.
        binding.chargeTipTv.setText(Html.fromHtml(getResources().getString(R.string.charge_tips).replace("#4e9fff", "#ff2122")
                , null, new ClickableHtmlHandler(new ClickableHtmlHandler.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View view, int type) {
                        switch (type) {
                            case 1:
                                if (getActivity() instanceof RechargeActivity) {
                                    if (((RechargeActivity) getActivity()).initPayHandlers()) {
                                        Toaster.postShortText(ResourceExtractor.getString2(R.string.title_refresh_complete));
                                    }
                                }
                                break;
                            case 2:
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).executeNdAction(TalkHelper.buildNdActionUrl());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })));

        observeViewModel();

        // The `use_google` flag sets the visibility of the tips line and the web button. The
        // charge-info observer also sets the web button's visibility, so whichever runs later
        // decides.
        boolean shouldShow = ResourceExtractor.getBoolean2(R.bool.use_google);

        binding.chargeTipTv.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        binding.payWeb.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        Context context = getContext();
        Drawable drawable = DrawableUtils.createBorderDrawable(context, Color.parseColor("#ffffff"), Color.parseColor("#e5e5e5"), ReaderUtils.dpToPx(1.0f), ReaderUtils.dpToPx(3.0f));
        ViewCompat.setBackground(binding.payWeb, drawable);
        drawable = DrawableUtils.createSolidDrawable(context, Color.parseColor("#ff2122"), ReaderUtils.dpToPx(3.0f));
        ViewCompat.setBackground(binding.payWebExtra, drawable);
        // The web button's tag holds `thirdPaymentUrl` from the charge-info observer, and
        // `onClick` reads it as the pay method id.
        binding.payWeb.setOnClickListener(this);

        // Picking a channel in the panel records click position 3, then starts payment for that
        // channel.
        payPanel = new PayChannelPanel(binding.panelPayGoogleHuaweiStub, new PayChannelPanel.PayCodeListener() {
            @Override
            public void onPayCodeSelected(int payChannel) {
                recordClickPosition(3L);
                navigateToPay(payChannel);
            }
        });
        payPanel.refresh();
    }

    @Override
    public PayParameterData buildPayParameter(boolean checkRepeat, int payCode) {
        if (chargeItemAdapter == null) {
            return null;
        }

        try {
            PayParameterData data = new PayParameterData();

            data.couponId = String.valueOf(chargeItemAdapter.getAppliedCouponId());

            int selectedPosition = chargeItemAdapter.getSelectedPosition();
            List<ChargeItemWrapper> items = chargeItemAdapter.getItems();
            if (items != null && selectedPosition < items.size()) {
                ChargeItemWrapper currentItem = items.get(selectedPosition);

                if (currentItem != null && currentItem.item != null) {
                    data.payMoney = currentItem.item.price;
                    data.itemId = currentItem.item.itemId;
                    data.payConfigId = String.valueOf(currentItem.item.id);

                    if (payCode != 0 && currentItem.item.allItemIdList != null) {
                        int size = currentItem.item.allItemIdList.size();
                        for (int i = 0; i < size; i++) {
                            ChargeItemOther chargeItemOther = currentItem.item.allItemIdList.get(i);
                            if (payCode == chargeItemOther.code) {
                                data.itemId = chargeItemOther.itemId;
                                data.payConfigId = String.valueOf(chargeItemOther.id);
                                break;
                            }
                        }
                    }
                }
            }

            // `paySource` is copied only once charge info has loaded; otherwise the
            // `PayParameterData` default remains.
            if (getViewModel(PayViewModel.class).getChargeInfoData().getValue() != null) {
                data.paySource = getViewModel(PayViewModel.class).getChargeInfoData().getValue().paySource;
            }

            return data;
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * A missing remaining time counts as 0, so nothing is scheduled. With time left and a view
     * present, the page reloads 3.5 seconds later. `consumeOnResume` is set so the list that
     * follows replaces the current one. Any throwable inside the runnable is swallowed.
     */
    public void scheduleCountdownRefresh() {
        LiveData<Long> data = getViewModel(PayViewModel.class).getRemainingTimeData();
        long remainingTime = data.getValue() != null ? data.getValue() : 0;
        if (binding != null && remainingTime > 0) {
            binding.chargeTipTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showWait();
                        PayViewModel viewModel = getViewModel(PayViewModel.class);
                        if (!viewModel.hasCategoryList()) {
                            viewModel.startDefaultPayRequest(getBookId(), getPaySource());
                        } else {
                            viewModel.loadChargeInfo(getBookId(), getPaySource());
                        }
                        viewModel.consumeOnResume = true;
                    } catch (Throwable e) {

                    }
                }
            }, 3500);
        }
    }

    /**
     * The grid has two columns. Items of view type 1 span both columns; every other item, and any
     * lookup that throws, takes one.
     */
    protected void setupRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                try {
                    if (chargeItemAdapter.getItemViewType(position) == 1) {
                        spanSize = 2;
                    }
                } catch (Throwable e) {

                }

                return spanSize;
            }
        });
    }

    /**
     * The selection is chosen in up to three passes. First, a coupon amount saved in the arguments
     * selects the first coupon-eligible item whose price is at least that amount. For example,
     * with saved "30" and eligible prices "10", "30", "50", index 1 is chosen. Second, the first
     * item flagged as default is chosen. Third, the first item is chosen. An empty list selects
     * nothing.
     */
    protected void selectDefaultItem(ArrayList<Response_3703.ChargeItem_3703> items) {
        Bundle bundle = getArguments();
        String couponMoney = bundle != null ? bundle.getString(RechargeActivity.couponMoneyKey) : "";

        Response_3703.ChargeItem_3703 selectedItem = null;
        int initialPosition = 0;
        if (!TextUtils.isEmpty(couponMoney)) {
            int couponMoneyValue = -1;
            try {
                // The saved amount must parse as an integer, so "30.00" or a missing value leaves
                // -1 and skips the coupon pass. An item whose price does not parse as a float is
                // skipped.
                couponMoneyValue = Integer.parseInt(couponMoney);
            } catch (Throwable e) {

            }

            if (couponMoneyValue > 0) {
                for (int i = 0; i < items.size(); i++) {
                    Response_3703.ChargeItem_3703 item = items.get(i);
                    if (item.canUseCoupon) {
                        try {
                            float priceValue = Float.parseFloat(item.price);
                            if (priceValue - couponMoneyValue >= 0) {
                                selectedItem = item;
                                initialPosition = i;
                                break;
                            }
                        } catch (Throwable e) {

                        }
                    }
                }
            }
        }

        if (selectedItem == null) {
            for (Response_3703.ChargeItem_3703 item : items) {
                if (item.isDfault) {
                    selectedItem = item;
                    break;
                }
                // The counter stops at the matching default item. If none matches, it ends at the
                // list size, and the fallback below resets it to 0.
                initialPosition++;
            }

            if (selectedItem == null && !items.isEmpty()) {
                selectedItem = items.get(0);
                initialPosition = 0;
            }
        }

        if (chargeItemAdapter != null && selectedItem != null) {
            chargeItemAdapter.setInitialPosition(initialPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 774 triggers a charge-info reload on return.
        if (requestCode == 774) {
            getViewModel(PayViewModel.class).loadChargeInfo(getBookId(), getPaySource());
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the web button is handled here. A null payment parameter ends the click early. A
        // coupon id that does not parse is sent as 0. The click is tracked exactly once on every
        // path.
        if (v.getId() == com.jr.cdxs.ereader.R.id.pay_web) {
            PayParameterData parameterData = getPayParameter(true);
            if (parameterData == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            String payMethodId = (String) v.getTag();
            long couponId = 0;
            try {
                couponId = Long.valueOf(parameterData.couponId);
            } catch (Throwable e) {

            }
            openUrl(RechargePayHelper.buildPayWebUrl(new RechargePayHelper.PayParameterPayItem(parameterData)
                    , 15, couponId, payMethodId, ""));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public PayParameterData getPayParameter(boolean checkRepeat) {
        // Always passes `payCode` 0, so the channel-specific ids from `allItemIdList` are never
        // substituted on this path.
        return buildPayParameter(checkRepeat, 0);
    }

    public void selectItem(int couponId) {
        chargeItemAdapter.setCouponId(couponId);
    }
}
