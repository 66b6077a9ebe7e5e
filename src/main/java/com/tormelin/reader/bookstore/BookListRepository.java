/*
 * Loads one channel's book-store page over HTTP, keeps the accumulated response and flattens its
 * book lists into StoreBean rows for display. requestPage builds the URL from the channel, the
 * scheme id and, unless refreshing, the paging fields of the previous response. On success it
 * either replaces responseData or merges the new page into it, then rebuilds all rows with
 * buildAllGroups and hands them to DataListener. Paging state lives only in responseData, so
 * replaceBookList, applyEndChapterData and load-more requests all change what the next request
 * sends. The first completed request also reports its timing through ActionListener and then
 * clears firstLoad.
 */
package com.tormelin.reader.bookstore;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.RequestUrlBuilder;
import app.net.call.DurationListener;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.bookstore.Response142;
import com.tormelin.beandata.readend.Response147;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.tormelin.reader.bookstore.StoreViewHolderFactory.*;

/**
 * Holds the page loaded for one channel and flattens its lists into StoreBean rows. The
 * paging state for the next request (skip, skipBooks, list count) is read back from responseData.
 */
public class BookListRepository {
    /**
     * Accumulated page: replaced on a normal load or refresh and extended on load more. Its skip,
     * skipBooks and list count drive the next load-more request, and every row built by
     * buildAllGroups comes from its bookList.
     */
    public Response141 responseData;
    /**
     * Used by requestBookListExtra for channelId and extData; requestPage uses its own channel
     * argument instead of this field.
     */
    private Response140.ChannelDto channel;

    /**
     * Sent as schemeId by requestBookListExtra; requestPage takes its own schemeId argument.
     */
    private int schemeId;
    private DataListener dataListener;

    /**
     * True until the first request completes. While it is true, requestPage parses a load time
     * from extData, and onComplete sends the one-time duration report.
     */
    protected boolean firstLoad = true;

    protected HttpHelper httpHelper = HttpHelper.Companion.getClient();

    public Response140.ChannelDto getChannel() {
        return channel;
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    public void setSchemeId(int schemeId) {
        this.schemeId = schemeId;
    }

    public int getSchemeId() {
        return schemeId;
    }

    public void setResponseData(Response141 responseData) {
        this.responseData = responseData;
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    public void setDataListener(DataListener callback) {
        this.dataListener = callback;
    }

    public void reset() {

    }

    /**
     * Receives the rows produced by requestPage; onDataLoaded gets the full row list rebuilt from
     * responseData, also on load more, together with the request flags.
     */
    public interface DataListener {
        void onDataLoaded(List<StoreBean> groups, boolean loadMore, boolean isRefresh, Response141 data);

        void onItemsAppended(List<StoreBean> items);

        void onLoadStart();
    }
    /**
     * loadMore merges the response into responseData, and isRefresh sends no paging position; a
     * cache file is used only when both flags are false.
     */
    public void requestPage(Response140.ChannelDto channel, int schemeId, boolean loadMore, boolean isRefresh, ActionListener actionListener) {
        RequestUrlBuilder builder = new RequestUrlBuilder();

        if (null != channel) {
            builder.appendParam("channelId", channel.channelId);
            builder.appendExtData(channel.extData);
        }
        // Paging position of what is already held. lastListIndex is the number of lists loaded,
        // e.g. 12 lists held sends lastListIndex=12.
        if(null != responseData && !isRefresh){
            builder.appendParam("skip", responseData.skip);
            builder.appendParam("lastListIndex", responseData.bookList.size());
            builder.appendParam("skipBooks", responseData.skipBooks);
        }

        builder.appendParam("schemeId", schemeId);

        String requestUrl = builder.buildUrl(141);

        //计算加载时间
        long loadTime = 0L;
        // Only the first request extracts a load time. For extData "a=1&loadtimeposition=250",
        // splitting on '&' finds "loadtimeposition=250" and the part after '=' gives 250; a
        // non-numeric value is logged and leaves 0, and if several parts match, the last one
        // parsed wins.
        if (firstLoad) {
            if (null != channel && null != channel.extData && channel.extData.contains("loadtimeposition")) {
                String[] extData = channel.extData.split("&");
                for (String data : extData) {
                    if (data.contains("loadtimeposition")) {
                        try {
                            loadTime = Long.parseLong(data.split("=")[1]);
                        } catch (NumberFormatException e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            }
        }

        // The cache path is keyed by the URL's hashCode, so each distinct parameter set has its
        // own file; load-more and refresh requests pass null and are not cached.
        String cacheFile = !loadMore && !isRefresh ? StorageUtils.getStoragePath(StringUtils.formatString("/temp/%1$s.dat", requestUrl.hashCode())) : null;

        long requestTime = System.currentTimeMillis();

        // Effectively final copy so the anonymous DurationListener can capture the parsed value.
        long finalLoadTime = loadTime;

        DurationListener listener = new DurationListener() {
            @Override
            public void onStart(long l) {

            }

            @Override
            public void onComplete(long l) {
                // Clearing the flag here, even with no ActionListener, keeps later requests from
                // reporting or parsing the load time again.
                if (firstLoad) {
                    firstLoad = false;
                    if (null != actionListener) {
                        HashMap bookStoreEvent = new HashMap<>();
                        if (null != channel) {
                            bookStoreEvent.put("channelid", channel.channelId);
                        }
                        // Carries the load time parsed above, the duration l given by the HTTP
                        // layer and the channel id when one is set.
                        ReportCDData reportCDData = new ReportCDData(finalLoadTime, 8, l, bookStoreEvent);
                        actionListener.onReport(reportCDData);
                    }

                }
            }
        };

        httpHelper.newBuilder()
                .responseClass(Response141.class)
                .url(requestUrl)
                .cacheFilePath(cacheFile)
                .durationListener(listener)
                .callback(new HttpCallback<BaseData<Response141>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response141> ndData) {
                        // Only status code 10000 is handled; any other code leaves responseData
                        // unchanged and calls no listener.
                        if (ndData.StatusCode == 10000) {

                            Response141 response = ndData.get();

                            // On load more, the new page is merged rather than assigned, so
                            // earlier lists stay and the rebuilt rows include them.
                            if (loadMore) {
                                appendLoadedData(ndData.get());
                            } else {
                                responseData = response;
                            }

                            //原始的item数据
                            List<StoreBean> dataItems = buildAllGroups();

                            if (null != dataListener) {
                                dataListener.onDataLoaded(dataItems, loadMore, isRefresh, responseData);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable e) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * Merges only into an existing page: skip and skipBooks take the newest values and the new
     * lists are appended, so the next lastListIndex grows by their count (12 held plus 8 new sends
     * 20). With no page held yet, the response is not stored.
     */
    private void appendLoadedData(Response141 response) {
        if (null != responseData) {
            //记录最新的加载位置
            responseData.skip = response.skip;
            responseData.bookList.addAll(response.bookList);
            responseData.skipBooks = response.skipBooks;
        }
    }

    /**
     * Rebuilds every row from responseData.bookList in order. Each list turns its header countdown
     * into an absolute end time and is expanded by addGroups, which receives the style of the
     * previous kept list to decide header and footer shape. A list whose style type is negative
     * adds no rows and does not change lastStyle.
     */
    public List<StoreBean> buildAllGroups() {
        List<StoreBean> dataItems = new ArrayList<>();
        List<StoreBean> tempGroups;

        long currentTimeMillis = System.currentTimeMillis();
        Response141.BookListViewDto bookListViewDto;
        Response141.BookListHeaderInfoDto headerDto;
        int lastStyle = -1;
        // 源数据重构，转为app端定义的数据
        for (int c = 0, size = responseData.bookList.size(); c < size; c++) {
            bookListViewDto = responseData.bookList.get(c);
            tempGroups = new ArrayList<>();

            StoreBean itemData = new StoreBean();
            itemData.setBookListViewDto(bookListViewDto);
            headerDto = getListHeader(bookListViewDto);
            if (null != headerDto) {
                // The countdown in seconds becomes a wall-clock end time only once: countDown 30
                // at 1,000,000 ms gives 1,030,000. The < 1 check keeps later rebuilds from pushing
                // the deadline further.
                if (headerDto.countDown > 0 && headerDto.appCountDownEndTime < 1) {
                    headerDto.appCountDownEndTime = headerDto.countDown * 1000L + currentTimeMillis;
                }
            }
            if (itemData.getStyleType() >= 0) {
                addGroups(tempGroups, itemData.getStyleType(), bookListViewDto, lastStyle);

                lastStyle = itemData.getStyleType();
                dataItems.addAll(tempGroups);
            }
        }

        return dataItems;
    }

    /**
     * Builds rows for a single list outside the page walk. Passing its own style as the previous
     * style means it is never -1, so a list whose type takes headers gets a common header and a
     * footer, with a right-angle header only when the list itself is S5.
     */
    public List<StoreBean> buildGroups(Response141.BookListViewDto bookList) {
        List<StoreBean> dataItems = new ArrayList<>();
        StoreBean itemData = new StoreBean();
        itemData.setBookListViewDto(bookList);
        long currentTimeMillis = System.currentTimeMillis();
        Response141.BookListHeaderInfoDto headerDto = bookList.header;
        if (null != headerDto) {
            if (headerDto.countDown > 0 && headerDto.appCountDownEndTime < 1) {
                headerDto.appCountDownEndTime = currentTimeMillis + headerDto.countDown * 1000L;
            }
        }
        // 单独构建时以自身类型作为上一组的类型
        if (itemData.getStyleType() >= 0) {
            appendGroupItems(dataItems, itemData.getStyleType(), bookList, true, itemData.getStyleType());
        }
        return dataItems;
    }

    /**
     * @param oldBookList 需要替换的数据
     * @param newBookList 替换以后的数据
     */
    public void replaceBookList(Response141.BookListViewDto oldBookList, Response141.BookListViewDto newBookList) {
        // Matching uses equals through indexOf, so only the first equal list is replaced and an
        // absent list is ignored; rows are not rebuilt here.
        if (null != responseData) {
            int index = responseData.bookList.indexOf(oldBookList);
            if (index > -1) {
                responseData.bookList.set(index, newBookList);
            }
        }
    }

    /**
     * Overridable step used by buildAllGroups; it always passes addHeaderFooter as true.
     */
    protected void addGroups(List<StoreBean> datas, int groupId, Response141.BookListViewDto bookListViewDto, int previousGroupId) {
        appendGroupItems(datas, groupId, bookListViewDto, true, previousGroupId);
    }

    /**
     * Emits rows for one list in this order: optional header, optional title, content rows,
     * optional bottom button, optional footer. Example: a first A1 list with two books gives a
     * right-angle header, a title, two book rows and no footer. A following A2 list with two books
     * gives a common header, two book rows and a common footer.
     */
    private void appendGroupItems(List<StoreBean> datas, int groupId, Response141.BookListViewDto bookListViewDto, boolean addHeaderFooter, int previousGroupId) {
        StoreBean itemData;

        boolean isHeaderFooter = isHeaderEnabled(groupId) && addHeaderFooter;

        if (isHeaderFooter) {
            // The first group on the page, or one directly after an S5 group, gets the right-angle
            // header instead of the common one.
            if (previousGroupId == -1 || previousGroupId == TYPE_S5) {
                itemData = new StoreBean(StoreViewHolderFactory.TYPE_RIGHT_ANGLE_HEADER);
                itemData.setBookListViewDto(bookListViewDto);
                datas.add(itemData);
            } else {
                itemData = createHeaderGroup();
                itemData.setBookListViewDto(bookListViewDto);
                datas.add(itemData);
            }
        }

        if (isTitleType(groupId)) {
            itemData = new StoreBean(StoreViewHolderFactory.TYPE_TITLE);
            itemData.setBookListViewDto(bookListViewDto);
            datas.add(itemData);
        }

        if (StoreViewHolderFactory.TYPE_A1 == groupId
                || StoreViewHolderFactory.TYPE_A2 == groupId
                || StoreViewHolderFactory.TYPE_A3 == groupId
                || StoreViewHolderFactory.TYPE_A4 == groupId
                || StoreViewHolderFactory.TYPE_A5 == groupId) {
            // A4's first book keeps the list's own type; later books are tagged TYPE_A4_1, so the
            // factory builds a different holder for them.
            boolean a4Type = TYPE_A4 == groupId;

            // 多本书的，需要每一个item对应一种数据
            ArrayList<Response141.BookInfoViewDto> books = bookListViewDto.books;
            for (int i = 0; i < books.size(); i++) {
                itemData = new StoreBean();
                itemData.setBookListViewDto(bookListViewDto);
                itemData.setIndex(i);
                itemData.setBookInfo(books.get(i));

                // A4类型需要单独一种数据，因为存在第一个与其他类型不同
                if (a4Type && i > 0) {
                    itemData.setCustomType(StoreViewHolderFactory.TYPE_A4_1);
                }

                datas.add(itemData);
            }

            // A5 adds a bottom button row only when its header has non-empty button text.
            if (TYPE_A5 == groupId) {
                Response141.BookListHeaderInfoDto headerDto = bookListViewDto.header;
                if (headerDto != null && !TextUtils.isEmpty(headerDto.buttonText)) {
                    itemData = new StoreBean(StoreViewHolderFactory.TYPE_BOTTOM_BTN);
                    itemData.setBookListViewDto(bookListViewDto);
                    datas.add(itemData);
                }
            }

            // A4 is excluded by isHeaderEnabled, so its footer is added here unconditionally,
            // after an optional bottom button.
            if (TYPE_A4 == groupId) {
                Response141.BookListHeaderInfoDto headerDto = bookListViewDto.header;
                if (headerDto != null && !TextUtils.isEmpty(headerDto.buttonText)) {
                    itemData = new StoreBean(StoreViewHolderFactory.TYPE_BOTTOM_BTN);
                    itemData.setBookListViewDto(bookListViewDto);
                    datas.add(itemData);
                }

                itemData = createFooterGroup();
                itemData.setBookListViewDto(bookListViewDto);
                datas.add(itemData);
            }
        } else {
            // All other styles render the whole list as one row.
            itemData = new StoreBean();
            itemData.setBookListViewDto(bookListViewDto);
            datas.add(itemData);
        }

        // A7 gets a bottom button marked with the A7 style when its header has button text.
        if (StoreViewHolderFactory.TYPE_A7 == groupId && !TextUtils.isEmpty(bookListViewDto.header.buttonText)) {
            itemData = new StoreBean(StoreViewHolderFactory.TYPE_BOTTOM_BTN);
            itemData.setBookListViewDto(bookListViewDto);
            itemData.setA7Style(true);
            datas.add(itemData);
        }

        // The first group, whose previous style is -1, gets a header but no footer.
        if (isHeaderFooter && previousGroupId != -1) {
            itemData = createFooterGroup();
            itemData.setBookListViewDto(bookListViewDto);
            datas.add(itemData);
        }
    }

    public StoreBean createHeaderGroup() {
        return new StoreBean(StoreViewHolderFactory.TYPE_COMMON_HEADER);
    }

    public StoreBean createFooterGroup() {
        return new StoreBean(StoreViewHolderFactory.TYPE_COMMON_FOOT);
    }

    /**
     * Styles that get a separate TYPE_TITLE row before their content.
     */
    private boolean isTitleType(int styleType) {
        int[] groupIds = new int[]{TYPE_A1,
                TYPE_A3,
                TYPE_A5,
                TYPE_H1,
                TYPE_H2,
                TYPE_H3,
                TYPE_H4,
                TYPE_H5,
                TYPE_H6,
                TYPE_H7,
                TYPE_A12,
                TYPE_A13};
        for (int groupId : groupIds) {
            if (groupId == styleType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for the listed styles and true for any other value, including unknown ones.
     */
    private boolean isHeaderEnabled(int styleType) {
        int[] groupIds = new int[]{
                StoreViewHolderFactory.TYPE_A4,
                StoreViewHolderFactory.TYPE_A9,
                StoreViewHolderFactory.TYPE_A10,
                StoreViewHolderFactory.TYPE_A11,
                StoreViewHolderFactory.TYPE_A15,
                StoreViewHolderFactory.TYPE_A16,
                StoreViewHolderFactory.TYPE_S1,
                StoreViewHolderFactory.TYPE_S2
        };
        for (int groupId : groupIds) {
            if (groupId == styleType) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reading through the cast picks the end-chapter type's own header when that type declares a
     * field of that name, because Java resolves fields by static type.
     */
    public static Response141.BookListHeaderInfoDto getListHeader(Response141.BookListViewDto listViewDto) {
        if (listViewDto instanceof Response147.EndChapterBookListViewDto) {
            return ((Response147.EndChapterBookListViewDto) listViewDto).header;
        } else {
            return listViewDto.header;
        }
    }

    /**
     * onDetailLoaded receives requestBookListExtra's result, or null after a network error;
     * onReport receives the first-load timing.
     */
    public interface ActionListener {
        public void onDetailLoaded(BaseData<Response142> data);

        public void onReport(ReportCDData reportCDData);
    }

    public interface GroupsListener {
        public void onGroupsLoaded(List<StoreBean> dataItems);
    }

    public Response141 getResponseData() {
        return responseData;
    }

    /**
     * Requests extra detail for one list and returns without a request when the list or its header
     * is null. listIndex is the list's position in responseData, or -1 if it is not held. Unlike
     * requestPage, it sets no cache file and forces the network. On error it shows a toast and
     * still calls the listener with null.
     */
    public void requestBookListExtra(Response141.BookListViewDto bookListViewDto, final ActionListener listener) {
        if (bookListViewDto == null || bookListViewDto.header == null) {
            return;
        }

        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.appendParam("listId", bookListViewDto.header.id);
        builder.appendParam("skipBooks", bookListViewDto.skip);
        builder.appendParam("listIndex", responseData.bookList.indexOf(bookListViewDto));

        if (null != channel) {
            builder.appendParam("channelId", channel.channelId);
            builder.appendExtData(channel.extData);
        }
        builder.appendParam("schemeId", schemeId);

        String requestUrl = builder.buildUrl(142);

        httpHelper.newBuilder()
                .responseClass(Response142.class)
                .url(requestUrl)
                .forceNetwork(true)
                .protocol(142)
                .callback(new HttpCallback<BaseData<Response142>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response142> ndData) {
                        if (null != listener) {
                            listener.onDetailLoaded(ndData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable e) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if (null != listener) {
                            listener.onDetailLoaded(null);
                        }
                    }
                })
                .request();
    }

    /**
     * Seeds or extends the page from an end-chapter response: skip is copied, its lists are
     * appended and skipBooks is reset to 0, so the next load-more request continues from this
     * data.
     */
    protected void applyEndChapterData(Response147 endChapterListHeader) {
        if(null == responseData){
            responseData = new Response141();

        }
        responseData.skip = endChapterListHeader.skip;
        if(null!=endChapterListHeader.bookList){
            responseData.bookList.addAll(endChapterListHeader.bookList);
        }
        responseData.skipBooks = 0;
    }
}
