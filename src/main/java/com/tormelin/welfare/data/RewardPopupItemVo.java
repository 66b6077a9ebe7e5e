/*
 * One row of a reward popup: an image string and a reward text, both nullable, held in
 * RewardPopupVo's rewards list.
 */
package com.tormelin.welfare.data;

import annotations.Nullable;

public final class RewardPopupItemVo {
    @Nullable
    private String img;
    @Nullable
    private String rewardText;

    public final void setImg(@Nullable String img) {
        this.img = img;
    }

    public final void setRewardText(@Nullable String rewardText) {
        this.rewardText = rewardText;
    }

    @Nullable
    public final String getImg() {
        return img;
    }

    @Nullable
    public final String getRewardText() {
        return rewardText;
    }
}
