/*
 * Styles welfare sign-in list items from one shared configuration. Each bind method takes a view
 * binding and applies colors, icons, alpha and rounded or gradient backgrounds built through
 * DrawableUtils. The configuration is read once into a private field, and every method pulls its
 * values from it. Callers only supply the binding, or a view and context, and the methods need no
 * particular call order. Sizes are converted from dp by WelfareManager before they are used as
 * corner radii.
 */
package app.welfare.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.tormelin.commonlib.common.ColorUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.databinding.WelfareItemSignBinding
import com.tormelin.welfare.databinding.WelfareSignAlreadyGroupItemBinding
import com.tormelin.welfare.databinding.WelfareSignGroupItemBinding
import com.tormelin.welfare.databinding.WelfareSignMakeUpGroupItemBinding

object ConfigHelper {

    /**
     * Captured from WelfareManager.config when this object is first initialized; all methods read
     * from this same reference afterwards.
     */
    private val config = WelfareManager.config

    fun bindAlreadySigned(layoutBind: WelfareSignAlreadyGroupItemBinding) {
        layoutBind.titleTv.setTextColor(config.accentColor)
        layoutBind.completeImg.setImageResource(config.signedIconRes)
        val signedColor = config.signedColor
        listOf(
            layoutBind.num1Group.num1Tv,
            layoutBind.num2Group.num21Tv,
            layoutBind.num2Group.num22Tv,
        ).forEach {
            it.setTextColor(signedColor)
        }
        // The four num4Group icons get the accent alpha, but this method sets no text color for
        // that group.
        listOf(
            layoutBind.num1Group.num1Icon,
            layoutBind.num2Group.num21Icon,
            layoutBind.num2Group.num22Icon,
            layoutBind.num4Group.num41Icon,
            layoutBind.num4Group.num42Icon,
            layoutBind.num4Group.num43Icon,
            layoutBind.num4Group.num44Icon,
        ).forEach {
            it.alpha = config.accentScale
        }
    }

    fun bindSignItem(layoutBind: WelfareItemSignBinding) {
        // An empty color or gradient value leaves the item's existing background in place instead
        // of building a drawable.
        if (config.greyBrownColorOrGradient.isNotEmpty()) {
            layoutBind.root.background = DrawableUtils.createGradientDrawable(
                layoutBind.root.context,
                config.greyBrownColorOrGradient,
                GradientDrawable.Orientation.TL_BR
            ).apply {
                cornerRadius = WelfareManager.dp2px(13f).toFloat()
            }
        }
        // The button background layers a solid gray drawable with a top-to-bottom gradient
        // drawable. Both use a 22dp radius so their shapes coincide.
        layoutBind.btnGroup.root.let { btnGroup ->
            val btnBg = DrawableUtils.create(
                btnGroup.context,
                0,
                WelfareManager.dp2px(22f).toFloat()
            ).apply {
                // 纯渐变颜色
                setColors(config.gradientColors)
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
            }
            val btnBg2 = DrawableUtils.create(
                btnGroup.context,
                config.grayColor,
                WelfareManager.dp2px(22f).toFloat()
            )


            btnGroup.background = DrawableUtils.layerDrawables(btnBg2, btnBg)
        }
        // The sign button text uses a blend of the mid-gray and dark dialog colors, computed by
        // ColorUtils.mixColors.
        layoutBind.signBtn.setTextColor(
            ColorUtils.mixColors(
                config.midGrayColor,
                config.dialogDarkColor
            )
        )
        layoutBind.titleTv.setTextColor(config.redSecondaryColorOrLightRedColor)
        layoutBind.subTitleTv.setTextColor(config.dayCellColor)
        layoutBind.btnHighLight.setImageResource(config.highLightRes)
    }

    fun bindMakeUp(layoutBind: WelfareSignMakeUpGroupItemBinding) {
        layoutBind.root.background = DrawableUtils.create(
            layoutBind.root.context,
            config.makeUpBgColor,
            WelfareManager.dp2px(8f).toFloat()
        ).apply {
            // Scales the 0–255 alpha by rewardBgScale with truncation, so 0.5 gives 127.
            alpha = (255 * config.rewardBgScale).toInt()
        }
        layoutBind.makeUpFlag.background =
            DrawableUtils.create(
                layoutBind.makeUpFlag.context,
                config.makeUpTextColor,
                WelfareManager.dp2px(0f).toFloat()
            ).apply {
                // In GradientDrawable's corner order (top-left, top-right, bottom-right,
                // bottom-left, each an x,y pair), only the top-right and bottom-left corners get
                // the 8dp radius. These radii replace the zero radius passed at creation.
                val radius = WelfareManager.dp2px(8f).toFloat()
                cornerRadii = floatArrayOf(0f, 0f, radius, radius, 0f, 0f, radius, radius)
            }

        layoutBind.makeUpImg.setImageResource(config.makeUpFlagRes)

        layoutBind.titleTv.setTextColor(config.rewardColorOrRedTranslucent)
        layoutBind.makeUpBtn.setTextColor(config.deepRedColorOrTranslucentWhite)
        layoutBind.num2Group.addFlag.setTextColor(config.rewardColor)
    }

    fun bindSignGroup(layoutBind: WelfareSignGroupItemBinding) {
        layoutBind.titleTv.setTextColor(config.whiteTranslucentOrRewardBorder)
        listOf(
            layoutBind.num1Group.num1Tv,
            layoutBind.num2Group.num21Tv,
            layoutBind.num2Group.num22Tv,
        ).forEach { it.setTextColor(config.redTranslucent2) }
        listOf(
            layoutBind.num1Group.num1Tv,
            layoutBind.num2Group.num21Tv,
            layoutBind.num2Group.num22Tv,
        ).forEach { it.setTextColor(config.redTranslucent2) }

        // The addFlag views of num2Group and num4Group share one reward color, separate from the
        // number text color above.
        listOf(
            layoutBind.num2Group.addFlag,
            layoutBind.num4Group.addFlag1,
            layoutBind.num4Group.addFlag2,
            layoutBind.num4Group.addFlag3,
        ).forEach { it.setTextColor(config.rewardTranslucentOrLightColor) }
    }

    fun applyTabBackground(view: View, pos: Int) {
        val granges = config.tabBgColors
        // A null or empty color list leaves the view's background unchanged.
        if (granges.isNullOrEmpty()) return
        // Cycles through the configured entries by position, so with 3 entries pos 5 uses index 2.
        val range = granges[pos % granges.size]
        view.background = DrawableUtils.createGradientDrawable(
            view.context,
            range,
            GradientDrawable.Orientation.TL_BR
        )
    }

    fun createBackground(context: Context): Drawable {
        return DrawableUtils.create(
            context,
            config.titleColorOnDark,
            WelfareManager.dp2px(8f).toFloat()
        ).apply {
            // The alpha comes from dimRatio the same way, so 0.3 gives 76 (76.5 truncated).
            alpha = (255f * config.dimRatio).toInt()
        }
    }
}
