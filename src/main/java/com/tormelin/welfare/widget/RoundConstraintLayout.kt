/*
 * A ConstraintLayout whose content is clipped to a rounded rectangle. The radius comes from the
 * RoundCorner_rRadius attribute and is converted with WelfareManager.designToPx whenever the
 * outline is requested.
 */
package com.tormelin.welfare.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import app.welfare.common.WelfareManager
import com.tormelin.welfare.R

class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = -1
) : ConstraintLayout(context, attrs, defaultStyle) {
    /** 圆角大小  */
    var radius: Float = 0f

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RoundCorner)
        // Defaults to 0 when the attribute is missing, which gives square corners.
        radius = typedArray.getDimension(R.styleable.RoundCorner_rRadius, 0f)
        typedArray.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Clipping to the outline is what actually rounds the children's drawing. The provider is
        // replaced on every draw, so it reads the current radius and measured size.
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    this@RoundConstraintLayout.measuredWidth,
                    this@RoundConstraintLayout.measuredHeight,
                    WelfareManager.designToPx(this@RoundConstraintLayout.radius).toFloat()
                )
            }
        }
    }
}
