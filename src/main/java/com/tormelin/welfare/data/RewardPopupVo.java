/*
 * Content of a reward popup: title, tip text, button text, an ad href, and a list of
 * RewardPopupItemVo rows, all nullable with plain accessors. GetTaskRewardVo holds one as its
 * rewardPopup.
 */
package com.tormelin.welfare.data;

import java.util.ArrayList;

import annotations.Nullable;

public final class RewardPopupVo {
    @Nullable
    private String adHref;
    @Nullable
    private String btnText;
    /**
     * Stored and returned by reference. A null list and an empty list are kept distinct, so
     * readers check for both.
     */
    @Nullable
    private ArrayList<RewardPopupItemVo> rewards;
    @Nullable
    private String tipText;
    @Nullable
    private String title;

    public final void setAdHref(@Nullable String adHref) {
        this.adHref = adHref;
    }

    public final void setBtnText(@Nullable String btnText) {
        this.btnText = btnText;
    }

    public final void setRewards(@Nullable ArrayList<RewardPopupItemVo> rewards) {
        this.rewards = rewards;
    }

    public final void setTipText(@Nullable String tipText) {
        this.tipText = tipText;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public final String getAdHref() {
        return adHref;
    }

    @Nullable
    public final String getBtnText() {
        return btnText;
    }

    @Nullable
    public final ArrayList<RewardPopupItemVo> getRewards() {
        return rewards;
    }

    @Nullable
    public final String getTipText() {
        return tipText;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }
}
