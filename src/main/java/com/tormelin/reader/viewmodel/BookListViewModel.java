/*
 * Requests one page of a book-list module from the server, publishes the page's items through a
 * lazily created LiveData, and reports each outcome to an optional caller callback. Each
 * requestModule call advances a shared page counter and builds the query, adding pos, channel and
 * extra data only when they are set. It then runs the request asynchronously, and the failure
 * callbacks wind the counter back. Only the first measured request duration on an instance goes to
 * analytics, guarded by a flag shared across calls.
 */
package com.tormelin.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.list.ListBookData;
import com.tormelin.beandata.list.ListModuleData;
import com.tormelin.beandata.list.ListModuleWrapper;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.ApplicationReader;

import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import app.net.call.DurationListener;

public class BookListViewModel extends BaseViewModel {
  /**
   * Created on the first getBooks call; each successful response replaces the value with that
   * page's items rather than appending them.
   */
  private MutableLiveData<List<ListBookData>> books;
  /**
   * Page number of the latest request, changed only by requestModule and its two failure paths.
   */
  private int pageIndex = 0;
  /**
   * Set on the first reported duration and never cleared, so later requests on this instance
   * report no timing.
   */
  private boolean hasReported = false;
  /**
   * onPulled also goes through this getter, so observers and the response share one instance; it
   * writes with setValue, which LiveData accepts only on the main thread.
   */
  public MutableLiveData<List<ListBookData>> getBooks() {
    if (books == null) {
      books = new MutableLiveData<>();
    }
    return books;
  }

  public void requestModule(
          String id,
          String type,
          int channel,
          long pos,
          String extraStrPara,
          BindEmailCallback<ListModuleWrapper> callback) {
    // The page index is advanced before each request, so the first call sends 1. A request that
    // fails in transport or returns no body moves it back, so a retry asks for the same page.
    pageIndex++;
    RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
    requestUrlBuilder.putParam("id", id);
    requestUrlBuilder.putParam("type", type);

    // A pos of 0 or below is left out of the query.
    if (pos > 0L) {
      requestUrlBuilder.putParam("pos", pos);
    }

    requestUrlBuilder.putParam("pageIndex", pageIndex);

    // A channel of 0 adds no channel parameter.
    if (channel != 0) {
      requestUrlBuilder.putParam("channel", channel);
    }
    // Extra data is attached only when it is non-null and non-empty.
    if (!TextUtils.isEmpty(extraStrPara)) {
      requestUrlBuilder.setExtData(extraStrPara);
    }

    String url = requestUrlBuilder.buildUrlForTag(ResultCodes.PROTOCOL_BOOK_LIST);

    netRequest.newRequest()
            .parseAs(ListModuleWrapper.class)
            .url(url)
            .requestCode(ResultCodes.PROTOCOL_BOOK_LIST)
            .setAsync(true)
            .setDurationListener(new DurationListener() {
              @Override
              public void onDuration(long duration) {
                // 只上报第一次请求的耗时
                if (!hasReported) {
                  hasReported = true;
                  AnalyticsReporter.reportDurationWithParams(
                          30000013L,
                          8,
                          duration,
                          AnalyticsBuilder.create()
                                  .requestCode(ResultCodes.PROTOCOL_BOOK_LIST)
                                  .build()
                  );
                }
              }

              @Override
              public void onDurationEnd(long duration) {}
            })
            .setCallback(new HttpCallback<BaseData<ListModuleWrapper>>() {
              @Override
              public void onPulled(@Nullable BaseData<ListModuleWrapper> ndData) {
                // A null body is handled like a transport failure: the counter is rolled back and
                // the caller gets the generic network message.
                if (ndData == null) {
                  pageIndex--;
                  String errorMessage = ApplicationReader.appContext.getString(R.string.net_error);
                  Toaster.postShortText(errorMessage);
                  if (callback != null) {
                    callback.onError(errorMessage);
                  }
                  return;
                }
                // Only status 10000 counts as success; the first wrapper in ResponseObject
                // supplies the module whose item list becomes the LiveData value.
                if (ndData.StatusCode == 10000) {
                  ListModuleWrapper listModuleWrapper = ndData.ResponseObject.get(0);
                  ListModuleData listModuleData = listModuleWrapper.module;
                  getBooks().setValue(listModuleData.itemList);
                  if (callback != null) {
                    callback.onSuccess(listModuleWrapper);
                  }
                } else {
                  // Other statuses pass the server Description to the caller but leave pageIndex
                  // advanced, so the next call asks for the following page.
                  if (callback != null) {
                    callback.onError(ndData.Description);
                  }
                }
                // Reached on success and on server error alike, so the server Description is shown
                // in both cases.
                Toaster.postShortText(ndData.Description);
              }

              @Override
              public void onError(int errorCode, @Nullable Throwable t) {
                // Example: a request sent as page 3 that fails leaves pageIndex at 2, so the next
                // call sends 3 again.
                pageIndex--;
                String errorMessage = ApplicationReader.appContext.getString(R.string.net_error);
                Toaster.postShortText(errorMessage);
                if (callback != null) {
                  callback.onError(errorMessage);
                }
              }
            })
            .execute();
  }
}
