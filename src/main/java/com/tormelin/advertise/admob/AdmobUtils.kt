/*
 * Holds a process-wide context and info string that AdvertiseImpl.init fills in. It also flattens
 * an ad's paid value into a map and turns request error codes into readable names.
 */
package com.tormelin.advertise.admob

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

object AdmobUtils {
    @JvmStatic
    internal var appContext: Context? = null
    /**
     * AdvertiseImpl.init fills this with what MetaDataUtil returns for the AdMob application-ID
     * key, and it is passed into AdvertiseError reports.
     */
    @JvmStatic
    var extraInfo = ""

    const val MICROS_SCALE = 10000

    fun toValueMap(adValue: AdValue, responseInfo: ResponseInfo?): MutableMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["precisionType"] = adValue.precisionType
        params["currencyCode"] = adValue.currencyCode
        params["valueMicros"] = adValue.valueMicros
        // valueMicrosSa is valueMicros times MICROS_SCALE, so 1500 becomes 15,000,000.
        params["valueMicrosSa"] = adValue.valueMicros * MICROS_SCALE
        params["platform"] = "Admob"
        // The adapter lookup is guarded so that a failure there still returns the value fields.
        try {
            params["mediationAdapterClassName"] = responseInfo?.mediationAdapterClassName
        } catch(t:Throwable) {
        }
        return params
    }

    /**
     * Any code outside the four listed falls through to "UNKONWN".
     */
    fun describeErrorCode(code : Int) : String{
        when(code){
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                return "ERROR_CODE_INTERNAL_ERROR"
            }
            AdRequest.ERROR_CODE_INVALID_REQUEST -> {
                return "ERROR_CODE_INVALID_REQUEST"
            }
            AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                return "ERROR_CODE_NETWORK_ERROR"
            }
            AdRequest.ERROR_CODE_NO_FILL -> {
                return "ERROR_CODE_NO_FILL"
            }
        }
        return "UNKONWN"
    }
}
