package com.tormelin.welfare.data;

import annotations.Nullable2;

/**
 * Both fields may be null. No hashCode override, so instances hash by identity.
 */
public final class RewardPopupItemVo {
    @Nullable2
    private String img;
    @Nullable2
    private String rewardText;

    public final void setImg(@Nullable2 String img) {
        this.img = img;
    }

    public final void setRewardText(@Nullable2 String rewardText) {
        this.rewardText = rewardText;
    }

    @Nullable2
    public final String getImg() {
        return img;
    }

    @Nullable2
    public final String getRewardText() {
        return rewardText;
    }
}
