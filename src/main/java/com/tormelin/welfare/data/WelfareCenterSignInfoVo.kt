/*
 * Holds the welfare center's sign-in state for display: today's status, the calendar days, full
 * and cumulative reward data, button info and task identifiers. Its hash includes the nested
 * objects' hashes, so a change in any calendar day changes it too.
 */
package com.tormelin.welfare.data

import java.util.ArrayList

class WelfareCenterSignInfoVo {
    //是否补签过
    var hasReSign = false
    //今日是否已签到
    var hasSignToday = false
    //标题
    var title: String? = null
    //副标题
    var subTitle: String? = null
    //日期信息
    var dateInfos = ArrayList<WelfareCenterDateInfoVo>()
    //完整签到信息
    var fullSignReward: WelfareFullSignRewardInfoVo? = null
    //按钮信息
    var btnInfo: WelfareCenterBtnInfoVo? = null
    //累签信息
    var signGetReward: WelfareSignGetRewardDataVo? = null

    // 任务ID
    var taskId: Int = 0
    // 任务类型
    var taskType: Int = 0
    
    var signId: Int = 0
    
    /**
     * 自动签到奖励信息列表
     */
    var autoCheckInRewardList: ArrayList<WelfareSignRewardInfoVo>? = null


    /**
     * autoCheckInRewardList is left out, so changing only that list keeps the hash the same.
     */
    override fun hashCode(): Int {
        return java.util.Objects.hash(
            title,
            subTitle,
            hasReSign,
            hasSignToday,
            dateInfos,
            fullSignReward,
            btnInfo,
            signGetReward,
            signId,
            taskId,
            taskType
        )
    }
}
