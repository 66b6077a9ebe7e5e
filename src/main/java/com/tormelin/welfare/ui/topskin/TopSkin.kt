package com.tormelin.welfare.ui.topskin

import android.graphics.Color

/**
 * Colours of the welfare page's top area: LIGHT is dark content on a light header (subjectColor
 * 0), DARK is white content on a dark header image.
 */
enum class TopSkin(
    val topImgColor: Int,
    val topEXtendColor: Int,
    val titleColor: Int,
    val itemTitleColor: Int,
    val itemSubTitleColor: Int,
    val itemArrowColor: Int,
) {
    LIGHT(
        Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#333333"),
        Color.parseColor("#333333"), Color.parseColor("#999999"), Color.parseColor("#999999"),
    ),
    DARK(
        Color.WHITE, Color.WHITE, Color.WHITE,
        Color.WHITE, Color.parseColor("#B3FFFFFF"), Color.parseColor("#B3FFFFFF"),
    ),
}
