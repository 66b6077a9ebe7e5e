package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable;

public final class TaskRewardVo {

    @Nullable
    private String rewardText;

    private int rewardType;

    @Nullable
    public final String getRewardText() {
        return rewardText;
    }

    public final int getRewardType() {
        return rewardType;
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // LadderTaskProgressVo.hashCode reaches this through taskRewards. rewardType hashes to its
        // own int value and a null rewardText to 0.
        return Objects.hash(rewardType, rewardText);
    }

    public final void setRewardText(@Nullable String rewardText) {
        this.rewardText = rewardText;
    }

    public final void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }
}
