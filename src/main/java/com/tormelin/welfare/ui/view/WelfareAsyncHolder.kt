/*
 * Builds the welfare page once its async stub inflates, then keeps the page's lists, header fades
 * and floating task views in step with data pushed in from outside. Construction starts inflation,
 * and initView binds the layout. Once the view is attached, setupViews and bindQuestionButton wire
 * the tabs, the module list, the top holder and the bottom float. A delayed coroutine then
 * installs a one-shot pre-draw listener that configures WelfareBehavior, and its header-move
 * callback drives updateListShadow and updateHeaderAlpha. The left, right and bottom float holders
 * share bottomTask and topTask to decide which one is visible.
 */
package com.tormelin.welfare.ui.view

import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.view.RecyclerUtils
import com.tormelin.commonlib.AppContext
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.welfare.R
import com.tormelin.welfare.data.NavigatorVo
import com.tormelin.welfare.data.SuspensionTaskVo
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.FragmentWelfareLayoutBinding
import com.tormelin.welfare.databinding.WcNoDataLayoutBinding
import com.tormelin.welfare.ui.adapter.WelfareAdapter
import com.tormelin.welfare.ui.adapter.WelfareTaskNode
import com.tormelin.welfare.ui.adapter.navigationtab.WelfareTabAdapter
import com.tormelin.welfare.ui.dialog.WelfareRuleDialog
import com.tormelin.welfare.ui.holder.SignRewardListHolder
import com.tormelin.welfare.ui.view.behavior.WelfareBehavior
import com.tormelin.welfare.ui.view.holder.BottomFloatTaskHolder
import com.tormelin.welfare.ui.view.holder.LeftFloatViewHolder
import com.tormelin.welfare.ui.view.holder.RightFloatViewHolder
import com.tormelin.welfare.ui.view.holder.WelfareTopHolder
import com.tormelin.welfare.viewmodel.WelfareViewModel
import com.tormelin.common.LinearVerticalLayoutManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.welfare.common.ViewInterfaceProxy
import app.welfare.common.WelfareManager as WelfareUtils
import app.welfare.sign.SignCallback
import signdata.SignInfoWrapper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Page state does not come through bindData, which is empty; it arrives through the public setters
 * below. mViewInterfaceProxy.position serves as a top offset for the navigation bar margin, the
 * tabTopGroup padding, minPeek and the float holders.
 */
class WelfareAsyncHolder(
    asyncViewStub: AsyncViewStub, private val mViewInterfaceProxy: ViewInterfaceProxy,
    private val callback: SignCallback,
    private val lifeScope: LifecycleCoroutineScope,
    private val topEventListener: WelfareTopHolder.WelfareTopListener,
    private val compact: Boolean,
    private val viewModel: WelfareViewModel,
    private val fragment: Fragment
) : AsyncViewStubHolder<Any?>(asyncViewStub) {

    /**
     * Assigned near the end of setupViews. resetBottomFloatTask, updateBottomFloatTask and
     * refreshBottomFloatTask check isInitialized before touching it.
     */
    lateinit var bottomFloatHolder: BottomFloatTaskHolder

    /**
     * Created on first use. initWelfareList both preloads its task holders on a background
     * dispatcher and attaches it to welfareList.
     */
    private val welfareAdapter by lazy {
        WelfareAdapter(context2, callback, fragment)
    }
    /**
     * Gaps for the in-header tab list. setNavigatorList later overrides the item gap with 10 or 7
     * dp, depending on how many tabs there are.
     */
    private val listDecorator =
        SimpleHGapItemDecorator(WelfareUtils.designToPx(10f), WelfareUtils.designToPx(0f), WelfareUtils.designToPx(10f))
    /**
     * tabAdapter and topTabAdapter receive the same navigator list. tabList sits in the header,
     * and tabTopList sits in tabTopGroup, which is shown only once the header has faded out.
     */
    val tabAdapter by lazy { WelfareTabAdapter(context2, callback) }

    val topTabAdapter by lazy { WelfareTabAdapter(context2, callback) }
    private val topTabDecorator: SimpleHGapItemDecorator =
        SimpleHGapItemDecorator(WelfareUtils.designToPx(0f), WelfareUtils.designToPx(0f), WelfareUtils.designToPx(10f))

    /**
     * Dereferences layoutBinding with !!, so isSignRewardListShowing and showSignRewardList must
     * not be called before initView has bound the layout.
     */
    private val signRewardListHolder by lazy {
        SignRewardListHolder(asyncViewStub.context, mViewInterfaceProxy.position, layoutBinding!!.signRewardListStub)
    }

    /**
     * Dragging is disabled. attachPreDrawAction sets its peeks and listener and installs it on
     * topRootView.
     */
    val welfareBehavior by lazy {
        WelfareBehavior(asyncViewStub.context).apply {
            this.canDrag = false
        }
    }

    /**
     * Kotlin runs the property initializers declared below this block after it, in declaration
     * order.
     */
    init {
        startInflate()
    }

    /**
     * Only one float area shows at a time: showing the bottom float hides both side floats. When
     * it hides while still holding a task, updateFloatVisibility picks left or right again.
     */
    private val bottomFloatListener = object : BottomFloatTaskHolder.FloatTaskListener {
        override fun onShown() {
            leftFloatHolder.hide()
            rightFloatHolder.hide()
        }

        override fun onHidden(hasTask: Boolean) {
            if (hasTask) {
                updateFloatVisibility()
            }
        }
    }

    /**
     * bottomTask decides whether the right float may appear (in updateFloatVisibility, the left
     * float's onClosed and refreshBottomFloatTask). Both tasks are packed into TaskPair when a
     * side float moves its task to the bottom.
     */
    var bottomTask: SuspensionTaskVo? = null
    var topTask: SuspensionTaskVo? = null
    /**
     * Cached so setupViews can bind a header that arrived before topViewHolder existed.
     */
    private var pageHeader: WelfarePageHeaderVo? = null
    /**
     * Lazily attached to the bound root, so it needs layoutBinding set and context2 to be an
     * Activity. Its first use creates it.
     */
    private val rightFloatHolder by lazy {
        RightFloatViewHolder(
            layoutBinding!!.getRoot(), (context2 as Activity).layoutInflater, object : RightFloatViewHolder.Callback {
                override fun onTaskClick(view: View, taskData: SuspensionTaskVo) {
                    // A status of 1 claims the reward directly; any other status goes through
                    // loginOnly with the task's btnNdaction.
                    if (taskData.taskStatus == 1) {
                        viewModel.claimSuspensionTaskReward(taskData)
                    } else {
                        viewModel.loginOnly(view, taskData.btnNdaction)
                    }
                }

                override fun getTopMargin(): Int {
                    return mViewInterfaceProxy.position
                }

                override fun onRefresh() {
                    viewModel.reloadPage()
                }

                // Hands the task to the bottom float, paired with the current topTask.
                override fun onMoveToBottom(vo: SuspensionTaskVo?) {
                    bottomFloatHolder.show(BottomFloatTaskHolder.TaskPair(topTask, vo))
                }
            })
    }

    /**
     * Mirrors the right float. On close, it reveals the right float only when a bottomTask exists
     * and the bottom float is not visible.
     */
    private val leftFloatHolder by lazy {
        LeftFloatViewHolder(
            layoutBinding!!.getRoot(), (context2 as Activity).layoutInflater, object : LeftFloatViewHolder.Callback {
                override fun onTaskClick(view: View, taskData: SuspensionTaskVo) {
                    if (taskData.taskStatus == 1) {
                        viewModel.claimSuspensionTaskReward(taskData)
                    } else {
                        viewModel.loginOnly(view, taskData.btnNdaction)
                    }
                }

                override fun onClosed() {
                    if (bottomTask != null && !bottomFloatHolder.visible) {
                        rightFloatHolder.show()
                    }
                }


                override fun getTopMargin(): Int {
                    return mViewInterfaceProxy.position
                }

                override fun onRefresh() {
                    viewModel.reloadPage()
                }

                // Pairs the moved task with the current bottomTask for the bottom float.
                override fun onMoveToBottom(vo: SuspensionTaskVo?) {
                    bottomFloatHolder.show(BottomFloatTaskHolder.TaskPair(vo, bottomTask))
                }

                override fun onUpdateFloat() {
                    updateFloatVisibility()
                }
            })
    }

    /** Header 区域的渐变处理 */
    private fun updateHeaderAlpha(offset: Int, maxPeek: Int) {
        // offset is the absolute distance from the fully peeked position, and maxPeek is
        // peekDistance; fades are skipped until isReady is set from outside. Example in dp: at
        // offset 90, the tab fade gives (90-75)/30 = 0.5, and the user info gives 1-(90-60)/25 =
        // -0.2, so user info hides and tabTopGroup shows.
        if (!isReady) return
        val binding = layoutBinding ?: return
        val userInfoArea = WelfareUtils.dp2px(60f)
        val userInfoHeight = WelfareUtils.dp2px(25f) // 高度25dp
        val tabToUserInfoGap = WelfareUtils.dp2px(30f)
        val tabStartOffset = WelfareUtils.dp2px(75f)

        // realDistance is capped at maxPeek minus 75dp, so the tab fade finishes within the
        // available travel.
        val userInfoStart = maxPeek - tabStartOffset

        var realDistance = tabToUserInfoGap
        if (realDistance > userInfoStart) {
            realDistance = userInfoStart // 防止超出maxPeek
        }

        val scrollToTabStart = offset - tabStartOffset
        // tabTopGroup alpha changes only past 75dp and otherwise keeps its last value. Below that
        // point it is GONE anyway, because user info alpha stays at least 0.1 until about 82.5dp.
        if (scrollToTabStart > 0) {
            val tabAlpha = (scrollToTabStart / realDistance.toFloat()).coerceAtMost(1f)
            binding.tabTopGroup.alpha = tabAlpha
        }

        // 处理用户信息区域和导航栏的渐变
        val userInfoScrollDistance = (offset - userInfoArea).toFloat()
        val userInfoAlpha = 1f - (userInfoScrollDistance / userInfoHeight)
        // Only the upper bound is clamped, so the alpha can go negative; the 0.1 threshold below
        // does the switching.
        val clampedUserInfoAlpha = userInfoAlpha.coerceAtMost(1f)

        binding.userInfoGroup.alpha = clampedUserInfoAlpha
        binding.navigationBar.alpha = clampedUserInfoAlpha

        // User info and the navigation bar swap with the top tab strip once the fade is nearly
        // complete.
        if (clampedUserInfoAlpha < 0.1f) {
            binding.userInfoGroup.visibility = View.INVISIBLE
            binding.navigationBar.visibility = View.INVISIBLE
            binding.tabTopGroup.visibility = View.VISIBLE
        } else {
            binding.userInfoGroup.visibility = View.VISIBLE
            binding.navigationBar.visibility = View.VISIBLE
            binding.tabTopGroup.visibility = View.GONE
        }
    }

    /** list 背景透明度的渐变 */
    private fun updateListShadow(offset: Int) {
        // Below 10dp the list background is fully transparent. Beyond that, alpha is
        // 255*(offset-10dp)*2/30dp, clamped to 60..255. At 17.5dp this gives 127, and it is opaque
        // from 25dp.
        val shadowStart = WelfareUtils.dp2px(10f)
        val shadowRange = WelfareUtils.dp2px(30f)

        val binding = layoutBinding ?: return

        if (offset < shadowStart) {
            binding.welfareList.background?.setAlpha(0)
            return
        }

        val shadowAlphaValue = (255 * ((offset - shadowStart).toFloat() * 2 / shadowRange)).toInt()
        val shadowAlpha = shadowAlphaValue.coerceAtMost(255)
        binding.welfareList.background?.setAlpha(shadowAlpha.coerceAtLeast(60))
    }

    /**
     * One click handler is built and shared by both tab lists. Analytics tracking runs after
     * navigation.
     */
    private fun setupTabs() {
        val binding = layoutBinding ?: return

        val navTabClick = createTabClickListener()

        tabAdapter.setItemClickListener {
            val view: View = it
            navTabClick(view)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        topTabAdapter.setItemClickListener {
            val view: View = it
            navTabClick(view)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.apply {
            tabList.layoutManager =
                LinearLayoutManager(context2, LinearLayoutManager.HORIZONTAL, false)
            tabList.adapter = tabAdapter
            tabList.addItemDecoration(listDecorator)
            tabTopList.layoutManager =
                LinearLayoutManager(context2, LinearLayoutManager.HORIZONTAL, false)
            tabTopList.adapter = topTabAdapter
            tabTopList.addItemDecoration(topTabDecorator)
        }
    }


    /**
     * successorType 1 opens successorContent. Type 2 parses it as a moduleType and scrolls to the
     * first list item with that type. Errors such as a non-numeric successorContent are caught by
     * runCatching, and the click then does nothing.
     */
    private fun createTabClickListener(): (View) -> Unit = { it: View ->
        val view: View = it
        val navigatorVo = view.getTag(R.id.style_click_wrap_data)
        val position = view.getTag(R.id.style_click_position)
        if (navigatorVo is NavigatorVo) {
            if (navigatorVo.successorType == 1) {
                WelfareUtils.openFromView(view, navigatorVo.successorContent)
            }

            if (navigatorVo.successorType == 2) {
                runCatching {
                    val binding = layoutBinding ?: return@runCatching
                    val key = navigatorVo.successorContent?.toInt()
                    val itemCount = welfareAdapter.itemCount
                    var targetIndex = -1
                    for (index in 0 until itemCount) {
                        if (welfareAdapter.getDataList()!![index].moduleVo?.moduleType == key) {
                            targetIndex = index
                            break
                        }
                    }
                    if (targetIndex != -1) {
                        // Collapses the header before scrolling; scrollToTop passes true for the
                        // opposite.
                        welfareBehavior.setExpanded(false, true)
                        // Stopping the current fling first keeps it from overriding the jump.
                        binding.welfareList.stopScroll()
                        if (binding.welfareList.layoutManager is LinearVerticalLayoutManager) {
                            smoothScrollToItem(
                                binding.welfareList,
                                binding.welfareList.layoutManager as LinearVerticalLayoutManager,
                                targetIndex
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Order matters: the list's scroll listener and the float logic use bottomFloatHolder, which
     * is assigned here, and the saved topTask and bottomTask are replayed last.
     */
    private fun setupViews() {
        val binding = layoutBinding ?: return
        // Posted so the margin is applied after the navigation bar has layout params from a layout
        // pass.
        binding.navigationBar.post {
            applyStatusBarMargin(binding)
        }
        binding.root.setBackgroundColor(WelfareUtils.getConfig().getPageBgColor())
        showUserInfoDelayed()
        setupTabs()
        initWelfareList()
        topViewHolder = WelfareTopHolder(binding, compact)
        topViewHolder.setListener(topEventListener)
        pageHeader?.let {
            topViewHolder.bindHeader(it)
        }

        bottomFloatHolder = BottomFloatTaskHolder(binding.bottomFloatStub, viewModel, bottomFloatListener)
        updateBottomFloatTask(topTask, bottomTask)
    }

    /**
     * Sets the navigation bar's top margin to the proxy position, but only when the bar uses
     * margin layout params.
     */
    private fun applyStatusBarMargin(binding: FragmentWelfareLayoutBinding) {
        val navTabLayp = binding.navigationBar.getLayoutParams()
        if (navTabLayp is ViewGroup.MarginLayoutParams) {
            val topMargin = mViewInterfaceProxy.position
            navTabLayp.topMargin = topMargin
            binding.navigationBar.requestLayout()
        }
    }

    private fun initWelfareList() {
        val binding = layoutBinding ?: return
        val weakRef = WeakReference(this)
        // 在后台线程预创建 ViewHolder，再在主线程交给 adapter
        lifeScope.launch(SupervisorJob() + Dispatchers.Default) {
            val holder = weakRef.get() ?: return@launch
            val adapter = holder.welfareAdapter
            adapter.createTaskHolders()?.let {
                // The pre-created holders are handed to the adapter on the main thread.
                withContext(Dispatchers.Main) {
                    weakRef.get()?.welfareAdapter?.putTaskHolders(it)
                }
            }
        }

        binding.welfareList.apply {
            this.setAdapter(welfareAdapter)
            this.setLayoutManager(LinearVerticalLayoutManager(this@WelfareAsyncHolder.context2))
            this.addItemDecoration(
                SimpleHGapItemDecorator(WelfareUtils.dp2px(14f), WelfareUtils.dp2px(12f), WelfareUtils.dp2px(8f))
            ) // 设置列表间距
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // On every scroll state change, the bottom float is told whether the list has
                    // gone idle.
                    bottomFloatHolder.hideIfShown(newState == RecyclerView.SCROLL_STATE_IDLE)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerUtils.notifyIdle(binding.welfareList)
                    }
                }
            })
        }


        // welfareList 圆角背景
        binding.welfareList.apply {
            // Only the top corners are rounded. Alpha starts at 0, so the background stays
            // invisible until updateListShadow raises it.
            val radius = WelfareUtils.dp2px(13f).toFloat()
            val radii = floatArrayOf(
                radius, radius,   // 左上
                radius, radius,   // 右上
                0f, 0f,           // 右下
                0f, 0f            // 左下
            )
            val drawable = DrawableUtils.createCornerDrawable(context, WelfareUtils.getConfig().getListBgColor(), radii)
            drawable.alpha = 0
            background = drawable
        }
    }

    /**
     * Called on pause; it does nothing before setupViews has created the bottom float.
     */
    private fun resetBottomFloatTask() {
        if (::bottomFloatHolder.isInitialized)
            bottomFloatHolder.checkRedisplay()
    }

    /**
     * A target at or above the first visible item jumps with a posted scrollToPosition. A visible
     * target is scrolled up by its top; for example, first 2, last 6, target 4 at top 300px gives
     * scrollBy(0, 300). A target further down uses scrollToPositionWithOffset(position, 0).
     */
    private fun smoothScrollToItem(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        position: Int
    ) {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        if (position <= firstVisibleItemPosition) {
            recyclerView.post {
                layoutManager.scrollToPosition(position)
            }
        } else if (position <= lastVisibleItemPosition) {
            val view: View? = layoutManager.findViewByPosition(position)
            recyclerView.scrollBy(0, view?.top ?: 0)
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * The rule dialog opens only when the context is a FragmentActivity and the header content is
     * non-empty; the click is tracked either way.
     */
    private fun bindQuestionButton() {
        val binding = layoutBinding ?: return
        binding.questionImgTop.setOnClickListener {
            (context2 as? FragmentActivity)?.supportFragmentManager?.let { fm ->
                if (!viewModel.headerData.value?.content.isNullOrEmpty()) {
                    WelfareRuleDialog(viewModel.headerData.value?.content!!)
                        .showSafely(fm, "rule_dialog")
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /** 左浮窗和右浮窗的切换逻辑 */
    private fun updateFloatVisibility() {
        // The right float wins when the left float has no task or its task is done and a
        // bottomTask exists; otherwise the left float is shown. Each branch acts only if its float
        // is not already showing.
        if ((leftFloatHolder.getTaskData() == null || leftFloatHolder.isDone()) && bottomTask != null) {
            if (!rightFloatHolder.isShowing()) {
                rightFloatHolder.show()
                leftFloatHolder.hide()
            }
        } else if (!leftFloatHolder.isShowing()) {
            leftFloatHolder.show()
            rightFloatHolder.hide()
        }
    }

    /**
     * Waits for the first pre-draw so topRootView has a measured height, which becomes maxPeek.
     * Returns false only when nothing is bound yet.
     */
    private fun attachPreDrawAction(): Boolean {
        val binding = layoutBinding ?: return false

        val weakReference = WeakReference<View>(binding.topRootView)
        val view = binding.topRootView
        OneShotPreDrawListener.add(view) {
            weakReference.get() ?: return@add
            val width = view.height.toFloat()

            val padding = mViewInterfaceProxy.position
            binding.tabTopGroup.setPadding(0, padding, 0, 0)

            // minPeek is 74dp plus the proxy position. It is read back from the behavior before
            // being used as the list's bottom margin.
            var userInfoHeight = WelfareUtils.dp2px(74f).toFloat() + padding
            welfareBehavior.minPeek = userInfoHeight
            userInfoHeight = welfareBehavior.minPeek
            (binding.welfareList.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                this.bottomMargin = userInfoHeight.toInt()
            }
            welfareBehavior.maxPeek = width
            welfareBehavior.usePeekAmin = true
            binding.apply {
                // The list starts pushed down by the full header height.
                welfareList.translationY = welfareBehavior.maxPeek
            }

            welfareBehavior.listener = (object : WelfareBehavior.OrderStatusListener {
                private var peekDistance = 0

                override fun onHeaderMove(headerOffset: Float, offset: Int) {
                    // peekDistance is computed on the first move and then kept. For example,
                    // maxPeek 600px and minPeek 250px give 350, and a raw offset of 100 yields a
                    // fade offset of 250.
                    if (peekDistance == 0) {
                        peekDistance =
                            (welfareBehavior.maxPeek - welfareBehavior.minPeek).toInt()
                    }
                    if (peekDistance == 0) return

                    val peakOffset = peekDistance - offset

                    updateListShadow(kotlin.math.abs(peakOffset))
                    updateHeaderAlpha(kotlin.math.abs(peakOffset), peekDistance)
                }
            })

            (binding.topRootView.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                this.behavior = welfareBehavior
            }
        }

        return true
    }

    /**
     * On pause, the bottom float gets a redisplay check and the list is notified as idle.
     */
    override fun onPaused() {
        resetBottomFloatTask()
        stopListScroll()
    }

    private fun stopListScroll() {
        RecyclerUtils.notifyIdle(layoutBinding?.welfareList)
    }

    override fun onAfterInflate() {
        super.onAfterInflate()
        // pendingAction is set from outside and runs after every inflate callback; it is not
        // cleared here.
        pendingAction?.run()
    }

    /**
     * Stays null until initView binds the inflated view. Several public methods return early while
     * it is null.
     */
    var layoutBinding: FragmentWelfareLayoutBinding? = null

    lateinit var topViewHolder: WelfareTopHolder

    var pendingAction: Runnable? = null

    /**
     * Set from outside; until it is true, updateHeaderAlpha does nothing.
     */
    var isReady = false

    var isDataLoaded = false


    /**
     * Does nothing before setupViews. When the stub is detached, an empty holder given any task is
     * shown, and otherwise the pair is rebound with bind3. When the stub is not detached, the pair
     * is always shown.
     */
    fun updateBottomFloatTask(vo1: SuspensionTaskVo?, vo2: SuspensionTaskVo?) {
        if (!::bottomFloatHolder.isInitialized) {
            return
        }

        if (bottomFloatHolder.isStubDetached) {
            BottomFloatTaskHolder.TaskPair(vo1, vo2).let {
                if (!bottomFloatHolder.hasTask() && (it.secondary != null || it.primary != null)) {
                    bottomFloatHolder.show(it)
                } else {
                    bottomFloatHolder.bind3(it)
                }
            }
        } else {
            BottomFloatTaskHolder.TaskPair(vo1, vo2).let {
                bottomFloatHolder.show(it)
            }
        }
    }

    /**
     * Acts only while the right float shows with a bottomTask, vo2 is null and the stub is
     * detached; in that case, it shows the pair.
     */
    fun refreshBottomFloatTask(vo1: SuspensionTaskVo?, vo2: SuspensionTaskVo?) {
        layoutBinding ?: return
        if (!::bottomFloatHolder.isInitialized) {
            return
        }
        if (rightFloatHolder.isShowing() && bottomTask != null) {
            if (vo2 == null && bottomFloatHolder.isStubDetached) {
                bottomFloatHolder.show(BottomFloatTaskHolder.TaskPair(vo1, vo2))
            }
        }
    }

    /**
     * Does nothing if the error page was never inflated.
     */
    fun hideErrorPage() {
        if (::errorPage.isInitialized) {
            errorPage.root.isVisible = false
        }
    }

    lateinit var errorPage: WcNoDataLayoutBinding
    /**
     * Waits 32ms on the main dispatcher before installing the pre-draw action. Like
     * initWelfareList, the job runs under its own SupervisorJob and re-checks layoutBinding
     * afterwards.
     */
    fun showUserInfoDelayed() {
        layoutBinding ?: return
        lifeScope.launch(SupervisorJob() + Dispatchers.Main) {
            delay(32L)
            attachPreDrawAction()
            layoutBinding?.userInfoGroup?.isVisible = true
        }
    }

    /**
     * Touching the float holders creates them, and creating them requires a bound layout, hence
     * the guard.
     */
    fun resetFloatViews() {
        layoutBinding ?: return
        leftFloatHolder.reset()
        rightFloatHolder.reset()
    }
    fun updateLeftFloatTask(vo: SuspensionTaskVo?) {
        layoutBinding ?: return
        leftFloatHolder.setTask(vo)
    }

    fun updateRightFloatTask(vo: SuspensionTaskVo?) {
        layoutBinding ?: return
        rightFloatHolder.setTask(vo)
    }

    /**
     * A full refresh. The idle notification is handed to AppContext.postOnView with the root, so
     * it comes after this call returns.
     */
    fun setModuleList(list: ArrayList<WelfareTaskNode>?) {
        welfareAdapter.setDataList(list)
        welfareAdapter.notifyDataSetChanged()
        AppContext.postOnView(layoutBinding?.root, Runnable {
            stopListScroll()
        })
    }

    /**
     * The error stub is inflated only on the first show; later calls just toggle the stored
     * binding.
     */
    fun showErrorPage() {
        val binding = layoutBinding ?: return

        if (::errorPage.isInitialized) {
            errorPage.root.isVisible = true
            return
        }
        errorPage = WcNoDataLayoutBinding.bind(
            binding.errorPageCommon.inflate()
        )
        errorPage.root.isVisible = true
    }

    fun setNavigatorList(list: ArrayList<NavigatorVo>?) {
        tabAdapter.setDataList(list)
        topTabAdapter.setDataList(list)
        val size = list?.size ?: 0
        // A null or short list gets 10dp gaps, and more than 3 tabs get 7dp. For example, 5 tabs
        // give 7dp on both strips.
        val itemGap = if (size <= 3) 10 else 7
        listDecorator.setItemGap(WelfareUtils.dp2px(itemGap.toFloat()))
        topTabDecorator.setItemGap(WelfareUtils.dp2px(itemGap.toFloat()))
    }

    /**
     * The header binds now if the top holder exists, and it is always cached for setupViews.
     */
    fun setPageHeader(data: WelfarePageHeaderVo) {
        if (::topViewHolder.isInitialized) {
            topViewHolder.bindHeader(data)
        }
        pageHeader = data
    }

    /**
     * Jumps the list to the first item and re-expands the header.
     */
    fun scrollToTop() {
        val binding = layoutBinding ?: return

        binding.welfareList.stopScroll()
        if (binding.welfareList.layoutManager is LinearVerticalLayoutManager) {
            (binding.welfareList.layoutManager as LinearVerticalLayoutManager).scrollToPosition(0)
        }
        welfareBehavior.setExpanded(true, true)
    }

    /**
     * Attaches signDto to the first item whose view type is 2 and refreshes only that row. With no
     * such item, nothing changes.
     */
    fun updateSignReward(signDto: SignInfoWrapper) {
        var adapterIndex = -1
        for(i in 0 until welfareAdapter.itemCount){
            if (welfareAdapter.getItemViewType(i) == 2) {
                welfareAdapter.getItem(i).taskExtra = signDto
                adapterIndex = i
                break
            }
        }

        if (adapterIndex != -1)
            welfareAdapter.notifyItemChanged(adapterIndex)

    }

    /** 用子节点替换列表中的模块项 */
    fun replaceModuleItem(v: View, a: WelfareTaskNode?) {
        a ?: return
        val list = a.children ?: return
        val allItems = welfareAdapter.getDataList() ?: return
        val index = allItems.indexOf(a)
        if (index > -1) {
            runCatching {
                allItems.removeAt(index)
                allItems.addAll(index, list)
            }
            // The removal is notified before the insert, matching the order of the list edits.
            welfareAdapter.notifyItemRemoved(index)
            welfareAdapter.notifyItemRangeInserted(index, list.size)
            viewModel.setExpandedFlag(true)
        }
    }

    fun isSignRewardListShowing(): Boolean {
        return signRewardListHolder.isShowing()
    }

    fun showSignRewardList(view: View, list: ArrayList<WelfareSignRewardInfoVo>?) {
        signRewardListHolder.show(view, list)
    }

    override fun bindData(view: View?, data: Any?) {
    }

    /**
     * Setup runs at once if the view is attached; otherwise it runs on the first attach, and the
     * listener removes itself so setup happens only once. runCatching swallows any setup failure.
     */
    override fun initView(view: View) {
        layoutBinding = FragmentWelfareLayoutBinding.bind(view)
        if (ViewCompat.isAttachedToWindow(view)) {
            runCatching {
                setupViews()
                bindQuestionButton()
            }
        } else {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(attachedView: View) {
                    view.removeOnAttachStateChangeListener(this)
                    runCatching {
                        setupViews()
                        bindQuestionButton()
                    }
                }

                override fun onViewDetachedFromWindow(detachedView: View) {
                }
            })
        }
    }
}
