/*
 * Loads remark entries page by page with request 3506 and reports them through RemarkCallback.
 * pageIndex is the shared state: a refresh resets it to 1, and a load-more advances it before the
 * request. A failed load-more moves it back, so the next load-more asks for the same page again. A
 * second, separate counter drives request 3507.
 */
package com.tormelin.reader.credit.goods;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.credit.Response_3506;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;

public class GoodsRemarkRepository {

    /**
     * Pages start at 1 and hold up to pageSize entries; these two values are sent as pi and ps.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private int loadMoreIndex = 1;
    private int loadMoreSize = 20;

    public void loadRemarks(boolean isLoadMore, final RemarkCallback callback) {

        // Example: after pages 1 and 2, a load-more sends pi=3, while a refresh sends pi=1
        // whatever came before.
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }


        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("pi", pageIndex);
        urlBuilder.putParam("ps", pageSize);
        String url = urlBuilder.buildUrlForTag(3506);

        HttpHelper.Companion.getInstance().newRequest()
                .responseClass(Response_3506.class)
                .url(url)
                .requestCode(3506)
                .flag(Boolean.TRUE)
                .callback(new HttpCallback<BaseData<Response_3506>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3506> ndData) {
                        // Status 10000 passes the entries on. Other status codes and request
                        // errors pass nothing to add; errors also show a toast.
                        if (ndData.StatusCode == 10000) {
                            if (callback != null) {
                                // A page shorter than pageSize marks the end. A full page of
                                // exactly 20 reports that more may follow, and the empty page
                                // after it then ends the list.
                                callback.onResult(ndData.get().logItems, ndData.get().logItems.size() < pageSize, isLoadMore);
                            }
                        } else {
                            onRemarksFailed(isLoadMore, callback);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        onRemarksFailed(isLoadMore, callback);
                    }
                })
                .execute();
    }

    /**
     * Sends request 3507 with loadMoreIndex and loadMoreSize as pi and ps, and advances
     * loadMoreIndex first when isLoadMore is true. The response is parsed with JsonResolver into
     * Void.
     */
    public void loadMoreRemarks(boolean isLoadMore, final LoadMoreCallback listener) {

        if (isLoadMore) {
            loadMoreIndex++;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("pi", loadMoreIndex);
        urlBuilder.putParam("ps", loadMoreSize);
        String url = urlBuilder.buildUrlForTag(3507);

        HttpHelper.Companion.getInstance().newRequest()
                .responseClass(Void.class)
                .resolver(JsonResolver.class)
                .flag(Boolean.TRUE)
                .url(url)
                .requestCode(3507)
                .execute();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Only a load-more rolls back the page, which keeps pageIndex pointing at the last page that
     * was received.
     */
    private void onRemarksFailed(boolean isLoadMore, RemarkCallback callback) {
        if (isLoadMore) {
            pageIndex--;
        }
        if (callback != null) {
            // Reported as an empty load-more, so a failed refresh keeps the entries shown.
            callback.onResult(new ArrayList<>(), false, true);
        }
    }

    public interface RemarkCallback {
        void onResult(List<Response_3506.LogItem> list, boolean isOver, boolean isLoadMore);
    }

    public interface LoadMoreCallback {
    }
}
