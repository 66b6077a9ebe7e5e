/*
 * Builds a left-to-right two-color gradient for call-to-action buttons. Both colors are looked up
 * by resource name at runtime, so an app can supply them without this module declaring them.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object StyleHelper{
    @JvmStatic
    @JvmOverloads
    fun createButtonBg(context:Context,isDay:Boolean = true): GradientDrawable {
        val defColor = Color.parseColor("#FFFF2122")

        // getIdentifier returns 0 when the app package has no color of that name, so a missing
        // resource falls back to defColor. For example, isDay false with no bg_btn_left_night
        // gives defColor on the left.
        val cId = context.resources.getIdentifier(if(isDay)"bg_btn_left" else "bg_btn_left_night","color",context.packageName)

        val cColor1 = if(cId > 0)context.resources.getColor(cId) else defColor

        val cId2 = context.resources.getIdentifier(if(isDay)"bg_btn_right" else "bg_btn_right_night","color",context.packageName)

        val cColor2 = if(cId2 > 0)context.resources.getColor(cId2) else defColor

        val mBgDrawable = GradientDrawable()
        mBgDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        mBgDrawable.setGradientCenter(0.5f, 0.5f)


        mBgDrawable.setColors(
            intArrayOf(
                cColor1,
                cColor2
            )
        )
        return mBgDrawable
    }
}
