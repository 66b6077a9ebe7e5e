/*
 * Loads the localized price list for request tag 3726 and hands it to LocalPriceHelper. A cached
 * copy is read first, and its DataMd5 is sent with a synchronous download into a second file.
 * Fresh data is used when it has any charge or subscription items; otherwise the cached copy is
 * used. Either way the chosen response sets the volatile useLocalPrice flag. After the result is
 * passed on, a successful download is copied over the cached file, so the next call sends its
 * checksum.
 */
package com.fenberen.pay.base

import androidx.annotation.WorkerThread
import com.tormelin.beandata.response.Response3726
import com.tormelin.beandata.response.Response3726AllItemVo
import com.tormelin.commonlib.storage.StorageUtils
import com.tormelin.commonlib.utils.CrashReporter
import com.tormelin.commonlib.utils.FileUtils
import com.tormelin.commonlib.utils.StringUtils
import com.tormelin.extend.HttpCacheHelper
import com.tormelin.extend.HttpHelper
import com.tormelin.commonlib.AppContext
import com.tormelin.localprice.LocalPriceHelper
import com.tormelin.localprice.data.GoogleItemData
import app.net.RequestUrlBuilder
import java.io.File

object LocalPriceDataCheckHelper {
    private const val PAHT_TEMP = "temp/"

    /**
     * With the tag substituted this gives temp/3726.dat for the cached copy and temp/new_3726.dat
     * for the download.
     */
    private val PATH_FORMAT_DATA = PAHT_TEMP + "%1\$s.dat"

    /**
     * Once set false, every later checkAndLoadItemIds call returns at once until clearCache sets
     * it back to true.
     */
    @Volatile
    private var useLocalPrice = true

    /**
     * Turns one item list into entries of googleItemDataArray, keyed by the id text before the
     * first ":".
     */
    private fun wrapperData(
        list: ArrayList<Response3726AllItemVo>?,
        googleItemDataArray: HashMap<String, List<GoogleItemData>>
    ) {
        // A null list leaves the target map untouched; a non-null list, even an empty one, clears
        // it first.
        list?.let {
            // Group items by the product id before the ":" separator
            val subProductMap = it.groupBy { x -> x.itemId.split(":")[0] }
            googleItemDataArray.clear()
            val subIdMap = subProductMap.mapValues { item ->
                item.value.map {
                    // For "abc:monthly" the key is "abc" and the second argument is "monthly"; an
                    // id with no ":" such as "abc" gets key "abc" and "".
                    GoogleItemData(
                        it.itemId,
                        it.itemId.split(":").run {
                            if (size > 1) {
                                this[1]
                            } else {
                                ""
                            }
                        }
                    ).apply {
                        price = it.price
                        titleFormat = it.title.orEmpty()
                    }
                }
            }
            googleItemDataArray.putAll(subIdMap)
        }
    }

    @WorkerThread
    fun checkAndLoadItemIds() {
        // Stays off for the rest of the process after a response turned localized prices off.
        if (!useLocalPrice) {
            return
        }

        // Work goes on only when LocalPriceHelper reports its data as invalid.
        if (!LocalPriceHelper.isDataInValid()) {
            return
        }

        val builder = RequestUrlBuilder()
        val cachePath = StorageUtils.getPath(StringUtils.formatString("/$PATH_FORMAT_DATA", 3726))
        val cachePath2 = StorageUtils.getPath(StringUtils.formatString("/$PATH_FORMAT_DATA", "new_" + 3726))
        val dataCache = HttpCacheHelper.newBuilder<Any>()
            .setDataClass(Response3726::class.java)
            .setForcePull(true)
            .setFilePath(cachePath)
            .get<com.tormelin.beandata.base.BaseData<*>>()
            ?.get() as? Response3726
        // With no readable cached copy, the request goes out without DataMd5.
        if (dataCache != null) {
            builder.putParam("DataMd5", dataCache.dataMd5)
        }
        val url = builder.buildUrlForTag(3726)
        val newData = HttpHelper.getClient()
            .newBuilder<Any>()
            .setDataClass(Response3726::class.java)
            .setUrl(url)
            .setForcePull(true)
            .setSync(true)
            .setFilePath(cachePath2)
            .setForceSave(true)
            .get<com.tormelin.beandata.base.BaseData<*>>()
            ?.get() as? Response3726

        val chargeItems = newData?.chargeItems
        val subscriptionItems = newData?.subscriptionItems
        // Data counts as fresh if either list has at least one item; a null response or two empty
        // lists fall back to the cache.
        val hasData = chargeItems.isNullOrEmpty().not() || subscriptionItems.isNullOrEmpty().not()
        val normalProductMap = HashMap<String, List<GoogleItemData>>()
        val subProductMap = HashMap<String, List<GoogleItemData>>()

        // Prefer the freshly downloaded data, fall back to the cached copy
        if (hasData) {
            // Any value other than 1, or a missing response, turns localized prices off.
            useLocalPrice = newData?.isShowLocalizedCurrency == 1
            wrapperData(newData?.chargeItems, normalProductMap)
            wrapperData(newData?.subscriptionItems, subProductMap)
        } else {
            wrapperData(dataCache?.chargeItems, normalProductMap)
            wrapperData(dataCache?.subscriptionItems, subProductMap)
            useLocalPrice = dataCache?.isShowLocalizedCurrency == 1
        }
        // Returns with useLocalPrice already updated but without calling goodsInfoService or
        // touching the cache files.
        if (normalProductMap.isEmpty() && subProductMap.isEmpty()) {
            return
        }
        // When prices are off, goodsInfoService is still called, but with both maps empty.
        if (useLocalPrice.not()) {
            subProductMap.clear()
            normalProductMap.clear()
        }
        // Without an application context the service call and the cache replacement are both
        // skipped.
        val context = AppContext.context ?: return
        LocalPriceHelper.goodsInfoService(context, normalProductMap, subProductMap)

        // Replace the old cache file with the newly downloaded one
        if (hasData) {
            // Delete then copy keeps a single cached file; any failure is reported rather than
            // thrown to the worker thread.
            try {
                val oldData = File(cachePath)
                if (oldData.exists()) {
                    oldData.delete()
                }

                val newFile = File(cachePath2)
                FileUtils.copyFile(newFile, oldData)
            } catch (t: Throwable) {
                CrashReporter.report(t)
            }
        }
    }


    /**
     * Re-enables loading on the next check and clears LocalPriceHelper's own cache.
     */
    fun clearCache() {
        useLocalPrice = true
        LocalPriceHelper.clearCache()
    }
}
