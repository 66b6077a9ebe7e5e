package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable2;

/**
 * 角标数据
 */
public final class CornerMarkDto {
    @Nullable2
    private String backColor;

    @Nullable2
    private String backColorNight;

    /**
     * Plain float with no range check; 0 when unset.
     */
    private float backOpacity;

    @Nullable2
    private String foreColor;

    @Nullable2
    private String foreColorNight;

    @Nullable2
    private String text;

    @Nullable2
    public final String getBackColor() {
        return backColor;
    }

    @Nullable2
    public final String getBackColorNight() {
        return backColorNight;
    }

    public final float getBackOpacity() {
        return backOpacity;
    }

    @Nullable2
    public final String getForeColor() {
        return foreColor;
    }

    @Nullable2
    public final String getForeColorNight() {
        return foreColorNight;
    }

    @Nullable2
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
        // Day and night colours are hashed separately, so changing either variant changes the
        // hash. backOpacity goes through Float.hashCode: 0.0f and -0.0f differ, and every NaN
        // hashes the same.
        return Objects.hash(
            text, backColor, foreColor,
            backColorNight, foreColorNight,
            backOpacity
        );
    }

    public final void setBackColor(@Nullable2 String backColor) {
        this.backColor = backColor;
    }

    public final void setBackColorNight(@Nullable2 String backColorNight) {
        this.backColorNight = backColorNight;
    }

    public final void setBackOpacity(float backOpacity) {
        this.backOpacity = backOpacity;
    }

    public final void setForeColor(@Nullable2 String foreColor) {
        this.foreColor = foreColor;
    }

    public final void setForeColorNight(@Nullable2 String foreColorNight) {
        this.foreColorNight = foreColorNight;
    }

    public final void setText(@Nullable2 String text) {
        this.text = text;
    }
}
