/*
 * Shows a paged list of books for a list id, type and channel, opened through static helpers that
 * pack title, ids, channel, VIP flag, position and an extra parameter into the intent. initView
 * shows a wait indicator, sets up the navigation bar, adapter, load-more and scroll tracking, then
 * requests the first page through BookListViewModel. The request callbacks only hide the wait
 * indicator or show the no-data view; the books themselves arrive through the getBooks LiveData
 * observer, which fills or extends the adapter. Load-more and reloadDataWhenError issue the same
 * request again with every intent parameter.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.list.ListBookData;
import com.tormelin.beandata.list.ListModuleWrapper;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.reader.adapter.BookListAdapter;
import chapterad.PushContentNotifier;
import com.tormelin.reader.fragment.SearchFragment;
import com.tormelin.reader.viewmodel.BookListViewModel;
import com.tormelin.reader.viewmodel.BindEmailCallback;
import com.tormelin.zone.adapter.creator.widget.NavigationView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.ActBookListLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BookListActivity extends BaseViewModelActivity<ActBookListLayoutBinding> {

    /**
     * Private intent keys; callers must go through the start or buildIntent helpers to supply
     * them.
     */
    private static String ID_KEY = "id_key";
    private static String TYPE_KEY =  "type_key";
    private static String TITLE_KEY = "title_key";
    private static String CHANNEL_KEY = "channel_key";
    private static String VIP_KEY = "vip_key";

    public static String POS_KEY = "pos";
    public static String PARA_KEY = "book_list_para_key";

    private long startTime = 0L;
    private BookListAdapter adapter;
    /**
     * Starts at 3 and becomes 1 when the navigation bar's back button closes the screen.
     */
    private int closeReason = 3;

    /**
     * Passes pos 0, which updateScrollPosition treats as no position, so no exposure is reported.
     */
    public static Intent buildIntent(Context context, String title, String id, String type, int channel, boolean isVip, String exSource, String extraPara) {
        return buildIntentWithPos(context, title, id, type, channel, isVip, exSource, 0, extraPara);
    }

    public static Intent buildIntentWithPos(Context context, String title, String id, String type, int channel, boolean isVip, String exSource, long pos, String extraPara) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(CHANNEL_KEY, channel);
        intent.putExtra(VIP_KEY, isVip);
        intent.putExtra(POS_KEY, pos);
        intent.putExtra(PARA_KEY, extraPara);
        return intent;
    }

    /**
     * Reports exposure for the list with the title only when a positive position came in the
     * intent.
     */
    private void updateScrollPosition(){
        long p = getIntent().getLongExtra(POS_KEY, 0L);
        if(p > 0L){
            ExposureTracker.postExposure(binding.bookListView, TrackUtils.buildPositionModule(p, getIntentString(TITLE_KEY)));
        }
    }

    /**
     * Every call forwards all intent parameters unchanged; which page comes back is decided inside
     * the view model.
     */
    private void loadBooks(BindEmailCallback<ListModuleWrapper> callback) {
        BookListViewModel viewModel = getViewModel(BookListViewModel.class);
        viewModel.requestModule(getIntentString(ID_KEY), getIntentString(TYPE_KEY), getIntent().getIntExtra(CHANNEL_KEY, 0), getIntent().getLongExtra(POS_KEY, 0L), getIntentString(PARA_KEY), callback);
    }

    public static void start(Activity context, String title, String id, String type, int channel, boolean isVip, String exSource) {
        // Plain starts carry an empty extra parameter.
        context.startActivity(buildIntent(context, title, id, type, channel, isVip, exSource, ""));
    }

    public static void startSimple(Activity context, String title, String id, String type, int channel) {
        start(context, title, id, type, channel, false, "");
    }

    public static void startFromHost(ResultActivity context, String title, String id, String type, int channel, boolean isVip, String exSource, String extraPara) {
        context.startActivity(buildIntent(context.getActivity(), title, id, type, channel, isVip, exSource, extraPara));
    }

    /**
     * Returns without starting when ClickUtils.canClick rejects the tap; otherwise opens with
     * channel 0 and no VIP search button.
     */
    public static void startIfAllowed(ResultActivity context, String title, String id, String type, String exSource, String extraPara) {
        if(!ClickUtils.canClick(112, 1000)){
            return;
        }
        context.startActivity(buildIntent(context.getActivity(), title, id, type, 0, false, exSource, extraPara));
    }

    public static void startFromHostSimple(ResultActivity context, String title, String id, String type, int channel) {
        startFromHost(context, title, id, type, channel, false, "", "");
    }
    @Override
    public int getLayoutId() {
        return R.layout.act_book_list_layout;
    }
    /**
     * Returns null when the extra was never set.
     */
    public String getIntentString(String key) {
        return getIntent().getStringExtra(key);
    }
    @Override
    public void initView() {
        // The wait indicator stays until the first request's callback fires, on success or error.
        showWait();

        binding.navigationBar.setTitle(getIntentString(TITLE_KEY));
        // Only VIP lists get the search button, which opens SearchFragment with its VIP flag set.
        if(getIntent().getBooleanExtra(VIP_KEY, false)){
            binding.navigationBar.setRightVisible(true);
            binding.navigationBar.setUpRightWithColorRes(R.drawable.booklist_search_icon, 0, 0, 0, new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(SearchFragment.isVipKey, true);
                    FragmentWrapperActivity.startWithBundle(BookListActivity.this, SearchFragment.class, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        adapter = new BookListAdapter(null);
        adapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Items without a ListBookData tag only get click tracking.
                if(v.getTag() instanceof ListBookData) {
                    ListBookData bookData = (ListBookData) v.getTag();

                    // An empty href opens the book detail page and reports the click position;
                    // otherwise the href is handed to executeNdAction.
                    if(TextUtils.isEmpty(bookData.href)){
                        AnalyticsReporter.reportClickPosition(bookData.trackPosition);
                        BookDetail2Activity.launchFromFragment(BookListActivity.this, bookData.bookId);
                    } else {
                        executeNdAction(bookData.href);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.refreshGroup.setEnableOverScrollBounce(false);
        binding.refreshGroup.setEnableLoadMore(true);
        binding.refreshGroup.setEnableRefresh(false);
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A null callback here means load-more results surface only through the getBooks
                // observer.
                loadBooks(null);
            }
        });

        binding.bookListView.setAdapter(adapter);
        binding.bookListView.setLayoutManager(new LinearLayoutManager(this));
        binding.bookListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keeps the last settled offset so an idle state at an unchanged offset does not
            // report exposure again.
            private int lastScrollY = 0;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                // Exposure is reported only when scrolling has stopped at a new offset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollY != lastScrollY) {
                    lastScrollY = scrollY;
                    updateScrollPosition();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        BookListViewModel viewModel = getViewModel(BookListViewModel.class);
        // On error the no-data view is shown; both outcomes hide the wait indicator.
        loadBooks(new BindEmailCallback<ListModuleWrapper>() {
            @Override
            public void onError(String s) {
                binding.noData.getRoot().setVisibility(View.VISIBLE);
                BookListActivity.this.hideWait();
            }

            @Override
            public void onSuccess(ListModuleWrapper listModuleWrapper) {
                BookListActivity.this.hideWait();
            }
        });
        viewModel.getBooks().observe(this, new Observer<List<ListBookData>>() {
            @Override
            public void onChanged(List<ListBookData> books) {
                updateScrollPosition();

                // An empty adapter takes the page as its data, a non-empty one appends it; e.g. 20
                // books then a page of 10 leaves 30 rows.
                if(books != null && !books.isEmpty()) {
                    if(adapter.getItemCount() > 0){
                        adapter.addData(books);
                    } else {
                        adapter.setData(books);
                    }
                } else {
                    // A null or empty page marks that no more data exists, which stops further
                    // load-more.
                    binding.refreshGroup.finishLoadMoreWithNoMoreData();
                }

                // The load-more spinner is ended for every emission, including empty ones.
                binding.refreshGroup.finishLoadMore();
            }
        });

        binding.navigationBar.setUpLeftListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The back button hides the keyboard before closing.
                closeReason = 1;
                NavigationView.hideKeyboard(v);
                BookListActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        PushContentNotifier.preload();
    }

    @Override
    public String getPageId() {
        return "10003";
    }

    @Override
    protected boolean useCheckNet() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reported before super.onResume and, through isUpLoadTime, only on the first resume of
        // this instance.
        if(!isUpLoadTime){
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(30000013L, 7, System.currentTimeMillis() - startTime);
        }
        super.onResume();
    }

    @Override
    protected void reloadDataWhenError() {
        showWait();
        BookListActivity.this.loadBooks(new BindEmailCallback<ListModuleWrapper>() {

            @Override
            public void onError(String s) {
                binding.noData.getRoot().setVisibility(View.VISIBLE);
                BookListActivity.this.hideWait();
            }

            @Override
            public void onSuccess(ListModuleWrapper listModuleWrapper) {
                binding.noData.getRoot().setVisibility(View.GONE);
                BookListActivity.this.hideWait();
            }
        });
    }
}
