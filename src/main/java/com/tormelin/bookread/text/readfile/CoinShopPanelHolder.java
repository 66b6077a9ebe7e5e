/*
 * Drives a recharge panel, inflated from a ViewStub, that shows payment-method tabs, coin
 * packages, bundle and VIP pagers, subscribe modules and a monthly bonus pager, all filtered for
 * the pay method the user has selected. Data arrives through onBindView, and bindShopData then
 * re-filters every section through RechargePayHelper against one ThirdPayInfo. The selected method
 * is kept as an int code in shared preferences, so getSelectedPayInfo and savePayCode share that
 * state across panels. User actions, exposure reporting and layout release requests are all
 * forwarded to a CoinShopListener. onViewInflated must run before any bind call, because it
 * creates the adapters and decorators that the bind methods use without null checks.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.HolderCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.analytics.ViewHolderHelper;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.SmallBundleAdapter;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.view.ViewRefreshHelper;
import com.tormelin.common.view.ViewSizeHelper;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.ExposeHelper;
import com.tormelin.commonlib.view.HolderBindCallback;
import com.tormelin.commonlib.view.OnPageChangeCallBack2;
import com.tormelin.shop.ShopVipHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CoinShopPanelHolder extends BasePayPanel<Response_20002_NewShopScreen> {

    /**
     * Preference file and key where the chosen pay method's code is kept; getSelectedPayInfo reads
     * it and the tab click handler writes it.
     */
    public static final String PREF_NAME = "pay_preference";
    public static final String PREF_KEY_PAY_CODE = "pay_info_code";
    RecyclerView coinBundlesView;
    SimpleHGapItemDecorator coinBundlesDecorator;
    RecyclerView tabsView;
    HGapItemDecorator tabsDecorator;
    ShopVipHolder vipHolder;
    PayInfoSubModuleAdapter subModuleAdapter;
    SmallBundleAdapter bundleAdapter;
    DailyCoinBundleAdapter monthlyAdapter;
    ThirdPayInfoAdapter payInfoAdapter;
    ViewPager2 subModulesPager;
    ViewPager2 coinBundlePager;
    View monthlyPanel;
    ViewPager2 monthlyPager;
    /**
     * 点击更多充值
     */
    View moreChargeView;
    private Context context;
    private CoinShopListener listener;
    private PayCoinBundleAdapter coinBundleAdapter;
    private CountdownView.CountdownListener<CustomCountDowView> countDownListener;

    private boolean fromChargePop = false;
    private boolean secondPageStyle = false;

    /**
     * True when height divided by width exceeds 2, for example 2400/1080 ≈ 2.22 gives true and
     * 1920/1080 ≈ 1.78 gives false. It is computed once per instance from the system display
     * metrics and is only used to allow three columns in bindItems.
     */
    private boolean tallScreen = (float) Resources.getSystem().getDisplayMetrics().heightPixels / Resources.getSystem().getDisplayMetrics().widthPixels > 2;

    /**
     * 从充值弹窗打开时使用
     */
    public CoinShopPanelHolder(ViewStub viewStub, boolean fromChargeDialog) {
        // Chains with a null listener; the flag set next is read in onViewInflated to pick which
        // pay-type tab adapter is created.
        this(viewStub, (CoinShopListener) null);

        fromChargePop = fromChargeDialog;
    }

    public CoinShopPanelHolder(ViewStub viewStub, CoinShopListener listener) {
        super(viewStub);
        this.context = viewStub.getContext();
        this.listener = listener;
    }

    private void releaseCoinBundles() {
        // Runs the exposure check over the coin package list; it is called on refresh and whenever
        // that list stops scrolling.
        ExposeHelper.checkList(coinBundlesView);
    }

    public void setCountDownListener(CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setListener(CoinShopListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the monthly bonus panel only when filtering for the given pay method leaves at least
     * one bonus, and then sends the non-empty trackPosition values of those bonuses to the
     * listener as exposure ids.
     */
    private void bindBonuses(ThirdPayInfo payInfo, List<ChargeBonus> chargeBonusList) {
        // The layout may lack this panel; in that case the whole section is skipped.
        if (monthlyPanel == null) {
            return;
        }

        List<ChargeBonus> list = RechargePayHelper.adaptBonusList(chargeBonusList, payInfo);
        boolean visible = list != null && list.size() > 0;
        monthlyPanel.setVisibility(!visible ? View.GONE : View.VISIBLE);
        if (visible) {
            monthlyAdapter.setDataList(list);
            // 上报曝光

            if (listener != null) {
                ArrayList<String> exposeIds = new ArrayList<>();
                for (ChargeBonus chargeBonus : list) {
                    if (!StringUtils.isEmpty(chargeBonus.trackPosition)) {
                        exposeIds.add(chargeBonus.trackPosition);
                    }
                }
                listener.onBonusExpose(exposeIds);
            }
        }
    }

    /**
     * Lays out the coin packages for the chosen pay method and decides whether "more recharge"
     * appears as the separate moreChargeView, as an extra list item with id -1 or -2, or not at
     * all. It must run after secondPageStyle is set, and it must set moreChargeView's visibility
     * before the adapter is attached, because createItemLayoutParams reads that visibility to size
     * each item.
     */
    private void bindItems(ThirdPayInfo thirdPayInfo, List<ChargeItem_3707> chargeItemList, boolean selectMore) {

        boolean secondStyle = this.secondPageStyle;
        ArrayList<ChargeItem_3707> list = RechargePayHelper.adaptChargeItemList(chargeItemList, thirdPayInfo);

        boolean visible = list != null && list.size() > 0;
        // Provisional visibility, so that an empty list hides both views before the early return;
        // it is recomputed at the end once the layout is known.
        moreChargeView.setVisibility(visible && selectMore ? View.VISIBLE : View.GONE);
        coinBundlesView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            return;
        }

        int itemCount = list != null ? list.size() : 0;

        int orientation;
        boolean addMoreCharge;

        // Picks the orientation. With page style 2 and two items or fewer the list runs
        // vertically. With the other style and more than two items it runs horizontally and the
        // separate button is suppressed, because a list item takes its place further down. The
        // remaining cases run horizontally and follow selectMore.
        if (secondStyle && itemCount <= 2) {
            orientation = LinearLayout.VERTICAL;
            addMoreCharge = selectMore;
        } else if (!secondStyle && itemCount > 2) {
            orientation = LinearLayout.HORIZONTAL;
            addMoreCharge = false;
        } else {
            orientation = LinearLayout.HORIZONTAL;
            addMoreCharge = selectMore;
        }

        // Column count. For style 2 horizontal: one column up to two items, three columns on a
        // tall screen with more than four items, otherwise two. Everything else starts at 2, but
        // the next check forces a single row for the other style's horizontal layout. For example,
        // the other style with 3 items gives 2, which is then overridden to 1.
        int spanCount;
        if (secondStyle && orientation == LinearLayout.HORIZONTAL) {
            if (itemCount <= 2) {
                spanCount = 1;
            } else if (tallScreen && itemCount > 4) {
                spanCount = 3;
            } else {
                spanCount = 2;
            }
        } else {
            spanCount = 2;
        }

        if (orientation == LinearLayout.HORIZONTAL && !secondStyle) {
            spanCount = 1;
        }

        GridLayoutManager layoutManager = (GridLayoutManager) coinBundlesView.getLayoutManager();
        layoutManager.setOrientation(orientation);
        layoutManager.setSpanCount(spanCount);
        if (secondStyle) {
            if (selectMore) {
                // With style 2, a full last row (for example 4 items in 2 columns) keeps the
                // separate button. A partly filled row (for example 5 items in 3 columns, 5 % 3 =
                // 2) gets a placeholder item with id -2 appended instead, making 6, and the button
                // is hidden. itemCount still holds the size from before the append.
                if (itemCount % spanCount == 0) {
                    addMoreCharge = true;
                } else {
                    // 最后一行未填满时，补一个“更多充值”项
                    ChargeItem_3707 rechargeHolder = new ChargeItem_3707();
                    rechargeHolder.id = -2;
                    list.add(rechargeHolder);
                    addMoreCharge = false;
                }
            }
        } else {
            // For the other style, horizontal layout with more than two items appends a
            // placeholder with id -1. The click handler treats both -1 and -2 as "more" clicks.
            if (orientation == LinearLayout.HORIZONTAL && selectMore && itemCount > 2) {
                // 横向排列时，"更多充值"作为列表的一项
                ChargeItem_3707 rechargeHolder = new ChargeItem_3707();
                rechargeHolder.id = -1;
                list.add(rechargeHolder);
                addMoreCharge = false;
            }
        }

        moreChargeView.setVisibility(addMoreCharge ? View.VISIBLE : View.GONE);

        // No trailing gap when a horizontal list ends in the "more" entry; otherwise a 16dp end
        // gap.
        coinBundlesDecorator.setEndGap(orientation == LinearLayout.HORIZONTAL && selectMore ? 0 : DimenUtils.dpToPx(16.0F));

        coinBundleAdapter.setDataList(list);

        // Re-setting the adapter makes the grid rebuild with the new orientation, span count and
        // item sizes.
        coinBundlesView.setAdapter(coinBundleAdapter);
    }

    /**
     * Filters the screen's newChargeBonusList for the pay method and shows the bundle pager only
     * when something remains. The adapter is reattached so the pager rebuilds its pages.
     */
    private void bindBundles(Response_20002_NewShopScreen screen, ThirdPayInfo payInfo) {
        if (coinBundlePager == null) {
            return;
        }

        List<Response_3708.CardInfo> dataList = RechargePayHelper.adaptCardInfos(screen.newChargeBonusList, payInfo);
        if ((dataList != null && !dataList.isEmpty())) {
            coinBundlePager.setVisibility(View.VISIBLE);

            if (bundleAdapter != null) {
                bundleAdapter.setDataList(dataList);
            }
            coinBundlePager.setAdapter(bundleAdapter);
        } else {
            coinBundlePager.setVisibility(View.GONE);
        }
    }

    /**
     * Sub-module pager. The current page is read before the adapter is reattached so it can be put
     * back afterwards, unless the pay type changed, in which case the pager returns to the first
     * page. Visibility depends on the unfiltered list, so the pager stays visible even if
     * filtering leaves nothing.
     */
    private void bindSubModules(ThirdPayInfo thirdPayInfo, ArrayList<SubscribeModule> list, boolean currentPayTypeChanged) {
        if (subModulesPager != null) {
            boolean hasModule = list != null && list.size() > 0;
            subModulesPager.setVisibility(hasModule ? View.VISIBLE : View.GONE);
            if (hasModule) {
                List<SubscribeModule> validList = RechargePayHelper.adaptSubscribeModules(list, thirdPayInfo);

                subModuleAdapter.setDataList(validList);
                int currentItem = subModulesPager.getCurrentItem();
                subModulesPager.setAdapter(subModuleAdapter);

                if (currentPayTypeChanged) {
                    subModulesPager.setCurrentItem(0, false);
                } else {
                    subModulesPager.setCurrentItem(currentItem, false);
                }
            }
        }
    }

    /**
     * Wraps the single svipItem in a list so the shared list filter can be applied. Without an
     * svipItem the VIP holder receives null.
     */
    private void bindSvip(Response_20002_NewShopScreen data, ThirdPayInfo payInfo) {
        if (vipHolder == null) {
            return;
        }

        List<StoreSvipDto> dataList = null;
        if (data.svipItem != null) {
            dataList = new ArrayList<>();
            dataList.add(data.svipItem);

            dataList = RechargePayHelper.adaptSvipList(dataList, payInfo);
        }

        vipHolder.setVipList(dataList);
    }

    /**
     * Forwards a bundle card click together with the currently selected pay method and the
     * screen's paySource ("" when no data is bound). It does nothing if the view, the card or the
     * listener is missing.
     */
    private void reportCardEvent(View view, Response_3708.CardInfo itemPay) {
        if (view == null) {
            return;
        }

        if (itemPay == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();
        listener.onCardClick(view, itemPay, selectedPayInfo, data != null ? data.paySource : "");
    }

    /**
     * Same guards and forwarding as reportCardEvent, but for VIP items through onSvipClick.
     */
    private void reportSvipEvent(View view, StoreSvipDto itemPay) {
        if (view == null) {
            return;
        }

        if (itemPay == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();
        listener.onSvipClick(view, itemPay, selectedPayInfo, data != null ? data.paySource : "");
    }

    @Override
    protected void onBindView(View view, Response_20002_NewShopScreen data) {
        if (data == null) {
            return;
        }

        // Page style 2 switches on the grid layouts, the placeholder item with id -2 and the
        // subscribe modules; it must be stored before bindShopData runs.
        secondPageStyle = data.pageStyle == 2;

        coinBundleAdapter.setPageStyle(data.pageStyle);

        boolean hasPayInfo = data.payInfoList != null && data.payInfoList.size() > 0;
        tabsView.setVisibility(hasPayInfo ? View.VISIBLE : View.GONE);
        // Binds with the stored pay method and true for currentPayTypeChanged, so a fresh bind
        // always sends the sub-module pager back to its first page.
        bindShopData(data, getSelectedPayInfo(), true);

        updateBackground();
    }

    /**
     * Reloads the pay-type tabs from the bound data, re-selects the stored method and then adjusts
     * the tab gaps to the panel width. The listener's onRefresh runs before the data check, so it
     * fires even when nothing is bound.
     */
    public void refreshContent() {
        if (view == null) {
            return;
        }

        if (listener != null) {
            listener.onRefresh();
        }

        if (data == null) {
            return;
        }
        payInfoAdapter.setDataList(data.payInfoList);
        ThirdPayInfo defaultPayInfo = getSelectedPayInfo();
        if (defaultPayInfo != null) {
            payInfoAdapter.setSelectedItem(defaultPayInfo);
        }
        int viewWidth = view.getWidth();
        // Before the first layout pass the width is 0, so the screen width stands in for it.
        if (viewWidth == 0) {
            viewWidth = PageGeometry.getScreenWidth();
        }
        int contentWidth = viewWidth - view.getPaddingLeft() - view.getPaddingRight();
        // Asks for a release only when adjustGap reports that it changed something.
        if (HGapItemDecorator.adjustGap(tabsView, tabsDecorator, contentWidth) && listener != null) {
            listener.release();
        }
    }

    /**
     * Binds every section in a fixed order against one pay method. Subscribe modules are passed
     * only for page style 2; any other style passes null, which hides that pager.
     */
    public void bindShopData(Response_20002_NewShopScreen data, ThirdPayInfo payInfo, boolean currentPayTypeChanged) {
        bindItems(payInfo, data.items, data.shopEntranceIsShow);
        bindSvip(data, payInfo);
        bindBundles(data, payInfo);
        bindSubModules(payInfo, data.pageStyle == 2 ? data.subscribeModuleList : null, currentPayTypeChanged);
        bindBonuses(payInfo, data.chargeBonusList);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Nothing more happens while the panel is hidden, so countdowns and exposure checks run
        // only for a visible panel.
        if (!isVisible()) {
            return;
        }
        if (vipHolder != null) {
            vipHolder.resetCountdowns();
        }
        releaseCoinBundles();
        ExposeHelper.checkPager(subModulesPager);
        ExposeHelper.checkPager(coinBundlePager);
    }

    @Override
    protected void onViewInflated(View view) {
        // Most callbacks reach the holder through this weak reference and return early once it has
        // been cleared, so they do not hold the holder themselves.
        WeakReference<CoinShopPanelHolder> holderRef = new WeakReference<>(this);

        // 金币包
        initCoinBundlePager(view);

        ViewPager2 vipPager = view.findViewById(R.id.coin_vip_pager);
        // Shared by the tab adapter, the monthly adapter and the sub-module adapter; when any of
        // them asks for a release, the holder's cancelPayLoad(true) is called.
        ClippedPageView.Releasable releasable = new ClippedPageView.Releasable() {
            @Override
            public void release() {
                CoinShopPanelHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }

                holder.cancelPayLoad(true);
            }
        };
        if (vipPager != null) {
            // VIP卡
            vipHolder = new ShopVipHolder(vipPager, 0);
            vipHolder.setCountdownListener(countDownListener);
            vipHolder.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The VIP card's data is stored in a view tag; clicks are forwarded only when
                    // a listener is set and the tag holds an item.
                    if (listener != null) {
                        StoreSvipDto itemPay = (StoreSvipDto) v.getTag(R.id.style_click_wrap_data);
                        if (itemPay != null) {
                            reportSvipEvent(v, itemPay);
                        }
                    } else {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        coinBundlesView = view.findViewById(R.id.coin_bundles);
        coinBundlesView.setHorizontalFadingEdgeEnabled(false);
        coinBundlesView.setFadingEdgeLength(0);
        coinBundlesView.setVerticalFadingEdgeEnabled(false);
        coinBundlesView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // When the coin list stops scrolling, the listener is asked for a release and exposure is
        // checked again for items that scrolled into view.
        coinBundlesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.release();
                    }

                    releaseCoinBundles();
                }
            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        // Entries whose view type is Type.more span the full row; every other entry takes one
        // column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return coinBundleAdapter.getItemViewType(position) == PayCoinBundleAdapter.Type.more.type ? manager.getSpanCount() : 1;
            }
        });
        coinBundlesView.setLayoutManager(manager);

        // Each bound coin item is reported as an exposure through reportItemClick, using the
        // item's rechargeSensorsData and the holder's remaining countdown time.
        coinBundleAdapter = new PayCoinBundleAdapter(context, countDownListener, new HolderCallback() {

            @Override
            public void onBindHolder(AbsRecycleViewHolder holder) {
                onBindHolder((PayCoinBundleAdapter.BaseCoinViewHolder) holder);
            }

            public void onBindHolder(PayCoinBundleAdapter.BaseCoinViewHolder holder) {
                if (holder == null) {
                    return;
                }

                ChargeItem_3707 item = holder.getData();
                reportItemClick(holder.itemView, item.rechargeSensorsData, holder.getLeftTime(), TrackConstants.HALF_SCREEN_D.adId);
            }

            @Override
            public void onRecycleHolder(AbsRecycleViewHolder holder) {
                ViewHolderHelper.attachCallback(this, holder);
            }
        }) {

            @Override
            public ViewGroup.LayoutParams createItemLayoutParams() {
                int width;
                int height = DimenUtils.dp2px(80.0F);
                if (secondPageStyle) {
                    if (moreChargeView.getVisibility() == View.VISIBLE) {
                        width = DimenUtils.dp2px(149.0F);
                    } else {
                        width = DimenUtils.dp2px(157.0F);
                    }
                } else {
                    width = DimenUtils.dp2px(147.0F);
                    height = DimenUtils.dp2px(83.0F);
                }
                return new ViewGroup.LayoutParams(
                        width,
                        height
                );
            }
        };
        coinBundleAdapter.setDayNightEnabled(true);
        // This local variable shadows the listener field, so the handler below reaches the field
        // through CoinShopPanelHolder.this.listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ChargeItem_3707 itemPay = (ChargeItem_3707) v.getTag(R.id.style_click_wrap_data);
                if (itemPay != null) {
                    // The placeholder ids -1 and -2 added in bindItems mean "more recharge" rather
                    // than a real package.
                    if (itemPay.id == -1 || itemPay.id == -2) {
                        if (CoinShopPanelHolder.this.listener != null) {
                            CoinShopPanelHolder.this.listener.onMoreClick(v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The analytics call is wrapped in a catch-all so that a failure there cannot
                    // stop the click from reaching the listener.
                    try {
                        AnalyticsReporter.reportClickPosition(itemPay.trackPosition);
                    } catch (Throwable throwable) {
                        // do nothing
                    }
                    ThirdPayInfo thirdPayInfo = getSelectedPayInfo();
                    if (CoinShopPanelHolder.this.listener != null) {
                        CoinShopPanelHolder.this.listener.onCoinBundleClick(v, itemPay, thirdPayInfo, data != null ? data.paySource : "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        coinBundleAdapter.setClickListener(listener);
        coinBundleAdapter.setItemClickListener(listener);
        coinBundlesView.setAdapter(coinBundleAdapter);

        // Gaps for the coin list: 16dp at each end, 0 for the third value, and 12dp between items.
        // bindItems later changes the end gap.
        coinBundlesDecorator = new SimpleHGapItemDecorator(DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F), 0);
        coinBundlesDecorator.setItemGap(DimenUtils.dpToPx(12.0F));
        coinBundlesView.addItemDecoration(coinBundlesDecorator);

        tabsView = view.findViewById(R.id.new_tabs);

        // Panels opened from the recharge popup use a different tab adapter; the choice depends on
        // the constructor flag.
        if (fromChargePop) {
            payInfoAdapter = new ThirdPayInfoInChargePopAdapter(context);
        } else {
            payInfoAdapter = new ThirdPayInfo2Adapter(context);
        }
        payInfoAdapter.setDayNightEnabled(true);

        payInfoAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ThirdPayInfo thirdPayInfo = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                Response_20002_NewShopScreen pageData = getData();
                if (pageData == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (thirdPayInfo != null) {
                    savePayCode(thirdPayInfo.code);
                    // Whether the pay type changed must be read before setSelectedItem; afterwards
                    // the tapped item would already count as selected.
                    boolean currentPayTypeChanged = !payInfoAdapter.getSelectedItems().contains(thirdPayInfo);
                    payInfoAdapter.setSelectedItem(thirdPayInfo);
                    payInfoAdapter.notifyDataSetChanged();
                    // Re-filters every section for the new method. Passing false keeps the
                    // sub-module pager on its current page.
                    bindShopData(pageData, thirdPayInfo, false);
                    // Release is triggered when the pay type changed, or when the panel's measured
                    // height differs from its current height.
                    if (currentPayTypeChanged || ViewSizeHelper.measureHeight(CoinShopPanelHolder.this.view, CoinShopPanelHolder.this.view.getWidth()) != CoinShopPanelHolder.this.view.getHeight()) {
                        if (CoinShopPanelHolder.this.listener != null) {
                            CoinShopPanelHolder.this.listener.release();
                        }
                    }
                    if (CoinShopPanelHolder.this.listener != null) {
                        CoinShopPanelHolder.this.listener.trackEvent(50600300L);
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tabsView.setAdapter(payInfoAdapter);
        payInfoAdapter.setReleasable(releasable);
        tabsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tabsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Tabs only ask for a release once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && CoinShopPanelHolder.this.listener != null) {
                    CoinShopPanelHolder.this.listener.release();
                }
            }
        });
        tabsDecorator = new HGapItemDecorator();
        tabsView.addItemDecoration(tabsDecorator);

        // 每月专享优惠
        monthlyPanel = view.findViewById(R.id.panel_coin_pack_monthly);
        moreChargeView = view.findViewById(R.id.more_charge);
        // The separate "more recharge" button reports the same onMoreClick as the placeholder list
        // items.
        moreChargeView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (CoinShopPanelHolder.this.listener != null) {
                    CoinShopPanelHolder.this.listener.onMoreClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        monthlyPager = view.findViewById(R.id.coin_pack_monthly);
        // The monthly adapter exists only when the layout contains this pager, so bindBonuses
        // relies on that pager being present whenever monthlyPanel is.
        if (monthlyPager != null) {

            monthlyAdapter = new DailyCoinBundleAdapter(context);
            monthlyAdapter.setUpdateListener(releasable);
            monthlyAdapter.setDayNightAvailable(true);
            monthlyAdapter.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Reports the bonus's click position first, ignoring any failure, and then
                    // passes the bonus, the selected pay method and paySource to onMonthlyClick.
                    ChargeBonus chargeBonus = (ChargeBonus) v.getTag(R.id.style_click_wrap_data);
                    if (chargeBonus != null) {
                        try {
                            AnalyticsReporter.reportClickPosition(chargeBonus.trackPosition);
                        } catch (Throwable throwable) {
                            // do nothing
                        }

                        ThirdPayInfo thirdPayInfo = getSelectedPayInfo();
                        if (CoinShopPanelHolder.this.listener != null) {
                            CoinShopPanelHolder.this.listener.onMonthlyClick(v, chargeBonus, thirdPayInfo, data != null ? data.paySource : "");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            monthlyPager.setAdapter(monthlyAdapter);
        }

        subModulesPager = view.findViewById(R.id.panel_sub_modules);
        if (subModulesPager != null) {
            subModuleAdapter = new PayInfoSubModuleAdapter(context, releasable, countDownListener, new HolderBindCallback<PayInfoSubModuleAdapter.PayInfoSubModuleHolder>() {

                @Override
                public void onBindHolder(PayInfoSubModuleAdapter.PayInfoSubModuleHolder holder) {

                    CoinShopPanelHolder holder0 = holderRef.get();
                    if (holder0 == null) {
                        return;
                    }

                    if (holder == null) {
                        return;
                    }

                    SubscribeModule module = holder.getData();
                    if (module == null) {
                        return;
                    }

                    // Exposure is reported only when most of the module view is visible. Styles 0
                    // and 1 go through reportItemClick with the holder's track key; style 2
                    // reports the banner's href and its sensors data, using the chapter info from
                    // the inherited payInfo.
                    boolean exposeSuccess = ExposureReporter.isMostlyVisible(holder.itemView);
                    if (exposeSuccess) {
                        switch (module.style) {
                            case 0:
                                reportItemClick(holder.itemView, holder.getTrackKey(), holder.getLeftTime(), TrackConstants.HALF_SCREEN_D.adId);
                                break;
                            case 1:
                                reportItemClick(holder.itemView, holder.getTrackKey(), holder.getLeftTime(), TrackConstants.HALF_SCREEN_D.adId);
                                break;
                            case 2:
                                if (module.banner != null) {
                                    NdAction.reportSaExpose(module.banner.href);
                                    ExposureReporter.reportExposure(holder.itemView, holder0.payInfo.getChapterInfo(), 0, null, module.banner.sensorsData, TrackConstants.HALF_SCREEN_BANNER.adId, true, true);
                                }
                                break;
                        }
                    }
                }
            });
            // Only clicks are handled for VIP cards inside sub-modules; expose events are ignored
            // here.
            CountdownStoreHolder.CardActionListener svipItemClickListener = new CountdownStoreHolder.CardActionListener() {
                @Override
                public void onItemExpose(CountdownStoreHolder holder) {
                }

                @Override
                public void onItemClick(CountdownStoreHolder holder) {
                    CoinShopPanelHolder holder1 = holderRef.get();
                    if (holder1 == null) {
                        return;
                    }

                    holder1.reportSvipEvent(holder.getView(), holder.getData());
                }
            };
            subModuleAdapter.setSvipItemClickListener(svipItemClickListener);
            subModuleAdapter.setDayNightEnabled(isDayModeWork());
            subModuleAdapter.setItemClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    CoinShopPanelHolder holder = holderRef.get();
                    if (holder == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    Object object = v.getTag(R.id.style_click_wrap_data);
                    // Stays -1 when the position tag is missing or not an Integer, because the
                    // unboxing cast then throws and is caught.
                    int position = -1;
                    try {
                        position = (int) v.getTag(R.id.style_click_position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (object instanceof SubscribeModule) {
                        SubscribeModule module = (SubscribeModule) object;
                        // Module style picks the action: 0 forwards its newBonus as a card click,
                        // 1 its svip item when present, and 2 runs the banner's href action.
                        switch (module.style) {
                            case 0:
                                holder.reportCardEvent(v, module.newBonus);
                                break;
                            case 1:
                                if (module.svip != null) {
                                    holder.reportSvipEvent(v, module.svip);
                                }
                                break;
                            case 2:
                                if (module.banner != null) {
                                    ActionClickHelper.executeAction(v, module.banner.href);
                                }
                                break;
                        }

                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            subModulesPager.setAdapter(subModuleAdapter);
            // On each page change the pending pay is cancelled and exposure is checked for the
            // page now showing.
            subModulesPager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
                @Override
                public void onPageChanged(int position) {
                    CoinShopPanelHolder holder = holderRef.get();
                    if (holder == null) {
                        return;
                    }
                    holder.cancelPay();
                    ExposeHelper.checkPager(holder.subModulesPager);
                }
            });
            subModulesPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            // Keeps one page on each side laid out; the adapter also acts as the page transformer.
            subModulesPager.setOffscreenPageLimit(1);
            subModulesPager.setPageTransformer(subModuleAdapter);


        }
    }

    @Override
    protected boolean isDataValid(Response_20002_NewShopScreen data) {
        return super.isDataValid(data);
    }

    /**
     * Despite its name, this forwards an exposure event through onItemExpose. It does nothing
     * without a listener.
     */
    private void reportItemClick(View v, String sensorsData, int headerPosition, String name) {
        if (listener != null) {
            listener.onItemExpose(v, sensorsData, headerPosition, name);
        }
    }

    /**
     * Refreshes each list and pager, rebinds the tab items and redraws the "more" background; the
     * optional pagers are skipped when the layout lacks them.
     */
    @Override
    protected void onViewReady() {
        if (view == null) {
            return;
        }

        ViewRefreshHelper.refreshGrid(coinBundlesView);

        ViewRefreshHelper.refreshList(tabsView);

        if (vipHolder != null) {
            ViewRefreshHelper.refreshVip(vipHolder.getVipPager());
        }

        if (monthlyPager != null) {
            ViewRefreshHelper.refreshPager(monthlyPager);
        }

        if (subModulesPager != null) {
            ViewRefreshHelper.refreshPager(subModulesPager);
        }

        if (payInfoAdapter != null) {
            payInfoAdapter.notifyDataSetChanged();
        }

        updateBackground();
    }

    private void initCoinBundlePager(View view) {
        coinBundlePager = view.findViewById(R.id.coin_bundle_pager);
        if (coinBundlePager != null) {
            coinBundlePager.setOffscreenPageLimit(3);
            coinBundlePager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

            coinBundlePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                // -1 means no page has been selected yet. The first selection, which comes from
                // attaching the adapter, therefore skips the exposure check, and later swipes run
                // it.
                int lastPosition = -1;

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    if (lastPosition != -1) {
                        ExposeHelper.checkPager(coinBundlePager);
                    }

                    lastPosition = position;

                    if (listener != null) {
                        listener.release();
                    }

                }
            });
            // Each bound bundle card with data is reported as an exposure, using its
            // rechargeSensorsData and remaining countdown time.
            bundleAdapter = new SmallBundleAdapter(context, new HolderCallback() {

                public void onBindHolder(SmallBundleAdapter.ViewHolder holder) {
                    if (holder == null) {
                        return;
                    }
                    Response_3708.CardInfo item = holder.getData();
                    if (item == null) {
                        return;
                    }
                    reportItemClick(holder.itemView, item.rechargeSensorsData, holder.getLeftTime(), TrackConstants.HALF_SCREEN_D.adId);
                }

                @Override
                public void onBindHolder(AbsRecycleViewHolder holder) {
                    onBindHolder((SmallBundleAdapter.ViewHolder) holder);
                }

                @Override
                public void onRecycleHolder(AbsRecycleViewHolder holder) {
                    ViewHolderHelper.attachCallback(this, holder);
                }
            });
            coinBundlePager.setAdapter(bundleAdapter);
            coinBundlePager.setPageTransformer(bundleAdapter);
            bundleAdapter.setCountdownListener(countDownListener);
            bundleAdapter.setItemClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Object tag = v.getTag(R.id.style_click_wrap_data);
                        if (tag instanceof Response_3708.CardInfo) {
                            Response_3708.CardInfo item = (Response_3708.CardInfo) tag;
                            reportCardEvent(v, item);
                        }

                    } else {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Returns 0 when no code has been saved yet; getSelectedPayInfo then falls back to the first
     * entry unless some entry has code 0.
     */
    private int getSavedPayCode() {
        SharedPreferences pref = prefs.AppPreferences.INSTANCE.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(PREF_KEY_PAY_CODE, 0);
    }

    /**
     * Picks the bound pay method to use. For example, with codes [3, 7] and a saved code of 7 it
     * returns the second entry; with a saved code matching nothing it returns the first. It
     * returns null when there is no data or the list is null or empty.
     */
    private ThirdPayInfo getSelectedPayInfo() {
        Response_20002_NewShopScreen screen = data;
        ThirdPayInfo defaultPayInfo = null;
        if (screen != null && screen.payInfoList != null && screen.payInfoList.size() > 0) {
            int lastPayCode = getSavedPayCode();
            // 默认第一个
            defaultPayInfo = screen.payInfoList.get(0);
            for (ThirdPayInfo payInfo : screen.payInfoList) {
                if (payInfo.code == lastPayCode) {
                    defaultPayInfo = payInfo;
                    break;
                }
            }
        }
        return defaultPayInfo;
    }

    /**
     * apply() writes the code in the background; a later getSavedPayCode already sees the new
     * value.
     */
    private void savePayCode(int payCode) {
        SharedPreferences pref = prefs.AppPreferences.INSTANCE.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putInt(PREF_KEY_PAY_CODE, payCode).apply();
    }

    /**
     * Hides the monthly panel as a side effect and returns true when the view and the panel exist,
     * otherwise false.
     */
    @Override
    public boolean isInterceptingTouch() {
        if (view == null) {
            return false;
        }
        if (monthlyPanel == null) {
            return false;
        }
        monthlyPanel.setVisibility(View.GONE);
        return true;
    }

    /**
     * Builds the "more recharge" background with a 10dp radius and a colour chosen by
     * shouldApplyDayMode. The radii array holds four x/y pairs, and only the first and last pair
     * are nonzero.
     */
    private void updateBackground() {
        // 更多充值背景
        int radius = DimenUtils.dp2px(10.0F);
        int startColor = Color.parseColor(shouldApplyDayMode() ? "#08343434" : "#1e1e1e");
        float[] radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
        GradientDrawable drawable = DrawableUtils.createRoundRectDrawable(context, startColor, radii);
        ViewCompat.setBackground(
                moreChargeView,
                drawable);
    }

    /**
     * Receives every click, exposure and refresh event from the panel. Because it extends
     * Releasable, release() is also how the panel asks the host to re-measure after content or
     * selection changes.
     */
    public interface CoinShopListener extends ClippedPageView.Releasable {

        void trackEvent(long eventId);

        void trackDuration(long eventId);

        void onExpose(ArrayList<String> list);

        /**
         * 点击充值
         */
        void onCardClick(View view, Response_3708.CardInfo itemPay, ThirdPayInfo thirdPayInfo, String paySourceWithIndex);

        /**
         * Takes a CountdownStoreHolder together with the pay method and the indexed paySource.
         */
        void onSubModuleBound(CountdownStoreHolder holder, ThirdPayInfo payInfo, String paySourceWithIndex);

        // 每月专享优惠 曝光埋点
        void onBonusExpose(ArrayList<String> trackPositionList);

        // 每月专享优惠 点击事件
        void onMonthlyClick(View view, ChargeBonus itemPay, ThirdPayInfo thirdPayInfo, String paySourceWithIndex);

        void onRefresh();

        void onTrackExpose(ArrayList<String> trackPositionList);

        // svip点击事件
        void onSvipClick(View view, StoreSvipDto itemPay, ThirdPayInfo thirdPayInfo, String paySourceWithIndex);

        /* 点击更多充值 */
        void onMoreClick(View view);

        // 点击充值档位
        void onCoinBundleClick(View view, ChargeItem_3707 itemPay, ThirdPayInfo thirdPayInfo, String paySourceWithIndex);

        /**
         * Called by reportItemClick for coin items, bundle cards and sub-modules, with the
         * holder's remaining time passed as headerPosition and an ad id as name.
         */
        void onItemExpose(View view, String sensorsData, int headerPosition, String name);

    }
}
