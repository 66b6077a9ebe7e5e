/*
 * Shows the user's reading history as a paged list backed by ReadHistoryViewModel, with actions to
 * put a book on the shelf, delete one entry, clear every entry, or open a book's detail page.
 * initView wires the adapter listener, asks the view model for the first page, then sets up the
 * refresh layout, the RecyclerView and the LiveData observers, and a wait indicator stays up until
 * history data first arrives. Two adapter data observers keep the navigation bar's right button
 * and the empty-state view matched to the list contents. When the detail page returns RESULT_OK,
 * the opened book moves to the top of the list if its stored record says it was read today.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.shelf.ReadingHistoryItem;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.adapter.ReadHistoryAdapter;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.ReadHistoryViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.ActReadHistoryLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ReadHistoryActivity extends BaseViewModelActivity<ActReadHistoryLayoutBinding> implements View.OnClickListener {
    private ReadHistoryAdapter adapter;
    private ReadHistoryViewModel viewModel;

    /**
     * Request code passed when launching the detail page and matched again in onActivityResult.
     */
    private static int requestCodeBookDetail = 10001;
    /**
     * Row opened most recently, kept so onActivityResult knows which item to move; it is cleared
     * only after a move actually happens.
     */
    private ReadingHistoryItem selectedItem;

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_read_history_layout;
    }

    /**
     * Held in a field so onDestroy can unregister it.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;

    /**
     * Shows the placeholder and hides the list while the adapter's list is empty, and the reverse
     * otherwise; before the adapter exists it does nothing.
     */
    private void updateEmptyView() {
        if (adapter != null) {
            boolean isEmpty = adapter.getDataList().isEmpty();

            viewBinding.noneDate.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            viewBinding.refreshGroup.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The right button, which opens the clear-all confirmation, is enabled and drawn in
     * uniform_text_1 only while the adapter has items; with zero items it is disabled and uses
     * uniform_text_21.
     */
    private void updateRightButton() {
        viewBinding.navigationBar.setRightEnable(adapter.getItemCount() != 0);
        viewBinding.navigationBar.setUpRightViewTextColor(adapter.getItemCount() != 0 ? ResourceExtractor.getColor5(R.color.uniform_text_1) : ResourceExtractor.getColor5(R.color.uniform_text_21));
    }

    private void setupRecyclerView() {
        viewBinding.readHistory.setAdapter(adapter);
        viewBinding.readHistory.setLayoutManager(new LinearLayoutManager(this));

        // Listens for full changes, inserts and removals, so the button follows setDataList,
        // appended pages and single deletions; moves are not observed because they leave the count
        // unchanged.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateRightButton();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateRightButton();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateRightButton();
            }
        };
        adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    /**
     * Pull-to-refresh is off and auto load-more is off, so a new page is requested only by an
     * explicit pull-up; the result comes back through getHistoryData rather than this listener.
     */
    private void setupRefreshLayout() {
        viewBinding.refreshGroup.setEnableRefresh(false);
        viewBinding.refreshGroup.setEnableLoadMore(true);
        viewBinding.refreshGroup.setEnableAutoLoadMore(false);
        viewBinding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                viewModel.loadNextPage();
            }
        });
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, ReadHistoryActivity.class));
    }

    private void observeData() {
        // Once the view model reports no more data, the footer switches to its no-more state and
        // stops offering load-more.
        viewModel.getHasMoreData().observe(this, aBoolean -> viewBinding.refreshGroup.setNoMoreData(!aBoolean));
        // Every emission, first page or later page, ends here: it hides the wait indicator, ends
        // any running load-more animation and passes the emitted list to setDataList.
        viewModel.getHistoryData().observe(this, data -> {
            hideWait();
            viewBinding.refreshGroup.finishLoadMore();
            adapter.setDataList(data);
        });
        // Drives the empty-state view from full changes and removals, so clearing the list or
        // deleting the last row shows the placeholder.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyView();
            }
        });
    }

    @Override
    public void initView() {
        adapter = new ReadHistoryAdapter();
        adapter.setReadHistoryListener(new ReadHistoryAdapter.ReadHistoryListener() {

            @Override
            public void addToShelf(ReadingHistoryItem item) {
                // Books already on the shelf (isBookShelf == 1) are ignored. On success the flag
                // is set locally and only that row is redrawn with no reload, and on error the row
                // is left as it was.
                if (item.isBookShelf == 1) {
                    return;
                }
                viewModel.removeHistory(item, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        item.isBookShelf = 1;
                        adapter.refreshItem(item);
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }

            @Override
            public void openBook(ReadingHistoryItem historyItem) {
                // Remembered for onActivityResult, which needs the same object to find its
                // position in the list.
                selectedItem = historyItem;
                BookDetail2Activity.launchForResult(ReadHistoryActivity.this, historyItem.bookId + "", requestCodeBookDetail);
            }

            @Override
            public void deleteHistory(ReadingHistoryItem item) {
                // 删除历史记录
                viewModel.syncHistory(item, new ActionCallback() {
                    @Override
                    public void onError(String errMsg) {

                    }

                    // The row is removed only after the view model reports success; the removal
                    // notification updates both the right button and the empty view.
                    @Override
                    public void onSuccess() {
                        adapter.removeItem(item);
                    }
                });
            }
        });

        // Must run before any adapter callback fires, because those callbacks use the viewModel
        // field.
        viewModel = getViewModel(ReadHistoryViewModel.class);
        // The load starts before observeData attaches observers; LiveData hands the latest value
        // to an observer when it starts observing, so an early result is not lost.
        viewModel.loadHistory();

        GradientDrawable toStoreDrawable = DrawableUtils.createStrokeDrawable(getContext(), ResourceExtractor.getColor5(R.color.white),
                ResourceExtractor.getColor5(R.color.main_color), DimenUtils.dp2px(1.0f), DimenUtils.dp2px(15.0f));
        ViewUtils.setBackground(viewBinding.toStoreView, toStoreDrawable);
        viewBinding.navigationBar.setRightText(ResourceExtractor.getString2(R.string.book_empty_button));
        viewBinding.navigationBar.setUpRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps on the same view within 1500 ms are ignored but are still reported to
                // tracking.
                if (!ClickUtils.isClickAllowed(v.getId(), 1500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The confirmation frame opens only when there is something to clear.
                if (adapter.getDataList() != null && !adapter.getDataList().isEmpty()) {
                    viewBinding.delFrame.setVisibility(View.VISIBLE);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        setupRefreshLayout();
        setupRecyclerView();
        observeData();

        // Stays visible until the first getHistoryData emission calls hideWait.
        showWait();

        // White background whose radii array gives 15 dp to the first four values and 0 to the
        // last four.
        GradientDrawable confirmGroupDrawable = DrawableUtils.createCornerDrawable(this, Color.parseColor("#ffffff"),
                new float[]{DimenUtils.dp2px(15.0f), DimenUtils.dp2px(15.0f),
                        DimenUtils.dp2px(15.0f), DimenUtils.dp2px(15.0f),
                        0, 0, 0, 0});
        ViewUtils.setBackground(viewBinding.delConfirmGroup, confirmGroupDrawable);

        viewBinding.toStoreView.setOnClickListener(this);
        viewBinding.delConfirm.setOnClickListener(this);
        viewBinding.delCancel.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires the detail request, a RESULT_OK result and a remembered item; any other result
        // leaves the list as it is.
        if (requestCode == requestCodeBookDetail && resultCode == Activity.RESULT_OK && selectedItem != null) {
            DbExecutor.getInstance().queryBookRecord(selectedItem.bookId + "", new QueryCallback<BookRecord>() {
                @Override
                public void onComplete(BookRecord data) {
                    // The record query is asynchronous; with no record, or a read time that is not
                    // today, nothing moves and selectedItem stays set.
                    if (data != null) {
                        if (ServerDateUtils.isToday(data.readTime)) {
                            // 移动到最上层
                            List<ReadingHistoryItem> list = adapter.getDataList();
                            // The index is read before removal so notifyItemMoved can report the
                            // old position; for example, an item at index 3 is removed and
                            // re-inserted at 0, then notifyItemMoved(3, 0) animates the row upward
                            // without a full rebind.
                            int position = list.indexOf(selectedItem);

                            list.remove(selectedItem);
                            list.add(0, selectedItem);

                            adapter.notifyItemMoved(position, 0);
                            selectedItem = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open delete confirmation first and leaves the page only when no
        // confirmation is showing.
        if (viewBinding.delFrame.getVisibility() == View.VISIBLE) {
            viewBinding.delFrame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();

        if (id == com.jr.cdxs.ereader.R.id.to_store_view) { // 去书城按钮
            // The show-store preference is set before MainActivity starts.
            AppPrefs.getInstance().setShowStore(true);
            MainActivity.start(this);

        } else if (id == com.jr.cdxs.ereader.R.id.del_confirm) {
            // 清除历史记录
            viewModel.syncHistory(null, new ActionCallback() {
                // On success the list is emptied and notifyDataSetChanged fires onChanged in both
                // observers, so the right button is disabled, the placeholder appears and the
                // frame closes. On error the frame stays open.
                @Override
                public void onSuccess() {
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();

                        viewBinding.delFrame.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errMsg) {
                }
            });
        } else if (id == com.jr.cdxs.ereader.R.id.del_cancel) {
            viewBinding.delFrame.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public String getPageId() {
        return "100377";
    }

    @Override
    protected void onDestroy() {
        // Only the observer kept in the field is unregistered here.
        if (adapterDataObserver != null) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.onDestroy();
    }
}
