package app.welfare.common

import android.content.res.Resources
import android.util.TypedValue

/** Size conversions of the welfare module, supplied by the app. */
interface DensityHelper {
    fun dp2px(dp: Float): Int

    fun px2dp(px: Float): Int

    /** The size of a dimension resource, in px. */
    fun getTextSize(resId: Int): Float

    /** Scales a size of the 360-wide design to the screen. */
    fun designToPx(designPx: Float): Int

    fun sp2px(sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt()

    fun getDimension(resId: Int): Float = getTextSize(resId)
}
