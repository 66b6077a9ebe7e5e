/*
 * Hosts an optional banner AdView, added as the only child at construction; dispose clears its
 * paid-event listener, destroys it and removes all children, and does nothing when the view is
 * null.
 */
package com.tormelin.advertise.admob.view

import android.annotation.SuppressLint
import android.content.Context
import com.tormelin.advertise.AdvertiseWrapperView
import com.google.android.gms.ads.AdView

@SuppressLint("ViewConstructor")
class BannerAdWrapView(context: Context, private val adView: AdView?) :
    AdvertiseWrapperView(context) {
    init {
        adView?.let { addView(it) }
    }

    override fun onStyleChange(style: Int) {

    }

    override fun dispose() {
        (adView ?: return).apply {
            setOnPaidEventListener(null); destroy(); this@BannerAdWrapView.removeAllViews()
        }

    }
}
