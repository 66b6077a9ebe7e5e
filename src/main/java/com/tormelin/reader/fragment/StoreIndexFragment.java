/*
 * Shows the store index as a pull-to-refresh vertical list of cards drawn by StoreIndexAdapter.
 * Data comes from StoreIndexViewModel: initViews starts refreshIndex, and the card list LiveData
 * replaces the list and ends the refresh spinner, while the guess-like LiveData swaps a single
 * card in place. Taps on books open the detail screen, and action taps go through handleAction,
 * which either lets the host activity run the action or parses it here into a browser, book list
 * or book detail launch.
 */
package com.tormelin.reader.fragment;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.basedata.LocalCardData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.adapter.StoreIndexAdapter;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.activity.BookListActivity;
import com.tormelin.reader.activity.SimpleBrowserActivity;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.statistics.StatisticsHelper;
import com.tormelin.reader.view.decoration.ListDividerDecoration;
import com.tormelin.reader.viewmodel.StoreIndexViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import reader.changdu.com.reader.databinding.StoreIndexLayoutBinding;

public class StoreIndexFragment extends BaseFragment<StoreIndexLayoutBinding> {

    private StoreIndexAdapter adapter;
    /**
     * The seven card layouts are handed to StoreIndexAdapter in this order; changing the order or
     * count changes which layout the adapter receives at each position.
     */
    private int[] layoutIds = {
            R.layout.store_index_banner
            , R.layout.store_index_type_1_layout
            , R.layout.store_index_type_2_layout
            , R.layout.store_index_type_with_anim_layout
            , R.layout.store_index_type_4_layout
            , R.layout.store_index_type_5_layout
            , R.layout.store_index_type_6_layout
    };

    @Override
    protected void initViews() {
        // Pull-to-refresh only asks the view model for new data; the spinner is stopped by the
        // card list observer once cards arrive.
        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getViewModel(StoreIndexViewModel.class).refreshIndex();
            }
        });
        // The index is a single page of cards, so load-more is turned off.
        binding.refreshGroup.setEnableLoadMore(false);

        adapter = new StoreIndexAdapter(null, layoutIds);
        adapter.setOnItemActionListener(new StoreIndexAdapter.OnItemActionListener() {
            @Override
            public void onBookClick(BookData bookData) {
                BookDetail2Activity.start(getActivity(), String.valueOf(bookData.BookId));
            }

            // Requests a new guess-like card; the getGuessLikeLiveData observer set up below is
            // what places the result into the list.
            @Override
            public void onRefreshCard() {
                StoreIndexViewModel viewModel = getViewModel(StoreIndexViewModel.class);
                viewModel.loadGuessLike();
            }

            @Override
            public void onActionClick(BookData bookData) {
                handleAction(bookData.Url, bookData.Title);
            }
        });
        binding.storeIndexList.setNestedScrollingEnabled(true);
        binding.storeIndexList.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        binding.storeIndexList.setAdapter(adapter);
        binding.storeIndexList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Cards are separated by a 6dp vertical divider in uniform_gray_color.
        binding.storeIndexList.a(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, DimenUtils.dpToPx(6), getResources().getColor(R.color.uniform_gray_color)));


        StoreIndexViewModel indexViewModel = getViewModel(StoreIndexViewModel.class);

        if(binding != null) {
            binding.storeIndexList.a(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only dragging and settling count as scrolling; reaching the idle state does
                    // not call the statistics hook.
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // 列表开始滚动时通知统计
                        StatisticsHelper.onListScroll();
                    }
                }
            });
        }



        // Data is requested before the observers are set up, so the list relies on the LiveData
        // giving the latest value once observation starts.
        indexViewModel.refreshIndex();
        indexViewModel.getCardListLiveData().a(this, new Observer<List<LocalCardData>>() {
            @Override
            public void onChanged(List<LocalCardData> cards) {
                // Each new card list ends any pull-to-refresh in progress and replaces the whole
                // adapter data.
                binding.refreshGroup.finishRefresh();
                adapter.setData(cards);
            }
        });
        indexViewModel.getGuessLikeLiveData().a(this, new Observer<LocalCardData>() {
            @Override
            public void onChanged(LocalCardData localCardData) {
                // The card is replaced only when the view model reports a valid position; -1 means
                // no matching card, and the update is skipped.
                int index = indexViewModel.getCardIndex();
                if (index > -1) {
                    adapter.updateItem(index, localCardData);
                }
            }
        });

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onShow() {
        super.onShow();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * An empty or null action does nothing.
     */
    private void handleAction(String action, String title) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        boolean canExecutable = false;
        // When the host is a BaseActivity it gets the first chance: if executeNdAction returns
        // true the action counts as handled and nothing more runs here. Any other host always
        // handles the action locally.
        if (getActivity() instanceof BaseActivity) {
            // 外部Activity的执行函数，如果已经执行过了，就不再执行了
            canExecutable = !((BaseActivity) getActivity()).executeNdAction(action);
        } else {
            canExecutable = true;
        }
        if(canExecutable) {
            try {
                // Any action starting with http, including https, opens in the in-app browser as
                // is.
                if (action.startsWith("http")) {
                    SimpleBrowserActivity.start(getActivity(), action);
                } else {
                    try {
                        // Placing the action after a fixed https address and a question mark makes
                        // Uri parse it as a query string, so its key=value pairs can be read with
                        // getQueryParameter.
                        Uri uri = Uri.parse("https://www.baidu.com?" + action);
                        String actionId = uri.getQueryParameter("actionid");
                        // If actionid is missing, the null comparison throws and the Throwable
                        // catch below prints it, so no screen opens.
                        if (actionId.equalsIgnoreCase("9004") ) {
                            // An empty title falls back to the book_store string; id and type come
                            // from the action's own parameters.
                            BookListActivity.start(getActivity()
                                    , TextUtils.isEmpty(title) ? getActivity().getString(com.fenberen.pay.base.R.string.book_store) : title
                                    , uri.getQueryParameter("id")
                                    , uri.getQueryParameter("type"), "3001000");
                        }
                        // Both checks run independently, so an actionid other than 9004 or 9002
                        // opens nothing.
                        if(actionId.equalsIgnoreCase("9002")) {
                            BookDetail2Activity.start(getActivity(), uri.getQueryParameter("bookid"));
                        }

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_index_layout;
    }
}
