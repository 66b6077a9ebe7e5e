/*
 * Shows a task's ladder of milestones in a horizontal list and fills a progress line by how far
 * the task's progress has reached along it. onBindView gives the milestones to the adapter and
 * reuses ProgressItemDecorator's spacing table to turn progress into a line percentage, so the
 * line follows the gaps actually drawn between items. onViewInflated must run first because it
 * sets the lateinit adapter and decorator. Item clicks reach the callback only while data's
 * taskStatus is 1.
 */
package com.tormelin.welfare.ui.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.welfare.common.WelfareManager
import app.welfare.sign.SignCallback
import com.tormelin.common.LazyStubView
import com.tormelin.welfare.data.LadderTaskProgressVo
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.databinding.PanelDailyTaskBinding
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import kotlin.ranges.coerceAtMost

class DailyReadTaskProgressViewStubHolder(
    viewStub: ViewStub,
    val callBack: SignCallback
) : LazyStubView<TaskVo>(viewStub), View.OnClickListener {

    lateinit var binding: PanelDailyTaskBinding
    lateinit var adapter: WelfareTaskProgressAdapter
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun onViewInflated(view: View) {
        binding = PanelDailyTaskBinding.bind(view)
        adapter = WelfareTaskProgressAdapter(view.context, callBack)
        adapter.setItemClickListener(this)
        binding.progressList.adapter = adapter
        linearLayoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        progressItemDecorator = ProgressItemDecorator()
        binding.progressList.addItemDecoration(progressItemDecorator)
        binding.progressList.layoutManager = linearLayoutManager
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (data.taskStatus) {
            1 -> callBack.onTaskClick(v, data)
            else -> return
        }
    }

    override fun onBindView(view: View?, task: TaskVo?) {
        val ladderTaskProgress = task?.ladderTaskProgress ?: return
        adapter.setDataList(ladderTaskProgress)

        // 更新进度线
        val count = ladderTaskProgress.size

        // 计算线条进度
        var lineProgress = 0
        // Widths here are raw table values without dp2px; only their ratio to totalWidth matters.
        val totalWidth = progressItemDecorator.getTotalWidth(count)
        if (totalWidth > 0) {
            var allComplete = true
            var cWidth = 0 // 计算出的总宽度
            // Each milestone whose status is not 0 adds its whole segment. The first one with
            // status 0 adds only the covered share of its segment and ends the walk.
            for (position in 0 until count) {
                val width: Int = progressItemDecorator.getOffsetForPosition(position, count)
                // A null entry also ends the walk; if every entry before it was complete, the line
                // is drawn full.
                val vo = ladderTaskProgress[position] ?: break
                if (vo.taskStatus == 0) {
                    allComplete = false
                    val last =
                        if (position > 0) ladderTaskProgress[position - 1] else null
                    // Example with count 3: the previous needValue is 10, this one is 30 and
                    // taskProgress is 20. The segment needs 20 and 10 of it is covered, so the
                    // segment width of 105 adds 105*10/20 = 52.
                    val needValue = vo.needValue - (last?.needValue ?: 0)
                    cWidth += (task.taskProgress - (last?.needValue ?: 0))
                        .coerceAtMost(needValue) * width / needValue
                    break
                } else {
                    cWidth += width
                }
            }
            // Needed because the summed segments stop at the last item's centre and leave out the
            // end gap, so they fall short of totalWidth.
            if (allComplete) {
                cWidth = totalWidth
            }
            // With count 3, totalWidth is 29+29+48*3+2*57 = 316. A completed first milestone (53)
            // plus the 52 above gives 105, and 105*100/316 = 33 percent.
            lineProgress = cWidth * 100 / totalWidth
        }
        binding.progressLine.progress = lineProgress
    }

    lateinit var progressItemDecorator: ProgressItemDecorator

    override fun isDataValid(task: TaskVo?): Boolean {
        if (task == null) return false
        return !(task.ladderTaskProgress.isNullOrEmpty())
    }

    class ProgressItemDecorator : RecyclerView.ItemDecoration() {

        private val itemSize = 48

        // 按条目数量取首、中、尾间距（下标为数量-1，超过5个按5个取）
        private val progressSteps: Array<IntArray> = arrayOf(
            intArrayOf(134, 0, 134),
            intArrayOf(55, 110, 55),
            intArrayOf(29, 57, 29),
            intArrayOf(15, 31, 15),
            intArrayOf(10, 21, 10)
        )

        fun getOffsetForPosition(position: Int, count: Int): Int {
            // Counts above five reuse the five-item row. Position 0 spans from the list start to
            // its item's centre, and each later position spans from the previous centre to its
            // own.
            val offsets = progressSteps[count.coerceAtMost(progressSteps.size) - 1]
            return when (position) {
                0 -> offsets[0] + itemSize / 2
                else -> itemSize + offsets[1]
            }
        }

        private val gapDecorator = SimpleHGapItemDecorator(0, 0, 0)

        fun getTotalWidth(count: Int): Int {
            if (count <= 0) return 0
            val offsets = progressSteps[count.coerceAtMost(progressSteps.size) - 1]
            return offsets[0] + offsets[2] + itemSize * count + (count - 1) * offsets[1]
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {

            val adapter = parent.adapter ?: return
            // The row is chosen by the current item count and converted with dp2px, so fewer
            // milestones get wider gaps; a single item uses the row 134, 0, 134.
            val offsets = progressSteps[adapter.itemCount.coerceAtMost(progressSteps.size) - 1]
            gapDecorator.setGaps(
                WelfareManager.dp2px(offsets[0].toFloat()),
                WelfareManager.dp2px(offsets[1].toFloat()),
                WelfareManager.dp2px(offsets[2].toFloat())
            )
            gapDecorator.getItemOffsets(outRect, view, parent, state)
        }
    }
}
