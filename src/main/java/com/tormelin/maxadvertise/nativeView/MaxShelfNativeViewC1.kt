package com.tormelin.maxadvertise.nativeView

import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

/** The MAX native ad view used in the shelf, laid out by the binder's layout. */
class MaxShelfNativeViewC1(binder: MaxNativeAdViewBinder, context: Context) : MaxNativeAdView(binder, context)
