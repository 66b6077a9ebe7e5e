package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.widget.TextView
import app.welfare.sign.SignCallback
import com.tormelin.welfare.R

/**
 * Row of one welfare task: its progress, and a button that hands the task to the callback.
 * The adapter may build it ahead of time for a view type (setItemType).
 */
class WelfareTaskViewHolder(context: Context?, val viewCallBack: SignCallback) :
    WelfareHolder(context, R.layout.welfare_item_task) {

    var itemType = WelfareAdapter.TYPE_TASK
        private set
    private val titleTv: TextView = findView(R.id.titleTv)
    private val rewardTv: TextView = findView(R.id.rewardTv)
    private val progressTv: TextView = findView(R.id.progressTv)
    private val taskBtn: TextView = findView(R.id.taskBtn)
    private var node: WelfareTaskNode? = null

    init {
        taskBtn.setOnClickListener { v -> node?.taskVo?.let { viewCallBack.onTaskClick(v, it) } }
    }

    fun setItemType(type: Int) {
        itemType = type
    }

    override fun bind(item: WelfareTaskNode?, i1: Int) {
        node = item
        titleTv.text = item?.taskVo?.title
        rewardTv.text = item?.taskVo?.rewardText
        progressTv.text = item?.taskVo?.taskProgress?.takeIf { it > 0 }?.toString() ?: ""
        taskBtn.text = item?.taskVo?.btnText
    }
}
