/*
 * Shows a bundle banner on the bookshelf from a ViewStub that is inflated lazily. bindBundle
 * stores the latest bundle, inflates and styles the view on its first call only, then fills the
 * title and bonus text and reports an exposure. The click handler reads the stored bundle at click
 * time, so it acts on the most recently bound one. hideBundle and showBundle only toggle
 * visibility and do nothing before the first bind.
 */
package com.tormelin.shelf

import android.graphics.Color
import android.view.View
import android.view.ViewStub
import com.fenberen.pay.base.R
import com.tormelin.analytics.ExposureReporter
import com.tormelin.analytics.TrackConstants
import com.tormelin.beandata.shelf.Response_9071
import com.tormelin.commonlib.common.ActionClickHelper
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.utils.ClickUtils
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.kotlin.common.dpToPx
import reader.changdu.com.reader.databinding.ShelfBundleLayoutBinding

class ShelfBundleController(private val viewStub: ViewStub) {

    var binding: ShelfBundleLayoutBinding? = null
    private var bundle: Response_9071.ShelfBundle? = null
    fun bindBundle(bundleData: Response_9071.ShelfBundle) {
        this.bundle = bundleData
        if (binding == null) {
            // A ViewStub can be inflated only once, so inflation is guarded by the null binding.
            binding = ShelfBundleLayoutBinding.bind(viewStub.inflate())
            val bigRadius = 7f.dpToPx().toFloat()
            val smallRadius = 2f.dpToPx().toFloat()
            // Six radius values are 7dp and the last pair is 2dp.
            val disTextBg = DrawableUtils.createWithRadii(
                binding?.root?.context,
                Color.parseColor("#f95d5e"),
                floatArrayOf(
                    bigRadius, bigRadius, bigRadius, bigRadius,
                    bigRadius, bigRadius, smallRadius, smallRadius
                )
            )
            binding?.disTv?.background = disTextBg
            binding?.root?.setOnClickListener {
                // When canClick returns false the click is dropped; otherwise an exposure is
                // reported with isGone false before the action runs.
                ClickUtils.canClick(it.id, 1000).let { isNotFast ->
                    if (!isNotFast) return@let
                    doReportExposure(false)
                    ActionClickHelper.executeAction(it, bundle?.ndaction)
                }
            }
        }
        val spannableString = SpanTextUtils.createSizeSpan(
            binding?.root?.context,
            StringBuffer(bundleData.totalStr).append(" ").append(
                ResourceExtractor.getString2(R.string.package_coinworth_title)
            ),
            1.5f
        )
        binding?.titleTv?.text = spannableString
        binding?.disTv?.text = bundleData.bonusProportion
        doReportExposure(true)
    }

    /**
     * Reports nothing until both a binding and a bundle exist.
     */
    private fun doReportExposure(isGone: Boolean) {
        binding?.let { binding ->
            bundle?.let { bundle ->
                ExposureReporter.reportElementExposure(
                    binding.root,
                    null, 0, null, bundle.sensorsData,
                    TrackConstants.Stack.BOOKSHELF_TOP_STACK, isGone
                )
            }
        }
    }

    fun hideBundle() {
        binding?.root?.visibility = View.GONE
    }

    fun showBundle() {
        binding?.root?.visibility = View.VISIBLE

    }

}
