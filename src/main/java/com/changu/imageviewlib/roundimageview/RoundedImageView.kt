/*
 * Draws the image view's content clipped to an oval or to a rounded rectangle with its own radius
 * per corner, then strokes the same outline as a border. Every setter stores its value and calls
 * invalidate. onDraw rebuilds the path from the shared radii, the oval flag and the current view
 * size on each draw, so a change shows on the next frame.
 */
package com.changu.imageviewlib.roundimageview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view drawn with rounded corners (each corner its own radius) or as an oval, with an
 * optional border. Corners: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
 */
open class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    companion object {}

    private val radii = FloatArray(4)
    private var oval = false
    private val path = Path()
    private val rect = RectF()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var borderColors: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    var borderWidth: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** The largest corner radius; setting it rounds all four corners alike. */
    var cornerRadius: Float
        get() = radii.maxOrNull() ?: 0f
        set(value) = setCornerRadius(value, value, value, value)

    fun setCornerRadius(radius: Int) = setCornerRadius(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())

    /**
     * Arguments come top left, top right, bottom left, bottom right, but the array is stored
     * clockwise, so the last two swap: bottomRight goes to index 2 and bottomLeft to index 3.
     */
    fun setCornerRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        radii[0] = topLeft
        radii[1] = topRight
        radii[2] = bottomRight
        radii[3] = bottomLeft
        invalidate()
    }

    /**
     * Indexes follow the clockwise order, 0 top left to 3 bottom left; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    fun getCornerRadius(corner: Int): Float = radii[corner]

    fun setOval(oval: Boolean) {
        this.oval = oval
        invalidate()
    }

    fun isOval(): Boolean = oval

    fun setBorderColor(colors: ColorStateList?) {
        // A null list becomes transparent, so the border still draws but shows nothing.
        borderColors = colors ?: ColorStateList.valueOf(Color.TRANSPARENT)
        invalidate()
    }

    fun setBorderColor(color: Int) = setBorderColor(ColorStateList.valueOf(color))

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        if (oval) {
            path.addOval(rect, Path.Direction.CW)
        } else {
            // addRoundRect takes an x and a y radius per corner, clockwise from top left, so each
            // stored radius is written twice.
            path.addRoundRect(rect, floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]), Path.Direction.CW)
        }
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
        if (borderWidth > 0) {
            borderPaint.strokeWidth = borderWidth
            borderPaint.color = borderColors.getColorForState(drawableState, borderColors.defaultColor)
            canvas.drawPath(path, borderPaint)
        }
    }
}
