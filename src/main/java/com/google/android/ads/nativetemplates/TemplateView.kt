package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet

/** The non-portrait native template: the same binding as [TemplatePortraitView], laid out by gnt_template_type. */
open class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TemplatePortraitView(context, attrs, defStyleAttr)
