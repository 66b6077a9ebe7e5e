/*
 * Builds the header view of the read-end page from an inflated layout and sets it up once in init.
 * Init adds a two-layer gradient background, white rounded cards for the comment and store
 * entries, click handlers that open the store or the book's comment screen, and a reward
 * sub-holder for the chapter area. bindData later fills the book status text and passes the same
 * response on to that sub-holder.
 */
package com.tormelin.readEnd

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import com.tormelin.beandata.readend.Response145
import com.tormelin.commonlib.common.ColorUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.utils.AppPrefs
import com.tormelin.kotlin.common.dpToPx
import com.tormelin.reader.activity.BookCommentActivity
import com.tormelin.reader.activity.MainActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import reader.changdu.com.reader.databinding.ReadEndHeaderLayoutBinding

/**
 * des: 阅读结束页面的头部
 */
class ReadEndHeaderHolder(val context: Activity, private val bookId:String) {

    /**
     * Inflated without a parent, so whoever uses this holder must attach the view returned by
     * getRootView to a container.
     */
    private val layoutBinding = ReadEndHeaderLayoutBinding.inflate(context.layoutInflater)

    /**
     * Assigned in init from the addChapterGroup view. bindData forwards each non-null response to
     * it.
     */
    private val rewardHolder: AddChapterRewardViewHolder

    /**
     * Keeps the last response passed to bindData, including null.
     */
    var bookInfo: Response145? = null

    init {
        // 1.设置渐变背景
        val bgView = layoutBinding.bgView

        // 渐变整个页面
        val d= DrawableUtils.createGradient(bgView.context,
            intArrayOf(
                ColorUtils.withAlpha(Color.WHITE, 0f),
                ColorUtils.withAlpha(Color.parseColor("#F8F9FC"), 1f),
            ),
            GradientDrawable.Orientation.TOP_BOTTOM
        )

        // 渐变中部
        val d2 = DrawableUtils.createGradient(bgView.context,intArrayOf(
            ColorUtils.withAlpha(Color.parseColor("#e8f0ff"), 1f),
            ColorUtils.withAlpha(Color.parseColor("#fbebff"), 1f),
        ),
            GradientDrawable.Orientation.LEFT_RIGHT
        )

        // Layers draw in array order. The left-right tint d2 sits at the bottom, and the vertical
        // fade d is painted over it, going from transparent white at the top to opaque #F8F9FC at
        // the bottom.
        bgView.background = LayerDrawable(arrayOf(d2, d))

        // 2.设置圆角背景
        layoutBinding.commentGroup.apply {
            // The corner radius is 20dp converted to pixels for the current screen density.
            background = DrawableUtils.createRoundRect(this.context, Color.WHITE, dpToPx(20f).toFloat())
        }

        layoutBinding.storeGroup.apply {
            background = DrawableUtils.createRoundRect(this.context, Color.WHITE, dpToPx(20f).toFloat())
        }

        // 3.获取打赏控制器
        layoutBinding.addChapterGroup.apply {
            rewardHolder = AddChapterRewardViewHolder(this, bookId)
        }

        layoutBinding.apply {
            // 书城进入市场
            storeGroup.setOnClickListener {
                // The preference is written before MainActivity is started, so the flag is already
                // stored when that screen opens.
                AppPrefs.getInstance().setShowStore(true)
                MainActivity.start(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            // 阅读进入评论
            commentGroup.setOnClickListener {
                // Uses the bookId given to the constructor, not the one held in bookInfo.
                BookCommentActivity.start(context, bookId)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    fun bindData(response:Response145?){
        bookInfo = response
        // A null response clears bookInfo but leaves the status text and reward views showing
        // their previous data.
        if (response == null) {
            return
        }
        layoutBinding.apply {
            // 填充书籍状态
            bookStatus.text = response.bookRemark
        }

        // 填充打赏数据
        rewardHolder.bindData(response)
    }

    fun getRootView(): View {
        return layoutBinding.root
    }
}
