/*
 * Builds the rows of the welfare list, choosing a holder class by view type, which is each node's
 * position field. Task rows can come from a pool: createTaskHolders builds holders ahead of time,
 * putTaskHolders stores them in taskHolders, and bindTasks binds up to two per type to the first
 * matching data items and returns them to the pool. onCreateViewHolder then takes from that pool
 * before constructing new task holders. Pre-binding happens only when both data and pool are
 * present, so refreshTasks must run again after setDataList if the pool arrived first.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.util.isEmpty
import androidx.core.util.putAll
import androidx.fragment.app.Fragment
import app.welfare.sign.SignCallback
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter

/**
 *福利adapter
 */
class WelfareAdapter(
    context: Context?,
    val callback: SignCallback,
    val fragment: Fragment,
) :AbsRecycleViewAdapter<WelfareTaskNode, WelfareHolder>(context){

    /**
     * Pool of ready task holders keyed by view type; onCreateViewHolder and bindTasks both take
     * from the end of each list.
     */
    private val taskHolders = SparseArray<ArrayList<WelfareTaskViewHolder>>()
    /**
     * How many holders of each type bindTasks has bound; it stops at two per type and is never
     * cleared here.
     */
    var typeCounts = SparseArray<Int>()
    /**
     * Set by the first bindTasks run that finds both data and pooled holders; every later run
     * returns at once.
     */
    var initialized = false

    override fun setDataList(list: List<WelfareTaskNode>?) {
        super.setDataList(list)
    }

    /**
     * 部分加载的[WelfareTaskViewHolder]
     */
    fun createTaskHolders() : SparseArray<ArrayList<WelfareTaskViewHolder>> {
        // With these candidates the result holds four holders under TYPE_TASK, two under
        // TYPE_TASK_12, one each under 11 and 14, and none for 13 or 15, which are always built on
        // demand.
        val viewHolders = SparseArray<ArrayList<WelfareTaskViewHolder>>()
        // 先提前加载一波
        val candidates = intArrayOf(
            TYPE_TASK_11,
            TYPE_TASK_14,
            TYPE_TASK_12, TYPE_TASK_12,
            TYPE_TASK, TYPE_TASK, TYPE_TASK, TYPE_TASK
        )
        // A holder that fails to construct is dropped silently, leaving that type with fewer
        // pooled holders.
        candidates.forEach { viewType ->
            try {
                val holder = WelfareTaskViewHolder(context, callback)
                holder.setItemType(viewType)
                val holders = viewHolders.get(viewType) ?: ArrayList<WelfareTaskViewHolder>().apply {
                    viewHolders.put(viewType, this)
                }
                holders.add(holder)
            } catch (t: Throwable) {
            }
        }

        return viewHolders
    }

    fun obtainTaskHolder(viewType: Int) : WelfareTaskViewHolder? {
        val holders = this.taskHolders.get(viewType)
        // Returns null when nothing is pooled for the type, and the caller then constructs a fresh
        // holder.
        val holder : WelfareTaskViewHolder? = if (holders == null || holders.isEmpty()) null else holders.removeLast()
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareHolder {
        return when(viewType) {
            // Only TYPE_TASK and the five TYPE_TASK_1x types draw from the pool; every other type
            // is built new each time.
            TYPE_TASK -> obtainTaskHolder(viewType)?: WelfareTaskViewHolder(context, callback)
            TYPE_SIGN -> WelfareSignViewHolder(context, callback,parent)
            TYPE_TASK_11,TYPE_TASK_12,TYPE_TASK_13,TYPE_TASK_14,TYPE_TASK_15 -> obtainTaskHolder(viewType)?: WelfareTaskViewHolder(context, callback)
            TYPE_BANNER -> WelfareBannerHolder(context, callback, fragment)
            TYPE_TITLE -> WelfareTaskTitleHolder(context)
            TYPE_EXPAND -> WelfareTaskExpandViewHolder(context, callback)
            else -> DefaultWelfareHolder(context, callback)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Same value ItemTypeHelper.typeOf returns, so pool keys, typeCounts keys and RecyclerView
        // view types all match.
        return getItem(position).position
    }

    private fun bindTasks() {
        val datas = getDataList()
        val length = datas?.size ?: 0
        // These early returns leave initialized false, so a later refreshTasks can still do the
        // binding once data and pool both exist.
        if (length == 0) return
        if (taskHolders.isEmpty()) return
        // 已经初始化处理过一次
        if (initialized) return
        initialized = true
        val helper = ItemTypeHelper
        val indices = SparseArray<ArrayList<WelfareTaskViewHolder>>()
        for(index in 0 until length) {
            val data = datas[index]
            val type = helper.typeOf(data)
            // Example: data types [1, 1, 1, 12] bind the first two type-1 items and the type-12
            // item, and the third type-1 item is skipped.
            val count = typeCounts.get(type)?: 0
            if (count >= 2) continue
            val holder = taskHolders.get(type)?.let {
                if (it.isEmpty()) null else it.removeLast()
            }
            holder?.let {
                // Bound with its data index, then held in indices until the loop ends so the same
                // holder is not taken again.
                it.bind(data, index)
                val array = indices.get(type) ?: ArrayList<WelfareTaskViewHolder>().apply {
                    indices.put(type, this)
                }
                typeCounts.put(type, count + 1)
                array.add(it)
            }
        }
        // Puts the bound holders back into the pool, where onCreateViewHolder later picks them up
        // already filled.
        val size = indices.size()
        for(index in 0 until size) {
            val type = indices.keyAt(index)
            val array = indices.valueAt(index)
            if (array?.isEmpty() != false) continue
            val pool = taskHolders.get(type) ?: ArrayList<WelfareTaskViewHolder>().apply {
                indices.put(type, this)
            }
            pool.addAll(array)
        }
    }

    /**
     * 对外接口自行调用刷新每部分加载的[WelfareTaskViewHolder]内容
     */
    fun refreshTasks() {
        try {
            // Any exception during pre-binding is swallowed, and rows are then created and bound
            // by the normal path.
            bindTasks()
        } catch (t: Throwable) {
        }
    }

    /**
     * 设置部分加载的[WelfareTaskViewHolder]
     */
    fun putTaskHolders(holders: SparseArray<ArrayList<WelfareTaskViewHolder>>) {
        // Keys already in the pool are replaced, then binding is tried at once in case data is
        // already set.
        taskHolders.putAll(holders)
        refreshTasks()
    }

    /**
     * Named ItemTypeHelper so bindTasks can refer to it as a helper object.
     */
    companion object ItemTypeHelper {

        /**
         * 模块类型
         */
        const val TYPE_UNKNOWN = 0 //未知
        const val TYPE_TASK = 1 //福利任务
        const val TYPE_SIGN = 2 //签到
        const val TYPE_BANNER = 3 //广告位
        const val TYPE_TITLE = 4 //模块标题
        const val TYPE_EXPAND = 5 //模块更多

        /**
         * 任务类型
         */
        internal const val TYPE_TASK_11 = 11

        internal const val TYPE_TASK_12 = 12

        internal const val TYPE_TASK_13 = 13
        internal const val TYPE_TASK_14 = 14

        internal const val TYPE_TASK_15 = 15

        fun typeOf(task: WelfareTaskNode) : Int {
            return task.position
        }
    }
}
