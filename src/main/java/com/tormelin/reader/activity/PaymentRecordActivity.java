/*
 * Shows two paged record lists in tabs, purchases and rewards, both fed by PaymentViewModel.
 * initView wires the right panel, the tab strip and both lists with their load-more handlers. It
 * then requests the first page of each list and observes the results. Each observer replaces its
 * adapter's data on the first non-empty page, appends later pages, and marks the list exhausted on
 * an empty page. A single no-data layout is shared by both tabs and toggled by the purchase
 * observer, selectTab and updateRewardEmptyState. The time from onCreate to the first onResume is
 * reported once.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.pay.Response_40017;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.adapter.PayRecodeAdapter;
import com.tormelin.reader.adapter.RewardRecodeAdapter;
import com.tormelin.reader.net.response.GetBuyListResponse;
import com.tormelin.reader.view.decoration.RecycleViewDivider;
import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.view.widget.DrawablePagerIndicator;
import com.tormelin.reader.viewmodel.PaymentViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import reader.changdu.com.reader.databinding.ActPaymentRecordLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PaymentRecordActivity extends BaseViewModelActivity<ActPaymentRecordLayoutBinding> {

    private PayRecodeAdapter payAdapter;

    private RewardRecodeAdapter rewardAdapter;

    /**
     * Index of the visible tab: 0 for purchases and 1 for rewards. It starts at 0 and changes only
     * in selectTab. updateRewardEmptyState reads it so reward results touch the shared no-data
     * layout only while the reward tab is shown.
     */
    private int tabIndex = 0;

    /**
     * The order matches the indices used by getTitleView and selectTab. getCount returns this
     * length, so the strip has exactly these two titles. The strings are resolved when the
     * activity object is built.
     */
    private String[] tabTitles = new String[]{
            ResourceExtractor.getString2(R.string.buy_record),
            ResourceExtractor.getString2(R.string.reward_recorder)
    };

    /**
     * Set in onCreate before super.onCreate, so the reported duration also covers the base class
     * setup.
     */
    private long startTime = 0L;

    @Override
    public void initView() {
        initRightPanel();
        initTabs();
        initLists();
        // Data is requested before the observers are attached. LiveData hands its latest value to
        // an observer when that observer becomes active, so a result that arrives first still
        // reaches the adapters.
        loadData();
        observeData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isUpLoadTime comes from the base class, and once it is set later resumes skip the
        // report. For example, onCreate at 1000 ms and the first onResume at 1350 ms report 350 ms
        // under both ids.
        if (!isUpLoadTime) {
            long time = System.currentTimeMillis() - this.startTime;
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(40000013L, 7, time);
            AnalyticsReporter.reportDuration(40000014L, 7, time);
        }
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_payment_record_layout;
    }

    private void initLists() {
        // Both refresh layouts get the same setup: bounce and pull-to-refresh off, load-more on.
        // New pages therefore arrive only by scrolling to the end of a list.
        viewBinding.refreshGroup.setEnableOverScrollBounce(false);
        viewBinding.refreshGroup.setEnableLoadMore(true);
        viewBinding.refreshGroup.setEnableRefresh(false);
        viewBinding.refreshGroup.setEnableLoadMore(true);
        viewBinding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Calls loadBuyList again. The result returns through the purchase observer in
                // observeData, which also ends the loading footer.
                getViewModel(PaymentViewModel.class).loadBuyList();
            }
        });
        payAdapter = new PayRecodeAdapter(this, com.jr.cdxs.ereader.R.layout.act_pay_recode_layout);
        payAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Purchase rows keep their item under the adapter_date_tag key, while reward rows
                // below use the plain view tag. The instanceof check ignores rows whose tag is
                // missing or of another type.
                Object tag = view.getTag(com.jr.cdxs.ereader.R.id.adapter_date_tag);
                if (tag instanceof GetBuyListResponse.BuyItem) {
                    executeNdAction(((GetBuyListResponse.BuyItem) tag).actionUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewBinding.paymentList.setAdapter(payAdapter);
        viewBinding.paymentList.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.paymentList.addItemDecoration(new RecycleViewDivider(this, 1, DimenUtils.dpToPx(6.0F), Color.parseColor("#f7f7f7")));

        viewBinding.refreshGroupReward.setEnableOverScrollBounce(false);
        viewBinding.refreshGroupReward.setEnableLoadMore(true);
        viewBinding.refreshGroupReward.setEnableRefresh(false);
        viewBinding.refreshGroupReward.setEnableLoadMore(true);
        viewBinding.refreshGroupReward.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Reward pages use loadAutoBuyInfo, the same call loadData makes for the first
                // reward page.
                getViewModel(PaymentViewModel.class).loadAutoBuyInfo();
            }
        });
        rewardAdapter = new RewardRecodeAdapter(this, com.jr.cdxs.ereader.R.layout.act_pay_recode_layout);
        rewardAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (view.getTag() instanceof Response_40017.RewardLog) {
                    executeNdAction(((Response_40017.RewardLog) view.getTag()).actionUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewBinding.rewardList.setAdapter(rewardAdapter);
        viewBinding.rewardList.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.rewardList.addItemDecoration(new RecycleViewDivider(this, 1, DimenUtils.dpToPx(6.0F), Color.parseColor("#f7f7f7")));
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setLeftPadding(0);
        commonNavigator.setRightPadding(0);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawablePagerIndicator indicator = new DrawablePagerIndicator(context);
                indicator.setMode(3);
                indicator.setDrawableRes(com.jr.cdxs.ereader.R.drawable.tab_select_indicator);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21));
                titleView.setSelectedColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_1));
                titleView.setText(tabTitles[index]);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextSize(ResourceExtractor.getInteger2(com.jr.cdxs.ereader.R.integer.store_tab_text_size).intValue());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Nothing here binds the strip to a pager, so a tap drives it directly.
                        // Selecting the page and scrolling to it with zero offset moves the
                        // indicator straight to the tapped title.
                        viewBinding.recordTab.onPageSelected(index);
                        viewBinding.recordTab.onPageScrolled(index, 0.0F, 0);
                        long pagePosition = TrackUtils.getActivityPosition(PaymentRecordActivity.this);
                        // Click id = page position + 100 × (tab index + 1). A page position of 5
                        // gives 105 for purchases and 205 for rewards. Nothing is reported when
                        // the position is not positive.
                        if (pagePosition > 0) {
                            AnalyticsReporter.reportClickPositionId(pagePosition + (1 + index) * 100);
                        }
                        selectTab(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return titleView;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        });
        viewBinding.recordTab.setNavigator(commonNavigator);
    }


    private void loadData() {
        PaymentViewModel paymentViewModel = getViewModel(PaymentViewModel.class);
        paymentViewModel.loadBuyList();
        paymentViewModel.loadAutoBuyInfo();
    }

    private void initRightPanel() {
        // A small text button in the navigation bar that opens AutoSubRecordActivity.
        TextView textView = new TextView(this);
        textView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AutoSubRecordActivity.start(PaymentRecordActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        textView.setText(ResourceExtractor.getString2(R.string.buy_record_title));
        textView.setTextSize(10);
        textView.setTextColor(ResourceExtractor.getColor5(R.color.uniform_text_1));
        viewBinding.navigationBar.setUpRightPanel(textView);
    }

    @Override
    protected boolean useCheckNet() {
        return true;
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, PaymentRecordActivity.class));
    }

    private void observeData() {
        PaymentViewModel paymentViewModel = getViewModel(PaymentViewModel.class);
        paymentViewModel.getBuyListData().observe(this, new Observer<GetBuyListResponse>() {
            @Override
            public void onChanged(GetBuyListResponse getBuyListResponse) {
                if (getBuyListResponse != null) {
                    // The no-data layout follows the server's total record count rather than the
                    // adapter contents. It is set whichever tab is currently showing.
                    if (getBuyListResponse.pageinfo.recordNum == 0) {
                        viewBinding.noDataLayout.getRoot().setVisibility(View.VISIBLE);
                    } else {
                        viewBinding.noDataLayout.getRoot().setVisibility(View.GONE);
                    }
                    if (getBuyListResponse.pageinfo.recordNum > 0) {
                        viewBinding.subTitle.setVisibility(View.VISIBLE);
                    } else {
                        viewBinding.subTitle.setVisibility(View.GONE);
                    }
                    // The subtitle text is filled in even when hidden, with the total count
                    // formatted into total_pay_recode.
                    viewBinding.subTitle.setText(StringUtils.getFormattedString(R.string.total_pay_recode, getBuyListResponse.pageinfo.recordNum));
                    // The first non-empty page replaces the adapter contents and later pages
                    // append. An empty page marks the list as having no more data, so the footer
                    // stops offering load-more.
                    if (!getBuyListResponse.items.isEmpty()) {
                        if (payAdapter.getItemCount() == 0) {
                            payAdapter.setData(getBuyListResponse.items);
                        } else {
                            payAdapter.addData(getBuyListResponse.items);
                        }
                    } else {
                        viewBinding.refreshGroup.finishLoadMoreWithNoMoreData();
                    }
                }
                // Runs for every delivered value, null included, so the footer leaves its loading
                // state after each response.
                viewBinding.refreshGroup.finishLoadMore();
            }
        });

        paymentViewModel.getAutoBuyInfoData().observe(this, new Observer<Response_40017>() {
            @Override
            public void onChanged(Response_40017 response_40017) {
                if (response_40017 != null) {
                    if (response_40017.pageinfo.recordNum > 0) {
                        viewBinding.rewardSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        viewBinding.rewardSubTitle.setVisibility(View.GONE);
                    }
                    viewBinding.rewardSubTitle.setText(StringUtils.getFormattedString(R.string.total_pay_recode, response_40017.pageinfo.recordNum));
                    if (!response_40017.content.isEmpty()) {
                        if (rewardAdapter.getItemCount() == 0) {
                            rewardAdapter.setData(response_40017.content);
                        } else {
                            rewardAdapter.addData(response_40017.content);
                        }
                    } else {
                        viewBinding.refreshGroupReward.finishLoadMoreWithNoMoreData();
                    }
                    // Unlike the purchase observer, this follows the adapter's item count and acts
                    // only while the reward tab is visible.
                    updateRewardEmptyState();
                }
                viewBinding.refreshGroupReward.finishLoadMore();
            }
        });
    }

    private void selectTab(int index) {
        tabIndex = index;
        // Only the chosen tab's container is shown. With index 1, tab0 is hidden and tab1 is
        // shown.
        viewBinding.tab0.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        viewBinding.tab1.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        // The shared no-data layout is recomputed from the chosen tab's adapter, so switching tabs
        // updates it without waiting for new data.
        if (tabIndex == 0) {
            if (payAdapter.getItemCount() == 0) {
                viewBinding.noDataLayout.getRoot().setVisibility(View.VISIBLE);
            } else {
                viewBinding.noDataLayout.getRoot().setVisibility(View.GONE);
            }
        }
        if (tabIndex == 1) {
            if (rewardAdapter.getItemCount() == 0) {
                viewBinding.noDataLayout.getRoot().setVisibility(View.VISIBLE);
            } else {
                viewBinding.noDataLayout.getRoot().setVisibility(View.GONE);
            }
        }
        // The no-data text is reset to has_no_data on every tab switch.
        viewBinding.noDataLayout.noneText.setText(R.string.has_no_data);
    }

    private void updateRewardEmptyState() {
        if (tabIndex == 1) {
            if (rewardAdapter.getItemCount() == 0) {
                viewBinding.noDataLayout.getRoot().setVisibility(View.VISIBLE);
            } else {
                viewBinding.noDataLayout.getRoot().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getPageId() {
        return "100235";
    }

    @Override
    protected void reloadDataWhenError() {
        // Error reload retries only the purchase list; the reward list is not requested again
        // here.
        getViewModel(PaymentViewModel.class).reloadBuyList();
    }
}
