/*
 * Holds a floating task's display data, ids, status, type and a countdown, as mutable fields with
 * plain accessors. setCountDown also derives countEndTime, an absolute wall-clock deadline, from
 * the current time, so the deadline depends on when the setter runs, not on when the data was
 * produced. setCountEndTime overwrites it directly, and whichever of the two runs last wins.
 */
package com.tormelin.welfare.data;

import annotations.Nullable;

/**
 * 悬浮任务数据bean类
 */
public final class SuspensionTaskVo {
    @Nullable
    private String btnNdaction;

    @Nullable
    private String btnText;

    @Nullable
    private String collapseIcon;

    /**
     * Seconds, going by the times-1000 conversion in setCountDown.
     */
    private int countDown;

    /**
     * Transient, and 0 until either setter runs. Holds epoch milliseconds when derived from
     * countDown.
     */
    private transient long countEndTime;

    private long gameId;

    @Nullable
    private String icon;

    @Nullable
    private String rewardNumStr;

    @Nullable
    private String sensorsData;

    private int showInterval;

    private int taskId;

    private int taskStatus;

    private int taskType;

    @Nullable
    private String text;

    @Nullable
    public final String getBtnNdaction() {
        return btnNdaction;
    }

    @Nullable
    public final String getBtnText() {
        return btnText;
    }

    @Nullable
    public final String getCollapseIcon() {
        return collapseIcon;
    }

    public final int getCountDown() {
        return countDown;
    }

    public final long getCountEndTime() {
        return countEndTime;
    }

    public final long getGameId() {
        return gameId;
    }

    @Nullable
    public final String getIcon() {
        return icon;
    }

    @Nullable
    public final String getRewardNumStr() {
        return rewardNumStr;
    }

    @Nullable
    public final String getSensorsData() {
        return sensorsData;
    }

    public final int getShowInterval() {
        return showInterval;
    }

    public final int getTaskId() {
        return taskId;
    }

    public final int getTaskStatus() {
        return taskStatus;
    }

    public final int getTaskType() {
        return taskType;
    }

    @Nullable
    public final String getText() {
        return text;
    }

    public final void setBtnNdaction(@Nullable String btnNdaction) {
        this.btnNdaction = btnNdaction;
    }

    public final void setBtnText(@Nullable String btnText) {
        this.btnText = btnText;
    }

    public final void setCollapseIcon(@Nullable String collapseIcon) {
        this.collapseIcon = collapseIcon;
    }

    public final void setCountDown(int countDown) {
        this.countDown = countDown;
        // The 1000L makes the product a long, so large counts do not overflow int: 3,000,000 ×
        // 1000 would wrap as an int but yields 3,000,000,000 here. For example, countDown 30 at
        // currentTimeMillis 1,000,000 gives countEndTime 1,030,000. A zero or negative countDown
        // gives a time at or before now.
        this.countEndTime = System.currentTimeMillis() + countDown * 1000L;
    }

    /**
     * Replaces the derived deadline. A later setCountDown call recomputes it and discards this
     * value.
     */
    public final void setCountEndTime(long countEndTime) {
        this.countEndTime = countEndTime;
    }

    public final void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public final void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    public final void setRewardNumStr(@Nullable String rewardNumStr) {
        this.rewardNumStr = rewardNumStr;
    }

    public final void setSensorsData(@Nullable String sensorsData) {
        this.sensorsData = sensorsData;
    }

    public final void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public final void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public final void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public final void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }
}
