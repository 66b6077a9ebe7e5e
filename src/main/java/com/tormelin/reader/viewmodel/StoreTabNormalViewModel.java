package com.tormelin.reader.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.bookstore.Response142;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.reader.bookstore.BookListRepository;

/**
 * Loads a store channel's page (141) through its repository: first page, refresh and the next
 * pages, and the next books of one module (142, "change a batch"), whose rows replace the old
 * ones. The repository's load report goes out through reportData.
 */
public class StoreTabNormalViewModel extends BaseViewModel {
    public final MutableLiveData<ReportCDData> reportData = new MutableLiveData<>();
    private BookListRepository dataProvider;
    private BookListRepository.DataListener dataListener;
    private Response140.ChannelDto channel;
    private int subChannel;

    private final BookListRepository.ActionListener actionListener = new BookListRepository.ActionListener() {
        @Override
        public void onDetailLoaded(BaseData<Response142> data) {
        }

        @Override
        public void onReport(ReportCDData reportCDData) {
            reportData.postValue(reportCDData);
        }
    };

    public void setDataProvider(BookListRepository dataProvider) {
        this.dataProvider = dataProvider;
        dataProvider.setDataListener(dataListener);
        dataProvider.setChannel(channel);
        dataProvider.setSchemeId(subChannel);
    }

    public void setDataListener(BookListRepository.DataListener listener) {
        this.dataListener = listener;
        if (dataProvider != null) {
            dataProvider.setDataListener(listener);
        }
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
        if (dataProvider != null) {
            dataProvider.setChannel(channel);
        }
    }

    public void setSubChannel(int subChannel) {
        this.subChannel = subChannel;
        if (dataProvider != null) {
            dataProvider.setSchemeId(subChannel);
        }
    }

    /** loadMore appends the next page; isRefresh starts the page over (pull to refresh). */
    public void loadData(Response140.ChannelDto channel, int subChannel, boolean loadMore, boolean isRefresh) {
        if (dataProvider == null) {
            return;
        }
        if (!loadMore && !isRefresh && dataListener != null) {
            dataListener.onLoadStart();
        }
        dataProvider.requestPage(channel, subChannel, loadMore, isRefresh, actionListener);
    }

    public void loadMore() {
        loadData(channel, subChannel, true, false);
    }

    /** Fetches the module's next books; the listener gets the rows built from them (none on failure). */
    public void loadBookListGroups(Response141.BookListViewDto bookList, BookListRepository.GroupsListener listener) {
        if (dataProvider == null) {
            return;
        }
        dataProvider.requestBookListExtra(bookList, new BookListRepository.ActionListener() {
            @Override
            public void onDetailLoaded(BaseData<Response142> data) {
                if (data == null || data.StatusCode != 10000 || data.get() == null) {
                    return;
                }
                Response142 next = data.get();
                dataProvider.replaceBookList(bookList, next);
                listener.onGroupsLoaded(dataProvider.buildGroups(next));
            }

            @Override
            public void onReport(ReportCDData reportCDData) {
                reportData.postValue(reportCDData);
            }
        });
    }
}
