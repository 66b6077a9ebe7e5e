/*
 * Turns the sign-in info into the flat list of rows that the sign adapter shows. It makes one row
 * per date, in date order, then adds one big-reward row when a full-sign reward exists. Each date
 * row gets a view type taken from its stat and a grid size. It also holds at most that many
 * display entries, built from its normal rewards, with a marker entry standing in for any
 * overflow.
 */
package com.tormelin.welfare.ui.adapter.sign

import com.tormelin.welfare.data.WelfareCenterSignInfoVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import model.WelfareSignItem

object SignDataHelper {
    fun buildSignItems(
        data: WelfareCenterSignInfoVo
    ): List<WelfareSignItem> {
        val list = ArrayList<WelfareSignItem>()
        val dateCount = data.dateInfos.size
        val hasFullSignReward = data.fullSignReward != null

        data.dateInfos.forEachIndexed { index, dateInfo ->
            val expand = index == dateCount - 1
            // stat 0 means signable and 2 means make-up. Every other value, 1 included, falls to
            // the already-signed type below.
            val isNew = dateInfo.stat == 0
            val isMakeUp = dateInfo.stat == 2
            val alreadySign = when (dateInfo.stat) {
                1 -> true
                else -> false
            }
            val rewardList = ArrayList<WelfareSignRewardInfoVo>().apply {
                addAll(dateInfo.rewardList.filter {
                    it.rType == WelfareSignRewardInfoVo.RewardType.NORMAL
                })
            }.map {
                SignClientData(giftUrl = it.img, name = it.numStr)
            }

            var realItemList = ArrayList(rewardList)

            // the last day gets a 4-slot grid unless a full-sign reward follows it
            val grid1OrGrid2Count = if (expand && !hasFullSignReward) 4 else 2
            val grid4List = ArrayList<SignClientData>()
            // Overflow keeps count-1 rewards plus the marker, so the grid stays full. For example,
            // 5 rewards on an expanded last day give 3 rewards and EMPTY, and 3 rewards on a
            // 2-slot day give 1 reward and EMPTY.
            if (realItemList.size > grid1OrGrid2Count) {
                grid4List.addAll(realItemList.subList(0, grid1OrGrid2Count - 1))
                grid4List.add(SignClientData.EMPTY)
                realItemList = grid4List
            } else {
                grid4List.addAll(realItemList)
                realItemList = grid4List
            }

            val mode = when {
                isNew -> WelfareSignAdapter.TYPE_SIGN
                isMakeUp -> WelfareSignAdapter.TYPE_MAKE_UP
                else -> WelfareSignAdapter.TYPE_ALREADY
            }

            // The expanded last day always asks for the 4-slot grid, even with fewer items.
            // SignHolder falls back to its single layout when only one item is present.
            val size = if (expand && !hasFullSignReward) {
                4
            } else {
                realItemList.size
            }

            val rd = WelfareSignItem(mode, size)
            rd.dateInfo = dateInfo
            rd.items = realItemList
            rd.isToday = dateInfo.isToday
            list.add(rd)
        }
        if (hasFullSignReward) {
            val rd = WelfareSignItem(WelfareSignAdapter.TYPE_BIG_REWARD, 1)
            rd.fullSignReward = data.fullSignReward
            rd.hasGet = data.fullSignReward?.hasGet == true
            list.add(rd)
        }

        return list
    }

}
