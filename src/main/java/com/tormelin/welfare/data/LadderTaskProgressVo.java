package com.tormelin.welfare.data;

import java.util.List;
import java.util.Objects;

import annotations.Nullable;

/**
 * 任务进度数据bean类
 */
public final class LadderTaskProgressVo {
    private int needValue;

    @Nullable
    private String needValueText;

    private int taskStatus;

    @Nullable
    private List<TaskRewardVo> taskRewards;

    public final int getNeedValue() {
        return needValue;
    }

    @Nullable
    public final String getNeedValueText() {
        return needValueText;
    }

    @Nullable
    public final List<TaskRewardVo> getTaskRewards() {
        // The stored list is returned as is; null and empty are distinct states.
        return taskRewards;
    }

    public final int getTaskStatus() {
        return taskStatus;
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Covers all four fields. taskRewards hashes through the list's own hashCode, which
        // combines each TaskRewardVo.hashCode in order, so reordering rewards changes the result;
        // a null list counts as 0.
        return Objects.hash(
            needValue, needValueText,
            taskStatus, taskRewards
        );
    }

    public final void setNeedValue(int needValue) {
        this.needValue = needValue;
    }

    public final void setNeedValueText(@Nullable String needValueText) {
        this.needValueText = needValueText;
    }

    public final void setTaskRewards(@Nullable List<TaskRewardVo> taskRewards) {
        this.taskRewards = taskRewards;
    }

    public final void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
