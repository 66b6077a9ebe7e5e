/*
 * Manages a bottom floating task bar that is inflated from a ViewStub on first show and filled
 * with one of two suspension tasks. show() stops in hideIfEmpty when there is no task; otherwise
 * it wires the views once through setupViews, and bind3/bindData then pick the task and set the
 * title, the icon, and either the action button or a countdown. Tapping the bar claims the reward
 * when taskStatus is 1, or calls loginOnly once the countdown has ended. Closing the bar records
 * lastDismissTime, which checkRedisplay uses to show the bar again later. A finished countdown,
 * and the end of a hidden primary task's countdown, both call viewModel.reloadPage().
 */
package com.tormelin.welfare.ui.view.holder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.SuspensionTaskVo
import com.tormelin.welfare.databinding.WelfareBottomFloatLayoutBinding
import com.tormelin.welfare.viewmodel.WelfareViewModel
import app.welfare.common.WelfareManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BottomFloatTaskHolder(
    val viewStub: ViewStub,
    private val viewModel: WelfareViewModel,
    private val dismissListener: DismissListener
) {
    /**
     * Either task may be null; hasTask is true while at least one is set, and hideIfEmpty hides
     * the bar when both are null.
     */
    class TaskPair(val primary: SuspensionTaskVo?, val secondary: SuspensionTaskVo?)

    interface DismissListener {
        fun onShown()
        fun onDismiss(byUser: Boolean)
    }

    /**
     * The welfare page's listener of the bar: shown, or hidden. A bar the user closed still has
     * its task (the page's side floats come back); one closed for lack of tasks has none.
     */
    interface FloatTaskListener : DismissListener {
        fun onHidden(hasTask: Boolean)

        /**
         * Only the close button passes true in this class, so only a user close reports hasTask as
         * true.
         */
        override fun onDismiss(byUser: Boolean) = onHidden(byUser)
    }

    /**
     * Set true by setupViews, show and reset, and false on a user close or an empty pair;
     * hideIfShown acts only while it is true.
     */
    var visible = false
    var taskPair: TaskPair? = null
        private set
    /**
     * Written only by the close button; while it is still 0, checkRedisplay never shows the bar
     * again.
     */
    var lastDismissTime: Long = 0
    private var currentTask: SuspensionTaskVo? = null
    /**
     * Delayed reload launched by bindData; every rebind and hideFloat cancel it, so at most one
     * reload is pending.
     */
    var countDownJob: Job? = null
    /**
     * Created in setupViews; until then it is null and the safe calls on it do nothing.
     */
    var countDownView: CountDownHolder? = null

    /**
     * Reading this property inflates the stub, which removes the stub from its parent;
     * isStubDetached and the parent checks rely on that.
     */
    private val layoutBinding: WelfareBottomFloatLayoutBinding by lazy {
        WelfareBottomFloatLayoutBinding.bind(viewStub.inflate())
    }

    /**
     * Built once with a 13dp radius and used behind the button when the task is claimable
     * (taskStatus 1).
     */
    private val claimBtnBg: Drawable by lazy {
        val style = WelfareManager.config
        val radius = WelfareManager.dp2px(13f)
        DrawableUtils.roundRect(
            viewStub.context,
            style.redTextSecondary,
            radius.toFloat()
        )
    }

    /**
     * Same shape in the second red, used for every other taskStatus.
     */
    private val watchAdBtnBg: Drawable by lazy {
        val style = WelfareManager.config
        val radius = WelfareManager.dp2px(13f)
        DrawableUtils.roundRect(
            viewStub.context,
            style.redTextSecondary2,
            radius.toFloat()
        )
    }

    val isStubDetached: Boolean
        get() = viewStub.parent == null

    fun hasTask(): Boolean {
        return taskPair?.primary != null || taskPair?.secondary != null
    }

    // Inflates the stub once and wires up the views; does nothing when already inflated.
    private fun setupViews() {
        val container = viewStub.parent ?: return
        countDownView =
            CountDownHolder(layoutBinding.bottomFloatCdv).apply {
                setBackground2(null)
                val time = WelfareManager.dp2px(15f)
                setBlockSize(time, time)
                val color = Color.parseColor("#999999")
                setTimeColor(color)
                val textSize = WelfareManager.sp2px(13f)
                setTimeTextSize(textSize.toFloat())
                setDividerTextSize(textSize.toFloat())
                setDividerColor(color)
            }
        layoutBinding.root.setBackgroundResource(R.drawable.bg_bf000000_8)
        layoutBinding.bottomFloatCdvGroup.setBackgroundResource(R.drawable.bg_f2f2f2_16)
        layoutBinding.bottomFloatClose.setImageDrawable(
            DrawableUtils.getTintedDrawable(
                layoutBinding.root.context,
                WelfareManager.config.greyBrownColor,
                R.drawable.welfare_sign_dialog_close
            )
        )
        // A user close hides the bar but keeps taskPair, stops the countdown and stamps the time
        // that checkRedisplay measures from.
        layoutBinding.closeView.setOnClickListener {
            visible = false
            layoutBinding.root.visibility = View.GONE
            countDownView?.stop()
            lastDismissTime = System.currentTimeMillis()
            dismissListener.onDismiss(true)
        }
        layoutBinding.root.setOnClickListener {
            if (taskPair == null) return@setOnClickListener
            val task = currentTask ?: return@setOnClickListener
            // A tap claims when the task is claimable; otherwise it acts only after countEndTime
            // has passed, so during a countdown it does nothing here.
            if (task.taskStatus == 1) {
                viewModel.claimSuspensionTaskReward(task)
            } else if ((currentTask?.countEndTime ?: 0) < System.currentTimeMillis()) {
                // Passes the tapped root view and btnNdaction, or an empty string when btnNdaction
                // is null.
                viewModel.loginOnly(
                    it,
                    currentTask?.btnNdaction ?: ""
                )
            }
        }
        // The countdown area is visible only while counting down; tapping it only shows the
        // freezing toast.
        layoutBinding.bottomFloatCdvGroup.setOnClickListener {
            WelfareManager.notifyCode(
                R.string.wc_watch_freezing_toast
            )
        }
        visible = true
    }

    fun bind3(pair: TaskPair?) {
        this.taskPair = pair
        bindData()
    }

    private fun bindData() {
        // Cancelling first stops a reload scheduled for an earlier pair from firing after the data
        // has changed, including when the new pair is empty.
        countDownJob?.cancel()
        if (hideIfEmpty(taskPair)) return
        val pair = taskPair ?: return
        var task = pickTask(pair)
        currentTask = task
        if (task == null) return
        if (taskPair?.primary?.taskStatus != 1 && (taskPair?.primary?.countEndTime
                ?: 0) > System.currentTimeMillis()
        ) {
            // pickTask has chosen the secondary task, so the bar shows no countdown for the
            // primary; this job reloads the page when the primary's countdown ends.
            if (taskPair?.secondary != null) {
                // Reload once the primary task's countdown has run out.
                countDownJob = viewModel.scope.launch {
                    pair.primary?.apply {
                        if (countDown <= 0) return@launch
                        // The countdown is converted to milliseconds with one second added; for
                        // example 45 gives a 46000 ms wait. A value of 0 or less schedules
                        // nothing.
                        delay((countDown + 1) * 1000L)
                        // Reloads only if the bar and its ancestors are still visible at that
                        // moment.
                        if (layoutBinding.root.isShown)
                            viewModel.reloadPage()
                    }
                }
            }
        }
        layoutBinding.bottomFloatTitle.text = SpanTextUtils.createSpannable(
            layoutBinding.root.context,
            task.text,
            WelfareManager.config.deepRedColor,
            false,
            false,
            0
        )
        val layoutParams:ViewGroup.LayoutParams = layoutBinding.bottomFloatIcon.layoutParams
        // The secondary task gets a 28dp icon, any other task 21dp.
        if (task == taskPair?.secondary) {
            layoutParams.width = WelfareManager.dp2px(28f).toInt()
            layoutParams.height = WelfareManager.dp2px(28f).toInt()
        } else {
            layoutParams.width = WelfareManager.dp2px(21f).toInt()
            layoutParams.height = WelfareManager.dp2px(21f).toInt()
        }
        WelfareManager.loadImageDefault(
            layoutBinding.bottomFloatIcon,
            task.icon
        )
        // While counting down, the button turns INVISIBLE and keeps its space, and the countdown
        // runs for the remaining milliseconds before reloading the page.
        if (task.countEndTime > System.currentTimeMillis()) {
            layoutBinding.bottomFloatBtn.visibility = View.INVISIBLE
            layoutBinding.bottomFloatCdvGroup.visibility = View.VISIBLE

            countDownView?.start(
                task.countEndTime - System.currentTimeMillis(),
                object : CountDownHolder.CountDownCallback {
                    override fun onFinish() {
                        viewModel.reloadPage()
                    }
                })
        } else {
            layoutBinding.bottomFloatBtn.visibility = View.VISIBLE
            layoutBinding.bottomFloatCdvGroup.visibility = View.GONE
        }
        val bg = if (task.taskStatus == 1)
            claimBtnBg
        else {
            watchAdBtnBg
        }
        layoutBinding.bottomFloatBtn.background = bg
        layoutBinding.bottomFloatBtn.text = task.btnText
    }

    private fun hideIfEmpty(pair: TaskPair?): Boolean {
        if (pair == null || (pair.primary == null && pair.secondary == null)) {
            visible = false
            currentTask = null
            // Only an inflated bar is hidden and reported. Before inflation, reading layoutBinding
            // would inflate the stub just to hide it, so the views are left alone and the listener
            // is not told.
            val container = viewStub.parent
            if (container == null) {
                layoutBinding.root.visibility = View.GONE
                dismissListener.onDismiss(false)
            }
            return true
        }
        return false
    }

    // Prefers the secondary task while the primary one is missing, or unclaimed and still counting down.
    private fun pickTask(pair: TaskPair): SuspensionTaskVo? {
        // Example: a primary with taskStatus 0 and countEndTime one minute ahead, plus a
        // secondary, gives the secondary. The same primary with taskStatus 1 is returned even
        // while counting down. The !! is reached only when primary is non-null.
        if (pair.primary == null || (
                    pair.primary?.taskStatus != 1
                    && pair.primary?.countEndTime!! > System.currentTimeMillis())
        ) {
            return pair.secondary ?: pair.primary
        }
        return pair.primary ?: pair.secondary
    }

    private fun applyVisibility(shown: Boolean) {
        // Hiding calls onDismiss(false) before the view goes GONE; showing notifies nothing.
        layoutBinding.root.visibility = if (shown) View.VISIBLE
        else {
            dismissListener.onDismiss(false)
            View.GONE
        }
    }

    fun hideIfShown(shown: Boolean) {
        // Acts only after inflation and while visible is true.
        if (!isStubDetached || !visible) return
        applyVisibility(shown)
    }

    fun show(pair: TaskPair?) {
        if (hideIfEmpty(pair)) return
        visible = true
        setupViews()
        bind3(pair)
        layoutBinding.root.visibility = View.VISIBLE
        dismissListener.onShown()
    }

    fun hideFloat() {
        // Leaves visible, lastDismissTime and taskPair as they are; reading layoutBinding inflates
        // the stub if it has not been inflated yet.
        layoutBinding.root.visibility = View.GONE
        countDownJob?.cancel()
    }

    fun reset() {
        // Keeps taskPair, so afterwards checkRedisplay takes its pickTask branch.
        visible = true
        currentTask = null
    }

    // Shows the float again once the task's show interval (seconds) has passed since it was closed.
    fun checkRedisplay() {
        if (!isStubDetached) return
        val pair = taskPair ?: return
        if (lastDismissTime <= 0) return
        // Whole seconds since the user closed the bar; integer division makes 30.9 s count as 30.
        val gap = (System.currentTimeMillis() - lastDismissTime) / 1000
        if (currentTask != null) {
            // Example: with showInterval 30 and a close 31 s ago, gap 31 > 30 brings the bar back,
            // but only if that task's countdown is over.
            if (gap > currentTask!!.showInterval && (currentTask?.countEndTime
                    ?: 0) < System.currentTimeMillis()
            ) {
                show(pair)
            }
        } else {
            val task = pickTask(pair)
            // With no current task, the task is picked again from the pair, and the wait falls
            // back to 10 s when no task is picked.
            if (gap > (task?.showInterval ?: 10) && (task?.countEndTime
                    ?: 0) < System.currentTimeMillis()
            ) {
                show(pair)
            }
        }
    }
}
