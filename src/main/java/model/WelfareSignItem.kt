package model

import com.tormelin.welfare.data.WelfareCenterDateInfoVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.ui.adapter.sign.SignClientData

/**
 * One cell of the sign-in strip (SignDataHelper builds them): a day, with its date info, the reward
 * items it shows and how many slots its grid has, or the full-sign reward (hasGet once collected).
 * viewType is the sign adapter's type of the cell.
 */
class WelfareSignItem(val viewType: Int, val gridCount: Int) {
    var dateInfo: WelfareCenterDateInfoVo? = null
    var items: List<SignClientData> = emptyList()
    var isToday = false
    var hasGet = false

    @get:JvmName("fullSignRewardVo")
    var fullSignReward: WelfareFullSignRewardInfoVo? = null

    fun getRewards(): List<SignClientData> = items

    fun getFullSignReward(): WelfareFullSignRewardInfoVo? = fullSignReward

    fun isCompleted(): Boolean = hasGet
}
