/*
 * A small text badge for a book corner. bind hides it when there is no DTO or no text. Otherwise
 * it parses the DTO's colour strings, falling back to a fixed pink background and white text when
 * parsing fails. It then builds a background with only the top-right and bottom-left corners
 * rounded.
 */
package com.tormelin.welfare.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.data.CornerMarkDto

/**
 * 书籍下角标
 */
class WelfareConnerMarkView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The size is in sp, and the padding is 8dp on the left and 4dp on the right, with none
        // vertically.
        textSize = 10f
        setPadding(
            WelfareManager.dp2px(8f), 0, WelfareManager.dp2px(4f), 0
        )
    }

    fun bind(dto: CornerMarkDto?) {
        visibility = if (dto == null || TextUtils.isEmpty(dto.text)) {
            GONE
        } else {
            VISIBLE
        }
        // This checks the visibility just set, so the block runs only for a non-null DTO with
        // non-empty text.
        if (visibility == VISIBLE) {
            val leftRadiusDp = WelfareManager.dp2px(5f)
            val rightRadiusDp = WelfareManager.dp2px(13f)
            // Color.parseColor throws on a null or malformed string, so any failure falls back to
            // the fixed colour.
            val backColor = try {
                Color.parseColor(dto?.backColor)
            } catch (e: Exception) {
                Color.parseColor("#FB5A9C")
            }

            val foreColor = try {
                Color.parseColor(dto?.foreColor)
            } catch (ex: Throwable) {
                Color.WHITE
            }

            // The uniform radius passed to create is replaced by the cornerRadii array set in
            // apply.
            background = DrawableUtils.create(context, backColor, leftRadiusDp.toFloat())
                .apply {
                    // 数组顺序: top-left, top-right, bottom-right, bottom-left
                    // 每个角由两个值组成: x方向半径, y方向半径
                    cornerRadii = floatArrayOf(
                        0f, 0f,  // top-left: 0
                        leftRadiusDp.toFloat(), leftRadiusDp.toFloat(),  // top-right: leftRadiusDp
                        0f, 0f,  // bottom-right: 0
                        rightRadiusDp.toFloat(), rightRadiusDp.toFloat()  // bottom-left: rightRadiusDp
                    )
                }
            setTextColor(foreColor)
            // Setting the text last means a visible badge always shows the current DTO's text with
            // its colours.
            text = dto?.text
        }
    }
}
