/*
 * Shows a store channel's modules in a paged, pull-to-refresh RecyclerView fed by a
 * StoreTabNormalViewModel. setupViews does all the wiring once, and its final loadData call starts
 * the first load. The view model's DataListener pushes each loaded StoreBean list into a
 * StoreBaseAdapter and then runs a StoreLoadTask over it. Shelf changes come from both
 * ShelfLiveDataHolder and BookHolder: they reload the adapter contents at once while resumed, or
 * else set pendingShelfRefresh for onResume to consume. Loads, idle scrolls and resumes all funnel
 * into one delayed visible-item check, and onDestroyView detaches the listeners, the BookHolder
 * observer and the adapter.
 */
package com.tormelin.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.readend.Response145;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.bookread.common.BookHolder;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ShelfLiveDataHolder;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.bookstore.BookListRepository;
import com.tormelin.reader.bookstore.StoreBaseAdapter;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreItemClickListener;
import com.tormelin.reader.bookstore.StoreLoadTask;
import com.tormelin.reader.bookstore.StoreViewHolderFactory;
import com.tormelin.reader.bookstore.viewholder.StoreDataDiffCallBack;
import com.tormelin.reader.bookstore.viewholder.StoreH7ViewHolder;
import com.tormelin.reader.suspension.SuspensionHelper;
import com.tormelin.reader.viewmodel.StoreTabNormalViewModel;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import reader.changdu.com.reader.databinding.StoreNormalLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class StoreNormalFragment extends StoreTabBaseFragment<StoreNormalLayoutBinding> implements RefreshCallback {
    StoreTabNormalViewModel viewModel;
    /**
     * Prepended in insertion order to every list passed to onItemsAppended, so beans added through
     * addHeaderBean appear only with the next loaded data.
     */
    protected ArrayList<StoreBean> headerBeans = new ArrayList<>();
    /**
     * Guards the automatic load-more in onLayoutCompleted. It becomes true after the first
     * non-empty layout or any paged load, and only a pull-to-refresh result sets it back to false,
     * so the bottom check runs at most once per refresh cycle.
     */
    protected boolean loading = false;
    StoreBaseAdapter adapter;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Posted by scheduleBookListTask; it returns early once binding is null because the view may
     * be gone by the time the delayed post runs.
     */
    private final Runnable hideListTask = new Runnable() {
        @Override
        public void run() {
            if (binding == null) {
                return;
            }

            RecyclerUtils.checkVisibleItems(binding.bookStoreList);
        }
    };
    /**
     * Registered on BookHolder in setupViews and removed in onDestroyView. It looks for the held
     * book in the book-list (TYPE_H5) modules of the adapter and reloads or defers exactly like
     * the shelf LiveData observer.
     */
    Observer shelfObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            BookHolder.BookInfo book = BookHolder.getInstance().getBook();
            StoreBaseAdapter storeBaseAdapter = adapter;
            if (storeBaseAdapter != null && book != null) {
                List<StoreBean> beans = storeBaseAdapter.getItems();
                if (beans == null) return;
                try {
                    for (StoreBean bean : beans) {
                        if (bean.getData() == null) {
                            continue;
                        }
                        // 书单模块
                        if (bean.getStyleType() != StoreViewHolderFactory.TYPE_H5) {
                            continue;
                        }
                        Response141.BookListViewDto bookListViewDto = bean.getData();
                        List<Response141.BookInfoViewDto> bookInfos = bookListViewDto.books;
                        // Ids are compared as strings. For example, module books 12 and 34 give
                        // ["12","34"], so a held bookId of "34" matches.
                        ArrayList<String> bookIdList = new ArrayList<>(bookInfos.size());
                        for (Response141.BookInfoViewDto bookInfoViewDto : bookInfos) {
                            bookIdList.add(String.valueOf(bookInfoViewDto.bookId));
                        }
                        // Several matching modules each trigger a reload, but reloadStoreData
                        // cancels the previous task, so only the last one keeps running.
                        if (bookIdList.contains(book.bookId)) {
                            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                                reloadStoreData();
                            } else {
                                pendingShelfRefresh = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        }
    };

    /**
     * Receives every scroll delta from the list, when one is set.
     */
    private MainScrollListener mainScrollListener;

    /**
     * Receives the header offset while the first visible row is a StoreH7ViewHolder.
     */
    private H7ScrollListener h7ScrollListener;
    /**
     * The most recent StoreLoadTask, kept so that the next reloadStoreData can cancel it.
     */
    private StoreLoadTask loadTask;

    /**
     * The adapter calls onMoreClick with a book-list module's dto. Here the fragment answers by
     * loading that module's groups and splicing them into the list in its place.
     */
    public interface BookListClickListener {
        void onMoreClick(Response141.BookListViewDto bookListViewDto);
    }

    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.store_normal_layout;
    }

    /**
     * Only stores the bean; it does not touch the adapter.
     */
    public void addHeaderBean(StoreBean bean) {
        headerBeans.add(bean);
    }

    @Override
    protected void setupViews() {
        viewModel = createViewModel(StoreTabNormalViewModel.class);
        viewModel.setChannel(channel);
        viewModel.setSubChannel(subChannel);
        // The data provider must be set before the loadData call at the end of this method.
        viewModel.setDataProvider(createDataProvider());

        adapter = new StoreBaseAdapter(this);
        adapter.setChannel(channel);
        // Requests shelf data only when none has been published yet, so the observer below
        // receives a first value.
        if (ShelfLiveDataHolder.shelfData.getValue() == null) {
            ShelfLiveDataHolder.refresh();
        }
        // Bound to the fragment lifecycle. When the fragment is not resumed, the flag is consumed
        // by onResume, which calls ShelfLiveDataHolder.refresh().
        ShelfLiveDataHolder.shelfData.observe(this, new androidx.lifecycle.Observer<List<ShelfDataWrapper>>() {
            @Override
            public void onChanged(List<ShelfDataWrapper> list) {
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    reloadStoreData();
                } else {
                    pendingShelfRefresh = true;
                }
            }
        });
        BookHolder.getInstance().addObserver(shelfObserver);

        adapter.setItemClickListener(new StoreItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int index) {
                // The clicked StoreBean travels as a view tag under style_click_wrap_data. Clicks
                // with no StoreBean tag, or a bean without book info, do nothing.
                Object tag = view.getTag(R.id.style_click_wrap_data);
                if (tag instanceof StoreBean) {
                    Response141.BookInfoViewDto infoViewDto = ((StoreBean) tag).getBookInfo();
                    if (infoViewDto != null) {
                        ActionClickHelper.handleHref(view, infoViewDto.href);
                    }
                }
            }
        });
        binding.bookStoreList.setAdapter(adapter);
        // After each layout of a non-empty list, if it has no children, or the last child ends above the padded
        // bottom edge, the content cannot be scrolled further and loadMore is called. Example:
        // height 1000, bottom padding 40, last bottom 700; 700 < 960, so more is loaded.
        binding.bookStoreList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false){
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (loading) {
                    return;
                }
                if (state.getItemCount() == 0) {
                    return;
                }

                View view;
                int count = binding.bookStoreList.getChildCount();
                if (count == 0) {
                    view = null;
                } else {
                    view = binding.bookStoreList.getChildAt(count - 1);
                }

                boolean shouldLoadMore = true;
                if (view != null) {
                    shouldLoadMore = view.getBottom() < binding.bookStoreList.getHeight() - binding.bookStoreList.getPaddingBottom();
                }

                if (shouldLoadMore) {
                    loadMore();
                }

                // This is set even when no load was needed, so later layouts skip the bottom check
                // until a pull-to-refresh clears the flag.
                loading = true;
            }
        });
        binding.bookStoreList.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling notify SuspensionHelper. Reaching idle restarts the
                // delayed visible-item check.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING){
                    SuspensionHelper.onListScroll();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleBookListTask();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mainScrollListener != null) {
                    mainScrollListener.onMainScroll(dx, dy);
                }

                if (h7ScrollListener != null) {
                    // Only the first attached child is examined. For example, a header with top
                    // -120 and height 400 reports offset 120 and height 400.
                    View view = recyclerView.getChildAt(0);
                    if (view != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                        if (holder instanceof StoreH7ViewHolder) {
                            Response145.EndChapterBookInfoDto endChapterBookInfoDto = ((StoreH7ViewHolder) holder).getEndChapterInfo();
                            h7ScrollListener.onHeaderScroll(endChapterBookInfoDto, -view.getTop(), view.getHeight());
                        }
                    }
                }

            }
        });

        adapter.setBookListClickListener(new BookListClickListener() {
            @Override
            public void onMoreClick(Response141.BookListViewDto bookListViewDto) {
                if (viewModel != null) {
                    viewModel.loadBookListGroups(bookListViewDto, new BookListRepository.GroupsListener() {
                        @Override
                        public void onGroupsLoaded(List<StoreBean> storeBeans) {
                            if (storeBeans != null && !storeBeans.isEmpty()) {
                                List<StoreBean> oldData = adapter.getItems();
                                List<StoreBean> list = new ArrayList<>();

                                // Items are matched by identity with the clicked dto, and pos
                                // keeps the first match. For example, old [A, M, M, B] gives pos 1
                                // and list [M, M]; the new list becomes [A, B] and then [A, G1,
                                // G2, B].
                                int pos = -1;
                                for (int i = 0; i < oldData.size(); i++) {
                                    if (oldData.get(i).getData() == bookListViewDto) {
                                        if (pos == -1) {
                                            pos = i;
                                        }
                                        list.add(oldData.get(i));
                                    }
                                }

                                if (pos > -1) {
                                    List<StoreBean> newData = new ArrayList<>(oldData);

                                    newData.removeAll(list);
                                    newData.addAll(pos, storeBeans);

                                    // The diff is computed before replaceItems and dispatched
                                    // after it, so the notifications describe the move from
                                    // oldData to the list the adapter now holds.
                                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new StoreDataDiffCallBack(oldData, newData));
                                    adapter.replaceItems(newData);
                                    diffResult.dispatchUpdatesTo(adapter);
                                }
                            }
                        }
                    });
                }
            }
        });

        binding.refreshGroup.setEnableRefresh(true);
        binding.refreshGroup.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Paging cancels any pending visible-item check and calls loadData with the flags
                // true, false; pull-to-refresh passes false, true; the initial loadData passes
                // false, false.
                AppContext.removeCallbacks(binding.getRoot(), hideListTask);
                viewModel.loadData(channel, subChannel, true, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadData(channel, subChannel, false, true);
            }
        });

        viewModel.setDataListener(new BookListRepository.DataListener() {
            @Override
            public void onLoadStart() {
                // Paging stays off while a load runs. onDataLoaded turns it back on from the
                // response's skip value.
                binding.refreshGroup.setNoMoreData(true);
                binding.refreshGroup.setEnableLoadMore(false);
            }

            @Override
            public void onItemsAppended(List<StoreBean> data) {
                // Mutates the list it is given in place, putting headerBeans at the front.
                if (!headerBeans.isEmpty()) {
                    data.addAll(0, headerBeans);
                }
            }

            @Override
            public void onDataLoaded(List<StoreBean> data, boolean fromFetchMore, boolean isRefresh, Response141 response141) {
                // The wait indicator is hidden before the binding check, so it is cleared even if
                // the view has been destroyed.
                hideWait();
                if (binding == null) {
                    return;
                }

                if (fromFetchMore) {// 翻页导致的刷新
                    loading = true;
                    binding.refreshGroup.finishLoadMore();
                }

                if (isRefresh) {// 下拉刷新导致的刷新
                    loading = false;
                    binding.refreshGroup.finishRefresh();
                }

                // New items go in first. reloadStoreData then runs a StoreLoadTask over them, and
                // a visible-item check is scheduled.
                adapter.setItems(data);
                reloadStoreData();
                scheduleBookListTask();

                if (response141 != null) {
                    // A skip of -1 marks the last page: no-more-data is shown and paging is
                    // disabled. Any other value enables paging. A null response leaves the state
                    // set by onLoadStart.
                    binding.refreshGroup.setNoMoreData(response141.skip == -1);
                    binding.refreshGroup.setEnableLoadMore(response141.skip != -1);
                }
            }
        });

        viewModel.reportData.observe(this, new androidx.lifecycle.Observer<ReportCDData>() {
            @Override
            public void onChanged(ReportCDData reportCDData) {
                if (reportCDData == null) {
                    return;
                }

                // 更新页面停留时长
                AnalyticsReporter.reportDurationWithParams(reportCDData.position, reportCDData.type, reportCDData.time, reportCDData.hashMap);
            }
        });

        // This runs last, after the DataListener is installed, so the first result reaches
        // onDataLoaded.
        loadData();
    }

    public MainScrollListener getMainScrollListener() {
        return mainScrollListener;
    }

    public void setMainScrollListener(MainScrollListener mainScrollListener) {
        this.mainScrollListener = mainScrollListener;
    }

    public interface MainScrollListener {
        void onMainScroll(int offset, int dy);
    }

    public H7ScrollListener getH7ScrollListener() {
        return h7ScrollListener;
    }

    public void setH7ScrollListener(H7ScrollListener h7ScrollListener) {
        this.h7ScrollListener = h7ScrollListener;
    }

    public interface H7ScrollListener {
        void onHeaderScroll(Response145.EndChapterBookInfoDto data, int offset, int headerHeight);
    }

    public void loadData() {
        viewModel.loadData(channel, subChannel, false, false);
    }

    public void loadMore() {
        viewModel.loadMore();
    }

    protected BookListRepository createDataProvider() {
        return new BookListRepository();
    }

    @Override
    public void onRefresh() {
        scheduleBookListTask();
    }

    @Override
    public long getPositionId() {
        // A nonzero id from the base class is passed through; otherwise 0 is returned.
        long id = super.getPositionId();
        if (id != 0) {
            return id;
        }

        return 0L;
    }

    /**
     * Removing before posting collapses bursts of calls into a single check 500 ms after the last
     * one. Nothing is posted once binding has been cleared.
     */
    private void scheduleBookListTask() {
        if (binding == null) {// 如果已经执行clear
            return;
        }

        ConstraintLayout viewGroup = binding.getRoot();
        AppContext.removeCallbacks(viewGroup, hideListTask);
        AppContext.postDelayed(viewGroup, hideListTask, 500);
    }

    @Override
    public void onDestroyView() {
        // Listeners and the adapter are detached before super.onDestroyView, while binding is
        // still available.
        if (adapter != null) {
            adapter.setBookListClickListener(null);
            adapter.release();
        }

        BookHolder.getInstance().deleteObserver(shelfObserver);

        if (binding != null) {
            binding.refreshGroup.setOnRefreshLoadMoreListener(null);
            if (scrollListener != null) {
                binding.bookStoreList.removeOnScrollListener(scrollListener);
            }

            binding.bookStoreList.setAdapter(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Consumes a shelf change that arrived while the fragment was not resumed.
        if (pendingShelfRefresh) {
            pendingShelfRefresh = false;
            ShelfLiveDataHolder.refresh();
        }

        super.onResume();
        scheduleBookListTask();
    }

    /**
     * Cancels the running task with interruption, then starts a fresh one on the network executor.
     * If the adapter or binding is missing, nothing new starts and loadTask keeps the cancelled
     * task.
     */
    public void reloadStoreData() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        if (adapter != null && binding != null && binding.bookStoreList != null) {
            loadTask = new StoreLoadTask(adapter, binding.bookStoreList);
            loadTask.executeOnExecutor(NetExecutors.getExecutor());
        }
    }

    public boolean reported = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Times the inflation in super.onCreateView. It is reported once per instance, with type
        // 7, and only when the page id is positive.
        long start = System.currentTimeMillis();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        long pageId = getPositionId();
        if (pageId > 0 && !reported) {
            reported = true;
            long end = System.currentTimeMillis();
            AnalyticsReporter.reportDurationWithParams(pageId, 7, end - start, getReportParams());
        }


        return view;
    }

    /**
     * Set by both shelf observers when a change arrives while not resumed, and cleared in
     * onResume.
     */
    boolean pendingShelfRefresh = false;

}
