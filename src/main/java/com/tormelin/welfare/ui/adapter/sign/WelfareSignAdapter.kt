/*
 * Recycler adapter for the sign-in strip, where each item's own view type picks the holder. Every
 * holder receives this adapter so it can reach the shared callback for reward, full-reward and
 * make-up clicks.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import model.WelfareSignItem

class WelfareSignAdapter(
    context: Context?,
    var signMode: Int = 0,
    val callBack: CallBack
) :
    AbsRecycleViewAdapter<WelfareSignItem, SignBaseHolder>(context) {

    interface CallBack {
        fun onRewardClick(view: View, rewardList: ArrayList<WelfareSignRewardInfoVo>?): Boolean
        fun onFullRewardClick(view: View, info: WelfareFullSignRewardInfoVo)
        fun onMakeUpClick()
    }

    /**
     * TYPE_SIGN and any unknown type fall through to SignHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignBaseHolder {
        return when (viewType) {
            TYPE_ALREADY -> {
                SignAlreadyHolder(context, parent, this)
            }

            TYPE_MAKE_UP -> {
                SignMakeUpHolder(context, parent, this)
            }

            TYPE_BIG_REWARD -> {
                SignBigRewardHolder(context, parent, this)
            }

            else -> {
                SignHolder(context, parent, this)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * SignDataHelper builds each item with one of these types, and getItemViewType returns the
     * item's viewType unchanged.
     */
    companion object {
        const val TYPE_SIGN = 0
        const val TYPE_ALREADY = 1
        const val TYPE_MAKE_UP = 2
        const val TYPE_BIG_REWARD = 3
    }
}
