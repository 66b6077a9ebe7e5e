/*
 * Backs the search screen: it loads saved keyword history from preferences, hot search tags,
 * as-you-type suggestions and paged book results, and exposes each through its own LiveData
 * created on first use. A search sets currentKeyword and sends pageIndex, which loadNextPage
 * advances and resetSearchResults sets back to 1, and a failed later page rolls it back. The
 * loading flag is shared between suggestions and searches, so a suggestion reply that arrives
 * after a search has started is dropped. Book results are decorated off the main thread, then
 * either replace the list (page 1) or are appended to it (later pages). The VIP-area and
 * track-position settings are added to every request built after they are set.
 */
package com.tormelin.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.beandata.search.SearchBookList;
import com.tormelin.beandata.search.SearchData;
import com.tormelin.beandata.search.SearchModuleWrapper;
import com.tormelin.beandata.search.SearchTagData;
import com.tormelin.beandata.search.SearchTipData;
import com.tormelin.beandata.search.SearchTipItem;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.PrefKeys;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.HighLightTextHelper;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.HttpParamUtils;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.adapter.SearchTipAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import app.net.call.DurationListener;

/**
 * 搜索页
 */
public class SearchViewModel extends BaseViewModel {

    /**
     * Each LiveData field is created by its getter on first call, which is why code in this class
     * always reads them through the getters and not the fields.
     */
    private MutableLiveData<List<SearchTagData>> tagListLiveData;
    private MutableLiveData<SearchBookList> topBookListLiveData;
    private MutableLiveData<SearchBookList> bookListLiveData;
    private MutableLiveData<List<SearchTipAdapter.SearchTipItem2>> tipLiveData;
    private MutableLiveData<List<String>> historyLiveData;

    /**
     * One-based page that searchBooks sends; callers reset or advance it before calling.
     */
    private int pageIndex = 1;
    /**
     * Fixed number of results asked for on each page.
     */
    private int pageSize = 20;

    /**
     * Set true when a search starts and false when a suggestion request starts; a suggestion reply
     * is ignored while it is true.
     */
    private AtomicBoolean loading = new AtomicBoolean();
    /**
     * Keyword of the latest searchBooks call, which loadNextPage reuses.
     */
    private String currentKeyword;
    private boolean isVipArea = false;
    /**
     * Only sent when above zero, and each request adds its own offset: none for suggestions, 600
     * for book searches, 800 for hot tags.
     */
    private long trackPosition = 0;

    private boolean hasReportedLoad = false;

    /**
     * Prepares a new search by going back to page 1 and emptying, in place, the book list that
     * bookListLiveData holds; no new value is set, so this call does not notify observers.
     */
    public void resetSearchResults() {
        pageIndex = 1;

        SearchBookList value = getBookListLiveData().getValue();
        if (value != null) {
            if (value.bookList != null) {
                value.bookList.clear();
            }
        }
    }

    /**
     * 保存搜索关键词
     */
    public void saveSearchHistory(String keyword) {
        // Line breaks become spaces and the ends are trimmed, so the saved entry stays on one
        // line; keyword must not be null, because this runs before the try block.
        String trim = keyword.replace("\n", " ").trim().replace("\r", " ").trim();
        // Nothing is saved until Preferences is ready.
        if (!Preferences.isReady) {
            return;
        }
        // Any failure inside the try is swallowed, and the stored history stays as it was.
        try {
            // History is one comma-separated string per language, stored under a key formatted
            // with AppConfig.langId.
            String history = Preferences.getDefault().getString(StringUtils.formatString(PrefKeys.SEARCH_HISTORY, AppConfig.langId), "");
            List<String> searchHistory = new ArrayList<>(Arrays.asList(history.split(",")));
            // Removing an existing copy and then appending the keyword at the end moves a repeated
            // search to the newest position: stored "a,b,c" plus "b" becomes "a,c,b".
            if (searchHistory.contains(trim)) {
                searchHistory.remove(trim);
            }

            StringBuffer buffer = new StringBuffer();
            for (String item : searchHistory) {
                // Empty parts, such as the single one from splitting an empty stored string, are
                // dropped.
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                buffer.append(item).append(",");
            }
            // The new keyword goes last with no trailing comma, so entries are stored oldest
            // first.
            buffer.append(trim);
            String result = buffer.toString();
            Preferences.getDefault().putString(StringUtils.formatString(PrefKeys.SEARCH_HISTORY, AppConfig.langId), result);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 清空搜索历史
     */
    public void clearSearchHistory() {
        // Only the current language's history is cleared; histories stored for other languages
        // stay.
        if (!Preferences.isReady) {
            return;
        }
        Preferences.getDefault().putString(StringUtils.formatString(PrefKeys.SEARCH_HISTORY, AppConfig.langId), "");
    }

    /**
     * Holds the history in stored order, oldest first, as built by loadSearchHistory.
     */
    public MutableLiveData<List<String>> getHistoryLiveData() {
        if (historyLiveData == null) {
            historyLiveData = new MutableLiveData<>();
        }
        return historyLiveData;
    }

    /**
     * Holds the hot search tags; it is only set when the server returns a non-null tag list.
     */
    public MutableLiveData<List<SearchTagData>> getTagListLiveData() {
        if (tagListLiveData == null) {
            tagListLiveData = new MutableLiveData<>();
        }
        return tagListLiveData;
    }

    /**
     * Holds the search results; page 1 replaces the value, and later pages are appended to the
     * same object.
     */
    public MutableLiveData<SearchBookList> getBookListLiveData() {
        if (bookListLiveData == null) {
            bookListLiveData = new MutableLiveData<>();
        }
        return bookListLiveData;
    }

    /**
     * Holds the suggestion rows for the keyword typed last.
     */
    public MutableLiveData<List<SearchTipAdapter.SearchTipItem2>> getTipLiveData() {
        if (tipLiveData == null) {
            tipLiveData = new MutableLiveData<>();
        }
        return tipLiveData;
    }

    /**
     * Holds the top book list, which is set only from first-page search results and can be null.
     */
    public MutableLiveData<SearchBookList> getTopBookListLiveData() {
        if (topBookListLiveData == null) {
            topBookListLiveData = new MutableLiveData<>();
        }
        return topBookListLiveData;
    }

    /**
     * 加载搜索历史（本地存储）
     */
    public void loadSearchHistory() {
        // When the current language matches the app's langid resource, a history kept in AppPrefs
        // is copied under the per-language Preferences key and cleared from AppPrefs, so it is
        // moved only once.
        if (AppConfig.langId == ResourceExtractor.getInteger2(R.integer.langid)) {
            String oldData = AppPrefs.getInstance().getHistory();
            if (!TextUtils.isEmpty(oldData)) {
                if (Preferences.isReady) {
                    Preferences.getDefault().putString(StringUtils.formatString(PrefKeys.SEARCH_HISTORY, AppConfig.langId), oldData);
                }
                AppPrefs.getInstance().clearHistory();
            }
        }
        // Stays empty when Preferences is not ready, which gives an empty list rather than no
        // value.
        String  history = "";
        if (Preferences.isReady) {
            history = Preferences.getDefault().getString(StringUtils.formatString(PrefKeys.SEARCH_HISTORY, AppConfig.langId), "");
        }
        // Split on commas with empty parts skipped: stored "a,,b" gives [a, b].
        String[] split = history.split(",");
        List<String> historyList = new ArrayList<>();
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            historyList.add(item);
        }
        // setValue must run on the main thread, so this method must be called there.
        getHistoryLiveData().setValue(historyList);
    }

    /**
     * 加载热门搜索标签
     */
    public void loadHotSearchTags() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        if (isVipArea) {
            builder.putParam("IsVipArea", 1);
        }
        if (trackPosition > 0) {
            // Hot tags send trackPosition plus 800: with trackPosition 5 the pos parameter is 805.
            builder.putParam("pos", trackPosition + 800);
        }
        String requestUrl = builder.buildUrlForTag(ResultCodes.SEARCH);

        // The cache file is named after a hash of the full URL, so each combination of VIP and pos
        // parameters gets its own file; when caching is disabled the path is null.
        String tmpHash = UrlSignHelper.getParamsHash(requestUrl);
        String tmpPath = AppContext.cacheDisabled ? null : StorageUtils.resolvePath(StringUtils.formatString("/temp/%1$s.dat", tmpHash));
        httpClient.newRequest().setResponseClass(SearchModuleWrapper.class).setUrl(requestUrl)
                .setRequestCode(ResultCodes.SEARCH)
                .setCachePath(tmpPath)
                .setUseCache(true)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long durationCode) {

                    }

                    @Override
                    public void onFinish(long duration) {
                        // Reports how long the request took, with the fixed ids passed here,
                        // tagged with the search request code.
                        AnalyticsReporter.reportDurationWithParams(30000021L, 8, duration,
                                AnalyticsBuilder.create().requestCode(ResultCodes.SEARCH).build());

                    }
                })
                .setCallback(new HttpCallback<BaseData<SearchModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<SearchModuleWrapper> ndData) {
                        // A null reply is ignored and no message is shown.
                        if (ndData == null) {
                            return;
                        }
                        // Status 10000 counts as success, and the module is read from the first
                        // ResponseObject entry; any other status shows the server's Description as
                        // a toast.
                        if (ndData.StatusCode == 10000) {
                            SearchModuleWrapper wrapper = ndData.ResponseObject.get(0);
                            if (wrapper != null && wrapper.module != null) {
                                List<SearchTagData> tags = wrapper.module.tagBookList;
                                if (tags != null) {
                                    getTagListLiveData().setValue(tags);
                                }
                            }
                        } else {
                            Toaster.postShortText(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // A network failure shows a generic no-network toast and leaves the tags
                        // unchanged.
                        Toaster.postShortText(AppContext.context.getString(R.string.no_net_toast));
                    }
                }).executeGet();
    }

    /**
     * 加载搜索下一页
     */
    public void loadNextPage() {
        // The page is advanced before the request, and searchBooks' error handler sets it back if
        // the request fails; the search reuses the last keyword and passes no callback.
        pageIndex += 1;
        searchBooks(currentKeyword, null);
    }

    /**
     * 查询搜索提示数据
     */
    public void requestSearchTips(final String keyword) {
        // Clearing the flag lets this reply through; if searchBooks runs before the reply arrives,
        // it sets the flag again and the reply is dropped.
        loading.set(false);

        RequestUrlBuilder builder = new RequestUrlBuilder();
        if (isVipArea) {
            builder.putParam("IsVipArea", 1);
        }
        if (trackPosition > 0) {
            // Suggestions send trackPosition as it is, with no offset.
            builder.putParam("pos", trackPosition);
        }
        final String requestUrl = builder.buildUrlForTag(ResultCodes.SEARCH_TIP);

        HashMap<String, Object> param = new HashMap<>();
        // The keyword goes in the form body of a POST, not in the URL.
        param.put("keyword", keyword);
        httpClient.newRequest().setResponseClass(SearchTipData.class).setUrl(requestUrl).setFormParams(param).setRequestCode(ResultCodes.SEARCH_TIP)
                .setCallback(new HttpCallback<BaseData<SearchTipData>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<SearchTipData> ndData) {
                        // Dropped when a book search has started since this request was sent, so
                        // old suggestions do not cover the results.
                        if (loading.get()) {
                            return;
                        }
                        if (ndData != null && ndData.StatusCode == 10000) {
                            SearchTipData data = ndData.ResponseObject.get(0);
                            ArrayList<SearchTipAdapter.SearchTipItem2> dataList = new ArrayList<>();
                            // Each row gets the server's name with the typed keyword highlighted,
                            // plus the plain name, icon and track data copied over.
                            for (SearchTipItem item : data.searchData) {
                                SearchTipAdapter.SearchTipItem2 item2 = new SearchTipAdapter.SearchTipItem2();
                                item2.highlightName = HighLightTextHelper.highlight(item.name, keyword);
                                item2.name = item.name;
                                item2.icon = item.icon;
                                item2.trackPosition = item.trackPosition;
                                dataList.add(item2);
                            }
                            getTipLiveData().setValue(dataList);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // A failure only shows a toast; the previous suggestions stay.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).executeFormPost();
    }

    /**
     * 搜索书籍
     */
    public void searchBooks(String keyWord, ActionCallback callback) {
        // Marks a search as running, so suggestion replies still pending are ignored.
        loading.set(true);

        currentKeyword = keyWord;
        // The page is copied now because pageIndex can change before the reply comes back; the
        // reply and error handlers use this copy.
        final int requestPage = pageIndex;
        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("pageIndex", pageIndex);
        builder.putParam("pageSize", pageSize);
        if (isVipArea) {
            builder.putParam("IsVipArea", 1);
        }
        if (trackPosition > 0) {
            // Book searches add 600 to trackPosition, so 5 becomes 605.
            builder.putParam("pos", trackPosition + 600);
        }
        final String requestUrl = builder.buildUrlForTag(ResultCodes.SEARCH);
        byte[] bytes = null;
        try {
            // The keyword is URL-encoded into the POST body; if encoding throws, the error is
            // logged and the body stays null.
            bytes = HttpParamUtils.encodeParamsVarargs(new HttpParamUtils.RequestParam("keyword", URLEncoder.encode(keyWord)));
        } catch (Exception e) {
            LogUtils.logError(e);
        }

        httpClient.newRequest().setResponseClass(SearchModuleWrapper.class).setUrl(requestUrl)
                .setBody(bytes).setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long durationCode) {

                    }

                    @Override
                    public void onFinish(long duration) {
                        if (!hasReportedLoad) {
                            hasReportedLoad = true;
                        }
                        // The duration is reported on every search, with its own fixed ids.
                        AnalyticsReporter.reportDurationWithParams(30000022L, 8, duration,
                                AnalyticsBuilder.create().requestCode(ResultCodes.SEARCH).build());
                    }
                })
                .setCallback(new HttpCallback<BaseData<SearchModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<SearchModuleWrapper> ndData) {
                        // A non-success status sends the server's Description to the callback; the
                        // callback is only used for failures, never on success.
                        if (ndData.StatusCode != 10000) {
                            if (callback != null) {
                                callback.onError(ndData.Description);
                            }
                            return;
                        }

                        // Results are decorated on an IO thread, so page 1 values are published
                        // with postValue from there.
                        NetExecutors.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                SearchData data = ndData.get().module;
                                if (data != null) {
                                    if (data.searchBookList != null && data.searchBookList.bookList != null) {
                                        List<SearchBookData> bookList = data.searchBookList.bookList;
                                        for (SearchBookData book : bookList) {
                                            // This highlights against the keyword this request
                                            // was sent with.
                                            book._name = HighLightTextHelper.highlight(book.name, keyWord);
                                            book.keyWord = keyWord;
                                            // Merges the list-level track data into each book's
                                            // own track data; see appendTrackPosition.
                                            appendTrackPosition(data.searchBookList.trackPosition, book);
                                        }
                                    }

                                    if (data.topBookList != null && data.topBookList.bookList != null) {
                                        List<SearchBookData> bookList = data.topBookList.bookList;
                                        for (SearchBookData book : bookList) {
                                            book._name = HighLightTextHelper.highlight(book.name, keyWord);
                                            book.keyWord = keyWord;
                                            appendTrackPosition(data.topBookList.trackPosition, book);
                                        }
                                    }
                                }

                                // The module is read again from the first ResponseObject entry,
                                // and nothing is published without one.
                                SearchModuleWrapper wrapper = ndData.ResponseObject.get(0);
                                if (wrapper == null || wrapper.module == null) {
                                    return;
                                }
                                if (requestPage == 1) {
                                    // The top list is only published for the first page, and the
                                    // published value may be null.
                                    getTopBookListLiveData().postValue(wrapper.module.topBookList);
                                }

                                SearchBookList searchBookList = wrapper.module.searchBookList;
                                if (requestPage == 1) {
                                    if (null != searchBookList) {
                                        // On page 1, hasMore is true when the page returned at
                                        // least one book, so an empty first page turns off loading
                                        // more.
                                        searchBookList.hasMore = searchBookList.bookList != null && searchBookList.bookList.size() > 0;
                                        getBookListLiveData().postValue(searchBookList);
                                    }
                                } else {
                                    // Later pages are added on the main thread to the list
                                    // LiveData already holds, and that same object is set again.
                                    // A missing value or list is created first.
                                    AppContext.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SearchBookList temp = getBookListLiveData().getValue();
                                            if (temp == null) {
                                                temp = new SearchBookList();
                                            }
                                            if (temp.bookList == null) {
                                                temp.bookList = new ArrayList<>();
                                            }
                                            // Later pages follow the same rule: an empty page
                                            // stops further paging.
                                            temp.hasMore = searchBookList != null && searchBookList.bookList != null && searchBookList.bookList.size() > 0;
                                            if (searchBookList != null && searchBookList.bookList != null) {
                                                temp.bookList.addAll(searchBookList.bookList);
                                            }
                                            getBookListLiveData().setValue(temp);
                                        }
                                    });
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // Rolls back a page advanced by loadNextPage, but only if nothing else
                        // changed pageIndex in the meantime: page 2 failing while pageIndex is
                        // still 2 sets it to 1, so the next loadNextPage asks for page 2 again.
                        if (requestPage > 1 && pageIndex == requestPage) {
                            pageIndex = requestPage - 1;
                        }
                        // The toast is shown, and the callback, if there is one, gets the same
                        // message text.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if (callback != null) {
                            callback.onError(AppContext.context.getString(R.string.no_net_toast));
                        }
                    }
                }).executePost();
    }

    /**
     * 合并埋点位置信息
     */
    public void appendTrackPosition(String base, SearchBookData item) {
        // Merges two JSON object strings into item.trackPosition: the list-level base first, then
        // the book's own values, which win on duplicate keys. Base {"a":1,"b":2} with item {"b":3}
        // gives {"a":1,"b":3}. An empty base leaves the item unchanged.
        if (TextUtils.isEmpty(base)) {
            return;
        }
        HashMap<String, Object> baseMap = new HashMap<>();
        try {
            // A base that does not parse is ignored and leaves the map empty.
            baseMap.putAll(JSON.parseObject(base, HashMap.class));
        } catch (Exception ignored) {

        }

        // 如果已经有值的话，合并
        if (!TextUtils.isEmpty(item.trackPosition)) {
            try {
                // An item value that fails to parse is skipped, so only the base keys are kept.
                baseMap.putAll(JSON.parseObject(item.trackPosition, HashMap.class));
            } catch (Exception ignored) {

            }
        }

        // 重组新值
        if (!baseMap.isEmpty()) {
            try {
                // Only a non-empty map is written back; if nothing parsed, the item keeps its old
                // value.
                String json = JSON.toJSONString(baseMap);
                item.trackPosition = json;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Applies to requests built after this call; requests already sent keep their parameters.
     */
    public void setVipArea(boolean isVip) {
        isVipArea = isVip;
    }

    /**
     * Zero or negative values are not sent with any request.
     */
    public void setTrackPosition(long trackPosition) {
        this.trackPosition = trackPosition;
    }
}
