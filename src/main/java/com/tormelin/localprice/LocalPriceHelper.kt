/*
 * Turns prices into local-currency text through one shared LocalPriceCache. updateLocalPrice loads
 * item data keyed by cdItemId. The getPriceText overloads all funnel into the five-parameter
 * version, and the factor variants first divide originPriceF by the factor. goodsInfoService
 * separately writes both item maps as JSON to a file in the app cache directory.
 */
package com.tormelin.localprice

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.tormelin.localprice.data.GoogleItemData
import com.tormelin.localprice.data.TransmissionData
import com.tormelin.net.utils.FileUtils
import pricing.LocalPriceCache
import java.io.File
import java.util.HashMap

object LocalPriceHelper {
	private val localPriceData = LocalPriceCache()

	const val UN_ENABLE_FACTOR: Float = -1f
	private const val DEFAULT_LOCAL_PRICE_CODE: Int = 0
	const val ENABLE_LOCAL_PRICE_CODE: Int = 12// 是否开启国家定价

	private fun getLocalPriceData(): LocalPriceCache = localPriceData

	@SuppressLint("VisibleForTests")
	fun updateLocalPrice(map: Map<String, List<GoogleItemData>>) {
		// 按 cdItemId 分组合并所有列表，每组取第一个
		val itemIdToBeansMap = HashMap<String, List<GoogleItemData>>()
		// putAll replaces earlier groups, so when several lists hold the same cdItemId, the last
		// such list wins and its first entry is kept; for example, lists [A, B] and [C] sharing
		// one id keep C.
		map.values.forEach { list ->
			itemIdToBeansMap.putAll(list.groupBy { it.cdItemId })
		}
		val googleIdToBeanMap = itemIdToBeansMap.mapValues { it.value[0] }

		localPriceData.updateLocalPrice(googleIdToBeanMap)
	}

	fun getOriginString(countryCode: String?, originPrice: Float): String {
		if (TextUtils.isEmpty(countryCode)) return ""
		val localFormatPriceByFactor = localPriceData.getLocalPriceByFactor("", countryCode, originPrice)
		// Null or empty results become an empty string rather than null.
		return if (localFormatPriceByFactor.isNullOrEmpty()) "" else localFormatPriceByFactor
	}

	fun getPriceString(countryCode: String?): String = when {
		TextUtils.isEmpty(countryCode) -> ""
		else -> localPriceData.getLocalPrice("", countryCode)
	}

	@SuppressLint("VisibleForTests")
	fun clearCache() {
		localPriceData.clearCache()
	}

	@SuppressLint("VisibleForTests")
	fun checkSymbol(countryCode: String? = null) {
		localPriceData.checkSymbol(countryCode)
	}

	fun getPriceText(originPrice: String?, countryCode: String?, isDefaultSdkPrice: Int, originPriceF: Float, enableFactor: Float): String? = when {
		// A zero factor skips localisation; otherwise originPriceF 10 with factor 2 looks up by 5.
		// A five-argument call with a Float last argument resolves here, because Kotlin prefers
		// the overload that needs no default.
		enableFactor == 0f -> originPrice
		else -> getPriceText(originPrice, countryCode, isDefaultSdkPrice, originPriceF / enableFactor)
	}

	/**
	 * Passes UN_ENABLE_FACTOR as originPriceF, which selects the lookup by price string rather
	 * than by numeric price.
	 */
	fun getPriceText(originPrice: String?, countryCode: String?, isDefaultSdkPrice: Int): String? =
		getPriceText(originPrice, countryCode, isDefaultSdkPrice, UN_ENABLE_FACTOR, false)

	fun getPriceText(originPrice: String?, countryCode: String?, isDefaultSdkPrice: Int, originPriceF: Float): String? =
		getPriceText(originPrice, countryCode, isDefaultSdkPrice, originPriceF, false)

	@SuppressLint("VisibleForTests")
	fun getPriceText(originPrice: String?, countryCode: String?, isDefaultSdkPrice: Int, originPriceF: Float, needOriginPrice: Boolean = false): String? {
		// Only codes 12 and 0 are localised; any other code returns originPrice unchanged.
		if (ENABLE_LOCAL_PRICE_CODE != isDefaultSdkPrice && DEFAULT_LOCAL_PRICE_CODE != isDefaultSdkPrice) return originPrice
		if (countryCode.isNullOrEmpty()) return originPrice
		val localPriceData = getLocalPriceData()
		// Values of -1 and below choose the string lookup, while 0 still takes the numeric path.
		// Only the numeric path lets the caller skip formatting.
		if (originPriceF > -1f) {
			val localprcie = localPriceData.getLocalPriceByFactor(originPrice, countryCode, originPriceF)
			if (localprcie.isNullOrEmpty()) return originPrice
			return if (needOriginPrice) localPriceData.formatLocalPrice(countryCode, localprcie) else localprcie
		}else {
			val localPrice = localPriceData.getLocalPrice(originPrice, countryCode)
			if (localPrice.isNullOrEmpty()) return originPrice
			return localPriceData.formatLocalPrice(countryCode, localPrice)
		}
	}

	@SuppressLint("VisibleForTests")
	fun isDataInValid(): Boolean = getLocalPriceData().isDataInValid()

	fun getSavePath(context: Context?): String {
		if (context == null) {
			return ""
		}
		val cacheDir = context.cacheDir
		return File(cacheDir, "local_price.txt").absolutePath
	}

	@WorkerThread
	fun goodsInfoService(
		context: Context?,
		itemIds: HashMap<String, List<GoogleItemData>>,
		subItemIds: HashMap<String, List<GoogleItemData>>
	) {
		val permissionData = TransmissionData(itemIds, subItemIds)

		val jsonString = JSON.toJSONString(permissionData)
		val save = getSavePath(context)
		// The old file is deleted first so the JSON replaces it entirely, and any I/O failure is
		// swallowed.
		try {
			val f = File(save)
			if (f.exists()) {
				f.delete()
			}
			val newFile = f.createNewFile()
			if (newFile) {
				FileUtils.writeString(f, jsonString)
			}
		} catch (ignored: Throwable) {
		}
	}

	fun getPriceText(originPrice: String?, countryCode: String?, isDefaultSdkPrice: Int, originPriceF: Float, factorF: Float, needOriginPrice: Boolean = false): String? = when {
		// Works like the factor overload above but also forwards needOriginPrice; a factor of 0
		// returns the unconverted text.
		factorF == 0f -> originPrice
		else -> {
			getPriceText(originPrice, countryCode, isDefaultSdkPrice, originPriceF / factorF, needOriginPrice)
		}
	}
}
