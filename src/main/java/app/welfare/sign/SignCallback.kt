/*
 * Lists the events a sign-in page reports to its host. These cover retry, reward display and
 * receipt, full-sign rewards, link and item clicks, task actions and claims, and task, game-task
 * and banner clicks.
 */
package app.welfare.sign

import android.view.View
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.ui.adapter.WelfareTaskNode

/**
 * 签到页面各种回调
 */
interface SignCallback {
    fun onRetry()
    fun onRewardsShown(v: View, list: ArrayList<WelfareSignRewardInfoVo>?)
    fun onRewardReceived(vo: WelfareSignGetRewardDataVo?)
    fun onFullSignReward(vo: WelfareFullSignRewardInfoVo?)
    fun onLinkClick(v: View, href: String)
    fun onItemClick(v: View, node: WelfareTaskNode?)
    fun onTaskAction(v: View, actionType: String, day: Int, cycleDay: Int)
    fun onTaskClaimed(task: TaskVo?)
    fun onTaskClick(v: View, task: TaskVo)
    fun onGameTaskClick(v: View, task: TaskVo?, game: GameTaskInfoVo)

    /**
     * This is the only member with a default body, so implementers that ignore banner clicks need
     * not override it.
     */
    fun onBannerClick(v: View, bannerDto: BannerDto, isReport: Boolean) {

    }
}
