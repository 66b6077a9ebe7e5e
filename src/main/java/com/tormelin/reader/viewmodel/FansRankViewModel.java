/*
 * Pages through a book's fan ranking and turns each page into adapter rows for a list. setBookId
 * must be called before loading, since the book id goes into each request. The first page also
 * publishes the current user's entry and packs its top three ranks into a single header row; later
 * pages add one row per entry and are appended to the held list. pageIndex moves ahead before a
 * paged request and moves back if it fails, while hasMoreLiveData tells the screen whether a
 * further page exists.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.fans.CurrentUserFans;
import com.tormelin.beandata.fans.FansRankAdapterData;
import com.tormelin.beandata.fans.FansRankResponse;
import com.tormelin.beandata.fans.Response_400141;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class FansRankViewModel extends BaseViewModel {
    private MutableLiveData<CurrentUserFans> currentUserFansLiveData;
    //list adapter live data
    private MutableLiveData<List<FansRankAdapterData>> fansRankLiveData;
    private MutableLiveData<Boolean> hasMoreLiveData;
    private String bookId;
    /**
     * Pages are numbered from 1; pageIndex equal to this marks the first page.
     */
    private int firstPageIndex = 1;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Makes the load duration report happen once per view model instance.
     */
    private boolean hasReported = false;
    /**
     * Set from each successful response for the screen to read.
     */
    public String aboutUrl;
    public String rewardAction;

    public void loadFansRank(boolean isAdded) {
        // The advance is undone below on failure, so a failed load can be retried for the same
        // page.
        if (isAdded) {
            pageIndex++;
        }

        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        builder.putParam("Pi", pageIndex);
        builder.putParam("Ps", pageSize);

        String url = builder.buildUrlForTag(400141);
        httpHelper.newRequest().responseType(Response_400141.class).url(url).requestCode(400141).forceRefresh(Boolean.TRUE).durationListener(new DurationListener() {
            @Override
            public void onNetCost(long l) {

            }

            @Override
            public void onTotalCost(long l) {
                // only the first load is reported
                if (!hasReported) {
                    hasReported = true;
                    AnalyticsReporter.reportDurationWithParams(60000014L, 8, l, AnalyticsBuilder.create().code(400141).build());
                }
            }
        }).callback(new HttpCallback<BaseData<Response_400141>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_400141> ndData) {
                if (ndData.StatusCode == 10000) {
                    aboutUrl = ndData.get().aboutFansRankUrl;
                    rewardAction = ndData.get().rewardNdaction;

                    List<FansRankResponse> dataList = ndData.get().fansRank;
                    // A page shorter than pageSize ends paging, for example 13 of 20. A full page
                    // sets hasMore back to true.
                    if (dataList == null || dataList.size() < pageSize) {
                        getHasMoreLiveData().setValue(false);
                    } else {
                        getHasMoreLiveData().setValue(true);
                    }

                    List<FansRankAdapterData> tempList = new ArrayList<>();
                    // The header row always has exactly three tops, padded with empty entries:
                    // with two results it holds those two plus one empty item, and no simple rows
                    // follow.
                    if (pageIndex == firstPageIndex) {
                        getCurrentUserFansLiveData().setValue(ndData.get().currentUserFans);

                        FansRankAdapterData topTypeRankAdapterData = new FansRankAdapterData();
                        for (int i = 0; i < 3; i++) {
                            if (dataList != null && dataList.size() > i) {
                                topTypeRankAdapterData.tops.add(dataList.get(i));
                            } else {
                                topTypeRankAdapterData.tops.add(new FansRankResponse());
                            }
                        }
                        tempList.add(topTypeRankAdapterData);
                        if (dataList != null) {
                            // Removes the top entries, matched by equals, so they are not repeated
                            // as simple rows.
                            dataList.removeAll(topTypeRankAdapterData.tops);
                        }
                    }
                    if (dataList != null) {
                        for (FansRankResponse data : dataList) {
                            FansRankAdapterData topTypeRankAdapterData = new FansRankAdapterData();
                            topTypeRankAdapterData.simple = data;
                            tempList.add(topTypeRankAdapterData);
                        }
                    }
                    List<FansRankAdapterData> values = getFansRankLiveData().getValue();
                    if (values == null) {
                        values = new ArrayList<>();
                    }
                    // Appends to the held list and sets it again so observers are notified.
                    values.addAll(tempList);
                    getFansRankLiveData().setValue(values);
                } else if (isAdded) {
                    pageIndex--;
                }
            }


            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                if (isAdded) {
                    pageIndex--;
                }
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }

    public MutableLiveData<Boolean> getHasMoreLiveData() {
        if (hasMoreLiveData == null) {
            hasMoreLiveData = new MutableLiveData<>();
        }
        return hasMoreLiveData;
    }

    public MutableLiveData<List<FansRankAdapterData>> getFansRankLiveData() {
        if (fansRankLiveData == null) {
            fansRankLiveData = new MutableLiveData<>();
        }
        return fansRankLiveData;
    }

    public MutableLiveData<CurrentUserFans> getCurrentUserFansLiveData() {
        if (currentUserFansLiveData == null) {
            currentUserFansLiveData = new MutableLiveData<>();
        }
        return currentUserFansLiveData;
    }

    public void refresh() {
        if (getFansRankLiveData().getValue() != null) {
            // Clears the held list in place, so the first page is not appended after old rows.
            getFansRankLiveData().getValue().clear();
        }
        pageIndex = firstPageIndex;
        loadFansRank(false);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
