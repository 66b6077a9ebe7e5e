/*
 * Shows the coin bundle purchase page. A view model loads the bundle response, and showBundleInfo
 * fills the header, the horizontal card list, the rules and the payment-method list from it. It
 * also keeps the response and the pay source for the click handlers. Tapping a card not yet bought
 * builds a payment URL from the card, the pay source and the first listed payment method, then
 * executes that URL. Recharge notifications, a successful payment result and countdowns that
 * finish all trigger reloads through loadCoinBundle. resultChanged records a change, and finish
 * turns it into RESULT_OK for the caller that opened the page through start.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.PayManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.bundle.ChargeRewardPopupWindow;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.text.readfile.ThirdPayInfoActAdapter;
import com.tormelin.bookread.text.readfile.ThirdPayInfoAdapter;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.taghandler.IconSpan;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.reader.bundle.BundleRecordPopup;
import com.tormelin.reader.bundle.DailyCoinBundle350Adapter;
import com.tormelin.reader.pay.PaymentPolicyBinder;
import com.tormelin.reader.pay.adapter.RuleAdapter;
import com.tormelin.reader.viewmodel.CoinBundleViewModel;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.constants.PayPushConstants;

import reader.changdu.com.reader.databinding.ActivityCoinBundleBinding;

public class CoinBundleActivity extends BaseViewModelActivity<ActivityCoinBundleBinding> {
    /**
     * Assigned in initView. The reload helpers and the countdown listener null-check it before
     * use.
     */
    CoinBundleViewModel viewModel;

    /**
     * Card list adapter, filled from newResponse3708.cards in showBundleInfo.
     */
    private DailyCoinBundle350Adapter bundleAdapter;

    private RuleAdapter rulesAdapter;

    /**
     * Holds the payment methods shown under the cards. The card purchase path takes the first
     * entry of its data.
     */
    ThirdPayInfoAdapter payWaysAdapter;
    private boolean initialized = false;

    // 用于定时刷新
    private Runnable refreshRunnable;
    /**
     * Each recharge notification schedules three delayed reloads, at 2, 5 and 10 seconds, all with
     * the same refreshRunnable. The observer is registered in onCreate and removed in onDestroy.
     */
    Observer rechargeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            AppContext.handler.postDelayed(refreshRunnable,2000);
            AppContext.handler.postDelayed(refreshRunnable,5000);
            AppContext.handler.postDelayed(refreshRunnable,10000);
        }
    };

    /**
     * Set by a successful payment result, by request code 774 or by a timeoutHandler message.
     * finish reports it as RESULT_OK.
     */
    boolean resultChanged = false;

    /**
     * Passed to executeNdAction with each URL from errorMessage. It handles only messages whose
     * what is 10000, and each of those marks the result as changed.
     */
    NdActionHandler timeoutHandler = new NdActionHandler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 10000:
                    resultChanged = true;
                    break;
            }
        }
    };

    /**
     * Registers the three observers and then triggers the first load. Observers tied to this
     * activity receive values only while it is at least started.
     */
    private void observeViewModel() {
        viewModel.getCardResponse().observe(this, new androidx.lifecycle.Observer<Response_3708>() {
            @Override
            public void onChanged(Response_3708 response) {
                showBundleInfo(response);
            }
        });

        viewModel.getThirdPayData().observe(this, new androidx.lifecycle.Observer<ThirdPayInfo>() {
            @Override
            public void onChanged(ThirdPayInfo info) {
                // 显示第三方支付方式
                payWaysAdapter.setSelectItem(info);
                // Redraws the list after marking info as the selected method.
                payWaysAdapter.notifyDataSetChanged();
            }
        });

        viewModel.errorMessage.observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String url) {
                executeNdAction(url,timeoutHandler);
            }
        });

        viewModel.loadCoinBundle();
    }

    /**
     * refreshRunnable calls this helper for the delayed reloads after recharge notifications. The
     * 5 second post after a payment calls refreshCoinData instead.
     */
    private void reloadCoinData() {
        if (viewModel != null){
            viewModel.loadCoinBundle();
        }
    }

    private void refreshCoinData(){
        if (viewModel != null){
            viewModel.loadCoinBundle();
        }
    }

    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the duration reported in onResume includes the base
        // class setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        //定时刷新处理
        WeakReference<CoinBundleActivity> activityRef = new WeakReference<>(this);
        // Holds this activity only weakly, so a delayed post that runs after the activity has been
        // collected does nothing. It is created before the observer is registered, so
        // rechargeObserver never posts a null runnable.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                CoinBundleActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.reloadCoinData();
            }
        };
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    @Override
    public String getPageId() {
        return "100023";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_bundle;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initView() {
        viewBinding.navigationBar.setTitleColorRes(R.color.navigationview_text_color_right_up);
        viewBinding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Navigation bar opacity follows the scroll: alpha is scrollY / (1.5 × bar
                // height), clamped to 0..0.999. With a 100 px bar, scrollY 75 gives 0.5, and
                // anything from 150 px on gives 0.999. A bar not yet measured (height 0) stays
                // fully transparent instead of dividing by zero.
                int height = viewBinding.navigationBar.getHeight();
                float alpha = 0.0f;
                if (height != 0) {
                    alpha = Math.max(Math.min(scrollY / (height * 1.5f), 0.999f), 0.0f);
                }
                viewBinding.navigationBar.updateOpaque(alpha, true);
            }
        });

        // Starts transparent, before any scroll happens.
        viewBinding.navigationBar.updateOpaque(0, true);

        // viewModel must be set before observeViewModel, which dereferences it and starts the
        // first load.
        viewModel = getViewModel(CoinBundleViewModel.class);
        observeViewModel();

        PaymentPolicyBinder policyBinder = new PaymentPolicyBinder(findViewById(R.id.vip_agreement));
        policyBinder.showPolicy(this);

        // 币卡样式
        bundleAdapter = new DailyCoinBundle350Adapter(this);
        HGapItemDecorator itemDecorator = new HGapItemDecorator(DimenUtils.dpToPx(15));
        itemDecorator.setStartGap(true);
        itemDecorator.setEndGap(true);
        viewBinding.bundles.addItemDecoration(itemDecorator);
        viewBinding.bundles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        viewBinding.bundles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Returns early if the binding has been cleared.
                if (viewBinding == null){
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Visible cards are refreshed only once scrolling settles.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    RecyclerUtils.refreshVisibleItems(viewBinding.bundles);
                }
            }
        });

        bundleAdapter.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This listener opens the reward popup for the card whose CardInfo is stored in
                // the view tag.
                Response_3708.CardInfo cardInfo = (Response_3708.CardInfo) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                if (cardInfo != null) {
                    ChargeRewardPopupWindow view = new ChargeRewardPopupWindow(getContext(), cardInfo);
                    view.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bundleAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_3708.CardInfo cardInfo = (Response_3708.CardInfo) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                // A card already bought does nothing beyond the click tracking.
                if(cardInfo.hasBuy) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The first listed payment method is used. If there are none, null is passed.
                List<ThirdPayInfo> payInfoList = payWaysAdapter.getData();
                ThirdPayInfo payInfo = null;
                if (payInfoList != null && !payInfoList.isEmpty()){
                    payInfo = payInfoList.get(0);
                }
                String rechargeUrl = RechargePayHelper.getCardPayUrl(cardInfo,paySource, payInfo, TrackConstants.WELFARE_LIST);
                // An empty URL means nothing is executed and no click position is reported.
                if (!TextUtils.isEmpty(rechargeUrl)) {
                    AnalyticsReporter.reportClickPosition(cardInfo.trackPosition);
                    ActionClickHelper.executeAction(v, rechargeUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bundleAdapter.setCountdownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView customCountDowView) {
                // A card countdown that reaches zero reloads the whole bundle.
                if (viewModel != null) {
                    viewModel.loadCoinBundle();
                }
            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long remainTime) {

            }
        });

        viewBinding.userInfoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps less than 2000 ms apart are ignored.
                if(!ClickUtils.checkClickInterval(v.getId(), 2000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The purchase record popup needs a loaded response with at least one bought card.
                // That is the same condition that adds the icon to the subtitle.
                if (response != null && response.buyCards != null && !response.buyCards.isEmpty()) {
                    BundleRecordPopup popupWindow = new BundleRecordPopup(v.getContext());
                    popupWindow.setData(response);
                    popupWindow.showAsDropDown(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewBinding.bundles.setAdapter(bundleAdapter);

        viewBinding.rules.setExpanded(true);
        rulesAdapter = new RuleAdapter(this);
        rulesAdapter.setRuleColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_2));
        viewBinding.rules.setAdapter(rulesAdapter);

        // 充值支付方式
        payWaysAdapter = new ThirdPayInfoActAdapter(this);
        payWaysAdapter.setStrokeColor(Color.parseColor("#e8e8e8"));
        payWaysAdapter.setShowBadge(false);
        viewBinding.payWays.setAdapter(payWaysAdapter);
        viewBinding.payWays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        HGapItemDecorator payDecorator = new HGapItemDecorator(StringUtils2.dpToPx(16));
        viewBinding.payWays.addItemDecoration(payDecorator);

        payWaysAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap only hands the method to the view model; this listener does not change the
                // selection itself.
                ThirdPayInfo payInfo = (ThirdPayInfo) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                if (payInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                viewModel.selectPayInfo(payInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Posted, and guarded against a cleared binding, so the rule text is built after this
        // setup finishes.
        ClickUtils.post(new Runnable() {
            @Override
            public void run() {
                if (viewBinding == null){
                    return;
                }

                GradientDrawable drawable = DrawableUtils.getRoundDrawable(CoinBundleActivity.this,0xffff2122, DimenUtils.dpToPx(2f));
                drawable.setBounds(0,0,DimenUtils.dpToPx(3f), DimenUtils.dpToPx(8f));
                String showText = ResourceExtractor.getString(com.fenberen.pay.base.R.string.package_diffworth_use);
                // "<left_img>" is 10 characters long. The span over 0..10 therefore replaces
                // exactly that placeholder with a rounded 3 by 8 dp bar, followed by two spaces
                // and the text.
                SpannableString spannableString = new SpannableString("<left_img>  " + showText);
                IconSpan span = new IconSpan(drawable);
                span.setSpacing(DimenUtils.dpToPx(1));
                spannableString.setSpan(span, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewBinding.ruleTv.setText(spannableString);
            }
        });
    }

    /**
     * Set by showBundleInfo and read by the record popup handler. It is null until the first
     * response arrives.
     */
    public Response_3708.NewResponse3708 response;

    /**
     * Pay source of the latest response, passed into every card payment URL.
     */
    public String paySource;

    /**
     * Ignores responses without newResponse3708 and keeps whatever is on screen.
     */
    void showBundleInfo(Response_3708 ndData) {
        if (ndData == null || ndData.newResponse3708 == null) {
            return;
        }

        this.response = ndData.newResponse3708;
        this.paySource = ndData.paySource;

        viewBinding.userInfoTitle.setText(response.title);

        if (!TextUtils.isEmpty(response.subTitle)) {
            String subTitle = response.subTitle;
            // With subTitleIsPrice set, the local price for itemId is formatted into subTitleKey.
            // If there is no local price, the plain subTitle is shown.
            if (response.subTitleIsPrice) {
                subTitle = LocalPriceHelper.INSTANCE.getPriceString(response.itemId);
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = response.subTitle;
                } else {
                    subTitle = StringUtils.format(response.subTitleKey, subTitle);
                }
            }
            // An empty subTitle leaves the previous subtitle text untouched.
            SpannableStringBuilder subTitleText = new SpannableStringBuilder(subTitle);
            if (response.buyCards != null && !response.buyCards.isEmpty()) {
                Drawable rightDrawable = ResourceExtractor.getDrawable(R.drawable.coin_bundle_more_card_icon);
                rightDrawable.setBounds(0,0,rightDrawable.getIntrinsicWidth(),rightDrawable.getIntrinsicHeight());
                // "<right_icon>" is 12 characters long. The span over 0..12 draws the drawable at
                // its intrinsic size in place of the whole placeholder.
                SpannableString ss = new SpannableString("<right_icon>");
                IconSpan iconSpan = new IconSpan(rightDrawable);
                ss.setSpan(iconSpan,0,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subTitleText.append(" ")
                        .append(ss);

            }
            viewBinding.userInfoSubTitle.setText(subTitleText);
        }

        bundleAdapter.setData(ndData.newResponse3708.cards);
        rulesAdapter.setRules(ndData.newResponse3708.rules);
        payWaysAdapter.setData(ndData.payInfoList,false);

        // Hidden for a null list or exactly one method. An empty list leaves it visible.
        if (ndData.payInfoList == null || ndData.payInfoList.size() == 1) {
            viewBinding.payWays.setVisibility(View.GONE);
        } else {
            viewBinding.payWays.setVisibility(View.VISIBLE);
        }

        // Posted so the visible cards refresh after the new data has been handed to the adapter.
        AppContext.post(this, new Runnable() {
            @Override
            public void run() {
                refreshVisibleBundles();
            }
        });

        // Language id 7 gets the smaller subtitle size.
        if(AppConfig.langId == 7){
            viewBinding.userInfoSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceExtractor.getDimension(com.fenberen.pay.base.R.dimen.text_size_10));
        }else {
            viewBinding.userInfoSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceExtractor.getDimension(com.fenberen.pay.base.R.dimen.text_size_11));
        }
    }

    @Override
    public void finish() {
        // Without resultChanged no result is set, so the caller sees the default RESULT_CANCELED.
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 774 counts as a change whatever its result code, and reloads at once.
        if (requestCode == 774) {
            resultChanged = true;
            if (viewModel != null) {
                viewModel.loadCoinBundle();
            }
        }
        // A successful payment reloads now and once more 5 seconds later. The later run goes
        // through a weak reference, so it is skipped if the activity is gone.
        if(requestCode == PayPushConstants.PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            resultChanged = true;
            if (viewModel != null) {
                viewModel.loadCoinBundle();
            }
            WeakReference<CoinBundleActivity> activityRef = new WeakReference<>(this);
            com.tormelin.commonlib.AppContext.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CoinBundleActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    activity.refreshCoinData();
                }
            },5000);
        }
    }

    @Override
    protected void onDestroy() {
        PayManager.orderFixService("3");
        // Unregisters from recharge notifications, then clears and drops timeoutHandler so no
        // queued message reaches this activity afterwards.
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected ActivityCoinBundleBinding bindView(View view) {
        return ActivityCoinBundleBinding.bind(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isUpLoadTime limits the open-duration report to the first onResume.
        if(!isUpLoadTime){
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(40000012L,7,System.currentTimeMillis()-startTime);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CoinBundleActivity.class);
        // Started for result with request code 11, so the RESULT_OK set in finish reaches the
        // calling activity.
        activity.startActivityForResult(intent,11);
    }

    /**
     * Redraws the cards now on screen. It is called from the runnable posted in showBundleInfo.
     */
    public void refreshVisibleBundles() {
        RecyclerUtils.refreshVisibleItems(viewBinding.bundles);
    }
}
