/*
 * Runs the recharge screen: a tab bar of three purchase types, each backed by a cached
 * PayBaseFragment, plus payment channel buttons below it. Tapping a tab sets selectedTabIndex,
 * swaps that tab's fragment into the content container and updates the look of the pay buttons.
 * Tapping a channel button asks the current fragment for its PayParameterData and starts payment,
 * either through the fragment (PayChannelPanel codes) or through a recharge action (wxPay and
 * aliPay). The static start helpers send users whose info has a non-zero userShopType to
 * CoinShopActivity instead. Payment callbacks and activity results are passed on to the fragment
 * of the selected tab.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.IPayInstance;
import com.fenberen.pay.base.OrderObservable;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.R;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ActionTracker;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.activity.CoinShopActivity;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;
import com.tormelin.reader.pay.fragment.CoinFragment;
import com.tormelin.reader.pay.fragment.PayBaseFragment;
import com.tormelin.reader.pay.fragment.SignCardFragment;
import com.tormelin.reader.pay.fragment.VipCardFragment;
import com.tormelin.reader.pay.viewmodel.PayViewModel;
import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.view.widget.DrawablePagerIndicator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import reader.changdu.com.reader.databinding.ActChargeLayoutNewBinding;

public class RechargeActivity extends BaseViewModelActivity<ActChargeLayoutNewBinding>
        implements Observer, IPayCallback, View.OnClickListener {
    /**
     * The intent extra key for a coupon amount; createFragment copies its value into the coin
     * tab's arguments.
     */
    public static String couponMoneyKey = "coupon_money";
    private static int lastTabTrackOffset = 7;
    private CommonNavigator navigator;
    /**
     * Indexes tabTitles. It picks the fragment used for payment, results and tracking offsets, and
     * it must change before any of those are read.
     */
    private int selectedTabIndex = 0;
    /**
     * These localized titles are both the tab labels and the keys of fragmentCache and
     * createFragment, so tabs are told apart only by the text the resources resolve to.
     */
    private String[] tabTitles = {ResourceExtractor.getString2(R.string.recharge_type_coin),
            ResourceExtractor.getString2(R.string.recharge_type_card),
            ResourceExtractor.getString2(R.string.coinshop_tab_button_3)};

    private boolean initialized = false;
    private FragmentManager fragmentManager;
    /**
     * Each tab's fragment is created once and then reused on later visits.
     */
    private HashMap<String,PayBaseFragment> fragmentCache = new HashMap<>();

    RechargeHelper rechargeHelper;
    PayChannelPanel payChannelPanel;

    public  static void start(Context activity) {
        startWithBook(activity, "");
    }

    /**
     * Opens the screen with no pay source; an empty bookId is still put as the "bookid" extra.
     */
    public static void startWithBook(Context activity, String bookId) {
       startRecharge(activity, bookId, "");
    }

    /**
     * Always opens RechargeActivity directly, skipping the userShopType check, and sets only the
     * coupon extra.
     */
    public static void startWithCoupon(Context activity, String coupon_money) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra(couponMoneyKey, coupon_money);
        activity.startActivity(intent);
    }

    /**
     * Example: user info with userShopType 2 opens CoinShopActivity, while null user info or
     * userShopType 0 opens RechargeActivity. "bookid" is always set, even when empty, and
     * "paysource" only when it is non-empty.
     */
    public static void startRecharge(Context activity, String bookId, String paySource) {
        Intent intent = null;
        int activityFlag = 1;
        // 获取userShopType
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().userShopType != 0) {
            activityFlag = 0;
        }
        intent = new Intent(activity, activityFlag == 0 ? CoinShopActivity.class:RechargeActivity.class);

        intent.putExtra("bookid", bookId);
        if (!TextUtils.isEmpty(paySource))
            intent.putExtra("paysource", paySource);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_charge_layout_new;
    }

    /**
     * Order matters here: fragmentManager must be set before initTabs, because initTabs shows the
     * first tab through showFragment. The helper is set up last, with the book id and pay source
     * read from the intent.
     */
    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        showWait();
        initTabs();

        // The inland payment row is hidden when the use_google flag is on and shown otherwise.
        if (ResourceExtractor.getBoolean2(R.bool.use_google)) {
            binding.payWayInland.setVisibility(View.GONE);
        } else {
            binding.payWayInland.setVisibility(View.VISIBLE);
        }

        initPayHandlers();
        binding.wxPay.setOnClickListener(this);
        binding.aliPay.setOnClickListener(this);
        // The channel listener first reports a tracking offset for the current tab (tab 0 gives 3,
        // tab 1 gives 6, any other tab gives 9) and then starts payment with the chosen code.
        payChannelPanel = new PayChannelPanel(binding.panelPayGoogleHuaweiStub, new PayChannelPanel.PayCodeListener() {
            @Override
            public void onPayCodeSelected(int payCode) {
                long sensorPositionId =
                        selectedTabIndex == 0 ? 3 :
                                selectedTabIndex == 1 ? 6 : 9;

                reportTrackPositionRelative(sensorPositionId);
                payWithCode(payCode);
            }
        });
        payChannelPanel.refresh();
        // Colors are ARGB ints that go from fully transparent (0) to opaque white; -1 is the same
        // int as 0xffffffff.
        int[] cols = {0, 0xffffffff, 0xffffffff, -1};
        GradientDrawable gd = DrawableUtils.createGradient(this, cols, GradientDrawable.Orientation.TOP_BOTTOM);
        ViewCompat.setBackground(binding.payGroup, gd);

        rechargeHelper = new RechargeHelper(this);
        rechargeHelper.setup(getBookId(), getPaySource());
    }

    /**
     * Does nothing when the selected tab has no cached fragment.
     */
    protected  void payWithCode(int payCode){
        PayBaseFragment payBase= getFragment(tabTitles[selectedTabIndex]);
        if (payBase != null) {
            payBase.navigateToPay(payCode);
        }
    }

    /**
     * Gives "" instead of null when the extra is missing or empty, so callers such as
     * rechargeHelper.setup always get a non-null id.
     */
    protected String getBookId() {
        String bookid = "";
        if (getActivity() != null) {
            bookid = getActivity().getIntent().getStringExtra("bookid");
            if (TextUtils.isEmpty(bookid))
                bookid = "";
        }

        return bookid;
    }

    /**
     * Uses the same empty-string fallback as getBookId for the "paysource" extra.
     */
    protected String getPaySource() {
        String paySource = "";
        if (getActivity() != null) {
            paySource = getActivity().getIntent().getStringExtra("paysource");
            if (TextUtils.isEmpty(paySource))
                paySource = "";
        }

        return paySource;
    }



    /**
     * Builds one bold, scaling title per entry of tabTitles, under a drawable indicator.
     */
    private class TabBarAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            DrawablePagerIndicator indicator = new DrawablePagerIndicator(context);
            indicator.setMode(3);
            indicator.setDrawableRes(com.jr.cdxs.ereader.R.drawable.tab_select_indicator);
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(ResourceExtractor.getColor(R.color.uniform_text_21));
            simplePagerTitleView.setSelectedColor(ResourceExtractor.getColor(R.color.uniform_text_1));
            simplePagerTitleView.setText(tabTitles[position]);
            simplePagerTitleView.getPaint().setFakeBoldText(true);
            simplePagerTitleView.setTextSize(14);
            // No pager drives this tab bar, so the click moves the indicator by hand through
            // onPageSelected and onPageScrolled with zero offset. The index is updated first
            // because the tracking id (trackPosition plus 1, 4 or 7) and updatePayButtons both
            // read it.
            simplePagerTitleView.setOnClickListener(v -> {
                selectedTabIndex = position;
                long sensorPositionId =
                        selectedTabIndex == 0 ? 1 :
                                selectedTabIndex == 1 ? 4 : 7;
                AnalyticsReporter.reportClickPositionId(trackPosition + sensorPositionId);

                binding.rechargeTab.onPageSelected(position);
                binding.rechargeTab.onPageScrolled(position, 0, 0);
                switchToTab(tabTitles[position]);
                updatePayButtons();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            return simplePagerTitleView;
        }
    }

    /**
     * Returns null for a tab that has never been opened.
     */
    public PayBaseFragment getFragment(String flag){
        return fragmentCache.get(flag);
    }

    /**
     * Adjust mode spreads the titles across the width. The first tab opens right away, which
     * matches the default selectedTabIndex of 0.
     */
    private void initTabs() {
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setLeftPadding(0);
        navigator.setRightPadding(0);
        navigator.setAdapter(new TabBarAdapter());
        binding.rechargeTab.setNavigator(navigator);
        switchToTab(tabTitles[0]);
    }

    /**
     * Each switch replaces the container's fragment and adds a back-stack entry. The pay button
     * group is hidden only on the coin tab.
     */
    private void showFragment(PayBaseFragment fragment,String tab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.jr.cdxs.ereader.R.id.content_group, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        if (tab.equals(ResourceExtractor.getString2(R.string.recharge_type_coin))) {
            binding.payGroup.setVisibility(View.GONE);
        } else {
            binding.payGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false only when createFragment yields null, and in that case nothing is shown or
     * cached. A new fragment is cached after it is shown, so the next visit reuses it.
     */
    private boolean switchToTab(String flag) {
        PayBaseFragment fragment =getFragment(flag);
        if (fragment == null) {
            fragment = createFragment(flag);
            if (fragment != null) {
                showFragment(fragment,flag);
                fragmentCache.put(flag,fragment);
                return true;
            }
            else{
                return  false;
            }
        } else {
            showFragment(fragment,flag);
        }
        return true;
    }

    /**
     * Each cleanup step is wrapped in its own try block, so a failure in one still lets the next
     * step and super.onDestroy() run.
     */
    @Override
    protected void onDestroy() {
        try {
                GoogleRechargeObservable.getInstance().deleteObserver(this);
                OrderObservable.getInstance().deleteObserver(this);
        } catch (Throwable ignore) {
        }
        try {
            PayManager.orderFixService("2");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Matches the flag against the three tab titles, ignoring case. An empty or unmatched flag
     * returns null. Only the coin tab gets arguments: the coupon extra, which is null when the
     * screen was not opened through startWithCoupon.
     */
    private PayBaseFragment createFragment(String flag) {
        PayBaseFragment fragment = null;
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equalsIgnoreCase(ResourceExtractor.getString2(R.string.recharge_type_coin))) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(couponMoneyKey, getIntent().getStringExtra(couponMoneyKey));
                    Fragment fragment1 = Fragment.instantiate(this, CoinFragment.class.getCanonicalName(),bundle);
                    if (fragment1 != null && fragment1 instanceof PayBaseFragment)
                        fragment = (PayBaseFragment) fragment1;
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
            } else if (flag.equalsIgnoreCase(ResourceExtractor.getString2(R.string.recharge_type_card))) {
                Fragment fragment1 = Fragment.instantiate(this, SignCardFragment.class.getCanonicalName());
                if (fragment1 != null && fragment1 instanceof PayBaseFragment)
                    fragment = (PayBaseFragment) fragment1;
            } else if (flag.equalsIgnoreCase(ResourceExtractor.getString2(R.string.coinshop_tab_button_3))) {
                Fragment fragment1 = Fragment.instantiate(this, VipCardFragment.class.getCanonicalName());
                if (fragment1 != null && fragment1 instanceof PayBaseFragment)
                    fragment = (PayBaseFragment) fragment1;
            }
        }
        return  fragment;
    }

    private PayParameterData getCurrentPayData() {
        return getPayParameter(true);
    }

    /**
     * Passes checkRePeat through to the current tab's fragment. updatePayButtons passes false, and
     * the wxPay/aliPay path passes true through getCurrentPayData. Returns null when the tab has
     * no fragment.
     */
    private PayParameterData getPayParameter(boolean checkRePeat) {
        // 获取当前标签页 Fragment 的 PayParameterData
        PayBaseFragment currentFragment = getFragment(tabTitles[selectedTabIndex]);
        if (currentFragment != null) {
            return currentFragment.getPayParameter(checkRePeat);
        }
        return null;
    }

    /**
     * Looks up the two pay modules by route. Each result that implements IPayInstance sets inited,
     * and also calls orderConsume when the view model's consumeOnResume is set. Any throwable is
     * logged, and the flag keeps whatever value it had before the failure.
     */
    public boolean initPayHandlers() {
        boolean inited = false;
        try {
            Object googlePayInstance = ARouter.getInstance().build("/cd_pay_play_billing/handle_init_and_commit").navigation();
            if (googlePayInstance instanceof IPayInstance) {
                PayViewModel payViewModel = getViewModel(PayViewModel.class);
                if (payViewModel.consumeOnResume) {
                    ((IPayInstance) googlePayInstance).orderConsume();
                }
                inited = true;
            }

            Object huaweiPayInstance = ARouter.getInstance().build("/cd_pay_huawei/handle_init_and_commit").navigation();
            if (huaweiPayInstance instanceof IPayInstance) {
                PayViewModel payViewModel = getViewModel(PayViewModel.class);
                if (payViewModel.consumeOnResume) {
                    ((IPayInstance) huaweiPayInstance).orderConsume();
                }
                inited = true;
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        return inited;
    }

    /**
     * Null parameter data counts as nothing chosen, and then every channel button is dimmed to 0.5
     * and the panel buttons are disabled.
     */
    public void updatePayButtons() {
        PayParameterData data =getPayParameter(false);

        boolean channelChosen=data!=null;
        payChannelPanel.setSelectedChannel(channelChosen);

        binding.aliPay.setAlpha(channelChosen ? 1: .5f);
        binding.wxPay.setAlpha(channelChosen ? 1 : .5f);

        payChannelPanel.setEnabledState(channelChosen);
    }

    /**
     * For a coupon result, -2 is the default used when the extra is missing, so it is ignored.
     * Request 774 goes only to the selected tab's fragment. rechargeHelper then sees every result,
     * whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CouponChoiceActivity.requestCode) {
            int couponId = data.getIntExtra(CouponChoiceActivity.EXTRA_COUPON_ID, -2);
            if (couponId != -2) {
                PayBaseFragment fragment = getFragment(ResourceExtractor.getString2(R.string.recharge_type_coin));
                if (fragment instanceof CoinFragment) {
                    ((CoinFragment) fragment).selectItem(couponId);
                }
            }
        }
        if (requestCode == 774) {
            Fragment fragment = getFragment(tabTitles[selectedTabIndex]);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Forward the result to the recharge helper
        if (rechargeHelper != null) {
            rechargeHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // wxPay maps to channel 14 and aliPay maps to 3. Payment starts only when PayManager has a
        // channel item for that code, the current tab gives parameter data, and its payMoney is
        // non-empty. A NumberFormatException while the action is built is logged and the click
        // ends quietly.
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.wx_pay:
            case com.jr.cdxs.ereader.R.id.ali_pay:
                int payChannel = 0;
                if (v.getId() == com.jr.cdxs.ereader.R.id.wx_pay) {
                    payChannel = 14;
                } else if (v.getId() == com.jr.cdxs.ereader.R.id.ali_pay) {
                    payChannel = 3;
                }
                PayConfigs.Channel channel = PayManager.getInstance().getPayChannelItemByPayCodeType(payChannel, -1);
                PayParameterData data = getCurrentPayData();
                if (channel != null && data != null && !TextUtils.isEmpty(data.payMoney)) {
                    ActionTracker.trackPayChannel(payChannel);
                    try {
                        executeNdAction(RechargeCoinNdAction.createRechargeNdAction(payChannel, data));
                    } catch (NumberFormatException e) {
                        LogUtils.logException(e);
                    }
                }
                break;
            case com.jr.cdxs.ereader.R.id.kf_email:
                // The toast appears only when copy reports success.
                if (copy(getString(R.string.email_service_num_1))) {
                    Toaster.postShortText(ResourceExtractor.getFormattedString(R.string.copy_qq_to_clipboar, getString(R.string.email_service_num_1)));
                }
                break;
            case com.jr.cdxs.ereader.R.id.kf_phone: {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + getString(R.string.service_phone_1));
                intent.setData(uri);
                startActivity(intent);
            }
            break;
            case com.jr.cdxs.ereader.R.id.copy_qq_num:
                if (copy(getString(R.string.qq_service_num_recharge))) {
                    Toaster.postShortText(ResourceExtractor.getFormattedString(R.string.copy_qq_to_clipboar, getString(R.string.qq_service_num_recharge)));
                }
                break;
        }
        // Runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both cancel and failure show the same pay-failed toast; failed ignores its status and
     * result.
     */
    @Override
    public void cancel() {
        Toaster.postShortRes(com.tormelin.share.R.string.pay_failed);
    }

    @Override
    public void failed(int status, String result) {
        Toaster.postShortRes(com.tormelin.share.R.string.pay_failed);
    }

    /**
     * The success toast shows first, then the fragment of the selected tab is notified, if it
     * exists.
     */
    @Override
    public void success() {
        Toaster.postShortRes(R.string.pay_success);
        PayBaseFragment fragment = getFragment(tabTitles[selectedTabIndex]);
        if (fragment != null) {
            fragment.onPaySuccess();
        }
    }

    /**
     * Finishes at once instead of popping the fragment back-stack entries that showFragment adds.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reacts only to GoogleRechargeObservable, and removes itself before calling success() so that
     * one notification leads to one success.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof GoogleRechargeObservable) {
            observable.deleteObserver(this);
            success();
        }
    }

    private void showOrderFailure(PayCreateOrderResult payCreateOrderResult) {
    if (payCreateOrderResult==null) {
            Toaster.postLongRes(com.tormelin.share.R.string.pay_failed);
        }
    }
}
