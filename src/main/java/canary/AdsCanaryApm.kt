package canary

import com.cd.ads.AdsCanary
import com.tormelin.shennong.ApmManager
import com.tormelin.shennong.SnNetworHelper

/** Checks run by AdsControl 3 s after an ad load: an ad page still on top then is reported. */
object AdsCanaryApm {

    fun checkTimeout() {
        if (!AdsCanary.isTopActivityAdPage()) return
        val dataMap = HashMap<String, Any?>()
        dataMap["subtype"] = "adLoadTimeout"
        dataMap["adPage"] = SnNetworHelper.getActivities()
        dataMap["timestamp"] = System.currentTimeMillis()
        ApmManager.getInstance().reportEvent("anrTrace", dataMap)
    }
}
