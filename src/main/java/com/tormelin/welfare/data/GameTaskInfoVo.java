/*
 * Holds one game task entry as mutable fields with plain accessors: game id, name, image, player
 * text, button text and action string, a red-dot flag and an int task status. hashCode folds all
 * eight fields in a fixed order.
 */
package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable;

/**
 * 游戏任务信息数据bean类
 */
public final class GameTaskInfoVo {

    private long appGameId;

    @Nullable
    private String gameName;

    /**
     * Defaults to false, and its getter is getHasRed rather than an is-prefixed name.
     */
    private boolean hasRed;

    @Nullable
    private String playUserStr;

    @Nullable
    private String gameImg;

    @Nullable
    private String btnNdaction;

    /**
     * Raw int status, 0 until set. The values it may take are not checked here.
     */
    private int taskStatus;

    @Nullable
    private String btnText;

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Primitives are boxed (appGameId to Long, hasRed to Boolean, taskStatus to Integer)
        // before Arrays.hashCode walks them in this order, so reordering changes the result. Null
        // strings add 0 at their position.
        return Objects.hash(
            appGameId, gameName, playUserStr,
            hasRed, gameImg, btnNdaction,
            taskStatus, btnText
        );
    }

    public final long getAppGameId() {
        return appGameId;
    }

    @Nullable
    public final String getBtnNdaction() {
        return btnNdaction;
    }

    @Nullable
    public final String getBtnText() {
        return btnText;
    }

    @Nullable
    public final String getGameImg() {
        return gameImg;
    }

    @Nullable
    public final String getGameName() {
        return gameName;
    }

    public final boolean getHasRed() {
        return hasRed;
    }

    @Nullable
    public final String getPlayUserStr() {
        return playUserStr;
    }

    public final int getTaskStatus() {
        return taskStatus;
    }

    public final void setAppGameId(long appGameId) {
        this.appGameId = appGameId;
    }

    public final void setBtnNdaction(@Nullable String btnNdaction) {
        this.btnNdaction = btnNdaction;
    }

    public final void setBtnText(@Nullable String btnText) {
        this.btnText = btnText;
    }

    public final void setGameImg(@Nullable String gameImg) {
        this.gameImg = gameImg;
    }

    public final void setGameName(@Nullable String gameName) {
        this.gameName = gameName;
    }

    public final void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }

    public final void setPlayUserStr(@Nullable String playUserStr) {
        this.playUserStr = playUserStr;
    }

    public final void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public static void getTaskStatus$annotations() {}
}
