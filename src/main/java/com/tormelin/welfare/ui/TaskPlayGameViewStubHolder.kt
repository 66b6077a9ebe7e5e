/*
 * Splits a list of game tasks into two parts: a three-column grid holds the first three entries,
 * and a horizontal pager holds the rest in pages of three, with a dot indicator. onViewInflated
 * must run first, since it creates the three lateinit adapters and registers a page-change
 * callback that moves the indicator's selection to the shown page. onBindView then rebuilds the
 * grid, pager and indicator from each new list, trying to stay on the page that was selected
 * before.
 */
package com.tormelin.welfare.ui

import android.graphics.Color
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.welfare.common.WelfareManager
import sign.TaskCallback
import com.tormelin.common.LazyStubView
import com.tormelin.reader.view.BannerPager
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.databinding.PanelTaskPlayGameBinding
import com.tormelin.welfare.ui.adapter.WelfareTaskGameListAdapter
import com.tormelin.welfare.ui.adapter.WelfareTaskGameTopAdapter
import com.tormelin.welfare.ui.view.CommonIndicatorAdapter
import com.tormelin.commonlib.view.OnPageChangeCallBack2
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import kotlin.math.min

/**
 * 玩一玩游戏中心
 */
class TaskPlayGameViewStubHolder(viewStub: ViewStub, val callBack: TaskCallback) : LazyStubView<List<GameTaskInfoVo>>(viewStub) {

    lateinit var binding: PanelTaskPlayGameBinding
    lateinit var indicatorAdapter: CommonIndicatorAdapter<List<GameTaskInfoVo>>
    lateinit var gameTopAdapter: WelfareTaskGameTopAdapter
    lateinit var gameListAdapter: WelfareTaskGameListAdapter

    val spanCount = 3

    var items = ArrayList<GameTaskInfoVo>(10)

    /**
     * One shared empty entry used to pad short lists up to spanCount.
     */
    val placeholderTask = GameTaskInfoVo()

    /**
     * Returns the entry list of the pager page at position, or null when position is outside the
     * adapter's range.
     */
    private fun getPageItems(position: Int): List<GameTaskInfoVo>? {
        return if (position in 0 until gameListAdapter.itemCount) {
            gameListAdapter.getItem(position)
        } else null
    }

    override fun onViewInflated(view: View) {
        binding = PanelTaskPlayGameBinding.bind(view)

        indicatorAdapter = CommonIndicatorAdapter(
            view.context,
            WelfareManager.config.getThemeColor(),
            Color.parseColor("#e6e6e6"),
            WelfareManager.dp2px(5f),
            WelfareManager.dp2px(5f),
            WelfareManager.dp2px(5f)
        )
        binding.indicator.adapter = indicatorAdapter
        binding.indicator.addItemDecoration(SimpleHGapItemDecorator(0, WelfareManager.dp2px(5f), 0))

        binding.gameTop.layoutManager = GridLayoutManager(view.context, spanCount)
        gameTopAdapter = WelfareTaskGameTopAdapter(view.context, callBack)
        binding.gameTop.adapter = gameTopAdapter

        BannerPager.initPager(binding.gameList)
        gameListAdapter = WelfareTaskGameListAdapter(view.context, callBack)
        binding.gameList.adapter = gameListAdapter
        binding.gameList.orientation=ViewPager2.ORIENTATION_HORIZONTAL
        // The indicator's items are the page lists themselves, so the shown page's list is looked
        // up and passed as the selection.
        binding.gameList.registerOnPageChangeCallback(object : OnPageChangeCallBack2() {
            override fun onPageChanged(position: Int) {
                val pageItems = getPageItems(position)
                indicatorAdapter.setSelectItem(pageItems)
                indicatorAdapter.refresh()
            }
        })
    }

    override fun onBindView(view: View?, items: List<GameTaskInfoVo>?) {
        if (items == null) return
        var index = 0
        // Read before rebuilding so the pager can return to the same page; if the call throws,
        // page 0 is used.
        try {
            index = indicatorAdapter.getSelectedPosition()
        } catch (_: Exception) {
        }

        this.items.clear()
        this.items.addAll(items)
        // 补齐数据
        val items = this.items
        var size = items.size
        val gap = spanCount - size
        // Fewer than three entries are padded with placeholderTask, so the grid always shows three
        // cells. For example, one entry becomes one real entry plus two placeholders.
        if (gap > 0) {
            for (i in 0 until gap) {
                items.add(placeholderTask)
            }
            size += gap
        }

        val gameTopItems = ArrayList<GameTaskInfoVo>()
        val gameListItems = ArrayList<List<GameTaskInfoVo>>()
        gameTopItems.addAll(items.subList(0, min(spanCount, size)))

        val remainCount = size - spanCount
        if (remainCount > 0) {
            // totalPage is remainCount divided by three, rounded up. With 8 entries, remainCount
            // is 5 and totalPage is (5-1)/3+1 = 2, so the pages take indexes 3..5 and 6..7.
            val totalPage = (remainCount - 1) / spanCount + 1
            for (i in 0 until totalPage) {
                val start = (i + 1) * spanCount
                if (start >= size) break

                val end = min(start + spanCount, size)
                val pageItems = items.subList(start, end)
                gameListItems.add(pageItems)
            }
            binding.gameList.visibility = View.VISIBLE
            binding.indicator.visibility = if (totalPage > 1) View.VISIBLE else View.GONE
            // Clamped into 0..totalPage-1, so a saved page 4 with only 2 pages lands on page 1.
            val tempIndex = index.coerceAtLeast(0).coerceAtMost(totalPage - 1)

            gameListAdapter.setDataList(gameListItems)
            binding.gameList.setCurrentItem(tempIndex, false)
            // With one page the indicator is hidden and gets no selected item.
            val indicatorData: List<GameTaskInfoVo>? = when {
                totalPage > 1 -> getPageItems(tempIndex)
                else -> null
            }
            indicatorAdapter.setDataAndSelected(gameListItems, indicatorData)

        } else {
            // Three or fewer entries fit in the grid alone, so the pager and indicator are hidden.
            binding.gameList.visibility = View.GONE
            binding.indicator.visibility = View.GONE
        }
        gameTopAdapter.setDataList(gameTopItems)
    }

    override fun isDataValid(data: List<GameTaskInfoVo>?): Boolean {
        return !data.isNullOrEmpty()
    }
}
