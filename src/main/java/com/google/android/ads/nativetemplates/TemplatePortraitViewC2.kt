/*
 * Portrait template that adds a rounded backdrop behind the content and a flag icon before the
 * headline.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.tormelin.advertise.admob.R
import com.google.android.gms.ads.nativead.NativeAd

class TemplatePortraitViewC2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TemplatePortraitView(context, attrs, defStyleAttr) {
    override fun setCallActionBg(style: Int) {
        // The solid button drawable built here replaces the one from super. The backdrop gets its
        // own drawable with a 7dp radius, the same for every style.
        super.setCallActionBg(style)
        val bgDrawable = GradientDrawable()
        bgDrawable.cornerRadius = dpToPx(19f).toFloat()
        bgDrawable.setColor(Color.parseColor("#FFFF2122"))
        callToActionView!!.background = bgDrawable
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(Color.parseColor("#E7E7E7"))
        backgroundDrawable.cornerRadius = dpToPx(7f).toFloat()
        background!!.setImageDrawable(backgroundDrawable)
    }

    override fun setNativeAd(nativeAd: NativeAd) {
        // super must run first because setPrimaryLeftIcon reads the headline text that super has
        // just written.
        super.setNativeAd(nativeAd)
        val flag = resources.getDrawable(R.drawable.shelf_ad_flag)
        setPrimaryLeftIcon(flag)
    }

    override fun onStyleChange(style: Int) {
        setCallActionBg(style)
    }
}
