/*
 * Portrait template whose call-to-action uses the StyleHelper gradient with a 19dp corner radius.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet

class TemplatePortraitViewC1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TemplatePortraitView(context, attrs, defStyleAttr) {
    override fun setCallActionBg(style: Int) {
        super.setCallActionBg(style)

        // createButtonBg uses its default here, so the day colors apply whatever the style is,
        // replacing super's solid drawable.
        val bgDrawable = StyleHelper.createButtonBg(context)
        bgDrawable.cornerRadius = dpToPx(19f).toFloat()
        callToActionView!!.background = bgDrawable
    }

    override fun onStyleChange(style: Int) {
        setCallActionBg(style)
    }
}
