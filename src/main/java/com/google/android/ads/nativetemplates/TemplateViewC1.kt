/*
 * Gives the inherited call-to-action a gradient built by StyleHelper.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

class TemplateViewC1@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TemplateView(context, attrs, defStyleAttr) {

    override fun setCallActionBg(style: Int) {
        // Style 1 selects the day color resources and any other value selects the night ones, with
        // a 19dp corner radius.
        val bgDrawable = StyleHelper.createButtonBg(context,style == 1)
        bgDrawable.cornerRadius = dpToPx(19f).toFloat()
        bgDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        callToActionView!!.background = bgDrawable
    }
}
