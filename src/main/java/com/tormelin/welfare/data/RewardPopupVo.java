package com.tormelin.welfare.data;

import java.util.ArrayList;

import annotations.Nullable2;

/**
 * Every field may be null. No hashCode override, so instances hash by identity.
 */
public final class RewardPopupVo {
    @Nullable2
    private String adHref;
    @Nullable2
    private String btnText;
    @Nullable2
    private ArrayList<RewardPopupItemVo> rewards;
    @Nullable2
    private String tipText;
    @Nullable2
    private String title;

    public final void setAdHref(@Nullable2 String adHref) {
        this.adHref = adHref;
    }

    public final void setBtnText(@Nullable2 String btnText) {
        this.btnText = btnText;
    }

    public final void setRewards(@Nullable2 ArrayList<RewardPopupItemVo> rewards) {
        this.rewards = rewards;
    }

    public final void setTipText(@Nullable2 String tipText) {
        this.tipText = tipText;
    }

    public final void setTitle(@Nullable2 String title) {
        this.title = title;
    }

    @Nullable2
    public final String getAdHref() {
        return adHref;
    }

    @Nullable2
    public final String getBtnText() {
        return btnText;
    }

    @Nullable2
    public final ArrayList<RewardPopupItemVo> getRewards() {
        // Returns the stored list itself, and setRewards keeps the reference it is given; null and
        // empty are distinct.
        return rewards;
    }

    @Nullable2
    public final String getTipText() {
        return tipText;
    }

    @Nullable2
    public final String getTitle() {
        return title;
    }
}
