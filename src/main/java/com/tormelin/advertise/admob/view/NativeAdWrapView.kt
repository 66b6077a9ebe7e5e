/*
 * Deprecated wrapper that shows a ContainerAdvertise inside itself when it can, keeping the ad so
 * dispose can call show2 on it, clear its children, detach itself from its parent and drop the
 * reference.
 */
package com.tormelin.advertise.admob.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.tormelin.commonlib.view.ViewUtils as ActivityUtils
import com.tormelin.advertise.AdvertiseWrapperView
import com.tormelin.advertise.ContainerAdvertise

@SuppressLint("ViewConstructor")
@Deprecated("废弃， 原生广告， 统一以广告对象式返回")
class NativeAdWrapView(context: Context) : AdvertiseWrapperView(context) {
    private var adHolder: ContainerAdvertise? = null

    fun showAd(ad: ContainerAdvertise?, bundle: Bundle?) {
        // With no ad, no parent or a destroyed activity, the ad (if any) gets show2 at once and is
        // not stored, so a later dispose does not touch it.
        if (ad == null || parent == null || ActivityUtils.isActivityDestroyed(this)) {
            ad?.show2()
        } else {
            adHolder = ad
            ad.showInContainer(this@NativeAdWrapView, bundle, null)
        }
    }

    override fun onStyleChange(style: Int) {

    }

    override fun dispose() {
        adHolder?.show2()
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
        adHolder = null
    }
}
