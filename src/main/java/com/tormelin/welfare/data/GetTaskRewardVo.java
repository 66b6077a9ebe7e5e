/*
 * Result of claiming a task reward: an int data type, a game id and an optional reward popup, with
 * plain accessors. Response_5307 wraps it as its data.
 */
package com.tormelin.welfare.data;

import annotations.Nullable;

public final class GetTaskRewardVo {
    private int dataType;

    private long gameId;

    /**
     * May stay null until set, so callers of getRewardPopup check before use.
     */
    @Nullable
    private RewardPopupVo rewardPopup;

    public final int getDataType() {
        return dataType;
    }

    public final long getGameId() {
        return gameId;
    }

    @Nullable
    public final RewardPopupVo getRewardPopup() {
        return rewardPopup;
    }

    public final void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public final void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public final void setRewardPopup(@Nullable RewardPopupVo rewardPopup) {
        this.rewardPopup = rewardPopup;
    }

    public static void getDataType$annotations() {}
}
