package com.tormelin.welfare.data;

import java.util.Objects;

import annotations.Nullable;

/**
 * tagName may be null; tagType reads 0 when unset.
 */
public final class TagInfo {
    @Nullable
    private String tagName;
    private int tagType;

    @Nullable
    public final String getTagName() {
        return tagName;
    }

    public final int getTagType() {
        return tagType;
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Position-sensitive. BookInfoViewDto.hashCode depends on this through its tags list; a
        // null tagName counts as 0.
        return Objects.hash(tagName, tagType);
    }

    public final void setTagName(@Nullable String tagName) {
        this.tagName = tagName;
    }

    public final void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
