/*
 * Holds the colors, drawable resource ids, gradients and scale factors that WelfareManager hands
 * out through its config, each as a mutable property with a default value. Several properties
 * start as copies of properties declared above them, so the declaration order decides their
 * starting values. Reassigning a property afterward changes only that property, not the ones
 * copied from it. The functions at the bottom read the current property values on each call, so
 * they do follow later assignments.
 */
package app.welfare.common

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.toColorInt
import com.tormelin.welfare.R

class SignStyleConfig {

    /**
     * Defaults to 0, which Android never assigns to a resource, so there is no background image
     * unless one is set.
     */
    @DrawableRes
    var pageBackgroundRes: Int = 0

    @ColorInt
    var pageBackgroundColor: Int = "#fbfbfb".toColorInt()

    /**
     * Each IntArray holds two color ints. The list is the same object that tabBgColors starts
     * with, so adding to it or changing an entry shows through both properties.
     */
    var gradientPairs: ArrayList<IntArray> = arrayListOf(
        intArrayOf("#ffeabb".toColorInt(), "#ffe2a8".toColorInt()),
        intArrayOf("#eae9ff".toColorInt(), "#d9d9ff".toColorInt()),
        intArrayOf("#fee0db".toColorInt(), "#ffcec5".toColorInt()),
    )

    var gradientColors: IntArray = intArrayOf("#ff986b".toColorInt(), "#ff7288".toColorInt())

    @ColorInt
    var titleColorOnDark: Int = Color.WHITE

    var dimRatio: Float = 0.2f

    @ColorInt
    var accentColor: Int = "#ef7a43".toColorInt()

    var accentScale: Float = .57f

    @ColorInt
    var signedColor: Int = accentColor
    @DrawableRes
    var signedIconRes: Int = R.drawable.welfare_sign_already_icon

    @DrawableRes
    var makeUpFlagRes: Int = R.drawable.welfare_sign_make_up_flag

    @ColorInt
    var makeUpTextColor: Int = Color.WHITE

    @ColorInt
    var makeUpBgColor: Int = Color.WHITE

    var makeUpScale: Float = .5f

    @ColorInt
    var rewardTextColor: Int = "#905107".toColorInt()

    var rewardScale: Float = 1f

    fun getTaskRewardTextColor(): Int = rewardTextColor

    @ColorInt
    var rewardColor: Int = "#905107".toColorInt()

    /**
     * Carries the same red, green and blue digits as rewardColor, with an added alpha byte in
     * front.
     */
    @ColorInt
    var rewardShadowColor: Int = "#99905107".toColorInt()

    @ColorInt
    var rewardBgColor: Int = "#fff4dd".toColorInt()

    var rewardBgScale: Float = 1f

    @ColorInt
    var rewardBorderColor: Int = "#cc927d".toColorInt()

    @ColorInt
    var rewardDarkColor: Int = "#a22e0c".toColorInt()

    @ColorInt
    var dayTextColor: Int = "#D8AE8C".toColorInt()

    @ColorInt
    var todayColor: Int = Color.RED

    @ColorInt
    var lightTextColor: Int = Color.WHITE

    @ColorInt
    var dayHighlightColor: Int = "#ae6e32".toColorInt()

    @ColorInt
    var dayFlagColor: Int = dayHighlightColor

    @ColorInt
    var bonusTextColor: Int = "#ef7a43".toColorInt()

    @ColorInt
    var bonusColor: Int = "#ef7943".toColorInt()

    var primaryGradient: IntArray = intArrayOf("#ffe26d".toColorInt(), "#fff1ab".toColorInt())

    @ColorInt
    var maskColor: Int = "#33ffffff".toColorInt()

    @ColorInt
    var buttonTextColor: Int = Color.WHITE

    @ColorInt
    var disabledMaskColor: Int = "#80ffffff".toColorInt()

    @DrawableRes
    var arrowIconRes: Int = R.drawable.welfare_sign_make_up_arrow_icon

    @ColorInt
    var whiteGradient: IntArray = intArrayOf("#ffffff".toColorInt(), "#ffe5e5".toColorInt())
    @ColorInt
    var dialogDarkColor: Int = "#931a3f".toColorInt()
    @ColorInt
    var grayColor: Int = "#ededed".toColorInt()
    @ColorInt
    var midGrayColor: Int = "#999999".toColorInt()

    @DrawableRes
    var highLightRes: Int = R.drawable.welfare_sign_btn_high_light
    @DrawableRes
    var smallBoxRes: Int = R.drawable.welfare_sign_item_small_box
    @DrawableRes
    var bigBoxRes: Int = R.drawable.welfare_sign_big_reward_box

    /** The icon of a sign-in reward that brings no image of its own: the small gift box. */
    @DrawableRes
    var defaultGiftIcon: Int = smallBoxRes
    /** The image shown on a book cover until its own image has loaded. */
    @DrawableRes
    var placeholderResId: Int = R.drawable.default_book_cover
    @ColorInt
    var redGradient: IntArray = intArrayOf("#fe5c73".toColorInt(), "#ff7d58".toColorInt())
    @ColorInt
    var lightRedColor: Int = "#FFBDAD".toColorInt()
    @ColorInt
    var whiteColor: Int = Color.WHITE
    @ColorInt
    var lightGrayColor: Int = "#f5f5f5".toColorInt()
    @ColorInt
    var redColor: Int = "#fe5c73".toColorInt()

    @DrawableRes
    var topBgRes: Int = R.drawable.welfare_sign_dialog_top_bg
    @ColorInt
    var bottomRedColor: Int = "#CB7676".toColorInt()
    @ColorInt
    var titleColor: Int = redColor
    @ColorInt
    var redPrimaryColor: Int = "#ff2122".toColorInt()
    @ColorInt
    var redSecondaryColor: Int = redPrimaryColor

    @DrawableRes
    var coinGiftRes: Int = R.drawable.sing_coin_pack_gift_bg_img
    @ColorInt
    var pinkBgColor: Int = "#fff6f6".toColorInt()
    @ColorInt
    var pinkBorderColor: Int = "#fee2e2".toColorInt()
    @ColorInt
    var redTextColor: Int = "#ff2122".toColorInt()
    @ColorInt
    var darkRedColor: Int = "#7e2020".toColorInt()

    @DrawableRes
    var floatIconRes: Int = R.drawable.welfare_left_float_icon
    @ColorInt
    var translucentWhite: Int = "#f2ffffff".toColorInt()
    @ColorInt
    var redTranslucent: Int = "#99ff2122".toColorInt()
    @ColorInt
    var redBright: Int = "#ff2122".toColorInt()
    @ColorInt
    var translucentWhite2: Int = translucentWhite
    @ColorInt
    var orangeTranslucent: Int = "#99ff943b".toColorInt()
    @ColorInt
    var orangeColor: Int = "#ff943b".toColorInt()
    @ColorInt
    var whiteTranslucent: Int = translucentWhite
    @ColorInt
    var redTranslucent2: Int = redTranslucent
    @ColorInt
    var redTextSecondary: Int = "#fe5c73".toColorInt()
    @ColorInt
    var orangeText: Int = "#ff943b".toColorInt()
    @ColorInt
    var deepRedColor: Int = "#d22a2a".toColorInt()
    @ColorInt
    var greyBrownColor: Int = "#908B88".toColorInt()
    @ColorInt
    var creamColor: Int = "#fffcf1".toColorInt()
    @ColorInt
    var pinkRedColor: Int = "#fd677e".toColorInt()
    @ColorInt
    var whiteTwo: Int = Color.WHITE
    @ColorInt
    var redBright2: Int = "#ff2122".toColorInt()
    @ColorInt
    var redRoundColor: Int = "#fe5c73".toColorInt()
    @ColorInt
    var redMid: Int = "#ff2122".toColorInt()
    @ColorInt
    var orangeLight: Int = "#ffa551".toColorInt()
    @ColorInt
    var whiteTrans59: Int = "#59ffffff".toColorInt()
    @ColorInt
    var redBright3: Int = "#ff2122".toColorInt()
    @ColorInt
    var pinkBgLight: Int = "#ffebeb".toColorInt()
    @ColorInt
    var whiteColor2: Int = Color.WHITE
    @ColorInt
    var peachColor: Int = "#fea865".toColorInt()
    @ColorInt
    var redBright4: Int = "#ff2122".toColorInt()

    // Members of the welfare-page and dialog screens, each following the palette above.
    var greyBrownColorOrGradient: IntArray = intArrayOf()
    @ColorInt
    var redSecondaryColorOrLightRedColor: Int = redSecondaryColor
    @ColorInt
    var dayCellColor: Int = dayTextColor
    @ColorInt
    var rewardColorOrRedTranslucent: Int = rewardColor
    @ColorInt
    var deepRedColorOrTranslucentWhite: Int = deepRedColor
    @ColorInt
    var whiteTranslucentOrRewardBorder: Int = whiteTranslucent
    @ColorInt
    var rewardTranslucentOrLightColor: Int = rewardShadowColor
    /**
     * Nullable, and by default the very same list object as gradientPairs rather than a copy.
     * Setting it to null or to another list does not affect gradientPairs.
     */
    var tabBgColors: List<IntArray>? = gradientPairs
    @ColorInt
    var signBgColor: Int = rewardBgColor
    /**
     * Starts as rewardBgScale's value, which is 1f by default.
     */
    var signBgAlpha: Float = rewardBgScale
    @ColorInt
    var signTodayStrokeColor: Int = rewardBorderColor
    @ColorInt
    var signTodayBgColor: Int = pinkBgColor
    @ColorInt
    var redTextSecondary2: Int = redTextSecondary

    /**
     * This getter and those below it read the property at call time, unlike the copying properties
     * above. For example, a reassigned bigBoxRes shows up here but not in defaultGiftIcon.
     */
    fun getBigRewardImageRes(): Int = bigBoxRes
    fun getBigRewardBgColors(): IntArray = primaryGradient
    fun getBigRewardCompletedBgColor(): Int = grayColor
    fun getBigRewardCompletedTitleColor(): Int = midGrayColor
    fun getBigRewardCompletedProgressColor(): Int = midGrayColor
    fun getBigRewardTitleColor(): Int = rewardColor
    fun getBigRewardProgressColor(): Int = rewardDarkColor
    fun getThemeColor(): Int = redColor
    fun themeColor(): Int = redColor
    fun getPageBgColor(): Int = pageBackgroundColor
    fun getListBgColor(): Int = whiteColor
    fun countDownTextColor(): Int = redTextColor
    /**
     * Builds a new two-element array on each call, so a caller may change it without touching the
     * config. The other array getters return the stored array itself.
     */
    fun countDownBgColors(): IntArray = intArrayOf(pinkBgColor, pinkBgLight)
    fun countDownArrowColor(): Int = redTextColor
    fun reSignIconRes(): Int = makeUpFlagRes
    fun textHighlightColor(): Int = redTextColor
    /** 0: no line image of its own (as pageBackgroundRes). */
    fun verticalLineRes(): Int = 0
    fun topBgRes(): Int = topBgRes
    fun closeIconColor(): Int = whiteColor
    fun buttonColor(): Int = redColor
    /** Game center: the new-game dot, and the claim (task done) and play buttons of both lists. */
    fun redPointColor(): Int = redBright
    fun claimButtonColor(): Int = orangeLight
    fun claimButtonTextColor(): Int = whiteColor
    fun playButtonColor(): Int = redColor
    fun playButtonTextColor(): Int = whiteColor
    fun topClaimButtonColor(): Int = orangeLight
    fun topPlayButtonColor(): Int = redColor
    fun packGiftTextColor(): Int = darkRedColor

    /**
     * This is the only constructor, since the class has no primary constructor. All the property
     * initializers above run, in declaration order, before its empty body.
     */
    constructor()

}
