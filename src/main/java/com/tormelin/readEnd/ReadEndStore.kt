/*
 * Loads the read-end book recommendations and flattens them into a single item list. requestPage
 * builds the request for tag 147 with paging parameters. ReadEndLoadCallback applies the response
 * to responseData, rebuilds the full list with buildBookItems and hands it to dataListener. The
 * header and footer groups this class supplies use view types 7 and 8. The firstLoad flag is
 * shared between requestPage and the duration listener, so the load timing report is sent only
 * once.
 */
package com.tormelin.readEnd

import android.text.TextUtils
import app.net.RequestUrlBuilder
import app.net.call.DurationListener
import com.fenberen.pay.base.R
import com.tormelin.beandata.ReportCDData
import com.tormelin.beandata.base.BaseData
import com.tormelin.beandata.bookstore.Response140
import com.tormelin.beandata.readend.Response147
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.common.Toaster
import com.tormelin.commonlib.utils.LogUtils
import com.tormelin.extend.HttpCallback
import com.tormelin.reader.bookstore.BookListRepository
import com.tormelin.reader.bookstore.BookListRepository.ActionListener
import com.tormelin.reader.bookstore.StoreBean

/**
 * des: 阅读结束
 */
class ReadEndStore : BookListRepository() {

    /**
     * data -> bookItems
     */
    fun buildBookItems(): List<StoreBean>? {
        // The whole list is rebuilt from responseData on each call, not just the newest page.
        val items = ArrayList<StoreBean>()
        // pos carries the previous list's styleType into addGroups for the next list, and starts
        // at 0.
        var pos = 0

        val currentTime = System.currentTimeMillis()

        responseData.bookList.forEach {
            val itemList = ArrayList<StoreBean>()
            val storeBean = StoreBean().apply {
                setBookListViewDto(it)
            }

            val header = getListHeader(it)

            //set the view end time
            header?.let {
                // The end time is set only once. For example, a countdown of 30 at time T gives T
                // + 30000 ms, and later rebuilds keep that value because it is no longer below 1.
                if (it.countDown > 0 && it.appCountDownEndTime < 1) {
                    it.appCountDownEndTime = it.countDown * 1000L + currentTime
                }
            }
            // Lists with a negative styleType are skipped and do not change pos.
            if (storeBean.styleType >= 0) {
                addGroups(itemList, storeBean.styleType, it, pos)
                pos = storeBean.styleType
                items.addAll(itemList)
            }
        }
        return items
    }

    override fun requestPage(
        ecData: Response140.ChannelDto?,
        forwardChannelId: Int,
        mFirstPage: Boolean,
        isReset: Boolean,
        actionListener: ActionListener?
    ) {
        val builder: RequestUrlBuilder = RequestUrlBuilder()
        if (ecData != null) {
            builder.putParam("channelId", ecData.channelId)
            builder.setExtData(ecData.extData)
        }
        // Paging values from the previous response are sent only when this is not a reset, so a
        // reset request carries no skip values.
        if (responseData != null && !isReset) {
            builder.putParam("skip", responseData.skip)
            // lastListIndex is the count of lists already held, for example 3 after three lists
            // have been loaded.
            builder.putParam("lastListIndex", responseData.bookList.size)
            builder.putParam("skipBooks", responseData.skipBooks)
        }
        builder.putParam("schemeId", forwardChannelId)
        val url: String = builder.buildUrlForTag(147)
        var loadDuration = 0L
        // On the first load, extData is scanned for a loadtimeposition=value pair. For example,
        // "a=1&loadtimeposition=250" yields 250, while a non-numeric value is logged and leaves
        // the duration at 0.
        if (firstLoad) {
            if (!TextUtils.isEmpty(ecData!!.extData) && ecData.extData.contains("loadtimeposition")) {
                val params: List<String> = ecData.extData.split("&")
                for (param in params) {
                    if (param.contains("loadtimeposition")) {
                        try {
                            loadDuration = param.split("=")[1].toLong()
                        } catch (e: NumberFormatException) {
                            LogUtils.logException(e)
                        }
                    }
                }
            }
        }
        httpHelper.newBuilder<Any>()
            .setResponseClass(Response147::class.java)
            .setUrl(url)
            .setBody("")
            .setDurationListener(object : DurationListener {
                override fun onDuration(durationTime: Long) {
                    // firstLoad is cleared on the first reported duration, so later requests on
                    // this store send no report.
                    if (firstLoad) {
                        firstLoad = false
                        if (actionListener != null) {
                            val map = HashMap<String, String?>()
                            if (ecData != null) {
                                map["channelid"] = ecData.channelId.toString()
                            }
                            // The report carries the parsed load position, the fixed value 8, the
                            // measured duration, and the channel id when one is known.
                            actionListener.onReport(
                                ReportCDData(
                                    loadDuration,
                                    8,
                                    durationTime,
                                    map
                                )
                            )
                        }
                    }
                }
            })
            .setCallback(ReadEndLoadCallback(isReset, this, mFirstPage))
            .execute<Any>()
    }

    /**
     * The footer group uses view type 8 and the header group view type 7, which
     * ReadEndItemDecorator pads below and above.
     */
    override fun createFooterGroup(): StoreBean {
        return StoreBean(8)
    }

    override fun createHeaderGroup(): StoreBean {
        return StoreBean(7)
    }

    fun release() {}

    class ReadEndLoadCallback(val reset:Boolean, val store: ReadEndStore, val isFirstPage: Boolean): HttpCallback<BaseData<Response147>>(){
        override fun onPulled(ndData: BaseData<Response147>) {
            // Non-success statuses are ignored, and dataListener is not notified.
            if(ndData.StatusCode != 10000){
                return
            }
            val data = ndData.get()
            // On reset, the held lists are emptied before applying the response, so lists from
            // earlier pages are dropped.
            if (reset) {
                store.responseData?.bookList?.clear()
            }
            store.applyEndChapterData(data)
            val bookItems = store.buildBookItems()
            store.dataListener?.apply {
                // Both listener calls receive the same full list built above.
                onItemsAppended(bookItems)
                onDataLoaded(bookItems, isFirstPage, reset, store.responseData)
            }
        }

        override fun onError(errorCode: Int, t:Throwable?) {
            Toaster.toastShort(ResourceExtractor.getString2(R.string.no_net_toast))
            // After a first-page failure the listener's onLoadStart is called. Failures on later
            // pages only show the toast.
            if(isFirstPage){
                store.dataListener?.onLoadStart()
            }
        }
    }
}
