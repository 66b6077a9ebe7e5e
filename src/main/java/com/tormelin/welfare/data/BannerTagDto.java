package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable2;

/**
 * 标签数据
 */
public final class BannerTagDto {
    @Nullable2
    private String blackIcon;

    @Nullable2
    private String icon;

    @Nullable2
    private String name;

    @Nullable2
    public final String getBlackIcon() {
        return blackIcon;
    }

    @Nullable2
    public final String getIcon() {
        return icon;
    }

    @Nullable2
    public final String getName() {
        return name;
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Argument order differs from field order and still matters: Objects.hash is
        // position-sensitive, so reordering these changes every computed value. BannerDto hashes
        // through this via its tag list.
        return Objects.hash(icon, blackIcon, name);
    }

    public final void setBlackIcon(@Nullable2 String blackIcon) {
        this.blackIcon = blackIcon;
    }

    public final void setIcon(@Nullable2 String icon) {
        this.icon = icon;
    }

    public final void setName(@Nullable2 String name) {
        this.name = name;
    }
}
