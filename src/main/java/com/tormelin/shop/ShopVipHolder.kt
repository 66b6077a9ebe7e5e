/*
 * Attaches a ShopVipAdapter to a ViewPager2 and forwards list data, listeners and refresh requests
 * to it. The adapter is created and attached during construction, and the pager keeps three
 * offscreen pages so that neighbours are laid out for the peeking transformer. A page change
 * callback resets the visible countdowns each time another page is selected, skipping the first
 * selection. Listeners should be set before setVipList, because the adapter copies them into
 * holders only as they are created.
 */
package com.tormelin.shop

import androidx.viewpager2.widget.ViewPager2
import com.tormelin.beandata.response.StoreSvipDto
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.commonlib.view.RecyclerUtils
import android.view.View

/**
 * SVIP列表控制器
 * 使用ViewPager2显示VIP套餐列表，处理倒计时和点击事件
 */
class ShopVipHolder(
    private val vipPager: ViewPager2,
    // VIP样式类型
    private var vipStyle:Int = 0
){

    /**
     * Property initializers and init blocks run in source order, so the adapter is attached before
     * the page callback below is registered.
     */
    private val adapter = ShopVipAdapter(
        vipPager.context,
        vipStyle
    ).also {
        vipPager.adapter = it
        vipPager.setPageTransformer(it)
        vipPager.offscreenPageLimit = 3
    }

    init {
        // 添加页面切换监听器，用于重置倒计时
        vipPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // -1 means no page has been selected yet, so the first selection only records the
            // position and leaves countdowns untouched.
            private var currentPosition = -1

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (currentPosition != -1) {
                    resetCountdowns()
                }
                currentPosition = position
            }
        })
    }

    private var countdownListener: CountdownView.CountdownListener<CustomCountDowView>? = null

    private var clickListener: View.OnClickListener? = null

    /**
     * 设置VIP套餐列表
     * @param data 套餐数据列表
     */
    fun setVipList(data: List<StoreSvipDto>?) {
        // Null or empty data hides the pager but leaves the adapter's previous list in place.
        if (data.isNullOrEmpty()) {
            vipPager.visibility = View.GONE
        } else {
            vipPager.visibility = View.VISIBLE
            adapter.setDataList(data)
            // Each new list starts again at the first offer.
            vipPager.setCurrentItem(0)
        }
    }

    fun resetCountdowns() {
        // 如果ViewPager不可见，则不执行重置操作
        if (vipPager.visibility != View.VISIBLE) return

        // 重置所有可见的倒计时
        RecyclerUtils.resetCountdowns(vipPager)
    }

    /** Passes the host's refresh on to the pager's visible items. */
    fun refresh() {
        RecyclerUtils.refreshVisible(vipPager)
    }

    /**
     * 设置套餐点击监听器
     * @param listener 点击监听器
     */
    fun setClickListener(listener: View.OnClickListener?){
        clickListener = listener
        adapter.setClickListener(clickListener)
    }

    /**
     * 设置倒计时监听器
     * @param listener 倒计时监听器
     */
    fun setCountdownListener(listener: CountdownView.CountdownListener<CustomCountDowView>?){
        // Stored here and passed to the adapter, which hands it only to holders it creates
        // afterwards.
        countdownListener =  listener
        adapter.setCountdownListener(countdownListener)
    }

    fun getClickListener(): View.OnClickListener? = clickListener

    fun getCountdownListener(): CountdownView.CountdownListener<CustomCountDowView>? = countdownListener

    fun getVipStyle(): Int = vipStyle

    fun getVipPager(): ViewPager2 = vipPager

    /**
     * Changes only this field. The adapter keeps the style it was built with.
     */
    fun setVipStyle(v: Int) {
        this.vipStyle = v
    }
}
