/*
 * Describes a corner badge: its text, its foreground and background colors in day and night
 * variants, and a background opacity. These are held as nullable strings and one float with plain
 * accessors, and hashCode mixes all six fields.
 */
package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable;

/**
 * 角标数据
 */
public final class CornerMarkDto {
    @Nullable
    private String backColor;

    @Nullable
    private String backColorNight;

    /**
     * Defaults to 0 when unset. No range is enforced here, so any float, including a negative or
     * NaN, is kept as given.
     */
    private float backOpacity;

    @Nullable
    private String foreColor;

    @Nullable
    private String foreColorNight;

    @Nullable
    private String text;

    @Nullable
    public final String getBackColor() {
        return backColor;
    }

    @Nullable
    public final String getBackColorNight() {
        return backColorNight;
    }

    public final float getBackOpacity() {
        return backOpacity;
    }

    @Nullable
    public final String getForeColor() {
        return foreColor;
    }

    @Nullable
    public final String getForeColorNight() {
        return foreColorNight;
    }

    @Nullable
    public final String getText() {
        return text;
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // The order of the six values matters to the result. backOpacity is boxed to Float, whose
        // hash uses its bit pattern, and each null string adds 0 at its step. BookInfoViewDto's
        // hashCode includes this value through its cornerMark field.
        return Objects.hash(
            text, backColor, foreColor,
            backColorNight, foreColorNight,
            backOpacity
        );
    }

    public final void setBackColor(@Nullable String backColor) {
        this.backColor = backColor;
    }

    public final void setBackColorNight(@Nullable String backColorNight) {
        this.backColorNight = backColorNight;
    }

    public final void setBackOpacity(float backOpacity) {
        this.backOpacity = backOpacity;
    }

    public final void setForeColor(@Nullable String foreColor) {
        this.foreColor = foreColor;
    }

    public final void setForeColorNight(@Nullable String foreColorNight) {
        this.foreColorNight = foreColorNight;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }
}
