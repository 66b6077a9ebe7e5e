/*
 * Runs a coin store screen: it asks CoinShopViewModel to load the store in initView, builds the
 * subscription bundle pager, the coin item list and the pay-way row, and then binds LiveData
 * observers that push store data into those adapters. Clicks read the clicked view's
 * style_click_wrap_data tag and pass the item to a buy call on the view model. The store is
 * reloaded when a countdown ends (debounced to 1.5 s), after a recharge notification (2, 5 and 10
 * s), after a successful pay result (1.5 s) and on request code 774. Posted tasks and listeners
 * reach the activity through WeakReferences and stop if it is gone or destroyed.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.IPayInstance;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.analytics.ViewHolderHelper;
import com.tormelin.analytics.HolderCallback;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeDataGroup;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.bundle.SmallBundleAdapter;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfoActAdapter;
import com.tormelin.bookread.text.readfile.ThirdPayInfoAdapter;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.NestedScrollViewScrollChangeListener;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.kotlin.common.GroupCallback;
import com.tormelin.kotlin.common.GroupExpandKt;
import com.tormelin.reader.adapter.CoinItemAdapter;
import com.tormelin.reader.pay.CouponChoiceActivity;
import com.tormelin.reader.pay.PaymentPolicyBinder;
import com.tormelin.reader.pay.viewmodel.PayViewModel;
import com.tormelin.reader.viewmodel.CoinShopViewModel;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.tormelin.shop.ShopVipHolder;
import app.constants.PayPushConstants;
import app.message.TalkHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import reader.changdu.com.reader.databinding.ActCoinShopLayoutBinding;

/**
 * Store screen that keeps its UI state in CoinShopViewModel and PayViewModel; the fields below are
 * the adapters those view models' data is copied into.
 */
public class CoinShopActivity extends
        BaseViewModelActivity<ActCoinShopLayoutBinding> {

    /**
     * Created in initView; loadCoinData and onActivityResult check it for null because delayed
     * tasks can run before it is assigned.
     */
    private CoinShopViewModel viewModel;

    /**
     * Gets the book id and pay source in initView, receives every activity result last, and is
     * destroyed and nulled in onDestroy.
     */
    private RechargeHelper rechargeHelper;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected ActCoinShopLayoutBinding bindView(View contentView) {
        return ActCoinShopLayoutBinding.bind(contentView);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_coin_shop_layout;
    }

    SmallBundleAdapter bundleAdapter;

    CoinItemAdapter coinItemAdapter;

    ThirdPayInfoAdapter payWayAdapter;

    ShopVipHolder vipHolder;

    /**
     * Set in onCreate before super.onCreate, so the duration reported in onResume includes the
     * base class's setup.
     */
    private long startTime = 0;

    @Override
    public void initView() {
        new PaymentPolicyBinder(findViewById(com.jr.cdxs.ereader.R.id.vip_agreement)).showPolicy(this);

        // The holder owns the VIP pager; its countdown and click listeners are set next, before
        // any VIP list arrives.
        vipHolder = new ShopVipHolder(binding.coinVipPager, 1);
        // A weak reference lets the holder keep this listener without keeping the activity
        // reachable.
        WeakReference<CoinShopActivity> self = new WeakReference<>(this);
        vipHolder.setCountdownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView view) {
                // The finished countdown is hidden at once; fresh data comes from the debounced
                // reload.
                view.setVisibility(View.GONE);
                CoinShopActivity it = self.get();
                if (it == null) {
                    return;
                }
                it.scheduleRefresh();
            }

            @Override
            public void onTick(CustomCountDowView view, long l) {

            }
        });
        vipHolder.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tags of any other type are ignored, but the click is still tracked.
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof StoreSvipDto) {
                    viewModel.buySvip((StoreSvipDto) tag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewModel = getViewModel(CoinShopViewModel.class);
        // First store load; later loads go through loadCoinData with the same intent extras.
        viewModel.loadStore(getBookId(), getPaySource());

        PayViewModel payViewModel = getViewModel(PayViewModel.class);
        // The pay request starts only when no category list is cached yet, so returning to the
        // screen does not repeat it.
        if (!payViewModel.hasCategoryList()) {
            payViewModel.startPayRequest(2, getBookId(), getPaySource());
        }

        rechargeHelper = new RechargeHelper(this);
        rechargeHelper.init(getBookId(), getPaySource());

        // Adapters must exist before bindObservers, since the observers write into them;
        // updateSubscribeGroup uses bundleAdapter and vipHolder without null checks.
        initChargeTips();
        initCoinBundles();
        initCoinItems();
        initPayWays();
        bindObservers();

        // Runs after the pay request is started, but consumes orders only if PayViewModel already
        // has a category list.
        consumePendingOrders();
    }

    /**
     * Calls the order fix service and logs any exception instead of letting it escape.
     */
    private void fixOrderService() {
        try {
            PayManager.orderFixService("2");
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Resolves two pay instances through ARouter route paths; a route that gives something other
     * than an IPayInstance is skipped. Each one consumes orders only when PayViewModel has a
     * category list, and any Throwable, including routing failures, is logged rather than thrown.
     * It is also run from a charge-tip link with extra 1.
     */
    private void consumePendingOrders() {
        try {
            Object gmsInstance = ARouter.getInstance()
                    .build("/cd_pay_play_billing/handle_init_and_commit")
                    .navigation();
            if (gmsInstance instanceof IPayInstance) {
                PayViewModel it = getViewModel(PayViewModel.class);
                if (it.hasCategoryList()) {
                    ((IPayInstance) gmsInstance).orderConsume();
                }
            }
            Object HMSInstance = ARouter.getInstance()
                    .build("/cd_pay_huawei/handle_init_and_commit")
                    .navigation();
            if (HMSInstance instanceof IPayInstance) {
                PayViewModel it = getViewModel(PayViewModel.class);
                if (it.hasCategoryList()) {
                    ((IPayInstance) HMSInstance).orderConsume();
                }
            }
        } catch (Throwable throwable) {
            LogUtils.printException(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // The observable is a process-wide singleton, so without this it would keep the observer
        // and keep calling it after the screen is gone.
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        if (refreshTask != null) {
            // Removes every pending post of refreshTask, including queued retries, so no reload
            // runs after destruction.
            AppContext.mainHandler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
        if (rechargeHelper != null) {
            rechargeHelper.destroy();
            rechargeHelper = null;
        }
        super.onDestroy();
    }

    /**
     * One shared Runnable instance, so removeCallbacks(refreshTask) cancels all of its pending
     * posts at once.
     */
    private Runnable refreshTask;

    Observer rechargeObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        WeakReference<CoinShopActivity> self = new WeakReference(this);
        refreshTask = new Runnable() {
            @Override
            public void run() {
                CoinShopActivity it = self.get();
                if (it == null) {
                    return;
                }
                it.loadCoinData();
            }
        };
        // Any notification triggers the retry burst; the Observable and argument are ignored.
        rechargeObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                CoinShopActivity it = self.get();
                if (it == null) {
                    return;
                }
                it.scheduleRetries();
            }
        };
        // Registered after super.onCreate and removed in onDestroy.
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    // Reloads the store several times after a recharge notification
    private void scheduleRetries() {
        // The same Runnable is posted three times, giving reloads at 2 s, 5 s and 10 s. A second
        // notification within that span adds three more, unless scheduleRefresh clears them.
        AppContext.mainHandler.postDelayed(refreshTask, 2 * 1000);
        AppContext.mainHandler.postDelayed(refreshTask, 5 * 1000);
        AppContext.mainHandler.postDelayed(refreshTask, 10 * 1000);
    }

    /**
     * Debounce: every pending post of refreshTask, including retries, is dropped and one reload is
     * queued 1500 ms later, so several countdowns ending together cause a single reload.
     */
    private void scheduleRefresh() {
        AppContext.mainHandler.removeCallbacks(refreshTask);
        AppContext.mainHandler.postDelayed(refreshTask, 1500);
    }

    private String getPaySource() {
        // A missing or empty extra gives "", so callers never pass null.
        String paySource = getIntent().getStringExtra("paysource");
        return TextUtils.isEmpty(paySource) ? "" : paySource;
    }

    private String getBookId() {
        String bookId = getIntent().getStringExtra("bookid");
        return TextUtils.isEmpty(bookId) ? "" : bookId;
    }

    @Override
    public String getPageId() {
        return "100021";
    }

    /**
     * A null group returns before any view changes, so the last shown state stays.
     */
    private void updateSubscribeGroup(SubscribeDataGroup data) {
        WeakReference<CoinShopActivity> self = new WeakReference<>(this);
        if (data == null) {
            return;
        }
        // Either non-empty list shows the subscribe section; only a non-empty VIP list counts as
        // having VIP.
        boolean hasSubscribeData = false;
        boolean hasVip = false;
        if (data.chargeBonuses != null && !data.chargeBonuses.isEmpty()) {
            hasSubscribeData = true;
        }
        if (data.vipItem != null && !data.vipItem.isEmpty()) {
            hasSubscribeData = true;
            hasVip = true;
        }

        if (!hasSubscribeData) {
            binding.subscribeGroup.setVisibility(View.GONE);
        } else {
            binding.subscribeGroup.setVisibility(View.VISIBLE);
        }

        // Called even for a null or empty VIP list, so the holder clears itself.
        vipHolder.setVipList(data.vipItem);

        // Cases: bonuses without VIP show the pager and hide the "more" button; bonuses with VIP
        // show the button only while the pager is still collapsed, so an expansion made by the
        // user survives reloads; no bonuses hide both.
        if (data.chargeBonuses != null && !data.chargeBonuses.isEmpty()) {
            if (!hasVip) {
                // 只有充值订阅
                binding.moreSubscribeGroup.setVisibility(View.GONE);
                binding.coinBundles.setVisibility(View.VISIBLE);
            } else if (binding.coinBundles.getVisibility() != View.VISIBLE) {
                binding.moreSubscribeGroup.setVisibility(View.VISIBLE);
            }

            bundleAdapter.setDataArray(data.chargeBonuses);
            // Each new list starts on the first page; requestTransform reapplies the page
            // transformer to the new pages.
            binding.coinBundles.setCurrentItem(0);
            binding.coinBundles.requestTransform();
        } else {
            // 如果为空，只显示会员，不显示充值订阅
            binding.moreSubscribeGroup.setVisibility(View.GONE);
            binding.coinBundles.setVisibility(View.GONE);
        }

        // Deferred to a later main-loop turn so the resets run after the pager and VIP holder have
        // taken the new data, and skipped once the activity is destroyed.
        AppContext.postToMain(new Runnable() {
            @Override
            public void run() {
                CoinShopActivity it = self.get();
                if (ActivityUtils.isActivityDestroyed(it)) {
                    return;
                }
                it.resetCoinBundles();
                it.refreshVipHolder();
            }
        });
    }

    private void initChargeTips() {
        // The tips show only when the use_google flag is set, but the text and link handling are
        // set up either way.
        boolean useGoogle = ResourceExtractor.getBoolean2(R.bool.use_google);
        binding.chargeTips.setVisibility(useGoogle ? View.VISIBLE : View.GONE);
        // LinkMovementMethod is needed for the clickable spans made by the handler to receive
        // taps.
        binding.chargeTips.setMovementMethod(LinkMovementMethod.getInstance());
        binding.chargeTips.setText(Html.fromHtml(getResources().getString(R.string.charge_tips)
                .replace("#4e9fff", "#ff2122"), null, new ClickableHtmlHandler((data, extra) -> {
            onChargeTipAction(data, extra);
        })));
    }

    private void initCoinBundles() {
        binding.coinBundles.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        WeakReference<CoinShopActivity> self = new WeakReference<>(CoinShopActivity.this);
        // Every page change refreshes the visible bundle holders so their countdowns and state are
        // redrawn.
        binding.coinBundles.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                CoinShopActivity it = self.get();
                if (ActivityUtils.isActivityDestroyed(it)) {
                    return;
                }
                it.resetCoinBundles();
            }
        });

        bundleAdapter = new SmallBundleAdapter(this, new HolderCallback<SmallBundleAdapter.ViewHolder, Response_3708.CardInfo>() {
            @Override
            public void onBindHolder(SmallBundleAdapter.ViewHolder holder) {
                if (holder == null) {
                    return;
                }
                Response_3708.CardInfo item = holder.getData();
                if (item == null) {
                    return;
                }
                // Reports an exposure for the bound card only if its view is visible, passing the
                // holder's remaining countdown time.
                ExposureReporter.reportRechargeExposureIfVisible(holder.itemView, null, holder.getCountdownLeftTime(), item.rechargeSensorsData, TrackConstants.COUPON_WELFARE.adId, true);
            }

            @Override
            public void onRecycleHolder(SmallBundleAdapter.ViewHolder holderValue) {
                // Recycled holders are given back to ViewHolderHelper with this callback.
                ViewHolderHelper.attachCallback(this, holderValue);
            }
        });
        bundleAdapter.setCountdownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView view) {
                view.setVisibility(View.GONE);
                CoinShopActivity it = self.get();
                if (ActivityUtils.isActivityDestroyed(it)) {
                    return;
                }
                it.scheduleRefresh();
            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long l) {

            }
        });
        // This listener buys a CardInfo tag; the separate listener set below buys a ChargeBonus
        // tag.
        bundleAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof Response_3708.CardInfo) {
                    viewModel.buyCardInfo((Response_3708.CardInfo) tag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.coinBundles.setAdapter(bundleAdapter);
        // Three offscreen pages stay bound on each side, and the adapter itself acts as the page
        // transformer.
        binding.coinBundles.setOffscreenPageLimit(3);
        binding.coinBundles.setPageTransformer(bundleAdapter);
        bundleAdapter.setClickListener(v->onCoinBundleClick(v));
    }

    /**
     * Package-private and final so ClearCoinItemsTask and refreshPageData can call it; a null
     * binding makes it a no-op.
     */
    final void resetCoinItems() {
        if(binding!=null){
            RecyclerUtils.refreshRecyclerView(binding.coinItems);
        }
    }

    private void resetCoinBundles() {
        if (binding != null) {
            RecyclerUtils.refreshViewPager(binding.coinBundles);
        }
    }

    private void refreshVipHolder() {
        if (vipHolder != null) {
            vipHolder.resetCountdowns();
        }
    }

    /**
     * Queued to run when the main thread is idle and skipped if the activity was destroyed
     * meanwhile; it refreshes items, VIP countdowns and bundles in that order.
     */
    private void refreshPageData() {
        WeakReference<CoinShopActivity> self = new WeakReference<>(this);
        AppContext.runOnIdle(new Runnable() {
            @Override
            public void run() {
                CoinShopActivity it = self.get();
                if (ActivityUtils.isActivityDestroyed(it)) {
                    return;
                }
                it.resetCoinItems();
                it.refreshVipHolder();
                it.resetCoinBundles();
            }
        });
    }

    private void initCoinItems() {
        WeakReference<CoinShopActivity> self = new WeakReference<>(this);
        coinItemAdapter = new CoinItemAdapter(CoinShopActivity.this, new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView view) {
                view.setVisibility(View.GONE);
                CoinShopActivity it = self.get();
                if (it == null) {
                    return;
                }
                it.scheduleRefresh();
            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long l) {
            }
        });
        binding.coinItems.setAdapter(coinItemAdapter);
        // Default layout params are widened to MATCH_PARENT so each coin item fills the row.
        binding.coinItems.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams it = super.generateDefaultLayoutParams();
                it.width = RecyclerView.LayoutParams.MATCH_PARENT;
                return it;
            }
        });
        coinItemAdapter.setItemClickListener(v->onCoinItemClick(v));

        WeakReference<CoinShopActivity> reference = new WeakReference<CoinShopActivity>(this);
        NestedScrollViewScrollChangeListener.attach(binding.scrollMainRoot, new NestedScrollViewScrollChangeListener.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {

            }

            @Override
            public void onScrollStateChanged(NestedScrollViewScrollChangeListener.ScrollState scrollState) {
                // Only the IDLE state triggers a refresh, so the lists are rebound once per
                // settled scroll, not on every scroll step.
                if (scrollState == NestedScrollViewScrollChangeListener.ScrollState.IDLE) {
                    CoinShopActivity it = reference.get();
                    if (ActivityUtils.isActivityDestroyed(it)) {
                        return;
                    }
                    it.refreshPageData();
                }
            }
        });

    }

    private void initPayWays() {
        (payWayAdapter = new ThirdPayInfoActAdapter(this)).setStrokeColor(Color.parseColor("#e8e8e8"));
        payWayAdapter.setShowLabel(false);
        binding.payWays.setLayoutManager(new LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
        ));
        HGapItemDecorator decor = new HGapItemDecorator(StringUtils2.dpToPx(16));
        binding.payWays.addItemDecoration(decor);
        binding.payWays.setAdapter(payWayAdapter);
        payWayAdapter.setItemClickListener(v->onPayWayClick(v));

    }

    /**
     * Extra 1 consumes pending orders, 2 opens the built action URL, and any other value does
     * nothing.
     */
    private void onChargeTipAction(View data, int extra) {
        if (extra == 1) {
            consumePendingOrders();
        } else if (extra == 2) {
            String url = TalkHelper.buildNdActionUrl();
            executeNdAction(url);
        }
    }

    /**
     * Expects the tag to be a ChargeBonus or absent; with no tag nothing is bought, but the click
     * is still tracked.
     */
    @SensorsDataInstrumented
    private void onCoinBundleClick(View v) {
        ChargeBonus tag = (ChargeBonus) v.getTag(R.id.style_click_wrap_data);
        if (tag != null) {
            viewModel.buyChargeBonus(tag);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCoinItemClick(View v) {
        ChargeItem_3707 tag = (ChargeItem_3707) v.getTag(R.id.style_click_wrap_data);
        if (tag != null) {
            // setValue is synchronous, so selectedChargeItem already holds this item when
            // buySelectedItem runs.
            viewModel.selectedChargeItem.setValue(tag);
            viewModel.buySelectedItem();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPayWayClick(View v) {
        // The tag becomes the adapter's single selection and the view model's chosen pay way;
        // notifyDataSetChanged rebinds every pay-way item to show it.
        Object tag = v.getTag(R.id.style_click_wrap_data);
        ThirdPayInfo info = (ThirdPayInfo) tag;
        payWayAdapter.setSelectItem(info);
        payWayAdapter.notifyDataSetChanged();
        viewModel.selectPayInfo(info);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCouponClick(View view) {
        try {
            // Uses the last selected coin item; with one selection the position is 0, and with
            // none it is -1 and nothing starts. The long couponId is cast to int for the chooser.
            int selectedPosition = coinItemAdapter.getSelectItems().size() - 1;
            if (selectedPosition > -1) {
                CouponChoiceActivity.start(this, 0, (int) (coinItemAdapter.getSelectItems().get(selectedPosition).couponId));
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateCouponInfo(Response_3707 response3707) {
        if (response3707 == null) return;
        // The colour index is 0 (grey) when there is no coupon and 1 when there is one.
        binding.couponRemark.setTextColor(Color.parseColor(new String[]{"#666666", "#ff577f"}[(!response3707.hasCoupon) ? 0 : 1]));
        binding.couponRemark.setText(response3707.couponNumRemark);
        // The coupon row is shown whenever a response arrives; the pay-way list is replaced only
        // when the response carries one.
        binding.couponLayout.setVisibility(View.VISIBLE);
        if (payWayAdapter != null && response3707.payInfoList != null) {
            payWayAdapter.setDataArray(response3707.payInfoList);
        }
    }

    private void onCoinItemsLoaded(WeakReference<CoinShopActivity> self, List<ChargeItem_3707> items) {
        // A null or empty list returns early, so the previously shown items stay.
        if (coinItemAdapter == null || items == null || items.isEmpty()) {
            return;
        }
        coinItemAdapter.setDataArray(items);
        ChargeItem_3707 selected = null;
        // The first item flagged isDfault becomes the selection; if none is flagged, null is
        // passed and no item is selected.
        for (ChargeItem_3707 item : items) {
            if (item.isDfault) {
                selected = item;
                break;
            }
        }
        coinItemAdapter.setSelectItem(selected);
        // Rebinding of the item list is posted so it runs after the new data is applied.
        AppContext.postToMain(new ClearCoinItemsTask(this, self));
    }

    /**
     * These static handlers take only the weak reference, so the LiveData lambdas that call them
     * do not capture the activity itself.
     */
    private static void onThirdPayInfoChanged(WeakReference<CoinShopActivity> self, ThirdPayInfo payInfo) {
        CoinShopActivity it = self.get();
        if (ActivityUtils.isActivityDestroyed(it)) {
            return;
        }
        it.updateThirdPayInfo(payInfo);
    }

    private static void onWebUrlReceived(WeakReference<CoinShopActivity> self, String url) {
        CoinShopActivity it = self.get();
        if (ActivityUtils.isActivityDestroyed(it)) {
            return;
        }
        WebBrowserLauncher.open(it, url);
    }

    private static void onNdActionReceived(WeakReference<CoinShopActivity> self, String action) {
        CoinShopActivity it = self.get();
        if (ActivityUtils.isActivityDestroyed(it)) {
            return;
        }
        it.executeNdAction(action);
    }

    private void bindObservers() {
        WeakReference<CoinShopActivity> self = new WeakReference<>(this);

        // Tapping any view in the "more" group expands the bundle pager with a 250 ms
        // AutoTransition on mainRoot and hides the group.
        GroupExpandKt.setAllOnClickListener(binding.moreSubscribeGroup, new GroupCallback() {
            @Override
            public void onGroup(@NonNull Group group) {
                TransitionSet tr = new AutoTransition();
                tr.setDuration(250);
                TransitionManager.beginDelayedTransition(binding.mainRoot, tr);
                binding.coinBundles.setVisibility(View.VISIBLE);
                binding.moreSubscribeGroup.setVisibility(View.GONE);
            }
        });

        binding.couponLayout.setOnClickListener(v -> onCouponClick(v));

        // 优惠券
        viewModel.storeResponse.observe(this, s -> updateCouponInfo(s));

        // Observers are tied to this activity's lifecycle; each one reaches the activity through
        // the weak reference.
        viewModel.chargeItemList.observe(this, data -> onCoinItemsLoaded(self, data));
        viewModel.subscribeData.observe(this, new androidx.lifecycle.Observer<SubscribeDataGroup>() {
            @Override
            public void onChanged(SubscribeDataGroup subscribeDataGroup) {
                CoinShopActivity it = self.get();
                if (ActivityUtils.isActivityDestroyed(it)) {
                    return;
                }
                it.updateSubscribeGroup(subscribeDataGroup);
            }
        });
        viewModel.selectedPayInfo.observe(this, info -> onThirdPayInfoChanged(self, info));
        viewModel.messageData.observe(this, url -> onWebUrlReceived(self, url));
        viewModel.payUrl.observe(this, action -> onNdActionReceived(self, action));
    }


    /**
     * Re-reads the intent extras on each call, so every reload uses the same book id and pay
     * source as the first.
     */
    private void loadCoinData() {
        if (viewModel == null) {
            return;
        }
        viewModel.loadStore(getBookId(), getPaySource());
    }

    private void updateThirdPayInfo(ThirdPayInfo payInfo) {
        if (payWayAdapter == null) {
            return;
        }
        // Clearing before adding leaves exactly the given pay info selected.
        payWayAdapter.clearSelectItems();
        payWayAdapter.addSelectItem(payInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before reporting, so the time from onCreate to the first resume is sent
        // only once per instance.
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(40000011L, 7, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The four checks below are independent, not else-if, so one result can match more than
        // one branch.
        if (requestCode == 774) {
            if (viewModel != null) {
                viewModel.loadStore(getBookId(), getPaySource());
            }
        }
        // The chosen coupon is applied only on RESULT_OK with a CouponsData extra; a missing view
        // model or item list leaves the items unchanged.
        if (resultCode == RESULT_OK && requestCode == CouponChoiceActivity.requestCode) {
            if (data != null) {
                Object coupomObj = data.getSerializableExtra(CouponChoiceActivity.EXTRA_COUPON_DATA);
                if (coupomObj instanceof CouponsData) {
                    CouponsData couponsData = (CouponsData) coupomObj;

                    if (viewModel == null || viewModel.chargeItemList.getValue() == null) {
                        return;
                    }
                    ArrayList<ChargeItem_3707> list = viewModel.chargeItemList.getValue();
                    if(list!=null){
                        // An id of 0 or less clears the coupon from every item. Otherwise each
                        // item gets it only if it can use coupons and its price reaches
                        // needCharge: with needCharge 50, an eligible item at 60 gets it and one
                        // at 30 is cleared.
                        boolean couponSelectSucc = couponsData.id > 0;
                        for (ChargeItem_3707 item : list) {
                            if (item.price >= couponsData.needCharge && couponSelectSucc && item.canUseCoupon) {
                                item.couponExtIcon = couponsData.couponExtIcon;
                                item.couponRemark = couponsData.couponRemark;
                                item.couponId = couponsData.id;
                            } else {
                                item.couponExtIcon = "";
                                item.couponRemark = "";
                                item.couponId = 0l;
                            }
                        }
                        // The same list is written back into the store response, so both hold the
                        // updated coupons.
                        if (viewModel.storeResponse.getValue() != null) {
                            viewModel.storeResponse.getValue().items = list;
                        }
                        // Setting the list again makes onCoinItemsLoaded reapply it, which resets
                        // the selection to the default item.
                        viewModel.chargeItemList.setValue(list);
                    }
                }
            }
        }

        // After a successful payment the store is reloaded 1.5 s later from the root view's queue,
        // and skipped if the activity is destroyed first.
        if (requestCode == PayPushConstants.PAY_REQUEST_CODE && resultCode == RESULT_OK) {
            WeakReference<CoinShopActivity> self = new WeakReference<>(this);
            if (binding != null) {
                binding.getRoot().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoinShopActivity it = self.get();
                        if (ActivityUtils.isActivityDestroyed(it)) {
                            return;
                        }
                        it.loadCoinData();
                    }
                }, 1500);
            }
        }

        // The helper sees every result after the checks above, whatever the request code.
        if (rechargeHelper != null) {
            rechargeHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refreshes the coin item list after a posted delay; run reaches the activity only through the
     * weak reference.
     */
    private static class ClearCoinItemsTask implements Runnable {
        ClearCoinItemsTask(CoinShopActivity outer, WeakReference<CoinShopActivity> activityRef) {
            this.outer = outer;
            this.activityRef = activityRef;
        }

        final CoinShopActivity outer;

        final WeakReference<CoinShopActivity> activityRef;

        @Override
        public void run() {
            // Does nothing if the activity was collected or destroyed before the task ran.
            CoinShopActivity it = activityRef.get();
            if (ActivityUtils.isActivityDestroyed(it)) {
                return;
            }
            it.resetCoinItems();
        }
    }
}
