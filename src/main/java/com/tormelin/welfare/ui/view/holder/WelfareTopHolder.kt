/*
 * Binds the welfare page header: back and expand buttons, coin, gift and point entries, a
 * countdown badge, and a skin that recolors icons and text. The init block styles the countdown,
 * wires the clicks and applies the default light skin. setHeaderData then reskins and reloads the
 * background image only when the subject color or image changes, stores the header and calls
 * bindData, which fills in the numbers and starts the countdown. User actions and countdown
 * completion go out through the optional WelfareTopListener; while it is null those events are
 * dropped.
 */
package com.tormelin.welfare.ui.view.holder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.databinding.FragmentWelfareLayoutBinding
import com.tormelin.welfare.ui.topskin.TopSkin

/**
 * When expandable is true, the top back button is visible and both back buttons report onCollapse.
 * Otherwise the top one is invisible and clicks report onExpand.
 */
class WelfareTopHolder(viewbind: FragmentWelfareLayoutBinding, private val expandable : Boolean = false) {
    interface WelfareTopListener {
        fun onTimeClick(time: Long, headerVo: WelfarePageHeaderVo)
        fun onCountdownEnd()
        fun onExpand()
        fun onCollapse()
    }

    private val context: Context = viewbind.root.context
    /**
     * Header bound most recently, null until setHeaderData or bindHeader runs; before then, entry
     * clicks pass null actions and time clicks do nothing.
     */
    private var headerVo: WelfarePageHeaderVo? = null

    private val backImgTop: ImageView = viewbind.backItemImgTop
    private val questionImgTop: ImageView = viewbind.questionImgTop
    private val titleTv: TextView = viewbind.titleTv
    private var listener: WelfareTopListener? = null

    private val cdvBgView = viewbind.cdvBgView
    private val cdvArrowImg = viewbind.pointArrowCdvImg
    private val cdvGroup = viewbind.cdvViewGroup
    private val topBgView = viewbind.topBgView

    private val countDownHolder = CountDownHolder(viewbind.pointCdv)

    private val backTopImg = viewbind.backTopItemImg

    /**
     * This DARK value is replaced at once in init, because applySkin's default argument is LIGHT.
     */
    private var topSkin : TopSkin = TopSkin.DARK

    private val coinTv = viewbind.coinTv
    private val coinLabel = viewbind.coinLabel
    private val coinArrowImg = viewbind.coinArrowIm
    private val coinGroup = viewbind.coinGroup

    private val giftTv = viewbind.giftTv
    private val giftLabel = viewbind.giftLabel
    private val giftArrowImg = viewbind.giftArrowIm
    private val giftGroup = viewbind.giftGroup

    private val pointTv = viewbind.pointTv
    private val pointLabel = viewbind.pointLabel
    private val pointArrowImg = viewbind.pointArrowIm
    private val pointGroup = viewbind.pointGroup

    /**
     * applySkin runs last, so its tints are the ones the header icons end up with.
     */
    init {
        applyStyle()
        setupClicks()
        applySkin()
    }

    private fun applyStyle() {
        if (expandable){
            backImgTop.visibility = View.VISIBLE
        } else {
            backImgTop.visibility = View.INVISIBLE
        }

        // One 11 dp value is used for both width and height, so each digit block is square.
        val itemWeight = WelfareManager.dp2px(11f).toInt()
        countDownHolder.setBackground2(null)
        countDownHolder.setBlockSize(itemWeight, itemWeight)
        countDownHolder.setTimeColor(WelfareManager.getConfig().countDownTextColor())
        countDownHolder.setTimeTextSize(WelfareManager.sp2px(9f).toFloat())
        countDownHolder.setDividerTextSize(WelfareManager.sp2px(7f).toFloat())
        countDownHolder.setDividerColor(WelfareManager.getConfig().countDownTextColor())
        //count down view
        val radius = WelfareManager.dp2px(8f).toFloat()
        val timeBg=  DrawableUtils.getGradientDrawable(cdvBgView.context, WelfareManager.getConfig().countDownBgColors(), GradientDrawable.Orientation.LEFT_RIGHT)
        // The eight values are four corner pairs (top-left, top-right, bottom-right, bottom-left),
        // so only the bottom-left corner stays square.
        timeBg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, 0f, 0f)
        cdvBgView.background = timeBg
        cdvArrowImg.setImageDrawable(DrawableUtils.tintDrawable(WelfareManager.getConfig().countDownArrowColor(), context.getDrawable(R.drawable.welfare_user_item_arrow_icon)))
        //listeners
        cdvBgView.setOnClickListener {
            // A click before any header is bound does nothing, because onTimeClick needs non-null
            // header data.
            val data = headerVo ?: return@setOnClickListener
            listener?.onTimeClick(countDownHolder.getCountDownMillis(), data)
        }
    }

    private fun setupClicks() {
        backImgTop.setOnClickListener {
            // The view id and 1000 go to checkPermission, and the click is ignored when it returns
            // false.
            if (!WelfareManager.checkPermission(it.id, 1000)) return@setOnClickListener

            if (expandable) {
                listener?.onCollapse()
            } else {
                listener?.onExpand()
            }
        }

        coinGroup.setOnClickListener {
            setCoinExpanded(false)
            WelfareManager.openFromView(it, headerVo?.coinNdAction)
        }
        giftGroup.setOnClickListener {
            setGiftExpanded(false)
            WelfareManager.openFromView(it, headerVo?.giftNdAction)
        }
        pointGroup.setOnClickListener {
            setPointExpanded(false)
            WelfareManager.openFromView(it, headerVo?.pointNdAction)
        }
        backTopImg.setOnClickListener {
            if (!WelfareManager.checkPermission(it.id, 1000)) return@setOnClickListener

            if (expandable) {
                listener?.onCollapse()
            } else {
                listener?.onExpand()
            }
        }
    }

    /**
     * Stores the header and redraws, without the skin and background comparison that setHeaderData
     * makes.
     */
    fun bindHeader(vo: WelfarePageHeaderVo) {
        headerVo = vo
        bindData()
    }

    /**
     * Does nothing while no header is set. The clock is read twice, once for the check and once
     * for start, so the started value can be a few milliseconds below the checked one. Example: an
     * end time 90,000 ms ahead shows the group and starts at 00:01:30.
     */
    fun bindData() {
        val c = headerVo ?: return

        //Coin data
        coinTv.text = c.coin.toString()

        //Gift data
        giftTv.text = c.gift.toString()

        //point
        pointTv.text = c.point.toString()

        //bind time view
        if (c.countDownEndTime - System.currentTimeMillis() > 0) {
            cdvGroup.visibility = View.VISIBLE
            countDownHolder.start(c.countDownEndTime - System.currentTimeMillis(), object : CountDownHolder.CountDownCallback {
                override fun onFinish() {
                    listener?.onCountdownEnd()
                }
            })
        } else {
            // An end time at or before now hides the whole countdown group, and onCountdownEnd is
            // not called in that case.
            cdvGroup.visibility = View.GONE
        }
    }

    fun expandAll(){
        setCoinExpanded(true)
        setGiftExpanded(true)
        setPointExpanded(true)
    }

    private fun setCoinExpanded(expand: Boolean) {
    }

    private fun setGiftExpanded(expand: Boolean) {
    }

    private fun setPointExpanded(expand: Boolean) {
    }

    /**
     * init uses the default LIGHT skin. Each call fetches and tints every drawable again. The
     * lower back button gets the back icon when expandable and the expand icon otherwise, both
     * tinted with topEXtendColor.
     */
    fun applySkin(skin: TopSkin = TopSkin.LIGHT) {
        this.topSkin = skin
        questionImgTop.setImageDrawable(DrawableUtils.tintDrawable(skin.topImgColor, context.getDrawable(R.drawable.welfare_top_question_icon)))
        backImgTop.setImageDrawable(DrawableUtils.tintDrawable(skin.topImgColor, context.getDrawable(R.drawable.welfare_top_back_icon)))
        if (expandable) {
            backTopImg.setImageDrawable(DrawableUtils.tintDrawable(skin.topEXtendColor, context.getDrawable(R.drawable.welfare_top_back_icon)))
        } else {
            backTopImg.setImageDrawable(DrawableUtils.tintDrawable(skin.topEXtendColor, context.getDrawable(R.drawable.welfare_top_expand_icon)))
        }

        titleTv.setTextColor(skin.titleColor)
        // 3 coin / gift / point text
        listOf(coinTv, giftTv, pointTv).forEach {
            it.setTextColor(skin.itemTitleColor)
        }

        listOf(coinLabel, giftLabel, pointLabel).forEach {
            it.setTextColor(skin.itemSubTitleColor)
        }

        listOf(coinArrowImg, giftArrowImg, pointArrowImg).forEach {
            it.setImageDrawable(DrawableUtils.tintDrawable(skin.itemArrowColor, context.getDrawable(R.drawable.welfare_user_item_arrow_icon_1)))
        }
    }

    /**
     * The skin and background image are applied for the first non-null header, and after that only
     * when subjectColor or backgroundImage differ from the stored header. A subjectColor of 0
     * picks LIGHT and any other value picks DARK. A null header skips reskinning but still
     * replaces the stored header, so bindData then does nothing.
     */
    fun setHeaderData(header: WelfarePageHeaderVo?) {
        if (header != null) {
            if (headerVo != null){
                if (headerVo!!.subjectColor != header.subjectColor) {
                    applySkin(if (header.subjectColor == 0) TopSkin.LIGHT else TopSkin.DARK)
                    WelfareManager.loadImageDefault(topBgView, header.backgroundImage)
                } else {
                    // With the same color, a different image still triggers both the skin and the
                    // image reload.
                    if (!headerVo!!.backgroundImage.equals(header.backgroundImage)) {
                        applySkin(if (header.subjectColor == 0) TopSkin.LIGHT else TopSkin.DARK)
                        WelfareManager.loadImageDefault(topBgView, header.backgroundImage)
                    }
                }
            } else {
                applySkin(if (header.subjectColor == 0) TopSkin.LIGHT else TopSkin.DARK)
                WelfareManager.loadImageDefault(topBgView, header.backgroundImage)
            }
        }
        headerVo = header
        bindData()
    }

    fun getHeaderVo(): WelfarePageHeaderVo? = headerVo

    fun getListener() = listener

    fun setListener(listener: WelfareTopListener?) {
        this.listener = listener
    }

    private fun bindItem(view: View, title: String,expand: Boolean) {
    }


}
