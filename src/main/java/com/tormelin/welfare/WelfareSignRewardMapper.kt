/*
 * Builds the sign reward popup data from a full sign-in reward record. The texts come from string
 * resources through the Context, and the button state is derived from the finished and claimed
 * flags.
 */
package com.tormelin.welfare

import android.content.Context
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo

class WelfareSignRewardMapper {
    companion object {
        fun buildSignGetReward(
            context: Context,
            fullData : WelfareFullSignRewardInfoVo,
        ) : WelfareSignGetRewardDataVo {

            val signGetReward = WelfareSignGetRewardDataVo()
            signGetReward.rewardList = fullData.rewardList
            // The button text has three cases: not finished gives the "no" text, finished but
            // unclaimed gives the "get" text, and finished and claimed (hasFinish=true,
            // hasGet=true) gives wc_rewards_get_title.
            signGetReward.btnTitle = if (fullData.hasFinish) {
                if (fullData.hasGet) {
                    context.getString(R.string.wc_rewards_get_title)
                } else {
                    context.getString(R.string.wc_signed_pop_button_get)
                }
            } else {
                context.getString(R.string.wc_signed_pop_button_no)
            }

            val remark = context.getString(R.string.wc_signed_pop_schedule, fullData.currValue, fullData.needValue)
            signGetReward.remark = remark
            signGetReward.title =  context.getString(R.string.wc_signed_pop_title)
            // The button is enabled only in the finished-but-unclaimed case, the same case that
            // shows the "get" text.
            signGetReward.btnEnable  = fullData.hasFinish && !fullData.hasGet

            signGetReward.stauts =  0
            return signGetReward
        }
    }
}
