/*
 * Turns a MaxAd's revenue data into a string-keyed map for analytics, and holds the shared context
 * and source tag used across the package. Each call builds its own English NumberFormat without
 * grouping, formats the raw revenue and the revenue times MICROS_MULTIPLIER as strings, and adds
 * precision, network name and fixed currency and platform labels.
 */
package com.tormelin.maxadvertise

import android.content.Context
import com.applovin.mediation.MaxAd
import java.text.NumberFormat
import java.util.Locale

object MaxAdUtils {
    @JvmStatic
    var appContext: Context? = null

    @JvmStatic
    var sourceTag: String = "max_no_has"

    fun buildAdValueMap(adValue: MaxAd): Map<String, Any?> {
        return hashMapOf<String, Any?>().apply {

            val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.ENGLISH)
            // plain digits without grouping separators
            numberFormat.isGroupingUsed = false
            // Allowing 30 fraction digits keeps tiny revenues intact: 0.000123 formats as 0.000123
            // instead of being rounded to 0 by the default limit.
            numberFormat.maximumFractionDigits = 30
            // raw revenue value
            put("valueMicros", numberFormat.format(adValue.revenue))
            // revenue scaled by MICROS_MULTIPLIER
            put("valueMicrosSa", numberFormat.format(adValue.revenue * MICROS_MULTIPLIER))
            //value accuracy
            put("precisionType", adValue.revenuePrecision)
            put("currencyCode", "USD")
            put("mediationAdapterClassName", adValue.networkName)//network name
            put("platform", "Max")
        }
    }

    /**
     * Scale used for valueMicrosSa, e.g. revenue 0.5 gives 5000.
     */
    const val MICROS_MULTIPLIER = 10000
}
