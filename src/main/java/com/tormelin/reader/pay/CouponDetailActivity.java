/*
 * Shows the user's coupons in three tabs that share one RecyclerView, swapping its adapter per
 * tab; the installed adapter is the only record of which tab (0, 1 or 2) is active. Pages come
 * from a shared CouponViewModel: initView requests tab 0, load-more requests another page for the
 * current tab, and switching to an unloaded tab requests one too. Three LiveData observers append
 * each result to their own tab's adapter. An empty page records the tab's end in the view model,
 * so later switches show no-more-data instead of loading again. updateEmptyState swaps the list
 * and the empty view after each change.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.pay.adapter.CouponOverAdapter;
import com.tormelin.reader.pay.adapter.CouponUnUseAdapter;
import com.tormelin.reader.pay.adapter.CouponUsedAdapter;
import com.tormelin.reader.pay.viewmodel.CouponViewModel;
import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.view.widget.DrawablePagerIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import reader.changdu.com.reader.databinding.ActCouponDetailLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CouponDetailActivity extends BaseViewModelActivity<ActCouponDetailLayoutBinding> {

    /**
     * Titles indexed by tab; index 0, 1 and 2 line up with the unused, used and over adapters in
     * switchTab and getCurrentTab.
     */
    private String[] tabTitles = new String[]{
            ResourceExtractor.getString(R.string.coupon_page_no_title)
            , ResourceExtractor.getString(R.string.coupon_page_title)
            , ResourceExtractor.getString(R.string.coupon_page_expired_title)
    };


    /**
     * Created once for the activity's lifetime, so each tab's appended pages survive switching
     * away and back.
     */
    private CouponUnUseAdapter unUseAdapter = new CouponUnUseAdapter();
    private CouponUsedAdapter usedAdapter = new CouponUsedAdapter();
    private CouponOverAdapter overAdapter = new CouponOverAdapter();

    private void setupList() {
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(unUseAdapter);
        // 13dp inset on both sides of each item, with no vertical gap.
        int spacing = DimenUtils.dp2px(13f);
        binding.list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(spacing, 0, spacing, 0);
            }
        });
    }

    private void setupRefresh() {
        // Only pull-up loading is used; pull-to-refresh is turned off, so data only grows by
        // appended pages.
        binding.refreshGroup.setEnableOverScrollBounce(false);
        binding.refreshGroup.setEnableAutoLoadMore(true);
        binding.refreshGroup.setEnableLoadMore(true);
        binding.refreshGroup.setEnableRefresh(false);

        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // -1 means the installed adapter is none of the three, so load-more is switched
                // off instead of requesting a page.
                if (getCurrentTab() < 0) {
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.finishLoadMore();
                } else {
                    getViewModel(CouponViewModel.class).loadCouponPage(getCurrentTab());
                }
            }
        });
    }

    private void setupTabs() {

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


                titleView.setNormalColor(ResourceExtractor.getColor(R.color.uniform_text_21));
                titleView.setSelectedColor(ResourceExtractor.getColor(R.color.uniform_text_1));
                titleView.setText(tabTitles[index]);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextSize(ResourceExtractor.getInteger(com.jr.cdxs.ereader.R.integer.store_tab_text_size));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No ViewPager drives the indicator, so a click moves it by hand:
                        // onPageSelected plus a zero-offset onPageScrolled settle it on the tapped
                        // tab before the list switches.
                        binding.couponTab.onPageSelected(index);
                        binding.couponTab.onPageScrolled(index, 0.0f, 0);
                        switchTab(index);

                    }
                });
                return titleView;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        });

        binding.couponTab.setNavigator(commonNavigator);

    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, CouponDetailActivity.class));
    }

    private void observeData() {
        getViewModel(CouponViewModel.class).getFirstCoupons().observe(this, new Observer<List<CouponsData>>() {
            @Override
            public void onChanged(List<CouponsData> list) {
                // Runs on every result, including null, so the wait view shown by initView or
                // switchTab is dismissed either way.
                hideWait();
                // A non-null page is appended; an empty one means the end and is recorded under
                // index 0 so switchTab can skip loading. A null result keeps existing data, stops
                // the load-more animation and turns auto load-more off.
                if (list != null) {
                    unUseAdapter.addData(list);
                    if (list.isEmpty()) {
                        binding.refreshGroup.finishLoadMoreWithNoMoreData();
                        getViewModel(CouponViewModel.class).markEndReached(0);
                    } else {
                        binding.refreshGroup.finishLoadMore();
                    }
                } else {
                    binding.refreshGroup.setEnableAutoLoadMore(false);
                    binding.refreshGroup.finishLoadMore();
                }
                updateEmptyState();
            }
        });

        // Same handling for the used adapter, with the end recorded under index 1.
        getViewModel(CouponViewModel.class).getSecondCoupons().observe(this, new Observer<List<CouponsData>>() {
            @Override
            public void onChanged(List<CouponsData> list) {
                hideWait();
                if (list != null) {
                    usedAdapter.addData(list);
                    if (list.isEmpty()) {
                        binding.refreshGroup.finishLoadMoreWithNoMoreData();
                        getViewModel(CouponViewModel.class).markEndReached(1);
                    } else {
                        binding.refreshGroup.finishLoadMore();
                    }
                } else {
                    binding.refreshGroup.setEnableAutoLoadMore(false);
                    binding.refreshGroup.finishLoadMore();
                }
                updateEmptyState();
            }
        });
        // Same handling for the over adapter, with the end recorded under index 2.
        getViewModel(CouponViewModel.class).getThirdCoupons().observe(this, new Observer<List<CouponsData>>() {
            @Override
            public void onChanged(List<CouponsData> list) {
                hideWait();
                if (list != null) {
                    overAdapter.addData(list);
                    if (list.isEmpty()) {
                        binding.refreshGroup.finishLoadMoreWithNoMoreData();
                        getViewModel(CouponViewModel.class).markEndReached(2);
                    } else {
                        binding.refreshGroup.finishLoadMore();
                    }
                } else {
                    binding.refreshGroup.setEnableAutoLoadMore(false);
                    binding.refreshGroup.finishLoadMore();
                }
                updateEmptyState();
            }
        });
    }

    /**
     * Installs the tab's adapter, then sets load-more state from that tab's end flag. Example: the
     * first switch to tab 1, with no flag and zero items, resets no-more-data, shows the wait view
     * and requests a page. A switch back after tab 1 returned an empty page finds the flag set and
     * only refreshes the empty state.
     */
    private void switchTab(int index) {

        if (index == 0) {
            binding.list.setAdapter(unUseAdapter);
        }
        if (index == 1) {
            binding.list.setAdapter(usedAdapter);
        }
        if (index == 2) {
            binding.list.setAdapter(overAdapter);
        }

        // True when the view model has recorded that this tab's last page was reached.
        boolean hasCoupons = getViewModel(CouponViewModel.class).isEndReached(getCurrentTab());

        if (hasCoupons) {
            binding.refreshGroup.finishLoadMoreWithNoMoreData();
        } else {
            binding.refreshGroup.setEnableAutoLoadMore(true);
            binding.refreshGroup.resetNoMoreData();
        }

        // A request is made only for a tab that has neither reached its end nor loaded any items;
        // otherwise the already loaded or finished data is shown as is.
        if (!hasCoupons && binding.list.getAdapter().getItemCount() <= 0) {
            showWait();
            getViewModel(CouponViewModel.class).loadCouponPage(getCurrentTab());
        } else {
            updateEmptyState();
        }
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_coupon_detail_layout;
    }

    @Override
    public void initView() {

        setupRefresh();
        setupTabs();
        setupList();
        showWait();

        // Requested before the observers attach; LiveData keeps its latest value, so a result
        // posted before observeData subscribes is still delivered.
        getViewModel(CouponViewModel.class).loadCouponPage(0);


        observeData();

    }

    /**
     * Derives the tab from the adapter's class rather than a stored index, returning -1 when none
     * match, including when no adapter is set.
     */
    public int getCurrentTab() {
        if (binding.list.getAdapter() instanceof CouponUnUseAdapter) {
            return 0;
        }

        if (binding.list.getAdapter() instanceof CouponUsedAdapter) {
            return 1;
        }

        if (binding.list.getAdapter() instanceof CouponOverAdapter) {
            return 2;
        }
        return -1;
    }

    /**
     * Needs an adapter to be installed, which setupList guarantees. With zero items the refresh
     * layout is hidden and the empty view shown; otherwise the reverse.
     */
    public void updateEmptyState() {
        boolean hasData = binding.list.getAdapter().getItemCount() > 0;
        binding.hasNoCoupon.setVisibility(hasData ? View.GONE : View.VISIBLE);
        binding.refreshGroup.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showWait() {
        if (binding != null) {
            binding.hasNoCoupon.setVisibility(View.GONE);
        }
        super.showWait();
    }
}
