/*
 * Binds one StoreSvipDto offer into a card view and keeps the card's countdown and night-mode
 * overlays in step with it. The init block builds every background once, picks the button look
 * from style, and routes clicks to listener properties that can be assigned later. bind() fills
 * the title, a price subtitle with an optional struck-through original price, the button text and
 * the corner mark, then refreshes the night masks. onRefresh re-registers the countdown for the
 * last bound offer, so it does nothing until bind() has run. updateNightMask copies the visibility
 * of the corner mark and countdown views, so it has to run after those are set.
 */
package com.tormelin.shop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import com.tormelin.analytics.RefreshCallback
import com.tormelin.beandata.response.StoreSvipDto
import com.tormelin.bookread.R
import com.tormelin.bookread.databinding.CoinVipItemLayoutBinding
import com.tormelin.bookread.setting.ReadSettings
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.common.CountDownManager
import com.tormelin.commonlib.common.ColorUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.view.CountdownView
import com.tormelin.commonlib.view.CustomCountDowView
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.kotlin.common.spToPx
import com.tormelin.localprice.LocalPriceHelper

class CoinVipItemHolder(
    val binding: CoinVipItemLayoutBinding,
    private val style: Int = 0,
    var countdownListener: CountdownView.CountdownListener<CustomCountDowView>? = null,
) :
    RefreshCallback {

    /**
     * Taken from the root view; updateNightMask only acts when this context is a
     * TextViewerActivity.
     */
    val context: Context = binding.root.context
    /**
     * Read when the click happens, not captured in init, so it can be assigned after construction;
     * while null, taps on the button are ignored.
     */
    var openClickListener: View.OnClickListener? = null
    var doubtClickListener: View.OnClickListener? = null
    /**
     * Last DTO passed to bind(); onRefresh returns early while this is null.
     */
    var storeData: StoreSvipDto? = null

    init {
        // Card background: a left-to-right two-color gradient with all eight corner-radius values
        // at 10dp, so every corner rounds equally.
        binding.bgView.background = DrawableUtils.createGradientDrawable(
            context,
            intArrayOf(
                Color.parseColor("#ffe6cb"),
                Color.parseColor("#f8d7ab")
            ),
            GradientDrawable.Orientation.LEFT_RIGHT,
            *floatArrayOf(
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f),
                DimenUtils.dpToPxFloat(10f)
            )
        )
        // The eight radii are read as four x/y pairs. Pairs one and three are 5dp and pairs two
        // and four are 0, so only two opposite corners round. The corner mark and the two small
        // night masks reuse this array, so each mask matches the shape it covers.
        binding.countDownView.background = DrawableUtils.createSolidDrawable(context,
            Color.parseColor("#fec790"),
            *floatArrayOf(
                DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f),
                0f, 0f, DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f), 0f, 0f
            ))
        binding.firstChargeView.background = DrawableUtils.createSolidDrawable(context,
            Color.parseColor("#fb9937"),
            *floatArrayOf(
                DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f),
                0f, 0f, DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f), 0f, 0f
            ))
        // Night-mode overlays are black at 0.3 alpha. This one uses 9dp on every corner to cover
        // the whole card.
        binding.nightMask1.background = DrawableUtils.createSolidDrawable(context,
            ColorUtils.withAlpha(0xFF000000.toInt(), 0.3f),
            *floatArrayOf(
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f),
                DimenUtils.dpToPxFloat(9f) ))
        binding.nightMask2.background = DrawableUtils.createSolidDrawable(context,
            ColorUtils.withAlpha(0xFF000000.toInt(), 0.3f),
            *floatArrayOf(
                DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f),
                0f, 0f, DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f), 0f, 0f
            ))
        binding.nightMask3.background = DrawableUtils.createSolidDrawable(context,
            ColorUtils.withAlpha(0xFF000000.toInt(), 0.3f),
            *floatArrayOf(
                DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f),
                0f, 0f, DimenUtils.dpToPxFloat(5f),
                DimenUtils.dpToPxFloat(5f), 0f, 0f
            ))

        // Style 1 gives the open button a two-color gradient with light text. Any other value,
        // including the default 0, gives a solid white button with dark text. Both use 15dp on all
        // corners.
        if (style == 1) {
            binding.toOpen.background = DrawableUtils.createGradientDrawable(
                context,
                intArrayOf(
                    Color.parseColor("#625a4f"),
                    Color.parseColor("#3e3228")
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                *floatArrayOf(
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f)
                )
            )
            binding.toOpen.setTextColor(Color.parseColor("#fdecdd"))
        } else {
            binding.toOpen.background = DrawableUtils.createSolidDrawable(context,
                Color.parseColor("#ffffff"),
                *floatArrayOf(
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f),
                    DimenUtils.dpToPxFloat(15f) ))
            binding.toOpen.setTextColor(Color.parseColor("#603924"))
        }

        // The lambda looks up openClickListener at click time, so a listener set after
        // construction still receives the clicked view.
        binding.toOpen.setOnClickListener {
            openClickListener?.onClick(it)
        }
        binding.doubt.setOnClickListener {
            doubtClickListener?.onClick(it)
        }
        // Starts the countdown with the listener passed to the constructor. Assigning
        // countdownListener later does not reach the view.
        binding.countDownView.startCountdown(1000,countdownListener)
    }

    /**
     * The DTO is stored before anything else, so a later onRefresh can find it.
     */
    fun bind(data: StoreSvipDto) {
        this.storeData = data
        CountDownManager.bindCountDown(data, binding.countDownView)
        binding.run {
            // The same DTO is tagged under R.id.style_click_wrap_data on the doubt button, the
            // root and the open button. Click handlers can then read the offer from whichever view
            // was tapped.
            doubt.setTag(R.id.style_click_wrap_data, data)
            root.setTag(R.id.style_click_wrap_data, data)
            toOpen.setTag(R.id.style_click_wrap_data, data)
            binding.title.text = data.title
            // When subTitleIsPrice is set, the subtitle is formatted through LocalPriceHelper
            // using itemId and code. Otherwise the raw text is shown.
            val tip = if (data.subTitleIsPrice) {
                LocalPriceHelper.getPriceText(
                    data.subTitle,
                    data.itemId,
                    data.code
                )
            } else {
                data.subTitle
            }
            val spannable = SpannableStringBuilder()
            spannable.append(
                SpanTextUtils.createSpanText(
                    root.context,
                    tip,
                    Color.parseColor("#fb606e"),
                    false,
                    false,
                    0
                )
            )

            // The original price is appended only when originalTitle is non-empty. Otherwise the
            // subtitle is the colored tip alone.
            if (!TextUtils.isEmpty(data.originalTitle)) {
                // Only chargeType 0 gets a localized original price, which also uses
                // originalTitleFloat and price. Other charge types show originalTitle as it is.
                val originalTitle = if (data.chargeType == 0) {
                    LocalPriceHelper.getPriceText(
                        data.originalTitle,
                        data.itemId,
                        data.code,
                        data.originalTitleFloat,
                        data.price.toFloat()
                    )
                } else {
                    data.originalTitle
                }
                // The length is taken before the two leading spaces are added, so each span covers
                // offsets 2 to 2+length. For example, a 5-character price becomes a 7-character
                // string styled from 2 to 7, and the spaces stay unstyled.
                val subLength = originalTitle!!.length

                // 原价：删除线、灰色、小字号，前面留两个空格
                val subSpan = SpannableString("  $originalTitle")

                subSpan.setSpan(
                    StrikethroughSpan(),
                    2,
                    2 + subLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                subSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    2,
                    2 + subLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The 10sp size is converted to pixels because this AbsoluteSizeSpan constructor
                // takes pixels.
                subSpan.setSpan(
                    AbsoluteSizeSpan(10f.spToPx()),
                    2,
                    2 + subLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.append(subSpan)
            }

            subTitle.text = spannable

            // The button text goes through LocalPriceHelper only when chargeType is 0 and
            // btnTextIsPrice is set. In every other case btnText is shown raw.
            toOpen.text =
                if (data.chargeType == 0 && data.btnTextIsPrice) LocalPriceHelper.getPriceText(
                    data.btnText,
                    data.itemId,
                    data.code
                ) else data.btnText
            // The corner mark shows only when it has text and actLeftTime is 0 or less. For
            // example, actLeftTime 30 keeps it gone even with text. Its text is still set on the
            // next line.
            if (!TextUtils.isEmpty(data.cornerMark) && data.actLeftTime <= 0) {
                firstChargeView.visibility = View.VISIBLE
            } else {
                firstChargeView.visibility = View.GONE
            }
            firstChargeView.text = data.cornerMark
            // This must follow the corner-mark visibility change above, because nightMask3 copies
            // that visibility.
            updateNightMask()
        }
    }

    /**
     * Called through RefreshCallback. It adds the countdown again for the stored offer instead of
     * rebinding the whole card.
     */
    override fun onRefresh() {
        val data = this.storeData ?: return
        CountDownManager.addCountDown(data, binding.countDownView)
    }

    fun updateNightMask() {
        val context = context
        // Outside the reader screen, the masks keep whatever visibility they already had.
        if (context !is TextViewerActivity) return
        if (ReadSettings.getInstance().isNightMode()) {
            binding.nightMask1.visibility = View.VISIBLE
            // Each small mask copies the current visibility of the view it covers. A later change
            // to those views is not tracked until this method runs again.
            binding.nightMask3.visibility = binding.firstChargeView.visibility
            binding.nightMask2.visibility = binding.countDownView.visibility
        } else {
            binding.nightMask1.visibility = View.GONE
            binding.nightMask2.visibility = View.GONE
            binding.nightMask3.visibility = View.GONE
        }
    }

    /**
     * Reads the remaining time straight from the countdown view.
     */
    fun getCountdownLeftTime(): Int {
        return binding.countDownView.leftTime
    }
}
