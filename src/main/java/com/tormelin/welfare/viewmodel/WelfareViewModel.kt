/*
 * Backs a welfare screen: it fetches page data through WelfareManager.fetchBean on the IO
 * dispatcher, turns the returned modules into a flat list of WelfareTaskNode rows, and publishes
 * header, page, list, sign-in and reward results through LiveData fields that observers read.
 * Sign-in, task-claim and browse reports each end by reloading the page or header, so the list
 * reflects the new state. Login and recharge events arrive through an ActionCallback. A login runs
 * the saved pendingAction once or else reloads, while a recharge starts a timed series of make-up
 * refreshes held in refreshJob. signId is set only while a page load builds a sign-in row, so
 * sign-in requests depend on an earlier loadPageData.
 */
package com.tormelin.welfare.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.welfare.R
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.data.Response_5300
import com.tormelin.welfare.data.Response_5302
import com.tormelin.welfare.data.Response_5303
import com.tormelin.welfare.data.Response_5305
import com.tormelin.welfare.data.Response_5307
import com.tormelin.welfare.data.SuspensionTaskVo
import com.tormelin.welfare.data.TaskResultWrapper
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareModuleVo
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.data.WelfarePageVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.ui.adapter.WelfareTaskNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import signdata.SignInfoWrapper
import app.welfare.common.ActionCallback
import app.welfare.common.WelfareManager
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Coroutines launched through scope are children of viewModelJob, so they start on the main
 * dispatcher unless switched and are cancelled together in onCleared; browseTaskComplete is the
 * exception because it supplies its own job.
 */
class WelfareViewModel : ViewModel() {

    /**
     * Sent with make-up and sign-in requests; it starts at 0 and is overwritten by buildPageItems
     * whenever a page contains a sign-in module, falling back to 0 if that module's signInfo has
     * no signId.
     */
    var signId: Int = 0

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others in scope.
     */
    private val viewModelJob = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.Main + viewModelJob)
    /**
     * Holds the current post-recharge polling coroutine, so a new recharge or a claimed make-up
     * reward can cancel the remaining polls.
     */
    var refreshJob: Job? = null

    /**
     * Read by the login callback and by the runnables built in loginThenMakeUp and
     * claimRewardAfterLogin; get() returns null once the view model has been collected.
     */
    val weakSelf = WeakReference<WelfareViewModel>(this)

    // 保存登录后待执行的操作
    var pendingAction: Runnable? = null

    /**
     * When true, buildPageItems adds every task of a foldable module instead of cutting it at
     * module.num; the change only takes effect on the next page build.
     */
    var isExpanded = false

    fun setExpandedFlag(expanded: Boolean) {
        isExpanded = expanded
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine still running in scope, including any pending polls in
        // refreshJob.
        viewModelJob.cancel()
    }

    // 页面加载状态
    var loading = MutableLiveData<Boolean>()

    val headerData: MutableLiveData<WelfarePageHeaderVo> by lazy {
        MutableLiveData<WelfarePageHeaderVo>()
    }

    val mainPageData: MutableLiveData<WelfarePageVo> by lazy {
        MutableLiveData<WelfarePageVo>()
    }

    val listData: MutableLiveData<ArrayList<WelfareTaskNode>> by lazy {
        MutableLiveData<ArrayList<WelfareTaskNode>>()
    }

    // 签到展示数据
    val signShowData: MutableLiveData<SignInfoWrapper> by lazy {
        MutableLiveData<SignInfoWrapper>()
    }

    val signResult: MutableLiveData<Response_5302> by lazy {
        MutableLiveData<Response_5302>()
    }

    val taskResult: MutableLiveData<ArrayList<WelfareSignRewardInfoVo>> by lazy {
        MutableLiveData<ArrayList<WelfareSignRewardInfoVo>>()
    }

    val taskPopData: MutableLiveData<TaskResultWrapper> by lazy {
        MutableLiveData<TaskResultWrapper>()
    }

    // 是否有数据
    val hasData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    // 补签相关LiveData
    val refreshMakeUpData: MutableLiveData<WelfareSignGetRewardDataVo> by lazy {
        MutableLiveData<WelfareSignGetRewardDataVo>()
    }

    /**
     * 充值成功后调用，刷新补签状态
     */
    fun refreshSignDataAfterRecharge() {
        // 取消之前的刷新任务（如果正在运行）
        refreshJob?.takeIf { it.isActive }?.cancel()

        // 创建新的刷新任务，分三次刷新
        refreshJob = scope.launch(Dispatchers.Default) {
            // Polls run 2 s, 5 s and 10 s after the call. Each refreshMakeUpData launches its own
            // request in scope, so cancelling this job stops later polls but not a request already
            // sent.
            delay(2000)
            refreshMakeUpData()

            delay(3000)
            refreshMakeUpData()

            delay(5000)
            refreshMakeUpData()
        }
    }

    /**
     * 加载页面数据
     */
    fun reloadPage(needUpload: Boolean = false) {
        // Always shows the loading state; needUpload adds the upLoadTime flag to the request.
        loadPageData(true, needUpload)
    }

    /**
     * loading is set to true only when isShowStatus is set, but it is always cleared once the IO
     * block returns.
     */
    private fun loadPageData(isShowStatus: Boolean = false, needUpload: Boolean) {
        if (isShowStatus) {
            loading.postValue(true)
        }
        val weakReference = WeakReference<WelfareViewModel>(this)

        scope.launch {
            val paramList: MutableMap<String, String> = HashMap<String, String>()
            paramList["actionid"] = "5300"
            if (needUpload) {
                paramList.put("upLoadTime", "1")
            }
            // 在IO线程执行网络请求
            withContext(Dispatchers.IO) {
                val result = WelfareManager.fetchBean(
                    data = paramList,
                    bean = Response_5300::class.java,
                )
                // Stored before the list is built, so later sign-in results can attach the same
                // action; a null response or null data resets it to null.
                watchVideoTaskAction = result?.data?.watchVideoTaskNdaction
                if (result != null) {
                    result.data?.let {
                        weakReference.get()?.headerData?.postValue(it.header)
                        weakReference.get()?.mainPageData?.postValue(it)
                        val tempData: ArrayList<WelfareTaskNode> = buildPageItems(it)
                        weakReference.get()?.listData?.postValue(tempData)
                    }
                }

                // Posts true even when the response's data is null, because only the response
                // object itself is checked.
                hasData.postValue(result != null)
            }
            //加载完成
            loading.postValue(false)
        }

    }

    /**
     * Flattens modules in server order: a sign-in row at position 2, a banner row at position 3,
     * and for task modules one position 4 row before the first of them, followed by task rows and
     * possibly a position 5 row holding the overflow.
     */
    private fun buildPageItems(data: WelfarePageVo?): ArrayList<WelfareTaskNode> {
        val items: ArrayList<WelfareTaskNode> = ArrayList()
        // A null page or a null module list yields an empty list.
        val modules = data?.modules ?: return items
        // Ensures only one position 4 row is inserted, however many task modules follow.
        var appendPlaceHolder = false
        modules.forEach { module ->
            when (module.moduleType) {
                6102 -> {
                    // 签到模块
                    module.signInfo?.let {
                        items.add(WelfareTaskNode().apply {
                            position = 2
                            taskExtra = SignInfoWrapper(it).apply {
                                watchVideoTaskAction = data.watchVideoTaskNdaction
                            }
                            // This is the only place signId is updated, so make-up and sign-in
                            // requests use the id from the most recently built page.
                            this@WelfareViewModel.signId = module.signInfo?.signId ?: 0
                            moduleVo = module
                        })
                    }
                }
                6104 -> {
                    items.add(WelfareTaskNode().apply {
                        position = 3
                        banners = module.banners
                        moduleVo = module
                    })
                }

                100, 6103 -> {
                    if (!appendPlaceHolder) {
                        items.add(WelfareTaskNode().apply {
                            position = 4
                        }) //任务模块开头
                        appendPlaceHolder = true
                    }

                    val taskList = ArrayList<WelfareTaskNode>()
                    // Null tasks are dropped by createTaskItem, so module.num is compared with the
                    // filtered count.
                    module.tasks?.forEach { t ->
                        val node = createTaskItem(module, t)
                        if (node != null) {
                            taskList.add(node)
                        }
                    }
                    // 类型100的模块不折叠
                    if (taskList.size < module.num || isExpanded || module.moduleType == 100) {
                        items.addAll(taskList)
                    } else {
                        items.addAll(taskList.subList(0, module.num))
                        // subList returns a view backed by taskList, which is not modified
                        // afterwards, so the children stay valid.
                        val list: List<WelfareTaskNode> = taskList.subList(module.num, taskList.size)
                        if (list.isNotEmpty()) {
                            items.add(WelfareTaskNode().apply {
                                position = 5
                                children = list
                                moduleVo = module
                            })
                        }
                    }
                }
                else -> {

                }
            }
        }
        return items
    }

    // 最近一次页面数据中的观看视频任务action
    var watchVideoTaskAction: String? = ""

    /**
     * Task status 2 wins over style: for example, a style-4 task gets 15 when its status is 2 and
     * 11 for any other status. Unknown styles get 1, and a null task yields no row.
     */
    private fun createTaskItem(
        module: WelfareModuleVo,
        task: TaskVo?
    ): WelfareTaskNode? {
        task ?: return null

        // 根据任务状态设置不同的位置
        val position = when {
            task.taskStatus == 2 -> 15
            else -> {
                // 根据任务样式类型设置不同的位置
                when (task.taskStyleType) {
                    2 -> 12
                    4 -> 11
                    5 -> 14
                    6, 7 -> 13
                    else -> 1  // 默认位置
                }
            }
        }
        return WelfareTaskNode(position, task, module)
    }

    /**
     * 请求补签数据
     */
    private fun refreshMakeUpData() {
        val paramList: MutableMap<String, String> = HashMap<String, String>()
        // Uses the signId from the last page build.
        paramList["actionid"] = 5303.toString()
        paramList["signId"] = signId.toString()
        scope.launch {
            withContext(Dispatchers.IO) {
                // Responses without extRewardData are ignored entirely.
                WelfareManager.fetchBean(
                    data = paramList,
                    bean = Response_5303::class.java
                )?.takeIf { it.extRewardData != null }?.let {

                    // Once the make-up reward is marked hasGet, a type 1 sign-in request is sent
                    // and the remaining polls are cancelled; the data is still published below.
                    if (it.extRewardData!!.hasGet) {
                        getRewardRequest(1)
                        cancelRefresh()
                    }
                    refreshMakeUpData.postValue(it.extRewardData)
                    // Updates the signGetReward of existing position 2 rows in place, without
                    // posting listData again.
                    listData.value?.let { list ->
                        for (n in list) {
                            if (n.position == 2) {
                                n.taskExtra?.signInfo?.signGetReward = it.extRewardData
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求签到结果
     * @param checkType : 签到类型
     */
    private fun requestSignResult(checkType: Int): Response_5302? {
        // Builds the sign-in request from signId and checkType and returns fetchBean's result
        // directly; the caller does nothing when that result is null.
        val paramList: MutableMap<String, String> = HashMap<String, String>()
        paramList["actionid"] = 5302.toString()
        paramList["signId"] = signId.toString()
        paramList["checkType"] = checkType.toString()
        return WelfareManager.fetchBean(
            data = paramList,
            bean = Response_5302::class.java)
    }

    /**
     * 签到请求
     * @param type : 签到类型
     * @param needShowDialog 常规签到（type为0）时是否发布签到结果
     */
    fun getRewardRequest(type: Int, needShowDialog: Boolean = false) {
        scope.launch {
            withContext(Dispatchers.IO) {
                // The header and the list are refreshed only when a response arrives, and the list
                // reload skips the loading indicator.
                requestSignResult(type)?.let {
                    // Type 0 results are published only when needShowDialog is set. For example,
                    // requestDefaultReward passes 0 and true, so its result is published, while
                    // the getRewardRequest(1) issued by the make-up poll always publishes.
                    if (type != 0 || needShowDialog) {
                        signResult.postValue(it)
                    }
                    // The wrapper carries the last page's watchVideoTaskAction together with this
                    // response's reward list.
                    it.welfareCenterSignInfo?.let { info ->
                        signShowData.postValue(SignInfoWrapper(info).apply {
                            watchVideoTaskAction = this@WelfareViewModel.watchVideoTaskAction
                            checkInRewardList = it.checkInRewardList
                        })
                    }
                    // 签到后刷新头部数据
                    refreshHeaderData()
                    // and the task list (a sign-in task can now be claimed)
                    loadPageData(false, false)
                }
            }
        }
    }

    /**
     * 默认的签到数据请求（使用常规签到）
     */
    fun requestDefaultReward() {
        getRewardRequest(0, true)
    }

    /**
     * 任务领奖请求
     * @param taskId : 任务id
     * @param taskType : 任务类型
     * @param dataType : 数据类型
     */
    fun requestTaskRewardData(taskId: Int, taskType: Int, dataType: Int, appGameId: Long? = null) {
        // The list is reloaded after every claim attempt, including null responses, because the
        // reload sits outside the IO block.
        scope.launch {
            withContext(Dispatchers.IO) {
                val params: MutableMap<String, String> = HashMap<String, String>()
                params["actionid"] = 5307.toString()
                params["taskId"] = taskId.toString()
                params["taskType"] = taskType.toString()
                params["dataType"] = dataType.toString()
                // gameId is sent only when a caller passes one, as the game and suspension task
                // claims do.
                appGameId?.let { params["gameId"] = appGameId.toString() }
                val result = WelfareManager.fetchBean(
                    data = params,
                    bean = Response_5307::class.java
                )
                result?.let {
                    if (it.data == null) {
                        // Exits only the IO block; the page reload after it still runs.
                        return@withContext
                    }
                    // dataType selects the outcome: 1 shows a failure message on the main thread,
                    // 2 publishes a non-empty reward list as taskResult, and 3 and 4 publish a
                    // TaskResultWrapper whose last argument is true only for 4. Any other value
                    // publishes nothing.
                    if (it.data?.dataType == 1) {
                        withContext(Dispatchers.Main) {
                            WelfareManager.notifyCode(R.string.wc_reward_collection_failed)
                        }
                    } else if (it.data?.dataType == 2) {
                        if(it.data?.rewardPopup?.rewards.isNullOrEmpty().not()) {
                        // Each reward keeps only its text and image.
                        taskResult.postValue(it.data!!.rewardPopup?.rewards?.map { v ->
                            return@map WelfareSignRewardInfoVo(v.rewardText, v.img)
                        }?.let { v ->
                            return@let ArrayList(v)
                        })}
                    } else if (it.data?.dataType == 3 || it.data?.dataType == 4) {
                        val v = it.data
                        v ?: return@let
                        taskPopData.postValue(
                            TaskResultWrapper(
                                taskId,
                                taskType,
                                v,
                                it.data?.dataType == 4
                            )
                        )
                    }
                }
            }
            // 领取奖励后，重新刷新列表
            loadPageData(false, false)
        }
    }

    /**
     * 浏览任务完成上报
     */
    fun browseTaskComplete(taskData: TaskVo) {
        val weak = WeakReference<WelfareViewModel>(this)
        // A fresh SupervisorJob in the context becomes this coroutine's parent instead of
        // viewModelJob, so onCleared does not cancel it; the weak reference is checked before the
        // request and again before the reload.
        scope.launch(SupervisorJob() + Dispatchers.Default) {
            if (weak.get() == null) return@launch
            val paramList: MutableMap<String, String> = HashMap<String, String>()
            paramList["actionid"] = 5231.toString()
            paramList["taskId"] = taskData.taskId.toString()
            // The response is requested as a String and not used; only completion matters before
            // the reload.
            WelfareManager.fetchBean(
                data = paramList,
                bean = String::class.java,
            )

            // reloadPage shows the loading state while the page is fetched.
            weak.get()?.reloadPage()
        }
    }

    /**
     * 取消刷新
     */
    fun cancelRefresh() {
        // Stops only the pending post-recharge polls; requests already launched keep running.
        refreshJob?.takeIf { it.isActive }?.cancel()
    }

    /**
     * 登录成功、充值成功的回调
     */
    private val callback = object : ActionCallback {

        override fun onLoginSuccess() {
            // A saved action runs once and is then cleared, so a later login without a new action
            // falls back to a full reload.
            if (weakSelf.get()?.pendingAction != null) {
                weakSelf.get()?.pendingAction?.run()
                weakSelf.get()?.pendingAction = null
            } else {
                weakSelf.get()?.reloadPage()
            }
        }

        override fun onRechargeSuccess() {
            // Starts the polls at 2, 5 and 10 seconds; a poll that finds the make-up reward
            // already taken cancels the rest.
            refreshSignDataAfterRecharge()
        }
    }


    fun loginThenRun(view: View, actionId:String?, f: Runnable? = null) {
        // An empty action leaves pendingAction untouched and opens nothing.
        if (actionId.isNullOrEmpty()) return
        // Replaces any earlier pending action. Passing null, as loginOnly does, makes the next
        // login success reload the page instead.
        pendingAction = f
        WelfareManager.openFromView(view, actionId, callback)
    }

    //仅打开，不执行后续操作
    fun loginOnly(view: View, actionId: String?) {
        loginThenRun(view, actionId)
    }

    //打开请求补签
    fun loginThenMakeUp(view: View, actionId: String?) {
        // After login the make-up data is fetched once, without the timed polls.
        loginThenRun(view, actionId, Runnable { weakSelf.get()?.refreshMakeUpData() })
    }

    /**
     * 刷新头部数据
     */
    fun refreshHeaderData() {
        val paramList = HashMap<String, String>().apply {
            put("actionid", 5305.toString())
        }
        // Launched on Default and then switched to IO; a null response or a null header leaves
        // headerData unchanged.
        scope.launch(Dispatchers.Default) {
            withContext(Dispatchers.IO) {
                val res = WelfareManager.fetchBean(
                    data = paramList,
                    bean = Response_5305::class.java,
                )
                res?.header?.let {
                    headerData.postValue(it)
                }
            }


        }
    }

    // 处理banner点击
    fun onBannerAction(v: View, tag: BannerDto, isClick: Boolean) {
        WelfareManager.showBanner(v, tag, isClick)
    }

    // 认领任务奖励
    fun claimTaskReward(task: TaskVo?) {
        task ?: return
        // Tasks with a non-empty btnNdaction are not claimed here, and only status 1 can be
        // claimed; the claim uses dataType 0 and no gameId.
        if (task.btnNdaction?.isNotEmpty() == true) {
            return // 有跳转action时不直接领奖
        }
        if (task.taskStatus != 1) return // 不可领取状态
        requestTaskRewardData(task.taskId, task.taskType, 0)
    }

    // 认领游戏任务奖励
    fun claimGameTaskReward(task: TaskVo?, gameTask: GameTaskInfoVo?) {
        // The status checked is the game task's, while the id and type come from the outer task,
        // and the game's appGameId is sent as gameId.
        gameTask?:return
        task?:return
        if (gameTask.taskStatus != 1) return  // 不可领取状态
        requestTaskRewardData(task.taskId, task.taskType, 0, gameTask.appGameId)
    }

    // 认领悬浮任务奖励
    fun claimSuspensionTaskReward(task: SuspensionTaskVo?) {
        task?:return
        // Only status 1 can be claimed; the task's own gameId is forwarded.
        if (task.taskStatus != 1) return  // 不可领取状态
        requestTaskRewardData(task.taskId, task.taskType, 0, task.gameId)
    }

    // 登录后领取任务奖励
    fun claimRewardAfterLogin(v: View, action: String?, id: Int, type: Int, dataType: Int = 0, gameId: Long? = null) {
        if (action.isNullOrEmpty()) return
        // The claim waits until login succeeds and is then sent with the given dataType and
        // gameId.
        loginThenRun(v, action, Runnable {
            weakSelf.get()?.requestTaskRewardData(id, type, dataType, gameId)
        })
    }
}
