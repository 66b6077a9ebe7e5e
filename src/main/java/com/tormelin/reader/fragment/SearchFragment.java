/*
 * Runs a book search screen. Edits to the field request suggestions from SearchViewModel after a
 * one-second pause. A search key, a tapped suggestion or a tapped history word all go through
 * doSearch, which saves the word, clears earlier results and starts a book search. Results,
 * suggestions, history, hot tags and top books arrive through LiveData observers registered in
 * initView, and those observers update the views. The suggestion and result panels are inflated
 * from view stubs the first time they are needed, so their bindings and adapters stay null until
 * then, and showSearchResult also switches the reported page id and title.
 */
package com.tormelin.reader.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.beandata.search.SearchBookList;
import com.tormelin.beandata.search.SearchTagData;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.common.view.BackPressHandler;
import com.tormelin.commonlib.common.AppState;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.adapter.SearchBookAdapter;
import com.tormelin.reader.adapter.SearchTagAdapter;
import com.tormelin.reader.adapter.SearchTipAdapter;
import com.tormelin.reader.adapter.SearchTopBookAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.SearchViewModel;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.SearchLayoutBinding;
import reader.changdu.com.reader.databinding.SearchResultLayoutBinding;
import reader.changdu.com.reader.databinding.SearchTipLayoutBinding;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SearchFragment extends BaseFragment<SearchLayoutBinding> implements View.OnClickListener, BackPressHandler {

    /**
     * Argument key read in initView; when the bundle holds true under it, the view model is
     * switched to the VIP area before hot tags and history are loaded.
     */
    public static String isVipKey = "is_vip_key";

    /**
     * Stays null until the first suggestion list arrives and initSearchTip inflates its stub, so
     * every use checks it for null first.
     */
    private SearchTipLayoutBinding searchTipBinding;
    /**
     * Stays null until the first result or top-book list arrives and initResultView inflates its
     * stub; searchBookAdapter and topBookAdapter are created in the same step.
     */
    private SearchResultLayoutBinding searchResultBinding;
    private SearchTagAdapter hotSearchAdapter;
    private SearchBookAdapter searchBookAdapter;
    private SearchTipAdapter searchTipAdapter;
    private SearchTopBookAdapter topBookAdapter;

    private SparseArray<TextView> hotViewCache = new SparseArray<>();
    /**
     * Looked up by history position in createHistoryView; on a miss a new styled TextView is built
     * there.
     */
    private SparseArray<TextView> historyViewCache = new SparseArray<>();

    /**
     * Handed to searchBookAdapter in initResultView, so tapping a result item opens the detail
     * page for the book held in its tag.
     */
    private View.OnClickListener bookClickListener;

    /**
     * Set in onCreate and read once in onResume to report the time from creation to the first
     * resume.
     */
    private long createTime = 0;

    /**
     * Returned by getPageId; showSearchResult switches it between the default and result values
     * together with title.
     */
    private String pageId = "10004";
    private String title = TrackConstants.PageIds.SEARCH_PAGE;

    /**
     * Shared by every history word view. It copies the word into the field, puts the cursor at its
     * end and runs the search, while the analytics call runs for any clicked view.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v instanceof TextView) {
                String word = ((TextView) v).getText().toString();
                binding.searchEt.setText(word);
                binding.searchEt.setSelection(word.length());

                doSearch(word);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Posted with a one-second delay from afterTextChanged and cancelled by each new edit and by
     * doSearch, so suggestions are requested only after typing pauses; the field text is read when
     * it runs, not when it is posted.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Any failure from the view model or the binding is logged here instead of escaping
            // the posted callback.
            try {
                SearchViewModel viewModel = getViewModel(SearchViewModel.class);
                viewModel.requestSearchTips(binding.searchEt.getText().toString());
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * 描述：绑定点击事件
     **/
    private void bindClickListeners() {
        // All six views route to onClick, which picks the action by view id.
        binding.removeTv.setOnClickListener(this);
        binding.clearHistoryIv.setOnClickListener(this);
        binding.clearHistoryConfirm.setOnClickListener(this);
        binding.searchEt.setOnClickListener(this);
        binding.searchRl.setOnClickListener(this);
        binding.commonBack.setOnClickListener(this);
    }

    /**
     * 描述：跳转书籍详情
     **/
    private void openBookDetail(View view) {
        // Only a view whose tag is a SearchBookData opens a detail page; views with any other tag
        // are ignored.
        Object obj = view.getTag();
        if (obj instanceof SearchBookData) {
            SearchBookData bookData = (SearchBookData) view.getTag();
            BookDetail2Activity.launchFromFragment(SearchFragment.this, String.valueOf(bookData.bookId));
        }
    }

    /**
     * true shows the result panel, if it has been inflated, and hides the default panel; false
     * does the reverse. Both cases also set the matching pageId and title.
     */
    private void showSearchResult(boolean show) {
        // With no binding the method returns at once, so pageId and title keep their previous
        // values.
        if (binding == null) {
            return;
        }

        if (searchResultBinding != null) {
            searchResultBinding.searchResultLl.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        binding.defaultLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        pageId = show ? "10008" : "10004";
        title = show ? TrackConstants.PageIds.SEARCH_RESULT_PAGE : TrackConstants.PageIds.SEARCH_PAGE;
    }

    /**
     * 描述：重制搜索列表
     **/
    private void resetSearch() {
        // Hides suggestions, clears the field, returns to the default panel and clears the view
        // model results. Setting the empty text also fires afterTextChanged's empty branch, which
        // performs the same hide and reset again.
        if (searchTipBinding != null) {
            searchTipBinding.searchTipRl.setVisibility(View.GONE);
        }

        binding.searchEt.setText("");
        showSearchResult(false);

        SearchViewModel viewModel = getViewModel(SearchViewModel.class);
        viewModel.resetSearchResults();
    }

    /**
     * 描述：执行搜索
     **/
    private void doSearch(String key) {
        // Empty or whitespace-only keys show a toast and stop; key must be non-null because trim
        // is called on it.
        if (TextUtils.isEmpty(key.trim())) {
            Toaster.postShortText(getActivity().getString(R.string.search_empty));
            return;
        }

        // The trimmed word is what gets saved to history, shown in the result header and sent to
        // the search.
        String trimKey = key.trim();
        if (!TextUtils.isEmpty(trimKey)) {
            SearchViewModel viewModel = getViewModel(SearchViewModel.class);
            viewModel.saveSearchHistory(trimKey);
        }

        // search_tip is a format string that is filled with the word and parsed as HTML for the
        // result header.
        String formatText = getString(R.string.search_tip);
        // The loading indicator started here is hidden by the book list observer when results
        // arrive, or by onError.
        showWait();

        if (searchResultBinding != null) {
            searchBookAdapter.getDataList();
            // Each new word scrolls results back to the top and clears the no-more-data state, so
            // paging can start again.
            searchResultBinding.searchList.scrollToPosition(0);
            searchResultBinding.searchWorkTv.setText(Html.fromHtml(StringUtils.formatString(formatText, trimKey)));
            searchResultBinding.refreshGroup.resetNoMoreData();

        }

        if (searchTipBinding != null) {
            searchTipBinding.searchTipRl.setVisibility(View.GONE);
        }

        // Cancels any pending suggestion request so the suggestion panel does not reopen after the
        // search has started.
        binding.searchEt.removeCallbacks(searchRunnable);

        SearchViewModel viewModel = getViewModel(SearchViewModel.class);
        // History is reloaded so the word just saved appears. onSuccess is empty because results
        // are delivered through the book list LiveData.
        viewModel.loadSearchHistory();
        viewModel.resetSearchResults();
        viewModel.searchBooks(trimKey, new ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {
                hideWait();
                Toaster.postShortText(msg);
            }
        });

        hideKeyboard();
    }

    /**
     * 描述：上报搜索tips
     **/
    private void reportSearchTips() {
        // Collects the names of every suggestion in the adapter and reports them as an exposure
        // list, passing startTime plus 500 ms as the first argument.
        ArrayList<String> listStr = new ArrayList<>();
        List<SearchTipAdapter.SearchTipItem2> list = searchTipAdapter.getDataList();
        for (SearchTipAdapter.SearchTipItem2 tipItem : list) {
            listStr.add(tipItem.name);
        }
        AnalyticsReporter.reportExposureList(startTime + 500L, listStr);
    }

    /**
     * 描述：创建历史文字
     **/
    private View createHistoryView(int position, String historyWord) {
        // On a cache miss this builds a single-line, centred, end-ellipsized view wired to
        // historyClickListener. Fresh layout params are applied in every case: 9 dp bottom margin,
        // 10 dp right margin and a minimum size of 54 by 29 dp.
        TextView tv = historyViewCache.get(position);

        if (tv == null) {
            tv = new TextView(getActivity());
            tv.setTextColor(getResources().getColor(com.jr.cdxs.ereader.R.color.search_history_item_text_color));
            tv.setBackgroundResource(com.jr.cdxs.ereader.R.drawable.history_search_item_bg);
            tv.setTextSize(13);
            tv.setMaxLines(1);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setOnClickListener(historyClickListener);
        }

        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtils.dpToPx(9);
        params.rightMargin = DimenUtils.dpToPx(9 + 1);
        params.setMinWidth(DimenUtils.dpToPx(54));
        params.setMinHeight(DimenUtils.dpToPx(29));
        tv.setLayoutParams(params);
        tv.setText(historyWord);

        return tv;
    }

    /**
     * 描述：获取搜索关键字
     **/
    private String getSearchKeyword() {
        // A blank field falls back to the hint text; for example, "  " trims to "", so the hint is
        // returned.
        String keyword = binding.searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = binding.searchEt.getHint().toString();
        }
        return keyword;
    }

    /**
     * 描述：隐藏软键盘
     **/
    private void hideKeyboard() {
        // Hiding uses the field's window token, so it needs an attached activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.searchEt.getWindowToken(), 0);
    }

    /**
     * 描述：初始化searchTip
     **/
    private void initSearchTip() {
        // Runs its body once; later calls find the binding set and do nothing.
        if (searchTipBinding == null) {
            searchTipBinding = SearchTipLayoutBinding.bind(binding.searchTipRlStub.inflate());
            SearchTipAdapter tipsAdapter = new SearchTipAdapter(getActivity());
            searchTipAdapter = tipsAdapter;

            searchTipBinding.searchTipList.setAdapter(tipsAdapter);
            searchTipBinding.searchTipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The suggestion's highlightName is turned into a plain string, so any styling
                    // is dropped before it fills the field and is searched.
                    List<SearchTipAdapter.SearchTipItem2> list_data = searchTipAdapter.getDataList();
                    String text = list_data.get(position).highlightName.toString();
                    binding.searchEt.setText(text);
                    binding.searchEt.setSelection(text.length());
                    doSearch(text);

                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });

            searchTipBinding.searchTipList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Suggestions are reported again each time a scroll comes to rest.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        reportSearchTips();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    /**
     * 描述：唤起软键盘
     **/
    private void showKeyboard() {
        // The field takes focus before the keyboard is shown; any failure is logged.
        try {
            binding.searchEt.requestFocus();
            KeyboardUtils.showKeyboard(binding.searchEt);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 描述：初始化searchText
     **/
    private void initSearchBackground() {
        // The corner radius works out to 2 × 2.5 = 5 dp.
        GradientDrawable bgDraw = DrawableUtils.createRoundDrawable(getActivity(), Color.parseColor("#ededed"), DimenUtils.dpToPx(2 * 2.5F));
        ViewUtils.setBackgroundDrawable(binding.searchRl, bgDraw);
    }

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.search_layout;
    }

    @Override
    protected void initView() {
        // The status bar area is tied to the title bar and uses dark icons.
        ImmersionBar.with(this).statusBarView(binding.titleBar).statusBarDarkFont(true).init();
        SearchViewModel viewModel = getViewModel(SearchViewModel.class);
        Bundle bundle = getArguments();

        // A missing bundle or a false value leaves the view model on its default area.
        if (bundle != null && bundle.getBoolean(isVipKey, false)) {
            viewModel.setVipArea(true);
        }

        // The view model receives the base class's startTime for tracking.
        viewModel.setTrackPosition(startTime);

        initSearchBackground();

        hotSearchAdapter = new SearchTagAdapter(getActivity());
        binding.hotSearchList.setAdapter(hotSearchAdapter);
        binding.hotSearchList.setExpanded(true);
        binding.hotSearchList.setTouchable(true);
        binding.hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag's URL opens only when the ClickUtils check passes; the analytics call
                // runs either way.
                if (ClickUtils.isFastClick(10000, 1000)) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof SearchTagData) {
                        SearchTagData data = (SearchTagData) obj;
                        openUrl(data.url);
                    }
                }

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Each new hot tag list replaces the adapter data.
        viewModel.getTagListLiveData().observe(this, new Observer<List<SearchTagData>>() {
            @Override
            public void onChanged(List<SearchTagData> list) {
                hotSearchAdapter.setData(list);
            }
        });

        // A null list is ignored. An empty list hides both the history group and the clear icon.
        viewModel.getHistoryLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (list != null) {
                    if (!list.isEmpty()) {
                        binding.searchHistoryGroup.setVisibility(View.VISIBLE);
                        binding.clearHistoryIv.setVisibility(View.VISIBLE);
                    } else {
                        binding.searchHistoryGroup.setVisibility(View.GONE);
                        binding.clearHistoryIv.setVisibility(View.GONE);
                    }
                    // Old word views are removed before rebuilding, so words are not duplicated.
                    binding.searchHistoryFlex.removeAllViews();
                    // Words are added from the end of the list backwards, so ["a","b","c"] shows
                    // c, b, a, and each view uses its own index as the cache key.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        String text = list.get(i);
                        binding.searchHistoryFlex.addView(createHistoryView(i, text));
                    }
                }
            }
        });

        // On first delivery this inflates the result panel, then fills the header name and icon
        // from the list.
        viewModel.getBookListLiveData().observe(this, new Observer<SearchBookList>() {
            @Override
            public void onChanged(SearchBookList searchBookList) {

                initResultView();

                if (searchResultBinding != null) {
                    searchResultBinding.tagSearchList.text.setText(searchBookList.name);
                    ImageLoader.getInstance().pullForImageView(searchBookList.icon, searchResultBinding.tagSearchList.icon);

                    List<SearchBookData> data = searchBookList.bookList;

                    // A null bookList leaves the adapter's previous items in place.
                    if (data != null) {
                        searchBookAdapter.setData(data);
                    }

                    // With hasMore false the layout is marked as having no more data, so pulling
                    // up stops calling loadNextPage until doSearch resets it.
                    if (searchBookList.hasMore) {
                        searchResultBinding.refreshGroup.finishLoadMore();
                    } else {
                        searchResultBinding.refreshGroup.finishLoadMoreWithNoMoreData();
                    }

                    if (searchBookAdapter != null) {
                        // The no-data view depends on the adapter count after the update.
                        if (searchBookAdapter.getItemCount() == 0) {
                            searchResultBinding.noDataLayout.getRoot().setVisibility(View.VISIBLE);
                        } else {
                            searchResultBinding.noDataLayout.getRoot().setVisibility(View.GONE);
                        }
                    }

                    searchResultBinding.refreshGroup.finishLoadMore();
                    hideWait();

                    // The switch to the result panel and the result page id comes last, after the
                    // contents are filled.
                    showSearchResult(true);
                }
            }
        });

        // Inflates the suggestion panel on first delivery. A non-empty list shows the panel and
        // replaces the adapter data, a null or empty list hides it, and an exposure report is sent
        // in both cases.
        viewModel.getTipLiveData().observe(this, new Observer<List<SearchTipAdapter.SearchTipItem2>>() {
            @Override
            public void onChanged(List<SearchTipAdapter.SearchTipItem2> searchTipItemList) {

                initSearchTip();

                if (searchTipBinding != null) {
                    if (searchTipItemList != null && !searchTipItemList.isEmpty()) {
                        searchTipBinding.searchTipRl.setVisibility(View.VISIBLE);

                        searchTipAdapter.replaceData(searchTipItemList);
                    } else {
                        searchTipBinding.searchTipRl.setVisibility(View.GONE);
                    }
                    reportSearchTips();
                }
            }
        });

        binding.searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, but returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = v.getText().toString();
                    doSearch(word);
                }
                return true;
            }
        });

        binding.searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending request. Non-empty text, whitespace included,
                // schedules a new one 1000 ms later, so letters typed 300 ms apart produce one
                // request 1000 ms after the last letter.
                if (binding != null) {
                    binding.searchEt.removeCallbacks(searchRunnable);
                    if (!TextUtils.isEmpty(s.toString())) {
                        binding.searchEt.postDelayed(searchRunnable, 1000);
                    } else {
                        // Clearing the field hides suggestions and results and clears the view
                        // model results.
                        if (searchTipBinding != null) {
                            searchTipBinding.searchTipRl.setVisibility(View.GONE);
                        }

                        showSearchResult(false);

                        SearchViewModel viewModel = getViewModel(SearchViewModel.class);
                        viewModel.resetSearchResults();
                    }
                }
            }
        });

        bookClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openBookDetail(v);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // p is true only for a non-null list with at least one book. The top-book header, the
        // horizontal row and the result list header are shown or hidden together, and adapter data
        // is replaced only when p is true.
        viewModel.getTopBookListLiveData().observe(this, new Observer<SearchBookList>() {
            @Override
            public void onChanged(SearchBookList searchBookList) {
                boolean p = false;

                if (searchBookList != null) {
                    List<SearchBookData> listData = searchBookList.bookList;
                    if (listData != null && !listData.isEmpty()) {
                        p = true;
                    }
                }

                initResultView();

                if (searchResultBinding != null) {
                    searchResultBinding.tagTopBook.getRoot().setVisibility(p ? View.VISIBLE:View.GONE);
                    searchResultBinding.topBook.setVisibility(p ? View.VISIBLE:View.GONE);
                    searchResultBinding.tagSearchList.getRoot().setVisibility(p ? View.VISIBLE:View.GONE);

                    if (p) {
                        searchResultBinding.tagTopBook.text.setText(searchBookList.name);
                        ImageLoader.getInstance().pullForImageView(searchBookList.icon, searchResultBinding.tagTopBook.icon);
                        topBookAdapter.setData(searchBookList.bookList);
                    }
                }
            }
        });

        // Rounded backgrounds: 10 dp radius for the confirm button and 7 dp for the hot tag list.
        ViewCompat.setBackground(binding.clearHistoryConfirm,
                DrawableUtils.createRoundDrawable(getActivity(), Color.parseColor("#fff4f4"), DimenUtils.dpToPx(2 * 5)));

        ViewCompat.setBackground(binding.hotSearchList,
                DrawableUtils.createRoundDrawable(getActivity(), Color.parseColor("#ffffff"), DimenUtils.dpToPx(7)));

        // Posted, so focus is cleared after the current setup on the UI thread.
        binding.searchEt.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.searchEt.clearFocus();
                }
            }
        });

        bindClickListeners();

        viewModel.loadHotSearchTags();
        viewModel.loadSearchHistory();

        // After 300 ms, showKeyboard gives focus back to the field and opens the keyboard.
        SearchFragment fragment = this;
        // 唤起软键盘
        binding.searchEt.postDelayed(() -> {
            fragment.showKeyboard();
        }, 300);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the confirm button is visible, any touch whose raw point falls outside its global
        // visible rect hides it and shows the clear icon again. Returning false leaves the touch
        // unconsumed.
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        if (binding.clearHistoryConfirm != null && binding.clearHistoryConfirm.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            binding.clearHistoryConfirm.getGlobalVisibleRect(rect);

            if (!rect.contains(rawX, rawY)) {
                binding.clearHistoryConfirm.setVisibility(View.GONE);
                binding.clearHistoryIv.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping the field or its rounded container both focus the field and ask the IME to
            // show.
            case com.jr.cdxs.ereader.R.id.search_et:
            case com.jr.cdxs.ereader.R.id.search_rl: {
                binding.searchEt.requestFocus();
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.showSoftInput(binding.searchEt, 0);

                break;
            }
            case com.jr.cdxs.ereader.R.id.remove_tv: {
                resetSearch();
                break;
            }
            // First step of clearing history: the confirm button slides in and the icon hides, so
            // one tap cannot clear history alone.
            case com.jr.cdxs.ereader.R.id.clear_history_iv: {
                binding.clearHistoryConfirm.setVisibility(View.VISIBLE);
                binding.clearHistoryConfirm.startAnimation(
                        AnimationUtils.loadAnimation(binding.clearHistoryConfirm.getContext(), com.jr.cdxs.ereader.R.anim.show_left_anim)
                );
                binding.clearHistoryIv.setVisibility(View.GONE);
                break;
            }
            case com.jr.cdxs.ereader.R.id.clear_history_confirm: {
                SearchViewModel viewModel = getViewModel(SearchViewModel.class);
                // Clearing and then reloading lets the history observer receive the empty list and
                // hide the group.
                viewModel.clearSearchHistory();
                viewModel.loadSearchHistory();

                binding.clearHistoryConfirm.setVisibility(View.GONE);
                binding.clearHistoryIv.setVisibility(View.GONE);
                break;
            }
            // Back hides the keyboard and finishes the host activity.
            case R.id.common_back: {
                KeyboardUtils.hideKeyboard(binding.searchEt);
                getActivity().finish();
                break;
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The time is recorded before super.onCreate, so the base class setup is counted in the
        // reported duration.
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Sets the shared coldStart flag to false once this fragment is created.
        AppState.coldStart = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment leaves the foreground.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();

        // resumeReported belongs to the base class; once set, the two durations are not reported
        // again by this instance.
        if (!resumeReported) {
            resumeReported = true;
            AnalyticsReporter.reportDuration(30000021L, 7, System.currentTimeMillis() - createTime);
            AnalyticsReporter.reportDuration(30000022L, 7, 0L);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true while the default panel is visible. Otherwise it resets the search to
        // return to that panel and returns false.
        if (binding != null && binding.defaultLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            if (binding != null) {
                resetSearch();
            } else {
                showSearchResult(false);
            }

            return false;
        }
    }

    /**
     * Inflates the result stub and sets up both lists the first time it runs; later calls do
     * nothing.
     */
    public void initResultView() {
        if (searchResultBinding == null) {

            searchResultBinding = SearchResultLayoutBinding.bind(binding.searchResultLlStub.inflate());

            searchBookAdapter = new SearchBookAdapter();
            searchBookAdapter.setOnItemClickListener(bookClickListener);

            searchResultBinding.searchList.setAdapter(searchBookAdapter);

            // Exceptions thrown while laying out children are logged and swallowed instead of
            // ending the layout pass with a crash.
            searchResultBinding.searchList.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            searchResultBinding.searchList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Leaves 15 dp below every result item.
                    outRect.bottom = StringUtils2.dpToPx(15f);
                }
            });

            // Enables refresh and load-more, turns off overscroll bounce and starts with the
            // no-more-data flag cleared.
            searchResultBinding.refreshGroup.setEnableLoadMore(true).setEnableRefresh(true);
            searchResultBinding.refreshGroup.setEnableOverScrollBounce(false);
            searchResultBinding.refreshGroup.resetNoMoreData();

            searchResultBinding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshLayout) {
                            // The next page arrives through the book list observer, which also
                            // ends the load-more state.
                            SearchViewModel viewModel = getViewModel(SearchViewModel.class);
                            viewModel.loadNextPage();
                        }
                    }
            );

            //  topBooks
            topBookAdapter = new SearchTopBookAdapter(getActivity());
            searchResultBinding.topBook.setAdapter(topBookAdapter);
            // Top books scroll horizontally with an 11 dp gap between items.
            searchResultBinding.topBook.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            searchResultBinding.topBook.addItemDecoration(new HGapItemDecorator(StringUtils2.dpToPx(11f)));
            // Top books open the detail page the same way result items do.
            topBookAdapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    openBookDetail(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public String getPageId() {
        // The value depends on the last showSearchResult call.
        return pageId;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Public entry point for the host to clear the field and return to the default panel.
     */
    public void onReset() {
        resetSearch();
    }
}
