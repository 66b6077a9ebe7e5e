/*
 * Loads the bookstore home page as a list of display cards: loadIndex can first show a cached copy
 * read on an IO thread, and the network reply then replaces it. A version counter that each
 * network result raises makes a cache read that finishes later be discarded. Both paths share
 * convertIndexData, which drops unsupported and empty cards and expands type 5 cards into one card
 * per book. loadGuessLike finds the guess-you-like card in the current list, publishes a copy with
 * new books and records its position in cardIndex. The first load duration is sent once through a
 * single-use event.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.basedata.CardData;
import com.tormelin.beandata.basedata.GuessLikeData;
import com.tormelin.beandata.basedata.IndexData;
import com.tormelin.beandata.basedata.LocalCardData;
import com.tormelin.beandata.basedata.LocalIndexData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.viewmodel.SingleLiveEvent;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.common.CardConverter;

import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import app.net.call.DurationListener;

/**
 * 首页（书城）
 *
 */
public class StoreIndexViewModel extends BaseViewModel {

    private MutableLiveData<List<LocalCardData>> cardListLiveData;
    private MutableLiveData<LocalCardData> guessLikeLiveData;
    private SingleLiveEvent<ReportCDData> reportLiveEvent;

    /**
     * Position of the guess-you-like card; it is -1 until loadGuessLike gets a successful reply.
     */
    private int cardIndex = -1;
    /**
     * Makes sure the load duration is reported only for the first loadIndex response.
     */
    private boolean hasReported = false;
    /**
     * Counts card lists set from the network, so an older cache read is not applied after them.
     */
    private int indexDataVersion = 0;

    public MutableLiveData<LocalCardData> getGuessLikeLiveData() {
        if (guessLikeLiveData == null) {
            guessLikeLiveData = new MutableLiveData<>();
        }
        return guessLikeLiveData;
    }

    public MutableLiveData<List<LocalCardData>> getCardListLiveData() {
        if (cardListLiveData == null) {
            cardListLiveData = new MutableLiveData<>();
        }
        return cardListLiveData;
    }

    /**
     * Backed by a SingleLiveEvent, so each report is delivered once.
     */
    public MutableLiveData<ReportCDData> getReportLiveEvent() {
        if (reportLiveEvent == null) {
            reportLiveEvent = new SingleLiveEvent<>();
        }
        return reportLiveEvent;
    }

    /**
     * 猜你喜欢
     */
    public void loadGuessLike() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String requestUrl = builder.buildUrlForTag(ResultCodes.GUESS_LIKE);

        httpClient.newRequest().setResponseClass(GuessLikeData.class).setUrl(requestUrl)
                .setRequestCode(ResultCodes.GUESS_LIKE)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<GuessLikeData>>() {
                    @Override
                    public void onPulled(BaseData<GuessLikeData> guessLikeData) {
                        if (guessLikeData.StatusCode == 10000) {
                            GuessLikeData data = guessLikeData.ResponseObject.get(0);
                            if (data == null) {
                                return;
                            }
                            List<BookData> guessList = data.Data;

                            List<LocalCardData> cardList = getCardListLiveData().getValue();
                            // cardIndex is also the loop index. Cards [A, Guess you like, B] leave
                            // it at 1; with no match it ends at the list size, and with no cards
                            // or no books it stays 0.
                            cardIndex = 0;
                            LocalCardData temp = null;
                            if (cardList != null && guessList != null && !guessList.isEmpty()) {
                                for (int index = 0; index < cardList.size(); index++) {
                                    // Matches by title against the localized string, ignoring
                                    // case.
                                    if (ResourceExtractor.getString2(R.string.guess_you_like).equalsIgnoreCase(cardList.get(cardIndex).data.Title)) {
                                        // 新建卡片，替换其中的书籍列表
                                        LocalCardData sourceCard = cardList.get(cardIndex);
                                        temp = new LocalCardData();
                                        // temp.data is the same CardData object as the listed
                                        // card, so replacing its Data also changes the card that
                                        // cardListLiveData already holds.
                                        temp.data = sourceCard.data;
                                        temp.type = sourceCard.type;
                                        temp.data.Data = new ArrayList<>(guessList);
                                        break;
                                    }
                                    cardIndex += 1;
                                }
                            }

                            // Nothing is published when no card matched or the reply had no books.
                            if (temp != null) {
                                getGuessLikeLiveData().setValue(temp);
                            }
                        } else {
                            Toaster.postShortText(guessLikeData.Description);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(AppContext.context.getString(R.string.no_net_toast));
                    }
                }).executeGet();
    }

    /**
     * 书城首页
     *
     * @param containsCache 是否先读取缓存
     */
    public void loadIndex(boolean containsCache) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String requestUrl = builder.buildUrlForTag(ResultCodes.STORE_INDEX);

        // The cache file is named after a hash of the request URL, and the same path is used by
        // the cache read and by the network request.
        String tmpPath = StorageUtils.resolvePath(StringUtils.formatString("/temp/%1$s.dat", UrlSignHelper.getParamsHash(requestUrl)));

        if (containsCache) {
            // The cache read starts before the network request, so cached cards can show first.
            loadIndexFromCache(tmpPath);
        }

        httpClient.newRequest().setResponseClass(IndexData.class)
                .setUrl(requestUrl).setCachePath(tmpPath)
                .setUseCache(true)
                .setRequestCode(ResultCodes.STORE_INDEX)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long durationCode) {

                    }

                    @Override
                    public void onFinish(long duration) {
                        // Reports only once per ViewModel, when the first load finishes.
                        if (!hasReported) {
                            hasReported = true;
                            getReportLiveEvent().setValue(new ReportCDData(30000010L, 8, duration));
                        }
                    }
                })
                .setCallback(new HttpCallback<BaseData<IndexData>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<IndexData> ndData) {
                        if (ndData.StatusCode == 10000) {
                            IndexData indexData = ndData.ResponseObject.get(0);
                            LocalIndexData localIndexData = convertIndexData(indexData);
                            // Raising the version before publishing makes any cache read still
                            // running drop its cards.
                            indexDataVersion++;
                            getCardListLiveData().setValue(localIndexData.cards);
                        } else {
                            Toaster.postShortText(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(AppContext.context.getString(R.string.no_net_toast));
                    }
                })
                .executeGet();
    }

    /**
     * 从缓存文件读取首页内容
     */
    private void loadIndexFromCache(final String path) {
        // The version is captured when the read starts: if it is 0 here and a network reply raises
        // it to 1 in the meantime, the cached cards are not applied.
        final int version = indexDataVersion;
        NetExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseData<IndexData> tmp = HttpCacheHelper.INSTANCE.newBuilder()
                            .dataClass(IndexData.class)
                            .cacheOnly(true)
                            .cacheFile(path)
                            .load();
                    // A missing or unreadable cache gives no value, and any exception is ignored.
                    if (tmp != null) {
                        IndexData indexData = tmp.ResponseObject.get(0);
                        final LocalIndexData localIndexData = convertIndexData(indexData);
                        // The version check and the publish both happen on the main thread.
                        AppContext.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (version == indexDataVersion) {
                                    getCardListLiveData().setValue(localIndexData.cards);
                                }
                            }
                        });
                    }
                } catch (Throwable ignored) {

                }
            }
        });
    }

    @NonNull
    private LocalIndexData convertIndexData(IndexData indexData) {
        LocalIndexData localIndexData = new LocalIndexData();
        // Cards and each card's Data must be non-null; cards of unsupported types and empty cards
        // are skipped.
        for (int index = 0; index < indexData.Cards.size(); index++) {
            CardData sourceCard = indexData.Cards.get(index);
            // 过滤类型
            if (!CardConverter.isSupported(sourceCard.Type)) {
                continue;
            }
            // 过滤空片区
            if (sourceCard.Data.isEmpty()) {
                continue;
            }

            // A type 5 card with three books gives four entries: the converted card, then one type
            // 5 card per book, each carrying the section title.
            if (sourceCard.Type == 5) {
                // 类型5，每一项自身作为卡片
                localIndexData.cards.add(CardConverter.convert(sourceCard));
                for (BookData data : sourceCard.Data) {
                    LocalCardData item = new LocalCardData();
                    item.type = 5;
                    item.data = new CardData();
                    item.data.Title = sourceCard.Title;
                    if (item.data.Data == null) {
                        item.data.Data = new ArrayList<>();
                    }
                    item.data.Data.add(data);
                    localIndexData.cards.add(item);
                }
                // The books now sit in the per-book cards, and the source card's own list is
                // emptied.
                sourceCard.Data.clear();
            } else {
                // 其它类型，每一张为一个片区
                localIndexData.cards.add(CardConverter.convert(sourceCard));
            }
        }
        return localIndexData;
    }

    /**
     * 返回"猜你喜欢"卡片的索引
     */
    public int getCardIndex() {
        // Returns -1 until loadGuessLike succeeds, and the card count when no guess-you-like card
        // was found.
        return cardIndex;
    }

    /**
     * 刷新首页
     */
    public void refreshIndex() {
        // Refreshes from the network only and skips the cache read.
        loadIndex(false);
    }
}
