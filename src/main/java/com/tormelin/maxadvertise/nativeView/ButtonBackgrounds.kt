/*
 * Builds a left-to-right two-color gradient drawable for buttons, looking up day or night color
 * resources by name in the host app's package and falling back to a fixed red for any color that
 * is not found.
 */
package com.tormelin.maxadvertise.nativeView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object ButtonBackgrounds {
    // 创建带渐变的按钮背景（适配夜间模式）
    @JvmStatic
    @JvmOverloads
    fun createButtonGradient(context: Context, isDay: Boolean = true): GradientDrawable {
        val defaultColor = Color.parseColor("#FFFF2122")
        
        // 根据白天/夜晚选择相应的颜色
        var startColor = defaultColor
        var endColor = defaultColor
        
        // getIdentifier returns 0 when no resource has that name, so the > 0 check keeps the
        // default for a missing color.
        val startColorResId = context.resources.getIdentifier(
            if (isDay) "bg_btn_left" else "bg_btn_left_night", 
            "color", 
            context.packageName
        )
        if (startColorResId > 0) {
            startColor = context.resources.getColor(startColorResId)
        }
        
        val endColorResId = context.resources.getIdentifier(
            if (isDay) "bg_btn_right" else "bg_btn_right_night", 
            "color", 
            context.packageName
        )
        if (endColorResId > 0) {
            endColor = context.resources.getColor(endColorResId)
        }
        
        return GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            setGradientCenter(0.5f, 0.5f)
            colors = intArrayOf(startColor, endColor)
        }
    }
}
