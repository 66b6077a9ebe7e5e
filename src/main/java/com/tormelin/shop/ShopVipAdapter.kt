/*
 * Supplies the pages of a ViewPager2 that shows SVIP offers, and also acts as that pager's page
 * transformer, shifting and shrinking neighbouring pages so they peek in at the sides. Each holder
 * wraps a CoinVipItemHolder built from the item binding. At creation the holder receives the style
 * and countdown listener the adapter held at that moment, plus the open-click listener. Because
 * these values are copied when holders are created, the setters affect only holders created
 * afterwards, and existing pages keep their old values. On refresh, a holder restarts its item's
 * countdown and reports exposure.
 */
package com.tormelin.shop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.analytics.ExposureReporter
import com.tormelin.analytics.RefreshCallback
import com.tormelin.analytics.TrackConstants
import com.tormelin.beandata.response.StoreSvipDto
import com.tormelin.bookread.R
import com.tormelin.bookread.databinding.CoinVipItemLayoutBinding
import com.tormelin.bookread.lib.util.StringUtils2
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.common.CountDownManager
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.TipPopup
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView

class ShopVipAdapter(context: Context, private var vipStyle: Int) :
    AbsRecycleViewAdapter<StoreSvipDto, ShopVipAdapter.VipHolder>(context),
    ViewPager2.PageTransformer {
    /**
     * Handed to each holder when it is created; may be null.
     */
    private var countdownListener: CountdownView.CountdownListener<CustomCountDowView>? = null
    private var clickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipHolder {
        val view = inflateView(R.layout.coin_vip_item_layout, parent)
        // Gives every page a minimum height of 67dp, even when its content is sparse.
        view.minimumHeight = DimenUtils.dp2px(67f)
        return VipHolder(
            view,
            vipStyle,
            countdownListener
        ).apply {
            // Assigned after construction, so the binder gets whatever click listener the adapter
            // holds at this moment, possibly null.
            binder.openClickListener = clickListener
        }
    }

    /**
     * position is the page's offset from the centred page, running from -1 on the left to 1 on the
     * right. Example: at position 1 the page shifts left by 30dp (1.5 × 20dp), pulling it toward
     * the centre, while at 0 it does not move.
     */
    override fun transformPage(page: View, position: Float) {
        page.apply {
            translationX = -StringUtils2.dpToPxF(20f) * 1.5f * position
            // A single page keeps full size. With more than one page, every page, including the
            // centred one, is drawn at 95 percent, scaled about its own centre.
            val scaleFactor = if (itemCount > 1) 0.95f else 1f
            scaleX = scaleFactor
            scaleY = scaleFactor
            pivotX = (width / 2).toFloat()
            pivotY = (height / 2).toFloat()
        }
    }

    class VipHolder(
        itemView: View,
        var vipStyle: Int = 0,
        var countdownListener: CountdownView.CountdownListener<CustomCountDowView>? = null,
    ) : AbsRecycleViewHolder<StoreSvipDto>(itemView), RefreshCallback {

        /**
         * The help-tap listener reads the StoreSvipDto stored on the tapped view under
         * style_click_wrap_data and shows its ruleText in a tip popup. A tap on a view with any
         * other tag value does nothing.
         */
        var binder = CoinVipItemHolder(CoinVipItemLayoutBinding.bind(itemView), vipStyle, countdownListener).apply {
            doubtClickListener = View.OnClickListener { v ->
                val item = v.getTag(R.id.style_click_wrap_data)
                if (item !is StoreSvipDto) return@OnClickListener

                val dialog = TipPopup(v.context, item.ruleText)
                dialog.setWidth(DimenUtils.dp2px(290f))
                // Inside the text reader screen the popup does not dim what lies behind it.
                if (v.context is TextViewerActivity) {
                    dialog.setDimEnabled(false)
                }
                dialog.setArrowPosition(0)
                dialog.setCornerRadius(DimenUtils.dp2px(5f))
                dialog.showAtView(
                    v,
                    0,
                    DimenUtils.dp2px(20f)
                )
            }
        }

        /**
         * Does nothing until data has been bound. Otherwise it registers the item's countdown
         * again, then reports exposure using the view's leftTime, which is read after addCountDown
         * has run.
         */
        override fun onRefresh() {
            val item = getData()?:return
            CountDownManager.addCountDown(item, binder.binding.countDownView)
            ExposureReporter.reportRechargeExposureIfVisible(
                itemView,
                null,
                binder.binding.countDownView.leftTime,
                item.rechargeSensorsData,
                TrackConstants.SVIP_SUBSCRIBE.adId,
                true
            )
        }

        override fun bindData(item: StoreSvipDto?, position: Int) {
            // A null item leaves the page showing whatever it held before.
            item ?: return
            binder.bind(item)
        }
    }

    fun getCountdownListener(): CountdownView.CountdownListener<CustomCountDowView>? = countdownListener

    fun getClickListener(): View.OnClickListener? = clickListener

    fun getVipStyle(): Int = vipStyle

    /**
     * Applies only to holders created after this call.
     */
    fun setCountdownListener(v: CountdownView.CountdownListener<CustomCountDowView>?) {
        this.countdownListener = v
    }

    fun setClickListener(v: View.OnClickListener?) {
        this.clickListener = v
    }

    /**
     * Changes only the style handed to holders created later.
     */
    fun setVipStyle(v: Int) {
        this.vipStyle = v
    }

}
