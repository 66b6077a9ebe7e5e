/*
 * Shows ranking lists for a store channel in a RecyclerView, with a drop-down for choosing which
 * rank is displayed. StoreRankViewModel holds the state: its selected-rank LiveData replaces the
 * adapter items and header texts, its more-modules LiveData appends paged items, and its
 * module-wrapper LiveData supplies the pop-up choices. The first onResume calls loadRank(true);
 * pull-to-refresh calls reload and paging calls loadMore. Picking a rank only sets the
 * selected-rank value, and its observer then renders the new rank.
 */
package com.tormelin.reader.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.activity.BookListActivity;
import com.tormelin.reader.adapter.StoreRankAdapter;
import com.tormelin.reader.pop.RankListChoisePop;
import com.tormelin.reader.suspension.SuspensionHelper;
import com.tormelin.reader.view.decoration.RecycleViewDivider;
import com.tormelin.reader.viewmodel.StoreRankViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.StoreRankLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class StoreRankFragment extends StoreTabBaseFragment<StoreRankLayoutBinding> implements RefreshCallback, View.OnClickListener {

    /**
     * Read from the arguments in onCreate, which runs before setupViews hands it to the adapter.
     * It stays null when the channel key is absent.
     */
    protected Response140.ChannelDto channelDto;

    private StoreRankAdapter rankAdapter;

    /**
     * Set at the start of onCreateView to time the inflation.
     */
    private long startTime = 0;

    /**
     * Makes onResume request the rank data only once per instance.
     */
    private boolean firstResume = true;

    /**
     * Created on the first successful click and reused after that.
     */
    private RankListChoisePop rankChoicePop;

    @Override
    protected int getLayoutId() {
        return R.layout.store_rank_layout;
    }

    @Override
    protected void setupViews() {
        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getViewModel(StoreRankViewModel.class).reload();
            }
        });
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getViewModel(StoreRankViewModel.class).loadMore();
            }
        });

        // Starts with no data and a single item layout; rows arrive through the selected-rank
        // observer.
        rankAdapter = new StoreRankAdapter(null, new int[]{R.layout.store_index_type_5_layout});
        rankAdapter.setChannel(this.channelDto);

        rankAdapter.setRankListener(new StoreRankAdapter.RankClickListener() {
            @Override
            public void onRankClick(com.tormelin.beandata.rank.RankData rankData) {
                // A rank with no href opens BookListActivity with its name, moreId, moreType and
                // channel; otherwise the href is opened.
                if (TextUtils.isEmpty(rankData.href)) {
                    BookListActivity.startFromHostSimple(StoreRankFragment.this, rankData.name, rankData.moreId, String.valueOf(rankData.moreType), rankData.channel);
                } else {
                    openHref(rankData.href);
                }
            }

            @Override
            public void onTagClick(String bookid) {
                BookDetail2Activity.launchFromFragment(StoreRankFragment.this, bookid);
            }
        });
        binding.storeRankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.storeRankList.setAdapter(rankAdapter);
        // Separates rows with a 6 dp divider in the uniform gray color.
        binding.storeRankList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DimenUtils.dp2px(6.0F), getResources().getColor(R.color.uniform_gray_color)));

        if (binding != null) {
            binding.storeRankList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll state change, idle included, notifies SuspensionHelper.
                    SuspensionHelper.onListScroll();
                }


                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }

        StoreRankViewModel model = getViewModel(StoreRankViewModel.class);
        model.getReportData().observe(this, new Observer<ReportCDData>() {
            @Override
            public void onChanged(ReportCDData reportCDData) {
                if (reportCDData == null) {
                    return;
                }

                // 更新页面停留时长
                AnalyticsReporter.reportDurationWithParams(reportCDData.position, reportCDData.type, reportCDData.time, getReportParams());
            }
        });
        model.getMoreModules().observe(this, new Observer<RankModuleWrapper>() {
            @Override
            public void onChanged(RankModuleWrapper rankModuleWrapper) {
                if (rankModuleWrapper != null) {
                    // Only the first module's items are appended, so module must hold at least one
                    // entry. An empty item list or a null wrapper ends paging with no-more-data.
                    rankAdapter.addData(rankModuleWrapper.module.get(0).itemList);
                    binding.refreshGroup.finishLoadMore();
                    if (rankModuleWrapper.module.get(0).itemList.size() == 0) {
                        binding.refreshGroup.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    binding.refreshGroup.finishLoadMoreWithNoMoreData();
                }
            }
        });

        model.getSelectedRank().observe(this, new Observer<RankData>() {
            @Override
            public void onChanged(RankData rankData) {
                // A newly selected rank ends any pull-to-refresh, replaces all items and updates
                // both header texts.
                binding.refreshGroup.finishRefresh();
                rankAdapter.setRank(rankData);
                rankAdapter.setItems(rankData.itemList);
                binding.rankTypeName.setText(rankData.rankExplain);
                binding.rankTypeChoice.setText(rankData.rankText);
            }
        });

        // The arrow is a selector that follows the view's selected state, which is set while the
        // pop-up is shown and cleared in onDismissed.
        Drawable arrow = DrawableUtils.createSelector(ResourceExtractor.getDrawable4(R.drawable.rank_down_arrow), ResourceExtractor.getDrawable4(R.drawable.rank_up_arrow));
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        binding.rankTypeChoice.setCompoundDrawables(null, null, arrow, null);
        binding.rankTypeChoice.setCompoundDrawablePadding(DimenUtils.dp2px(2.0F));
        binding.rankTypeChoice.setOnClickListener(this);

    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result, whatever its codes, posts an exposure event through onRefresh.
        onRefresh();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        LiveData<RankModuleWrapper> wapperLiveData = getViewModel(StoreRankViewModel.class).getModuleWrapper();
        // Before modules are loaded, a click only reaches the tracking call.
        if (wapperLiveData != null && wapperLiveData.getValue() != null) {
            List<RankData> rankDatas = wapperLiveData.getValue().module;
            RankData currentRank = getViewModel(StoreRankViewModel.class).getSelectedRank().getValue();
            if (rankChoicePop == null) {
                rankChoicePop = new RankListChoisePop(getActivity()) {
                    @Override
                    protected void onDismissed() {
                        super.onDismissed();
                        StoreRankFragment.this.binding.rankTypeChoice.setSelected(false);
                    }
                };
            }
            // The listener is set again on each click, along with fresh data and the current rank.
            rankChoicePop.setItemClickListener(new RankListChoisePop.ItemClickListener() {
                @Override
                public void onItemClick(RankData rankData) {
                    if (rankChoicePop != null) {
                        rankChoicePop.dismiss();
                    }
                    getViewModel(StoreRankViewModel.class).getSelectedRank().setValue(rankData);
                    // Clears the no-more-data state so that the new rank can page again, then
                    // scrolls to the top.
                    binding.refreshGroup.resetNoMoreData();
                    binding.storeRankList.smoothScrollToPosition(0);

                }
            });
            rankChoicePop.setData(rankDatas, currentRank);
            rankChoicePop.showAsDropDown(binding.rankTypeChoice);
            binding.rankTypeChoice.setSelected(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(StoreTabBaseFragment.KEY_CHANNEL)) {
            channelDto = (Response140.ChannelDto) getArguments().getSerializable(StoreTabBaseFragment.KEY_CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // pageTimeReported limits the inflation-time report to once per instance.
        if (!pageTimeReported) {
            pageTimeReported = true;
            long end = System.currentTimeMillis();
            AnalyticsReporter.reportDurationWithParams(getPositionId(), 7, end - startTime, getReportParams());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is detached from the list before it is released.
        if (binding != null) {
            binding.storeRankList.setAdapter(null);
        }
        if (rankAdapter != null) {
            rankAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Loads the rank data on the first resume only; later reloads come from pull-to-refresh.
        if (firstResume) {
            firstResume = false;
            getViewModel(StoreRankViewModel.class).loadRank(true);
        }
        super.onResume();
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * analytic 埋点
     */
    @Override
    public void onRefresh() {
        // Posts exposure tracking for the current view; it is also called after every activity
        // result.
        ExposureTracker.postExposure(getView(), getTrackParams());
    }
}
