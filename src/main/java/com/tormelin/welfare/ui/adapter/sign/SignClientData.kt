package com.tormelin.welfare.ui.adapter.sign

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tormelin.welfare.R
import app.welfare.common.WelfareManager

data class SignClientData(
    val giftUrl: String? = "",
    val name: String? = "",
    @DrawableRes val localRes: Int = WelfareManager.config.defaultGiftIcon,
    @StringRes val localTitle: Int = R.string.wc_checkin_gift_button
) {

    /**
     * Equality is structural, so any instance with all default fields also counts as the marker in
     * bindSignData.
     */
    companion object {
        // marker item shown in place of the rewards that do not fit the grid
        val EMPTY = SignClientData(name = "")
    }
}
