/*
 * A book cover that builds its own children in code: a rounded RoundedImageView filling the
 * layout, with a WelfareConnerMarkView pinned to the image's top-right corner. buildLayout adds
 * both views with generated ids, then clones the layout into a ConstraintSet, adds the constraints
 * and applies them. bindData forwards the DTO's image URL to WelfareManager.loadImage and its
 * corner mark to the badge's bind.
 */
package com.tormelin.welfare.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.welfare.common.WelfareManager
import com.tormelin.welfare.data.BookInfoViewDto
import com.tormelin.welfare.data.CornerMarkDto
import com.changu.imageviewlib.roundimageview.RoundedImageView

/**
 * 书籍封面视图（内部使用 ConstraintLayout 实现叠加和角标布局）
 */
class WelfareStoreBookCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var coverImage: RoundedImageView? = null
    private var cornerMark: WelfareConnerMarkView? = null

    init {
        buildLayout()
    }

    private fun buildLayout() {
        val constraintSet = ConstraintSet()
        try {
            RoundedImageView.Companion
            coverImage = RoundedImageView(context).apply {
                id = ViewGroup.generateViewId()
                scaleType = ImageView.ScaleType.FIT_XY
                // This is 8dp in pixels. For example, density 3 gives a 24px radius.
                cornerRadius = context.resources.displayMetrics.density * 8
                addView(this)
            }

            cornerMark = WelfareConnerMarkView(context).apply {
                id = ViewGroup.generateViewId()
                addView(this)
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        // The clone must come after addView so that the set includes both new child ids.
        constraintSet.clone(this)

        // 背景图 - 填充整个父容器
        constraintSet.constrainWidth(coverImage!!.id, LayoutParams.MATCH_PARENT)
        constraintSet.constrainHeight(coverImage!!.id, LayoutParams.MATCH_PARENT)
        constraintSet.connect(coverImage!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(coverImage!!.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)

        // 角标 - 紧贴TOP对齐，右侧紧贴封面
        constraintSet.constrainWidth(cornerMark!!.id, LayoutParams.WRAP_CONTENT)
        constraintSet.constrainHeight(cornerMark!!.id, LayoutParams.WRAP_CONTENT)
        constraintSet.connect(cornerMark!!.id, ConstraintSet.TOP, coverImage!!.id, ConstraintSet.TOP)
        // The badge uses RIGHT rather than END, so it stays on the physical right edge in
        // right-to-left layouts.
        constraintSet.connect(cornerMark!!.id, ConstraintSet.RIGHT, coverImage!!.id, ConstraintSet.RIGHT)

        // Applying the set replaces the layout params of both children with the constraints above.
        constraintSet.applyTo(this)
    }

    fun bindData(dto: BookInfoViewDto?) {
        // A null DTO leaves the previous image and badge unchanged.
        if (dto == null) return
        loadCoverImage(dto.img)
        setCornerMark(dto.cornerMark)
    }

    fun setCoverImageResource(resId: Int) {
        coverImage!!.setImageResource(resId)
    }

    fun loadCoverImage(url: String?) {
        // The placeholder resource comes from the shared WelfareManager config.
        WelfareManager.loadImage(coverImage!!, WelfareManager.getConfig().placeholderResId, url)
    }

    fun setCornerMark(dto: CornerMarkDto?) {
        // A null DTO, or one with empty text, hides the badge.
        cornerMark!!.bind(dto)
    }

    override fun isInEditMode(): Boolean {
        return super.isInEditMode()
    }
}
