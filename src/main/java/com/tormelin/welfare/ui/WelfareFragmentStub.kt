/*
 * Drives a welfare page hosted by a Fragment: it lazily inflates the layout, builds a
 * WelfareAsyncHolder, and routes the holder's clicks to WelfareViewModel calls and dialogs.
 * LiveData observation and the first page load start only when the holder runs the pendingAction
 * set in getRootView. Observed data goes to the holder, or to dialogs in the activity's
 * supportFragmentManager, where each dialog is found again by its companion tag so it can be
 * rebound or dismissed. A lifecycle observer registered at construction times each pause; on
 * resume it may credit a browsing task stored as a view tag or reload the page. release, called on
 * destroy, drops the holder and unregisters the observer.
 */
package com.tormelin.welfare.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import com.tormelin.welfare.R
import com.tormelin.welfare.WelfareSignRewardMapper
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.data.TaskResultWrapper
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.data.WelfarePageVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.databinding.FragmentWelfareAsyncLayoutBinding
import com.tormelin.welfare.ui.adapter.WelfareTaskNode
import com.tormelin.welfare.ui.dialog.AutoExchangeGiftDialog
import com.tormelin.welfare.ui.dialog.RewardObtainDialog
import com.tormelin.welfare.ui.dialog.SignDialog
import com.tormelin.welfare.ui.dialog.SignDialogViewHolder
import com.tormelin.welfare.ui.dialog.SignResultDialog
import com.tormelin.welfare.ui.dialog.TaskStepResultDialog
import com.tormelin.welfare.ui.view.WelfareAsyncHolder
import com.tormelin.welfare.ui.view.holder.WelfareTopHolder
import com.tormelin.welfare.viewmodel.WelfareViewModel
import app.welfare.common.ViewInterfaceProxy
import app.welfare.common.WelfareManager
import app.welfare.sign.SignCallback
import signdata.SignInfoWrapper
import java.lang.ref.WeakReference

class WelfareFragmentStub(fragment: Fragment) {
    /**
     * The viewModel and the lifecycle and view lookups read this property each time they are used.
     * The helper proxy and the observer registration in init use the constructor argument.
     */
    var fragment: Fragment = fragment;

    private val context = fragment.context;

    /**
     * 页面辅助对象，release() 时清理
     */
    private val helper = ViewInterfaceProxy(fragment);

    /**
     * 福利页 ViewModel（页面数据、签到、任务等状态）
     */
    private val viewModel: WelfareViewModel by lazy { ViewModelProvider(this@WelfareFragmentStub.fragment).get(WelfareViewModel::class.java) }

    /**
     * 福利页异步布局的 ViewBinding
     */
    private lateinit var layoutBind: FragmentWelfareAsyncLayoutBinding;

    /**
     * 福利页主 Holder
     */
    private var holder: WelfareAsyncHolder ? = null;

    /*-------------------------------------下面是一些公共数据---------------------------------*/
    /**
     * 是否已显示福利签到弹窗，避免重复拉起
     */
    private var signDialogShown = false;

    /**
     * 创建Holder时传入
     */
    var isInitialized = false;

    /**
     * 页面数据加载后置为true，并同步给Holder
     */
    var isSuspensionEnabled = false
        set(value) {
            field = value;
            // The holder only receives the value if it already exists when this is set.
            // getRootView does not pass this flag when it later creates the holder.
            holder?.isDataLoaded = value;
        }

    /**
     * 页面生命周期监听，记录上一次切到后台的时间（毫秒）
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // Zero means no onPause has been seen yet, so the first onResume skips all duration
        // checks.
        var lastPausedTime = 0L;
        // Reloads and task completion from this observer go through this reference and are skipped
        // once the stub is no longer reachable.
        val stubRef = WeakReference(this@WelfareFragmentStub);

        override fun onResume(owner: LifecycleOwner) {
            if (lastPausedTime > 0L) run {
                val currentTimeMillis = System.currentTimeMillis();
                val pauseDuration = currentTimeMillis - lastPausedTime;
                // Returning here skips the browsing-task and reload checks below, so a pause under
                // 1 second leaves any browsing-task tag still on the view. The pending refresh
                // still runs.
                if (pauseDuration < 1000L) return@run;

                // The tag is read and then cleared straight away, so a stored browsing task is
                // acted on by at most one resume that passes the 1 second check.
                val tag = this@WelfareFragmentStub.fragment.view?.getTag(R.id.style_click_wrap_data);
                this@WelfareFragmentStub.fragment.view?.setTag(R.id.style_click_wrap_data, null);

                // 跳转浏览任务
                if (tag is TaskVo) {
                    // browsingSeconds is converted to milliseconds before comparing with the
                    // pause. For example, a 5000 ms pause with browsingSeconds 10 gives 10000
                    // < 5000, which is false, so the task is not completed.
                    if (tag.browsingSeconds * 1000L < pauseDuration) {
                        // For example, browsingSeconds 10 and a pause of 12000 ms gives 10000 <
                        // 12000, so the task is reported as complete and no reload happens in this
                        // branch.
                        stubRef.get()?.requestTask(tag);
                    } else if (pauseDuration > 2000L) {
                        // The browse was too short. A pause over 2 s still reloads without the
                        // video reward flag, and a pause between 1 and 2 s does nothing.
                        stubRef.get()?.loadPageData(false);
                    }
                } else if (pauseDuration > 2000L) {
                    // 需要更新页面布局or更新数据
                    stubRef.get()?.loadPageData(false);
                } else if (!isSuspensionEnabled) {
                    // A pause between 1 and 2 s with no stored task reloads, with the video reward
                    // flag, only while main page data has not arrived yet.
                    stubRef.get()?.loadPageData(true);
                }
            }

            // 执行未resume时请求的刷新
            if (isPendingRefresh) {
                // The flag is set by refreshIfResumed while not resumed. Clearing it here means
                // the deferred scroll runs once.
                isPendingRefresh = false;
                holder?.scrollToTop();
            }

            holder?.onPause();
        }

        override fun onPause(owner: LifecycleOwner) {
            // Milliseconds, compared against System.currentTimeMillis on the next onResume.
            lastPausedTime = System.currentTimeMillis();
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // release also removes this observer, so no callbacks follow destroy.
            release();
        }
    }

    init {
        // Registered before getRootView has created the holder, so onResume can fire while holder
        // is still null. Every holder call in the observer is null-safe for that reason.
        fragment.lifecycle.addObserver(lifecycleObserver);
    }

    /**
     * 创建或返回根布局
     */
    fun getRootView(): View {
        // Inflation and holder creation happen only on the first call. Later calls return the same
        // root, even after release has set holder to null.
        return if (::layoutBind.isInitialized) {
            layoutBind.root
        } else {
            layoutBind = FragmentWelfareAsyncLayoutBinding.inflate(fragment.layoutInflater);
            val stubRef = WeakReference(this);
            // The holder receives the current value of isInitialized, so setting that flag after
            // this call has no effect on this holder.
            holder = WelfareAsyncHolder(
                layoutBind.welfareAsyncStub,
                helper,
                buildHolderListener(this),
                fragment.lifecycle.coroutineScope,
                object : WelfareTopHolder.WelfareTopListener {
                    override fun onTimeClick(giftNum: Long, data: WelfarePageHeaderVo) {
                        fragment.activity?.supportFragmentManager?.run {
                            // Uses GIFT_COUNT_TAG, the same tag updateGiftCountDialog looks up to
                            // refresh this dialog when header data changes.
                            AutoExchangeGiftDialog(data).showSafely(this, GIFT_COUNT_TAG);
                        };
                    }

                    override fun onCountdownEnd() {
                        // The refreshed header comes back through the headerData observer.
                        viewModel.refreshHeaderData();
                    }

                    override fun onExpand() {
                        holder?.scrollToTop();
                    }

                    override fun onCollapse() {
                        // Collapsing the top area finishes the host activity.
                        finishActivity();
                    }
                },
                isInitialized,
                viewModel,
                fragment
            ).apply {
                // observeViewModel is only called from this runnable, so no LiveData is observed
                // until the holder runs it. The load then passes true as needNotifyVideoReward.
                pendingAction = (Runnable {
                    stubRef.get()?.observeViewModel();
                    stubRef.get()?.loadPageData(true);
                });
                setData(true);
            };
            layoutBind.root
        }
    }

    /**
     * 绑定页面数据
     */
    private fun observeViewModel() {
        // Every observer below uses the fragment as LifecycleOwner, so it receives values only
        // while the fragment is at least started and is removed when the fragment is destroyed.
        viewModel.loading.observe(fragment) { refreshing ->
            if (refreshing) {
                helper.onResume()
            } else {
                helper.onDestroy();
            }
        };

        viewModel.headerData.observe(fragment) { headerData ->
            if (headerData == null) {
                return@observe;
            }
            holder?.setPageHeader(headerData);
            // This also refreshes a gift dialog that is already showing.
            updateGiftCountDialog(headerData);

            subjectColor = headerData.getSubjectColor();
            // A subject color of 0 passes true to onVisibilityChanged, and any other value passes
            // false.
            if (subjectColor == 0) {
                helper.onVisibilityChanged(true);
            } else {
                helper.onVisibilityChanged(false);
            }
        }

        viewModel.mainPageData.observe(fragment) { data ->
            if (data == null) {
                return@observe;
            }
            // Through the setter, this also sets holder.isDataLoaded. It makes the hasData
            // observer ignore later values and changes the 1–2 s branch in onResume.
            isSuspensionEnabled = true;
            holder?.welfareBehavior?.canDrag = true;
            holder?.let {
                // Both the suspension task and the wait-claim task go to the update and refresh
                // calls and are stored as topTask and bottomTask. The left float then gets the
                // suspension task and the right float gets the wait-claim task.
                it.updateBottomFloatTask(data.getSuspensionTask(), data.getWaitClaimTask());
                it.refreshBottomFloatTask(data.getSuspensionTask(), data.getWaitClaimTask());
                it.topTask = data.getSuspensionTask();
                it.bottomTask = data.getWaitClaimTask();
                it.updateRightFloatTask(data.getWaitClaimTask());
                it.updateLeftFloatTask(data.getSuspensionTask());
                it.setNavigatorList(data.getNavigators());
            }
        }

        viewModel.hasData.observe(fragment) { hasData ->
            if (isSuspensionEnabled) {
                return@observe;
            }
            // false shows the error page and true hides it.
            if (!hasData) {
                notifyHolderUpdate();
            } else {
                refreshHolderLayout();
            }
        }

        viewModel.listData.observe(fragment) { data ->
            data ?: return@observe;

            // Any non-null list hides the error page before the modules are set.
            refreshHolderLayout();
            holder?.setModuleList(data!!);

            for (item in data) {
                // Only position 2 items are checked for sign data. Items without taskExtra are
                // skipped, and the first one that has it ends the loop.
                if (item.position != 2) {
                    continue;
                }
                item.taskExtra ?: continue;

                // 全局展示一下签到弹窗
                showSignDialogIfNeeded(item.taskExtra, item.moduleVo?.sensorsData);
                // The flag may have been set earlier or by the call just above. With shouldShow
                // true, the open dialog is either rebound or dismissed; see updateSignDialog.
                if (signDialogShown) {
                    updateSignDialog(item.taskExtra!!, true);
                }
                break;
            }
        }

        // A null value is dropped inside handleSignInfo.
        viewModel.signShowData.observe(fragment) { handleSignInfo(it); };

        viewModel.signResult.observe(fragment) { result ->
            if (result == null) {
                return@observe;
            }

            fragment.activity?.supportFragmentManager?.run {
                // Only a non-empty reward list closes the obtain dialog and opens the result
                // dialog, so a null or empty list changes nothing.
                if (!result.checkInRewardList.isNullOrEmpty()) {
                    // 关闭领取弹框
                    dismissSignObtainDialog();
                    SignResultDialog(result.checkInRewardList!!).showSafely(this, SIGN_RESULT_DIALOG_TAG);
                }
            };
        }

        // Mirrors showSignObtainDialog but never opens a new dialog. null closes a visible obtain
        // dialog, and data rebinds only a visible one whose makeUpCount is 1.
        viewModel.refreshMakeUpData.observe(fragment) { data ->
            fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                if (data == null) {
                    // 尝试关闭领取弹框
                    fragmentManager.findFragmentByTag(SIGN_OBTAIN_LIST_DIALOG_TAG)?.run {
                        if (this is RewardObtainDialog && this.isVisible) {
                            this.dismissAllowingStateLoss();
                        }
                    }
                } else {
                    // 尝试刷新领取弹框的数据
                    fragmentManager.findFragmentByTag(SIGN_OBTAIN_LIST_DIALOG_TAG)?.run {
                        if (this is RewardObtainDialog
                            && this.makeUpCount == 1
                            && this.isVisible) {
                            this.bindRewardData(data);
                        };
                    };
                }
            }
        };

        viewModel.taskPopData.observe(fragment, { data ->
            data ?: return@observe;
            showTaskProgressResult(data);
        });

        viewModel.taskResult.observe(fragment, { data ->
            if (data == null) {
                return@observe;
            }
            // An empty list shows nothing.
            if (data!!.isNotEmpty()) {
                showSignResultDialog(data!!);
            }
        });
    }

    /**
     * Builds the reward data from the activity. A visible dialog with makeUpCount 2 is rebound;
     * otherwise any RewardObtainDialog under the tag is dismissed and a new one with count 2 is
     * shown. Exceptions, including requireActivity throwing when the fragment is detached, are
     * printed and swallowed.
     */
    private fun showFullSignReward(data: WelfareFullSignRewardInfoVo) {
        try {
            val helper = WelfareSignRewardMapper.buildSignGetReward(fragment.requireActivity(), data);

            fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                fragmentManager.findFragmentByTag(SIGN_OBTAIN_LIST_DIALOG_TAG)?.run {
                    if (this is RewardObtainDialog) {
                        if (this.makeUpCount == 2 && this.isVisible) {
                            this.bindRewardData(helper);
                            // let and run are inline, so this returns from showFullSignReward
                            // itself and skips creating a new dialog.
                            return;
                        }
                        this.dismissAllowingStateLoss();
                    }
                }
                // 展示领取奖励弹框
                RewardObtainDialog(
                    helper,
                    viewModel,
                    2,
                    ""
                ).showSafely(fragmentManager, SIGN_OBTAIN_LIST_DIALOG_TAG);
            };
        } catch (e: Throwable) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showFullSignReward with makeUpCount 1, except that null data only closes a
     * visible dialog and shows nothing.
     */
    private fun showSignObtainDialog(data: WelfareSignGetRewardDataVo?) {
        fragment.activity?.supportFragmentManager?.let { fragmentManager ->
            if (data == null) {
                // 尝试关闭领取弹框
                fragmentManager.findFragmentByTag(SIGN_OBTAIN_LIST_DIALOG_TAG)?.run {
                    if (this is RewardObtainDialog && this.isVisible) {
                        this.dismissAllowingStateLoss();
                    }
                }
            } else {
                // 尝试刷新领取弹框的数据
                fragmentManager.findFragmentByTag(SIGN_OBTAIN_LIST_DIALOG_TAG)?.run {
                    if (this is RewardObtainDialog) {
                        if (this.makeUpCount == 1 && this.isVisible) {
                            this.bindRewardData(data);
                            return;
                        }
                        this.dismissAllowingStateLoss();
                    }
                };
                // 展示领取奖励弹框
                RewardObtainDialog(
                    data,
                    viewModel,
                    1,
                    ""
                ).showSafely(fragmentManager, SIGN_OBTAIN_LIST_DIALOG_TAG);
            }
        };
    }

    private fun showSignResultDialog(result: ArrayList<WelfareSignRewardInfoVo>) {
        fragment.activity?.supportFragmentManager?.run {
            // The task progress dialog is closed first. The new dialog uses
            // TASK_RESULT_DIALOG_TAG, which differs from the tag used by the signResult observer.
            dismissTaskProgressDialog();
            SignResultDialog(result!!).showSafely(this, TASK_RESULT_DIALOG_TAG);
        };
    }

    private fun updateGiftCountDialog(headerData: WelfarePageHeaderVo) {
        fragment.activity?.supportFragmentManager?.run {
            val fragmentByTag: Fragment? = findFragmentByTag(GIFT_COUNT_TAG);
            // Only an existing, non-hidden dialog is updated; nothing is created here.
            if (fragmentByTag is AutoExchangeGiftDialog
                    && !fragmentByTag!!.isHidden) {
                (fragmentByTag as AutoExchangeGiftDialog?).run {
                    this!!.setHeader(headerData);
                    this.refresh();
                };
            }
        };
    }

    /**
     * 记录浏览任务，切回页面时用于上报
     */
    private fun setBrowsingTask(taskVo: TaskVo) {
        val windowViewModel = WelfareManager;
        // setDebug(false) runs on every entry, and setDebug(true) runs only when a task is stored
        // below.
        windowViewModel.setDebug(false);

        // Only taskType 121 is stored as the view tag that onResume later reads.
        if (taskVo.taskType != 121) {
            return;
        }

        // With no fragment view, nothing is stored and onResume has no task to credit.
        val currentView = fragment.view ?: return;
        currentView.setTag(R.id.style_click_wrap_data, taskVo);
        windowViewModel.setDebug(true);
    }

    private fun requestTask(currentTaskVo: TaskVo) {
        // Called from onResume once the pause lasted longer than the task's browsingSeconds.
        viewModel.browseTaskComplete(currentTaskVo);
    }

    fun isHolderReady(): Boolean {
        // false when the holder is null or released.
        return holder?.isSignRewardListShowing() == true;
    }

    /********* Holder中的方法扩展 ***********/

    private fun updateSignDialog(holderData: SignInfoWrapper, shouldShow: Boolean = false) {
        // Acts only on a visible SignDialog under SIGN_DIALOG_TAG. isOutdated needs shouldShow, a
        // btnType that is neither 1 nor 3, and an empty tip. For example, btnType 2 with no tip
        // dismisses the dialog, while btnType 1 rebinds it. With the default false it always
        // rebinds.
        fragment.activity?.supportFragmentManager?.let { fragmentManager ->
            val fragmentByTag: Fragment? = fragmentManager.findFragmentByTag(SIGN_DIALOG_TAG);

            if (fragmentByTag !is SignDialog) return;
            val isOutdated = shouldShow &&
                    !(holderData.signInfo.btnInfo?.btnType == 1
                    || holderData.signInfo.btnInfo?.btnType == 3
                    || !holderData.tip.isNullOrEmpty())

            (fragmentByTag as SignDialog).run {
                if (!isVisible) return;
                if (isOutdated) {
                    dismissAllowingStateLoss();
                } else {
                    bindData(holderData);
                }
            };
        };
    }

    private fun showSignDialogIfNeeded(holderData: SignInfoWrapper?, remark: String?) {
        // Nothing is shown unless the fragment is resumed.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        val signInfo = holderData?.signInfo ?: return;
        val notEmpty = signInfo.autoCheckInRewardList?.isNotEmpty() == true;
        // A non-empty autoCheckInRewardList shows the dialog even if the user signed today or it
        // was already shown. Otherwise it needs an unsigned day and no earlier show.
        if (!notEmpty &&
                (signInfo.hasSignToday || signDialogShown)) {
            return;
        }
        // Set before showing, and never reset in this class.
        signDialogShown = true;

        if (fragment.activity?.supportFragmentManager != null) {
            DialogFragmentHelper.show(fragment.activity, object : DialogFragmentHelper.DialogFragmentCreator {

                override fun create(activity: FragmentActivity?): DialogFragment? {
                    // Returning null here means no dialog is created.
                    activity ?: return null;

                    val signDialogViewHolder = SignDialogViewHolder(activity);
                    signDialogViewHolder.viewModel = viewModel;
                    signDialogViewHolder.remark = remark;
                    signDialogViewHolder.setData(holderData);

                    return SignDialog().apply { setViewHolder(signDialogViewHolder); };
                }
            }, SIGN_DIALOG_TAG);
        }
    }

    private fun handleSignInfo(holderData: SignInfoWrapper?) {
        // A null value is ignored. Otherwise the holder gets the data first, and then any visible
        // sign dialog is rebound.
        holderData ?: return;

        applySignInfo(holderData);
        updateSignDialog(holderData);
    }

    private fun applySignInfo(holderData: SignInfoWrapper?) {
        // The elvis return skips the holder call entirely when the data is null.
        holder?.updateSignReward(holderData ?: return);
    }

    private fun buildHolderListener(stub: WelfareFragmentStub): SignCallback {
        // Only onTaskClaimed and onTaskClick go through weak references. The other callbacks reach
        // holder and viewModel of this stub directly.
        return object : SignCallback {
            val stubRef = WeakReference(stub);

            override fun onRewardsShown(rewardView: View, rewardList: ArrayList<WelfareSignRewardInfoVo>?) {
                holder?.run {
                    val filteredList = if (rewardList != null) {
                        // Keeps only NORMAL rewards. A null list is passed on as null.
                        rewardList.filter { it.rType == WelfareSignRewardInfoVo.RewardType.NORMAL }?.let { ArrayList(it) };
                    } else {
                        null;
                    };
                    showSignRewardList(rewardView, filteredList);
                };
            }

            override fun onLinkClick(unused: View, ndAction: String) {
                // A false result from checkPermission drops the click.
                if (!WelfareManager.checkPermission(unused.getId(), 800)) {
                    return;
                }
                viewModel.loginThenRun(unused, ndAction);
            }

            override fun onGameTaskClick(unused: View, taskVo: TaskVo?, gameTaskInfo: GameTaskInfoVo) {
                if (!WelfareManager.checkPermission(unused.getId(), 800)) {
                    return;
                }
                taskVo ?: return;

                // A null or empty action counts as empty. Empty with status 1 claims the reward,
                // non-empty runs the action after login, and empty with any other status does
                // nothing.
                val linkActionEmpty = gameTaskInfo.btnNdaction?.isEmpty() ?: true;
                if (linkActionEmpty && gameTaskInfo.taskStatus == 1) {
                    viewModel.claimGameTaskReward(taskVo!!, gameTaskInfo);
                } else if (!linkActionEmpty) {
                    viewModel.loginThenRun(unused, gameTaskInfo.btnNdaction, null);
                }
            }

            override fun onFullSignReward(fullSignReward: WelfareFullSignRewardInfoVo?) {
                kotlin.runCatching {
                    // Any exception is discarded by runCatching, on top of the catch inside
                    // showFullSignReward.
                    fullSignReward?.let { showFullSignReward(it); };
                }
            }

            override fun onTaskClick(unused: View, taskVo: TaskVo) {
                val currentStub = WeakReference(this@WelfareFragmentStub);

                // Status 2 tasks are ignored before the permission check.
                if (taskVo.taskStatus == 2) {
                    return;
                }

                val windowViewModel = WelfareManager;

                if (!windowViewModel.checkPermission(unused.getId(), 800)) {
                    return;
                }

                val linkActionEmpty = taskVo.btnNdaction.isNullOrEmpty();
                // With an empty action, only status 1 claims. Any other status falls into the else
                // branch but then does nothing, because the link branch needs an action.
                if (linkActionEmpty && taskVo.taskStatus == 1) {
                    viewModel.claimTaskReward(taskVo);
                } else {
                    val isVideoTask = (taskVo.taskStyleType == 6)
                            || (taskVo.taskStyleType == 7);

                    // 倒计时未结束时不可点击，直接展示toast
                    if (isVideoTask && taskVo.countDown > 0) {
                        windowViewModel.notifyCode(R.string.wc_watch_freezing_toast);
                        return;
                    } else if (isVideoTask && windowViewModel.currentTime > 0) {
                        windowViewModel.notifyCode(R.string.wc_watch_freezing_toast);
                        return;
                    }

                    if (!linkActionEmpty) {
                        viewModel.loginThenRun(unused, taskVo.btnNdaction, null);
                        // Stored after the action starts, so the next onResume can check how long
                        // the user stayed away.
                        currentStub.get()?.setBrowsingTask(taskVo)
                    }
                }
            }

            override fun onRetry() {
                viewModel.requestDefaultReward();
            }

            override fun onBannerClick(unused: View, banner: BannerDto, fromVideo: Boolean) {
                viewModel.onBannerAction(unused, banner, fromVideo)
            }

            override fun onItemClick(unused: View, element: WelfareTaskNode?) {
                holder?.replaceModuleItem(unused, element);
            }

            override fun onTaskAction(unused: View, ndAction: String, taskType: Int, taskStyleType: Int) {
                viewModel.claimRewardAfterLogin(unused, ndAction, taskType, taskStyleType);
            }

            override fun onTaskClaimed(taskVo: TaskVo?) {
                // Uses the default false for needNotifyVideoReward.
                stubRef.get()?.viewModel?.reloadPage()
            }

            override fun onRewardReceived(signResult: WelfareSignGetRewardDataVo?) {
                showSignObtainDialog(signResult);
            }
        }
    }

    /*------------------------------------常规获取方法-----------------------------------*/

    private fun showTaskProgressResult(result: TaskResultWrapper) {
        fragment.activity?.supportFragmentManager?.run {
            // A visible dialog is rebound in place. Otherwise a new one is shown under the same
            // tag without dismissing any existing one first.
            findFragmentByTag(TASK_PROGRESS_RESULT_DIALOG_TAG)?.run {
                if (this is TaskStepResultDialog && this.isVisible) {
                    this.bindResult(result);
                    // Returns from showTaskProgressResult, skipping the new dialog.
                    return;
                }
            }
            TaskStepResultDialog(result, viewModel).showSafely(this, TASK_PROGRESS_RESULT_DIALOG_TAG);
        };
    }

    private fun dismissSignObtainDialog() {
        // 尝试关闭领取弹框
        fragment.activity?.supportFragmentManager?.run {
            findFragmentByTag(SIGN_OBTAIN_LIST_DIALOG_TAG)?.run {
                // Any DialogFragment under the tag is closed, visible or not.
                if (this is DialogFragment) {
                    dismissAllowingStateLoss();
                }
            };
        }
    }

    private fun dismissTaskProgressDialog() {
        // 尝试关闭任务进度弹框
        fragment.activity?.supportFragmentManager?.run {
            findFragmentByTag(TASK_PROGRESS_RESULT_DIALOG_TAG)?.run {
                // Called before a task result dialog opens, so both are not shown together.
                if (this is DialogFragment) {
                    dismissAllowingStateLoss();
                }
            };
        }
    }

    /**
     * 未resume时请求的刷新，在onResume时执行
     */
    var isPendingRefresh = false;

    /**
     * 头部数据返回的主题色
     */
    var subjectColor = 0;

    /*----------------------------------------常规显示逻辑---------------------------------------*/

    private fun finishActivity() {
        // Nothing happens when the fragment has no activity.
        fragment.activity?.finish();
    }

    /**
     * 刷新首页的布局，显示默认状态
     */
    private fun refreshHolderLayout() {
        holder?.let {
            it.hideErrorPage();
        };
    }

    fun refreshIfResumed() {
        // Scrolls now when resumed. Otherwise the scroll is deferred to the next onResume through
        // isPendingRefresh.
        if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            holder?.scrollToTop()
        } else {
            isPendingRefresh = true;
        }
    }

    /*-------------------------------------------常规事件逻辑--------------------------------------*/

    fun release() {
        // Float views are reset while the holder is still reachable, and only then is it dropped.
        holder?.resetFloatViews();
        holder = null;

        // 清理生命周期事件
        helper.clearTarget();
        // After this, the lifecycle observer no longer reacts to pause or resume.
        fragment.getLifecycle().removeObserver(lifecycleObserver);
    }

    /**
     * 加载首页数据
     */
    private fun loadPageData(needNotifyVideoReward: Boolean = false) {
        viewModel?.reloadPage(needNotifyVideoReward);
    }

    fun resumeHolder() {
        holder?.showUserInfoDelayed();
    }

    private fun notifyHolderUpdate() {
        // Shown when hasData reports false before main page data has arrived.
        holder?.showErrorPage();
    }

    companion object {

        /**
         * Dialogs are found by these tags in the activity's supportFragmentManager, so each show,
         * refresh and dismiss path for the same dialog must use the same tag.
         */
        private const val SIGN_DIALOG_TAG = "sign_dialog";
        private const val SIGN_OBTAIN_LIST_DIALOG_TAG = "sign_obtain_list_dialog";

        private const val SIGN_RESULT_DIALOG_TAG = "sign_result_dialog";
        private const val GIFT_COUNT_TAG = "gift_count";
        const val RULE_DIALOG_TAG = "rule_dialog";
        private const val TASK_RESULT_DIALOG_TAG = "task_result_dialog";
        private const val TASK_PROGRESS_RESULT_DIALOG_TAG = "task_progress_result_dialog";

    }

}
