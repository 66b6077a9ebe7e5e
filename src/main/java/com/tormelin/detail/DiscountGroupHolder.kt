/*
 * Shows a discount banner from a MarketInfo inside a lazily inflated view stub. When the stub
 * inflates, the layout is bound once, given a rounded left-to-right gradient background and kept;
 * each bind then sets a highlighted title, restarts a countdown to the offer's end time and wires
 * the banner click to the offer's link. isDataValid accepts only data whose type is 0.
 */
package com.tormelin.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewStub
import com.fenberen.pay.base.R
import com.tormelin.beandata.book.MarketInfo
import com.tormelin.common.LazyStubView
import com.tormelin.commonlib.common.ActionClickHelper
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.view.SpanTextUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import reader.changdu.com.reader.databinding.DetailBookDiscountGroupLayoutBinding

class DiscountGroupHolder(viewStub: ViewStub) : LazyStubView<MarketInfo>(viewStub) {

    private var binding: DetailBookDiscountGroupLayoutBinding? = null

    override fun onViewInflated(inflated: View?) {
        // binding stays null when nothing was inflated, and onBindView then does nothing.
        if (inflated == null) return

        val binding = DetailBookDiscountGroupLayoutBinding.bind(inflated)
        val colors = intArrayOf(Color.parseColor("#ffe9e2"), Color.parseColor("#ffe4d0"))
        binding.root.background = DrawableUtils.createGradientDrawable(binding.root.context,
            colors, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPxFloat(10f))
        this.binding = binding
    }

    override fun onBindView(view: View?, data: MarketInfo?) {
        if (data == null) return
        binding?.run {
            titleTv.text = SpanTextUtils.createSpanText(this@DiscountGroupHolder.view.context,
                data.text, Color.parseColor("#ff2122"),false, true,
                ResourceExtractor.getDimension2(R.dimen.text_size_16).toInt())

            val endTimeStamp = data.localEndTime
            // Stopping first keeps a rebind from leaving an earlier countdown running; an end time
            // 90,000 ms ahead starts a 90-second countdown, while a past end time hides the timer.
            discountCdv.stopCountDown()
            val diff = endTimeStamp - System.currentTimeMillis()
            if (diff > 0) {
                discountCdv.startCountDown(diff)
                discountCdv.visibility = View.VISIBLE
            } else discountCdv.visibility = View.GONE

            root.setOnClickListener { onDiscountClick(data, it) }
        }
    }

    @SensorsDataInstrumented
    private fun onDiscountClick(data: MarketInfo?, it: View) {
        // With no link the click is still reported to the analytics tracker but triggers no
        // action.
        if (data?.href.isNullOrEmpty()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return
        }

        data?.href?.let { href ->
            ActionClickHelper.executeAction(it, href)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    override fun isDataValid(data: MarketInfo?): Boolean {
        return data != null && data.type == 0
    }
}
