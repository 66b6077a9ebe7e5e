package com.tormelin.kotlin.common

import com.tormelin.commonlib.utils.DimenUtils

/** dp to whole pixels with the display density (DimenUtils.dpToPx). */
fun dpToPx(dp: Float): Int = DimenUtils.dpToPx(dp)

@JvmName("dpToPxOf")
fun Float.dpToPx(): Int = DimenUtils.dpToPx(this)

/** sp to whole pixels with the font scale (DimenUtils.sp2px). */
fun Float.spToPx(): Int = DimenUtils.sp2px(this)
