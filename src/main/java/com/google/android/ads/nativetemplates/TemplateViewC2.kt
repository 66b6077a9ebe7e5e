/*
 * Styles the inherited call-to-action and the ad_notification_view label, with one look for style
 * 1 and another for every other value.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.tormelin.advertise.admob.R

class TemplateViewC2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TemplateView(context, attrs, defStyleAttr) {
    override fun setCallActionBg(style: Int) {
        val bgDrawable = GradientDrawable()
        bgDrawable.cornerRadius = dpToPx(19f).toFloat()
        // Style 1 gets a two-color left-to-right gradient. Any other value gets one solid color,
        // on which the orientation has no visible effect.
        if(style == 1) {
            bgDrawable.colors = intArrayOf(
                Color.parseColor("#fe5f8e"),
                Color.parseColor("#fa4646"))
        }else {
            bgDrawable.setColor(Color.parseColor("#983d49"))
        }
        bgDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        callToActionView!!.background = bgDrawable
        val desBg = GradientDrawable()
        // The label gets a 1dp outline whose color follows the style, a 2dp corner radius and 3dp
        // horizontal padding. The layout must contain ad_notification_view.
        desBg.setStroke(dpToPx(1f), if(style == 1) Color.parseColor("#ff6c6c") else Color.parseColor("#ad2f2f"))
        desBg.cornerRadius = dpToPx(2f).toFloat()
        findViewById<View>(R.id.ad_notification_view)!!.setPadding(dpToPx(3f), dpToPx(0f), dpToPx(3f), dpToPx(0f))
        findViewById<View>(R.id.ad_notification_view)!!.background = desBg
    }
}
