/*
 * Holds one day of the sign-in calendar, read from JSON by fastjson, together with that day's
 * rewards.
 */
package com.tormelin.welfare.data

import com.alibaba.fastjson.annotation.JSONField
import java.util.ArrayList

class WelfareCenterDateInfoVo {
    var date : String? = null
    var days : String? = null
    /**
     * The JSON key is capitalized, so the property needs the name given explicitly.
     */
    @JSONField(name = "IsToday")
    var isToday : Boolean = false
    var stat : Int = 0
    @JSONField(name = "IsSpecialReward")
    var isSpecialReward : Boolean = false
    var rewardList : ArrayList<WelfareSignRewardInfoVo> = ArrayList()
    /**
     * The hash mixes all six fields, including each reward's own hash through the list.
     */
    override fun hashCode(): Int {
        return java.util.Objects.hash(
            date,
            days,
            stat,
            isToday,
            isSpecialReward,
            rewardList,
        )
    }
}
