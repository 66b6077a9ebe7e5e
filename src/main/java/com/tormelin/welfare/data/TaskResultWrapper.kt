/*
 * Groups a task reward result with its task id, type and watch-icon flag.
 */
package com.tormelin.welfare.data

data class TaskResultWrapper(
    val taskId: Int,
    val taskType: Int,
    val data: GetTaskRewardVo,
    val isShowWatchIcon: Boolean
)
