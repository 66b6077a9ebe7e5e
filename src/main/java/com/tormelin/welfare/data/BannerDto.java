/*
 * Holds one carousel entry's display and tracking data as plain mutable fields, each read and
 * written only through its own getter and setter with no checks, so any field may stay null or
 * zero until set. hashCode folds every field into one value, and the nested tag items count
 * through the list's own element hashes.
 */
package com.tormelin.welfare.data;

import java.util.ArrayList;
import java.util.Objects;

import annotations.Nullable;

/**
 * 轮播数据
 */
public final class BannerDto {
    @Nullable
    private String id;

    @Nullable
    private String title;           //主标题

    @Nullable
    private String subTitle;        //副标题

    @Nullable
    private String img;             //图片url

    @Nullable
    private String href;            //跳转地址

    private int timer;

    /**
     * The list is stored and returned by reference, not copied. A caller that edits it after
     * setTagItems therefore changes this object and its hash code.
     */
    @Nullable
    private ArrayList<BannerTagDto> tagItems;

    private int isShowBar;

    private int canNotChange;

    @Nullable
    private String trackPosition;       // 埋点字段

    @Nullable
    private String sensorsData;       // 埋点字段

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Objects.hash boxes the three ints and passes all eleven values, in this order, to
        // Arrays.hashCode, so reordering them changes every result. A null field adds 0 at its
        // step, and tagItems contributes ArrayList.hashCode, which calls BannerTagDto.hashCode on
        // each element.
        return Objects.hash(
            id, title, subTitle, img, href,
            timer, tagItems, isShowBar,
            canNotChange, trackPosition, sensorsData
        );
    }

    public final int getCanNotChange() {
        return canNotChange;
    }

    @Nullable
    public final String getHref() {
        return href;
    }

    @Nullable
    public final String getId() {
        return id;
    }

    @Nullable
    public final String getImg() {
        return img;
    }

    @Nullable
    public final String getSensorsData() {
        return sensorsData;
    }

    @Nullable
    public final String getSubTitle() {
        return subTitle;
    }

    @Nullable
    public final ArrayList<BannerTagDto> getTagItems() {
        return tagItems;
    }

    public final int getTimer() {
        return timer;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    @Nullable
    public final String getTrackPosition() {
        return trackPosition;
    }

    /**
     * Returns the stored int as is. Despite the is-prefix this is not a boolean, and the matching
     * setter is setShowBar.
     */
    public final int isShowBar() {
        return isShowBar;
    }

    public final void setCanNotChange(int canNotChange) {
        this.canNotChange = canNotChange;
    }

    public final void setHref(@Nullable String href) {
        this.href = href;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setImg(@Nullable String img) {
        this.img = img;
    }

    public final void setSensorsData(@Nullable String sensorsData) {
        this.sensorsData = sensorsData;
    }

    public final void setShowBar(int isShowBar) {
        this.isShowBar = isShowBar;
    }

    public final void setSubTitle(@Nullable String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show through getTagItems and shift
     * hashCode.
     */
    public final void setTagItems(@Nullable ArrayList<BannerTagDto> tagItems) {
        this.tagItems = tagItems;
    }

    public final void setTimer(int timer) {
        this.timer = timer;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setTrackPosition(@Nullable String trackPosition) {
        this.trackPosition = trackPosition;
    }
}
