package com.cd.ads

/** Told once whether the ad SDK may be started at launch (AdsControl.setCallback). */
interface AdLoadCallback {
    fun onLoadResult(success: Boolean)
}
