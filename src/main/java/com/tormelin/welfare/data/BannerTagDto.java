package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable;

/**
 * 标签数据
 */
public final class BannerTagDto {
    @Nullable
    private String blackIcon;

    @Nullable
    private String icon;

    @Nullable
    private String name;

    @Nullable
    public final String getBlackIcon() {
        return blackIcon;
    }

    @Nullable
    public final String getIcon() {
        return icon;
    }

    @Nullable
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

    public final void setBlackIcon(@Nullable String blackIcon) {
        this.blackIcon = blackIcon;
    }

    public final void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }
}
