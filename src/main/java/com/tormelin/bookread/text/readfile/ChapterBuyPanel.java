/*
 * Drives the reader's chapter-purchase panel. onViewInflated builds each sub-panel from its view
 * stub and wires listeners that hold this panel only through a WeakReference. onBindView then
 * reads either an Action_20018_Response or a BuyResponse from the chapter info and feeds balance,
 * VIP, whole-book, ad and coin-shop data into those sub-panels. Recharge clicks go to
 * RechargePayHelper after registerPayObserver puts a temporary observer on
 * GoogleRechargeObservable; when that observer fires, tryShowPayDialog either dispatches a
 * whole-book pay action or asks the reader to reload the chapter. onViewInflated must run before
 * binding, refreshing or touch checks, because those paths dereference the fields it sets.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.commonlib.utils.DimenUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.LazyStubView;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.commonlib.AppContext;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Bound to a BookChapterInfo whose response field holds the server answer. Acts as the dismiss and
 * balance-refresh callback for its holders and as the click listener for its own buttons.
 */
public class ChapterBuyPanel extends BasePayPanel<BookChapterInfo>
        implements CallbackHolder.Dismissible, BalancePanelHolder.RefreshListener, View.OnClickListener {

    private static final boolean debug = AppContext.isDebug && false;

    /**
     * Shows the separator text from the not-enough-balance data, and only when there is neither
     * whole-book nor VIP info.
     */
    TextView unlockHintView; // 按钮类型
    /**
     * unlockView is the server-driven link button, with its target stored as a view tag.
     * couponUnlockView is the exclusive-gift unlock button.
     */
    private TextView unlockView, couponUnlockView;
    /**
     * Its selected state is the "don't ask again / auto unlock next" choice. onBindView resets it
     * to selected, and tryShowPayDialog and handleSingleBuy read it.
     */
    ImageView checkHintIcon;
    TextView msgUnlockView;
    View checkHintPanel;

    BalancePanelHolder balancePanel;
    SpeedVipTipHolder vipPanel;
    WholeBookBuyDetailHolder fullBuyPanel;

    private WatchAdCountdownHolder2 watchAdsPanel;
    private AdPanelPart watchAdsUnEnablePanel;
    private CoinShopPanelHolder coinPackPanel;

    /**
     * Holders that onRefresh fans out to. It is null until onViewInflated builds it.
     */
    private LazyStubView[] panels;

    public ChapterBuyPanel(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * The same ad data goes to both ad holders, the normal countdown one and the one shown when no
     * ad can be watched; the holders decide which one appears.
     */
    private void bindAdmob(AdmobAdDto20018 adData) {
        watchAdsPanel.bindData(adData);
        watchAdsUnEnablePanel.bindData(adData);
    }

    /**
     * Runs from the recharge observer once a payment result arrives. If the activity is gone,
     * nothing happens.
     */
    private void tryShowPayDialog(boolean silence) {
        Activity activity = ActivityUtils.getActivity(getView());
        if (ActivityChecker.isActivityInvalid(activity)) {
            return;
        }

        // While the whole-book offer is showing, a successful recharge continues straight into a
        // selected whole-book payment (payType 1) instead of reloading the chapter.
        if (fullBuyPanel != null && fullBuyPanel.isVisible()) {
            PayActionData payActionData = new PayActionData();
            payActionData.payType = 1;
            payActionData.isSelected = true;
            PayActionDispatcher.dispatchPrimary(activity, payActionData);
        } else if (activity instanceof ViewerActivity) {
            BookChapterInfo saveChapterInfo = getData();

            //如果选择的不提示
            if (checkHintIcon != null && !checkHintIcon.isSelected()) {
                if (saveChapterInfo != null) {
                    ChapterLoader.removeBuyNoHint(saveChapterInfo.bookId);
                }
            }

            // Reload type 17 marks a reload after a recharge result.
            ReadActionReceiver.sendChapterReloadByType(17);
        }
    }

    /**
     * Returns early before inflation, because checkHintIcon, which is read below, is only set in
     * onViewInflated.
     */
    private void handleSingleBuy(int buyType, boolean saveAutoValue) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        BookChapterInfo saveChapterInfo = getData();
        //选择不提示和自动,更新本地数据库
        if (checkHintIcon.isSelected() && saveChapterInfo != null) {
            ChapterLoader.addBuyNoHint(saveChapterInfo.bookId);
        }

        AnalyticsLoader.createDispatcher().onEvent(context, "single_chapter_buy", null);

        // Reload type 4 follows the single-chapter buy; the event above is logged first.
        ReadActionReceiver.sendChapterReloadByType(4);
    }

    /**
     * Removing the pending runnable first means several calls in a row produce a single reload,
     * 1500 ms after the last call.
     */
    private void scheduleDismiss() {
        AppContext.handler.removeCallbacks(dismissRunnable);
        AppContext.handler.postDelayed(dismissRunnable, 1500);
    }

    @Override
    public void onPanelReset() {
        if (watchAdsPanel != null) {
            watchAdsPanel.onPanelReset();
        }
        if (watchAdsUnEnablePanel != null) {
            watchAdsUnEnablePanel.onPanelReset();
        }
    }

    @Override
    protected void onBindView(View view, BookChapterInfo bookChapterInfo) {
        Response_20002_AmountNotEnough newBuyDialogData;

        SpeedDescriptionInfo vipPayInfo = null;

        WholeBookBuy fullBuyInfo = null;

        AdmobAdDto20018 admobAdNew = null;

        int coins = 0;
        int giftCoins = 0;

        String message = null;
        String showLine = null;
        String originalCoinStr = null;

        ChapterExclusivelyGiftResponse exclusivelyGift = null;

        // Any response that is not an Action_20018_Response is cast to BuyResponse; isDataValid
        // only rejects null, so any other type fails the cast here.
        Object response = bookChapterInfo.response;
        if (response instanceof Action_20018_Response) {
            Action_20018_Response chapterBuyFragment = (Action_20018_Response) response;
            newBuyDialogData = chapterBuyFragment.forAmountNotEnough;
            vipPayInfo = chapterBuyFragment.speedDescriptionNew;
            fullBuyInfo = chapterBuyFragment.wholeBookBuyInfo;
            coins = chapterBuyFragment.money;
            giftCoins = chapterBuyFragment.giftMoney;
            message = chapterBuyFragment.message;
            originalCoinStr = chapterBuyFragment.originalCoins; // 原价
            // With no not-enough-balance data, showLine becomes an empty string, which keeps
            // unlockHintView hidden below.
            showLine = newBuyDialogData == null ? "" : newBuyDialogData.separator;
            exclusivelyGift = chapterBuyFragment.chapterExclusivelyGiftResponse;

            admobAdNew = chapterBuyFragment.admobAdNew;
        } else {
            BuyResponse buyResponse = (BuyResponse) response;
            admobAdNew = buyResponse.admobAdNew;
            newBuyDialogData = buyResponse.forAmountNotEnough;
            message = buyResponse.message;
            originalCoinStr = buyResponse.originalCoins; // 原价
            showLine = newBuyDialogData == null ? "" : newBuyDialogData.separator;
            vipPayInfo = buyResponse.speedDescriptionNew;
            coins = buyResponse.money;
            giftCoins = buyResponse.giftMoney;
            fullBuyInfo = buyResponse.wholeBookBuyInfo;
        }

        // Fills in sample ad and gift data and drops the shop data, so the layout can be checked
        // without a server response. It runs only when debug is set.
        if (debug) {
            // 模拟一些数据，看看实际效果
            if (admobAdNew == null) {
                admobAdNew = new AdmobAdDto20018();
                admobAdNew.maxWatchNum =new Random().nextInt(10);
                admobAdNew.currentWatchNum = 1;
                admobAdNew.showType = 1;
                admobAdNew.titleFirstLine = "Watch AD and earn 10 points";
                admobAdNew.ndactionLink = "ndaction:requestadvertise(advertise=7|3|ca-app-pub-0000000000000000/0000000001;7|3|ca-app-pub-0000000000000000/0000000002&contenturl=%20http%3A%2F%2Fwww.jsons.cn%2Furlencode%2F)";
            }

            if (exclusivelyGift == null) {
                exclusivelyGift = new ChapterExclusivelyGiftResponse();
                exclusivelyGift.exclusivelyGiftNum = 11;
                exclusivelyGift.description = "aaaaaaaaaaaaaaaaa";
            }
            exclusivelyGift.exclusivelyGiftStr = "aaaaaaaaaaaaaaaaa";
            exclusivelyGift.useExclusivelyGift = true;
            newBuyDialogData = null;
        }

        // A null fullBuyInfo is still passed on, so the holder can hide itself. The isVisible
        // check further down relies on this call running first.
        fullBuyPanel.bindData(fullBuyInfo);

        //金币值-余额信息（余额 赠送券）
        BalancePanelHolder.BalanceData balanceData = new BalancePanelHolder.BalanceData();
        balanceData.gifts = giftCoins;
        balanceData.coins = coins;
        balancePanel.bindData(balanceData);

        // The link button needs the whole chain newShopScreen, then noDataBtn, then a non-empty
        // title; if any link is missing, the button is hidden.
        boolean hasOtherButton = newBuyDialogData != null
                && newBuyDialogData.newShopScreen != null
                && newBuyDialogData.newShopScreen.noDataBtn != null
                && !StringUtils.isEmpty(newBuyDialogData.newShopScreen.noDataBtn.title);

        unlockView.setVisibility(hasOtherButton ? View.VISIBLE : View.GONE);
        if (hasOtherButton) {
            String unlockText = newBuyDialogData.newShopScreen.noDataBtn.title;
            unlockView.setText(unlockText);

            Object link = newBuyDialogData.newShopScreen.noDataBtn.link; // 跳转地址 URL
            // The link is stored untyped; onClick follows it only when it is a String.
            unlockView.setTag(R.id.style_click_wrap_data, link);
        }

        vipPanel.bindData(vipPayInfo);

        bindAdmob(admobAdNew);

        // The coupon button appears only when the gift exists and its useExclusivelyGift flag is
        // set. For example, useExclusivelyGift false with a gift present still hides it.
        boolean hasGift = null != exclusivelyGift && exclusivelyGift.useExclusivelyGift;
        couponUnlockView.setVisibility(hasGift ? View.VISIBLE : View.GONE);
        if (hasGift) {
            String giftStr = null == exclusivelyGift ? "" : exclusivelyGift.exclusivelyGiftStr;
            SpanTextUtils.SpanStyle spanStyle = new SpanTextUtils.SpanStyle();
            // A span color of 0 is passed into SpanTextUtils.format for the gift text.
            spanStyle.spanColor = 0;
            CharSequence span = SpanTextUtils.format(giftStr, spanStyle);

            couponUnlockView.setText(span);
        }

        boolean isShowMsg = !StringUtils.isEmpty(message);
        msgUnlockView.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
        if (isShowMsg) {
            // formatCoinsText combines the server message with the original coin price, which may
            // be null.
            msgUnlockView.setText(PayInfoView.formatCoinsText(message, originalCoinStr));
        }

        // Example: separator "or" with fullBuyInfo and vipPayInfo both null shows the hint; a
        // non-null value for either one hides it, as does an empty separator.
        boolean showUnlockHint = !StringUtils.isEmpty(showLine)
                && (fullBuyInfo == null && vipPayInfo == null);
        unlockHintView.setVisibility(showUnlockHint ? View.VISIBLE : View.GONE);
        if (showUnlockHint) {
            CharSequence span = showLine;
            unlockHintView.setText(span);
        }

        // The checkbox row hides whenever the whole-book or VIP holder is visible. This depends on
        // their bindData calls above having already updated their visibility.
        checkHintPanel.setVisibility((fullBuyPanel.isVisible() || vipPanel.isVisible()) ? View.GONE : View.VISIBLE);
        // Each bind ticks the checkbox again, so auto-unlock is the default for every new chapter,
        // whatever the user chose last time.
        checkHintIcon.setSelected(true);

        // A null shop screen is passed through when there is no not-enough-balance data, so the
        // coin shop can hide itself.
        coinPackPanel.bindData(newBuyDialogData != null ? newBuyDialogData.newShopScreen : null);
    }


    @Override
    public void bindView(ViewGroup viewGroup) {
        if (coinPackPanel != null) {
            coinPackPanel.refreshContent();
        }
        if (watchAdsPanel != null) {
            watchAdsPanel.showDefault();
        }
        if (watchAdsUnEnablePanel != null) {
            watchAdsUnEnablePanel.bindView(null);
        }
    }

    @Override
    protected boolean isDataValid(BookChapterInfo data) {
        if (data == null) {
            return false;
        }

        if (data.response == null) {
            return false;
        }

        return true;
    }

    @Override
    public void setPayInfo(PayParagraph payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public boolean isInterceptingTouch() {
        return coinPackPanel.isInterceptingTouch();
    }

    @Override
    protected void onViewInflated(View view) {
        // This panel is passed as the balance holder's refresh listener, so balance refreshes end
        // up in onRefresh below.
        balancePanel = new BalancePanelHolder((ViewStub) findView(R.id.panel_balance), this);
        balancePanel.setPayInfo(this.payInfo);
        checkHintPanel = findView(R.id.panel_check_hint);
        checkHintPanel.setOnClickListener(this);
        unlockHintView = (TextView) findView(R.id.unlock_hint);
        unlockView = (TextView) findView(R.id.unlock);
        unlockView.setOnClickListener(this);
        msgUnlockView = (TextView) findView(R.id.msg_unlock);
        couponUnlockView = (TextView) findView(R.id.coupon_unlock);
        couponUnlockView.setOnClickListener(this);

        checkHintIcon = (ImageView) findView(R.id.img_check_hint);
        vipPanel = new SpeedVipTipHolder((ViewStub) findView(R.id.panel_vip));

        fullBuyPanel = new WholeBookBuyDetailHolder((ViewStub) findView(R.id.full_buy));

        // Must come after unlockView and couponUnlockView are found, because it sets their
        // backgrounds.
        updateBackground();

        // Every callback below reaches the panel through this weak reference and returns early
        // once the panel has been collected.
        WeakReference<ChapterBuyPanel> me = new WeakReference<>(this);

        // 看广告
        {
            // One listener serves both ad holders; cancelling from either one cancels the pay load
            // without the flag.
            WatchMultiAdPartAbsHolder.WatchAdListener watchAdListener = new WatchMultiAdPartAbsHolder.WatchAdListener() {
                @Override
                public void onCancelPay() {
                    ChapterBuyPanel chapterBuyPanel = me.get();
                    if (null == chapterBuyPanel) {
                        return;
                    }

                    chapterBuyPanel.cancelPayLoad(false);
                }
            };

            watchAdsPanel = new WatchAdCountdownHolder2((ViewStub) findView(R.id.panel_watch_ads_stub),watchAdListener);

            // 不能看广告 聚合广告位暂无可用 时的UI
            watchAdsUnEnablePanel = new AdPanelPart((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub),watchAdListener);
        }

        // Collects every coin-shop action. Recharge starts use the analytics position field, and
        // each one either registers the pay observer or calls unregisterPayObserver before leaving
        // for payment.
        CoinShopPanelHolder.CoinShopListener coinShopListener = new CoinShopPanelHolder.CoinShopListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void release() {
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }
                chapterBuyPanel.cancelPayLoad(false);
            }

            @Override
            public void onSubModuleBound(
                    CountdownStoreHolder countdownStoreHolder,
                    ThirdPayInfo thirdPayInfo,
                    String elementSensorsData
            ) {
                // Ignores calls with no holder or no view, because the activity and the SVIP data
                // both come from them.
                if (null == countdownStoreHolder) {
                    return;
                }

                View view = countdownStoreHolder.getView();
                if (null == view) {
                    return;
                }

                StoreSvipDto info = countdownStoreHolder.getData();
                AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
                Activity activity = ActivityUtils.getActivity(view);
                // The observer is set before the recharge starts, so the result callback can reach
                // tryShowPayDialog.
                registerPayObserver(true);

                RechargePayHelper.startSvipRecharge(activity, info, thirdPayInfo, elementSensorsData, analytics);
            }

            @Override
            public void onSvipClick(View view, StoreSvipDto info, ThirdPayInfo thirdPayInfo, String elementSensorsData) {
                AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
                Activity activity = ActivityUtils.getActivity(view);
                registerPayObserver(true);

                RechargePayHelper.startSvipRecharge(activity, info, thirdPayInfo, elementSensorsData, analytics);
            }

            @Override
            public void onMoreClick(View view) {
                // Leaves for the full recharge page, built from the current chapter, through a
                // link action.
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }

                BookChapterInfo data = chapterBuyPanel.getData();
                // unregisterPayObserver still installs an observer, only with silence set to
                // false.
                unregisterPayObserver();
                ActionClickHelper.handleAction(view, RechargePayHelper.buildChapterRechargeUrl(data));
            }

            @Override
            public void onCoinBundleClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String elementSensorsData) {
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }

                AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
                // The activity comes from the panel's own view, not from the clicked view. An
                // invalid activity stops the flow before any observer change or payment.
                Activity activity = ActivityUtils.getActivity(chapterBuyPanel.view);
                if (ActivityChecker.isActivityInvalid(activity)) {
                    return;
                }

                unregisterPayObserver();

                RechargePayHelper.startChargeItemRechargeTracked(activity, item, thirdPayInfo, elementSensorsData, analytics);
            }

            @Override
            public void onMonthlyClick(View view, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String elementSensorsData) {
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }

                AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
                Activity activity = ActivityUtils.getActivity(chapterBuyPanel.view);
                if (ActivityChecker.isActivityInvalid(activity)) {
                    return;
                }

                // Monthly bonus purchases register the observer with silence, like the SVIP paths;
                // coin bundles and cards call unregisterPayObserver instead.
                registerPayObserver(true);

                RechargePayHelper.startBonusRechargeTracked(activity, chargeBonus, thirdPayInfo, elementSensorsData, analytics);
            }

            @Override
            public void onExpose(ArrayList<String> exposeSensorsData) {
            }

            public void onCardClick(View view, Response_3708.CardInfo card, ThirdPayInfo thirdPayInfo, String elementSensorsData) {
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }

                AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
                Activity activity = ActivityUtils.getActivity(chapterBuyPanel.view);
                if (ActivityChecker.isActivityInvalid(activity)) {
                    return;
                }

                unregisterPayObserver();

                RechargePayHelper.startCardRecharge(activity, card, thirdPayInfo, elementSensorsData, analytics);
            }

            public void onCardSelected(View view, Response_3708.CardInfo card, ThirdPayInfo thirdPayInfo, String elementSensorsData) {
                // Passes the listener itself, not the panel, on to RechargeItemActions.
                RechargeItemActions.onRechargeItemClick(this, view, card, thirdPayInfo, elementSensorsData);
            }

            @Override
            public void trackEvent(long l) {
                // Start and end of the pay-position timing are forwarded with the given value as
                // is.
                RechargeItemActions.onPayPositionStart(this, l);
            }

            @Override
            public void trackDuration(long l) {
                RechargeItemActions.onPayPositionEnd(this, l);
            }

            @Override
            public void onBonusExpose(ArrayList<String> exposeSensorsData) {
            }

            @Override
            public void onTrackExpose(ArrayList<String> exposeSensorsData) {
            }

            @Override
            public void onItemExpose(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }
                BookChapterInfo data = chapterBuyPanel.getData();

                // Reports against the view captured from onViewInflated's parameter, not against
                // contentView. The final true is passed through to the reporter.
                ExposureReporter.reportRechargeExposureIfVisible(view, data, leftTime, rechargeSensorsData, elementId,true);
            }
        };
        coinPackPanel = new CoinShopPanelHolder((ViewStub) findView(R.id.panel_coin_pack_stub), coinShopListener);
        // Setting the day-mode flag on the coin shop holder.
        coinPackPanel.setDayModeWork(true);

        coinPackPanel.setCountDownListener(new CountdownView.CountdownListener<CustomCountDowView>() {

            @Override
            public void onCountdownFinished(CustomCountDowView cv) {
                // The chapter cache is cleared as soon as the countdown ends, before the panel and
                // view checks, so stale chapter data goes even if the panel is gone.
                ChapterCache.clear();

                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }

                if (ActivityChecker.isViewInvalid(cv)) {
                    return;
                }

                // Hides the finished countdown and then reloads the chapter 1500 ms later through
                // scheduleDismiss.
                cv.setVisibility(View.GONE);
                chapterBuyPanel.scheduleDismiss();
            }

            @Override
            public void onCountdownTick(CustomCountDowView cv, long remainTime) {
                ChapterBuyPanel chapterBuyPanel = me.get();
                if (null == chapterBuyPanel) {
                    return;
                }

                if (ActivityChecker.isViewInvalid(cv)) {
                    return;
                }

                // Each tick cancels the pay load without the flag while the panel and view are
                // still valid.
                chapterBuyPanel.cancelPayLoad(false);
            }
        });

        // The array is created as BasePayPanel[] and stored as LazyStubView[]. Every element must
        // therefore be a BasePayPanel, and that assignment compiles only because BasePayPanel is a
        // LazyStubView.
        panels = new BasePayPanel[]{
                coinPackPanel,
                watchAdsPanel,
                balancePanel,
                vipPanel,
                fullBuyPanel,
                watchAdsUnEnablePanel,
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks repeated within 1000 ms on the same id are ignored, but they still reach the
        // tracking call at the end.
        if (!ClickUtils.isClickValid(viewId, 1000)) {
        } else if (viewId == R.id.panel_check_hint) {
            BookChapterInfo saveChapterInfo = getData();
            // Toggles the auto-unlock choice and copies it to the paragraph when there is one,
            // then cancels the current pay load.
            checkHintIcon.setSelected(!checkHintIcon.isSelected());

            if (payInfo != null) {
                payInfo.setAutoUnlockNext(checkHintIcon.isSelected());
            }
            cancelPay();
        } else if (viewId == R.id.coupon_unlock) {
            onCouponUnlock();
        } else if (viewId == R.id.unlock) {
            // The observer call comes before following the server link.
            unregisterPayObserver();

            Object data = view.getTag(R.id.style_click_wrap_data);// 获取URL
            if (data instanceof String) {
                ActionClickHelper.handleAction(view, data.toString()); // URL 跳转
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private int getFromType() {
        // Constant source type that onDismiss passes along with its reload request.
        return 2;
    }

    private void onCouponUnlock() {
        // The coupon unlock runs the single-chapter path with buy type 0.
        handleSingleBuy(0, true);
    }

    private void trackExpose(String eleSensorsData, String sensorsData, int leftTime, boolean expose) {
        // Always reports under the half-screen ad position's id; eleSensorsData may be null, as in
        // onRefresh.
        BookChapterInfo data = getData();
        ExposureReporter.reportExposure(
                view, data, leftTime, eleSensorsData,
                sensorsData, TrackConstants.HALF_SCREEN_D.adId,
                expose,
                true
        );
    }

    @Override
    public void onRefresh() {
        // Refreshes the base panel first, then each holder, skipping nulls. panels is null until
        // inflation.
        super.onRefresh();

        if (null != panels) {
            for (LazyStubView panel : panels) {
                if (panel == null) {
                    continue;
                }
                panel.onRefresh();
            }
        }

        // payInfo is cast to TextParagraph, so it must be a TextParagraph or null. Exposure is
        // reported only when it yields chapter info.
        TextParagraph textParagraph = (TextParagraph) payInfo;
        BookChapterInfo chapterInfo = textParagraph == null ? null : textParagraph.getChapterInfo();
        if (chapterInfo != null) {
            trackExpose(null, chapterInfo.getSensorsData(), 0, true);
        }
    }

    //弹框被关闭
    @Override
    public void onDismiss() {
        // Closing the panel requests a reload with the hint flag false and source type 2.
        ReadActionReceiver.sendChapterReloadWithHint(false, getFromType());
    }

    @Override
    public void refresh() {
        // A balance refresh requests a reload with the hint flag true and the same source type 2
        // that getFromType returns.
        ReadActionReceiver.sendChapterReloadWithHint(true, 2);
    }

    private void unregisterPayObserver() {
        // Delegates to registerPayObserver with silence set to false.
        registerPayObserver(false);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Re-applies the backgrounds so a night-mode change made while the panel was away takes
        // effect, then lets each holder re-check its visibility.
        updateBackground();

        if (null != coinPackPanel) {
            coinPackPanel.refreshVisibility();
        }

        if (null != watchAdsPanel) {
            watchAdsPanel.refreshVisibility();
        }

        if (null != watchAdsUnEnablePanel) {
            watchAdsUnEnablePanel.refreshVisibility();
        }

        if (null != fullBuyPanel) {
            fullBuyPanel.refreshVisibility();
        }

        if (null != balancePanel) {
            balancePanel.refreshVisibility();
        }

        if (null != vipPanel) {
            vipPanel.refreshVisibility();
        }
    }

    private void updateBackground() {
        // Needs the inflated view for its context, and also the two buttons found in
        // onViewInflated.
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        boolean isNight = ReadSettings.getInstance().isNightMode();
        // Night mode uses a much more opaque version of the same tint for the coupon button; both
        // shapes are rounded, with radii of 30 and 33 dp.
        int color = Color.parseColor(isNight ? "#e6fee7d1" : "#26fee7d1");
        int radius = DimenUtils.dpToPx(30);
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(context, color, radius);

        couponUnlockView.setBackground(drawable);


        int color2 = Color.parseColor(isNight ? "#fb606e" : "#733438");
        GradientDrawable drawable2 = DrawableUtils.createRoundDrawable(context, color2,
                DimenUtils.dpToPx(33));
        unlockView.setBackground(drawable2);
    }

    private void registerPayObserver(boolean silence) {
        // A new weak reference is captured for each registration, and the silence value is carried
        // into tryShowPayDialog when the recharge result arrives.
        WeakReference<ChapterBuyPanel> me = new WeakReference<>(this);

        GoogleRechargeObservable.getInstance().setTempObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChapterBuyPanel data = me.get();
                if (null == data) {
                    return;
                }

                data.tryShowPayDialog(silence);
            }
        });
    }

    /**
     * Plain reload used by scheduleDismiss after the countdown ends.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            ReadActionReceiver.sendChapterReload();
        }
    };

    /**
     * Ad position passed to every RechargePayHelper start call and used for exposure tracking.
     */
    TrackConstants.AdPosition analytics = TrackConstants.HALF_SCREEN_D;
}
