/*
 * Holds one navigation entry (a title, an image, and a successor type paired with a successor
 * content string) as mutable fields with plain accessors and no hashCode of its own.
 */
package com.tormelin.welfare.data;

import annotations.Nullable;

public final class NavigatorVo {
    @Nullable
    private String title;
    @Nullable
    private String image;
    /**
     * Defaults to 0. Nothing in this class ties its value to successorContent, so callers set the
     * two independently.
     */
    private int successorType;
    @Nullable
    private String successorContent;

    public final void setImage(@Nullable String image) {
        this.image = image;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setSuccessorContent(@Nullable String successorContent) {
        this.successorContent = successorContent;
    }

    public final void setSuccessorType(int successorType) {
        this.successorType = successorType;
    }

    @Nullable
    public final String getImage() {
        return image;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    public final int getSuccessorType() {
        return successorType;
    }

    @Nullable
    public final String getSuccessorContent() {
        return successorContent;
    }
}
